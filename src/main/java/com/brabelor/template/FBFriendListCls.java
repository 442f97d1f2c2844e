/*
 * Gson model for one friend entry: registration status, first and last name, a "playblazer_id",
 * and an "id" stored as strFbUserid. Every field starts as "", so missing keys read back as empty
 * strings. It is Serializable with a fixed serialVersionUID.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FBFriendListCls implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Here "status" fills the registration status, whereas in ActivityRootContainer the same key
	 * is the response status.
	 */
	@SerializedName("status")
	String strRegistrationStatus = "";
	@SerializedName("first_name")
	String strFirstName = "";
	@SerializedName("last_name")
	String strLastName = "";
	@SerializedName("playblazer_id")
	String strPlayblazerID = "";
	@SerializedName("id")
	String strFbUserid="";

	public String getStrFbUserid() {
		return strFbUserid;
	}

	public String getStrFirstName() {
		return strFirstName;
	}

	public String getStrLastName() {
		return strLastName;
	}

	public String getStrPlayblazerID() {
		return strPlayblazerID;
	}

	public String getStrRegistrationStatus() {
		return strRegistrationStatus;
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

	public void setStrPlayblazerID(String strPlayblazerID) {
		this.strPlayblazerID = strPlayblazerID;
	}

	public void setStrRegistrationStatus(String strRegistrationStatus) {
		this.strRegistrationStatus = strRegistrationStatus;
	}

}
