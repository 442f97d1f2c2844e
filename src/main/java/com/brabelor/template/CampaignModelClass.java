/*
 * Gson model for an ad configuration: a campaign on/off flag, and four AdCls entries for
 * interstitial and banner units, as a campaign pair and a default pair. It also holds three
 * CustomAdModelClass entries for the audio ad, the video entry ad and the video exit ad. Each
 * nested object stays null when its key is absent, so callers need a null check before reading its
 * own IsActive flag.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class CampaignModelClass {
	/**
	 * False when "IsActive" is missing from the JSON.
	 */
	@SerializedName("IsActive")
	boolean bIsCampaignActive;
	/**
	 * Although the keys end in AdUnitId, each one is read as an object holding IsActive and ID,
	 * not as a plain string.
	 */
	@SerializedName("CampaignInterstitialsAdUnitId")
	AdCls campaignInterstitialsAd;
	@SerializedName("CampaignBannerAdUnitId")
	AdCls campaignBannerAd;
	@SerializedName("DefaultInterstitialsAdUnitId")
	AdCls defaultInterstitialsAd;
	@SerializedName("DefaultBannerAdUnitId")
	AdCls defaultBannerAd;
	@SerializedName("AudioAd")
	CustomAdModelClass audioAd;
	@SerializedName("VideoAdEntry")
	CustomAdModelClass videoAdEntry;
	@SerializedName("VideoAdExit")
	CustomAdModelClass videoAdExit;
	
	
	public CustomAdModelClass getAudioAd() {
		return audioAd;
	}
	public AdCls getCampaignBannerAd() {
		return campaignBannerAd;
	}
	public AdCls getCampaignInterstitialsAd() {
		return campaignInterstitialsAd;
	}
	public AdCls getDefaultBannerAd() {
		return defaultBannerAd;
	}
	public AdCls getDefaultInterstitialsAd() {
		return defaultInterstitialsAd;
	}
	public CustomAdModelClass getVideoAdEntry() {
		return videoAdEntry;
	}
	public CustomAdModelClass getVideoAdExit() {
		return videoAdExit;
	}
	public void setAudioAd(CustomAdModelClass audioAd) {
		this.audioAd = audioAd;
	}
	public void setCampaignBannerAd(AdCls campaignBannerAd) {
		this.campaignBannerAd = campaignBannerAd;
	}
	public void setCampaignInterstitialsAd(AdCls campaignInterstitialsAd) {
		this.campaignInterstitialsAd = campaignInterstitialsAd;
	}
	public void setDefaultBannerAd(AdCls defaultBannerAd) {
		this.defaultBannerAd = defaultBannerAd;
	}
	public void setDefaultInterstitialsAd(AdCls defaultInterstitialsAd) {
		this.defaultInterstitialsAd = defaultInterstitialsAd;
	}
	public void setVideoAdEntry(CustomAdModelClass videoAdEntry) {
		this.videoAdEntry = videoAdEntry;
	}
	public void setVideoAdExit(CustomAdModelClass videoAdExit) {
		this.videoAdExit = videoAdExit;
	}
	public boolean isbIsCampaignActive() {
		return bIsCampaignActive;
	}
	public void setbIsCampaignActive(boolean bIsCampaignActive) {
		this.bIsCampaignActive = bIsCampaignActive;
	}
	
	
}
