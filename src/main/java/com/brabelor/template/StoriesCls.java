/*
 * Describes one item of the Root array, filled by Gson from the keys ContentId, Title, SLink,
 * Tlink and Lyrics. It can be passed between Android components either as a Parcelable or through
 * Java serialization. The Parcelable path runs through writeToParcel and the Parcel constructor,
 * which must read and write the same fields in the same order. The fields strType, isongIds,
 * ithumbIds and strmimeType have no key annotation of their own.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoriesCls implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("ContentId")
	int iContentId;
	String strType;
	@SerializedName("Title")
	String strSongName;
	@SerializedName("SLink")
	String strSongUrl;
	@SerializedName("Tlink")
	String strImageUrl;
	int isongIds;
	int ithumbIds;
	@SerializedName("Lyrics")
	String strLyrics;
	String strmimeType;

	/**
	 * Android finds this static CREATOR by name to rebuild instances, and each rebuild reads its
	 * fields through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public StoriesCls createFromParcel(Parcel in) {
			return new StoriesCls(in);
		}

		@Override
		public StoriesCls[] newArray(int size) {
			return new StoriesCls[size];
		}
	};

	public StoriesCls() {
	}

	public StoriesCls(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: content id, title, lyrics, song URL, image
	 * URL. A fresh object leaves strType, isongIds, ithumbIds and strmimeType unset, so after
	 * parceling they come back as null or 0.
	 */
	private void readFromParcel(Parcel in) {

		iContentId = in.readInt();
		strSongName = in.readString();
		strLyrics = in.readString();
		strSongUrl = in.readString();
		strImageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iContentId);
		dest.writeString(strSongName);
		dest.writeString(strLyrics);
		dest.writeString(strSongUrl);
		dest.writeString(strImageUrl);

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getIsongIds() {
		return isongIds;
	}

	public int getIthumbIds() {
		return ithumbIds;
	}

	public String getStrLyrics() {
		return strLyrics;
	}

	public String getStrSongUrl() {
		return strSongUrl;
	}

	public String getStrType() {
		return strType;
	}

	/**
	 * Always returns audio/mp3, whatever setStrmimeType stored.
	 */
	public String getStrmimeType() {
		return "audio/mp3";
	}

	public String getStrsongName() {
		return strSongName;
	}

	public int getiContentId() {
		return iContentId;
	}

	public String getstrImageUrl() {
		return strImageUrl;
	}

	public void setIsongIds(int isongIds) {
		this.isongIds = isongIds;
	}

	public void setIthumbIds(int ithumbIds) {
		this.ithumbIds = ithumbIds;
	}

	public void setStrImageUrl(String strImageUrl) {
		this.strImageUrl = strImageUrl;
	}

	public void setStrLyrics(String strLyrics) {
		this.strLyrics = strLyrics;
	}

	public void setStrSongUrl(String strSongUrl) {
		this.strSongUrl = strSongUrl;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	public void setStrmimeType(String strmimeType) {
		this.strmimeType = strmimeType;
	}

	public void setStrsongName(String strsongName) {
		this.strSongName = strsongName;
	}

	public void setiContentId(int iContentId) {
		this.iContentId = iContentId;
	}

}
