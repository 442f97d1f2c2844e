/*
 * Gson root for a configuration document that carries the same Root and Version arrays as
 * StoriesContainer. It adds an android object, a Campaign object, two AdCls entries and three
 * plain strings. Each field is set straight from its JSON key with no checks or conversion, so any
 * key missing from the input leaves its field null.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VersionAdsContainer {

	@SerializedName("Version")
	ArrayList<VersionCls> versionCls;
	@SerializedName("Root")
	ArrayList<StoriesCls> storiesCls;
	@SerializedName("android")
	AndroidVersionCls androidVersionCls;
	@SerializedName("Campaign")
	CampaignModelClass campaignModelClass;
	/**
	 * AdMobInterstitials and AdMobBanner share the AdCls type, so both JSON blocks are read with
	 * the same shape.
	 */
	@SerializedName("AdMobInterstitials")
	AdCls adMobInterstitials;
	@SerializedName("AdMobBanner")
	AdCls adMobBanner;
	/**
	 * Payee, AmountUPI and PrivacyUrl are kept as raw strings. AmountUPI is not parsed into a
	 * number here, so any caller needing a numeric amount must convert it.
	 */
	@SerializedName("Payee")
	String strPayee; 
	@SerializedName("AmountUPI")
	String strAmountUPI;
	@SerializedName("PrivacyUrl")
	String strPrivacyUrl;

	
	
	public AdCls getAdMobBanner() {
		return adMobBanner;
	}

	public void setAdMobBanner(AdCls adMobBanner) {
		this.adMobBanner = adMobBanner;
	}

	public AdCls getAdMobInterstitials() {
		return adMobInterstitials;
	}

	public void setAdMobInterstitials(AdCls adMobInterstitials) {
		this.adMobInterstitials = adMobInterstitials;
	}

	public CampaignModelClass getCampaignModelClass() {
		return campaignModelClass;
	}

	public void setCampaignModelClass(CampaignModelClass campaignModelClass) {
		this.campaignModelClass = campaignModelClass;
	}

	public AndroidVersionCls getAndroidVersionCls() {
		return androidVersionCls;
	}

	public void setAndroidVersionCls(AndroidVersionCls androidVersionCls) {
		this.androidVersionCls = androidVersionCls;
	}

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

	public String getStrPayee() {
		return strPayee;
	}

	public String getStrAmountUPI() {
		return strAmountUPI;
	}

	public void setStrPayee(String strPayee) {
		this.strPayee = strPayee;
	}

	public void setStrAmountUPI(String strAmountUPI) {
		this.strAmountUPI = strAmountUPI;
	}

	public String getStrPrivacyUrl() {
		return strPrivacyUrl;
	}

	public void setStrPrivacyUrl(String strPrivacyUrl) {
		this.strPrivacyUrl = strPrivacyUrl;
	}
}
