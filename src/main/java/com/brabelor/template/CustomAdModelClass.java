/*
 * Gson model for a custom media ad: an active flag, the media "URL", a "ClickURL", and a
 * "ThumbURL" stored as strAudioThumbURL. CampaignModelClass uses it for its audio ad and both
 * video ads. The strings have no defaults, so absent keys leave them null.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class CustomAdModelClass {
	@SerializedName("IsActive")
	boolean bIsActive;
	@SerializedName("URL")
	String strUrl;
	@SerializedName("ClickURL")
	String strClickURL;
	@SerializedName("ThumbURL")
	String strAudioThumbURL;
	
	public  String getStrAudioThumbURL() {
		return strAudioThumbURL;
	}
	public String getStrClickURL() {
		return strClickURL;
	}
	public String getStrUrl() {
		return strUrl;
	}
	public boolean isbIsActive() {
		return bIsActive;
	}
	public void setStrAudioThumbURL(String strAudioThumbURL) {
		this.strAudioThumbURL = strAudioThumbURL;
	}
	public void setStrClickURL(String strClickURL) {
		this.strClickURL = strClickURL;
	}
	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}
	public void setbIsActive(boolean bIsActive) {
		this.bIsActive = bIsActive;
	}
	

}
