/*
 * An empty abstract class that gives its subclasses no members or behaviour.
 */
package com.brabelor.fiftytopnurseryrhymes;

abstract class BaseAct {

}
