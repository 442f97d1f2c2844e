/*
 * Declares an empty class with no fields or methods.
 */
package com.brabelor.template;

public class AtrributesContainer {

}
