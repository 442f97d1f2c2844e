/*
 * Gson holder for version, where a missing key keeps 0.1F.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class VersionCls {

	@SerializedName("version")
	public float version = 0.1F;
}
