/*
 * Gson model for a creator's attributes: first and last name, picture URL and the "fbid" user id.
 * All fields start as empty strings, so absent keys give "" instead of null. It is reached through
 * the "attribs" key of CreatorContainer and is Serializable, which Java serialization of an
 * enclosing ActivityInboxCls requires.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttributesCls implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("first_name")
	String strFirstName = "";
	@SerializedName("last_name")
	String strLastName = "";
	@SerializedName("picture_url")
	String strPicUrl = "";
	@SerializedName("fbid")
	String strFbUserid = "";

	public String getStrFbUserid() {
		return strFbUserid;
	}

	public String getStrFirstName() {
		return strFirstName;
	}

	public String getStrLastName() {
		return strLastName;
	}

	public String getStrPicUrl() {
		return strPicUrl;
	}

	public void setStrFbUserid(String strFbUserid) {
		this.strFbUserid = strFbUserid;
	}

	public void setStrFirstName(String strFirstName) {
		this.strFirstName = strFirstName;
	}

	public void setStrLastName(String strLastName) {
		this.strLastName = strLastName;
	}

	public void setStrPicUrl(String strPicUrl) {
		this.strPicUrl = strPicUrl;
	}

}
