/*
 * Gson model for one activity entry: @SerializedName maps the JSON keys extra_data, creation_time
 * and creator onto the fields, and the creator object is read into a nested CreatorContainer. It
 * implements Serializable so it can be written with Java serialization.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityInboxCls implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The strings start as "", so when a key is missing from the JSON the getter returns ""
	 * instead of null.
	 */
	@SerializedName("extra_data")
	String strActivityTitle="";
	@SerializedName("creation_time")
	String strCreationTime="";
	/**
	 * Has no default, so it is null when "creator" is absent.
	 */
	@SerializedName("creator")
	CreatorContainer creatorContainer;
	public CreatorContainer getCreatorContainer() {
		return creatorContainer;
	}
	public String getStrActivityTitle() {
		return strActivityTitle;
	}
	public String getStrCreationTime() {
		return strCreationTime;
	}
	public void setCreatorContainer(CreatorContainer creatorContainer) {
		this.creatorContainer = creatorContainer;
	}
	public void setStrActivityTitle(String strActivityTitle) {
		this.strActivityTitle = strActivityTitle;
	}
	public void setStrCreationTime(String strCreationTime) {
		this.strCreationTime = strCreationTime;
	}
	
	
}
