/*
 * Gson root for a JSON document with a Root array of StoriesCls, a Version array of VersionCls,
 * and a 50Habits object read into HabitsParent.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StoriesContainer {

	
 @SerializedName("Root")
	ArrayList<StoriesCls> storiesCls;
	 @SerializedName("Version")
	ArrayList<VersionCls> versionCls;
	 @SerializedName("50Habits")
	private HabitsParent habitsParent;

	
	public ArrayList<StoriesCls> getStoriesCls() {
		return storiesCls;
	}

	public ArrayList<VersionCls> getVersionCls() {
		return versionCls;
	}

	public void setStoriesCls(ArrayList<StoriesCls> storiesCls) {
		this.storiesCls = storiesCls;
	}

	public void setVersionCls(ArrayList<VersionCls> versionCls) {
		this.versionCls = versionCls;
	}

}
