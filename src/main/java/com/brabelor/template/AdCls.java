/*
 * Gson model for one ad unit entry, mapping "IsActive" and "ID", with the ID kept as a string; a
 * missing IsActive leaves bIsActive false.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class AdCls {
	@SerializedName("IsActive")
	private boolean bIsActive;
	@SerializedName("ID")
	private String iId;
	public String getiId() {
		return iId;
	}
	public boolean isbIsActive() {
		return bIsActive;
	}
	public void setbIsActive(boolean bIsActive) {
		this.bIsActive = bIsActive;
	}
	public void setiId(String iId) {
		this.iId = iId;
	}
	

}
