/*
 * Describes one item of the Videos array, filled by Gson from the keys Title, Vlink and Tlink. It
 * can be moved as a Parcelable or through Java serialization.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoCls implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("Title")
	String strSongName;
	@SerializedName("Vlink")
	String strVideoUrl;
	@SerializedName("Tlink")
	String strImageUrl;

	/**
	 * Android looks up this static CREATOR by name to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public VideoCls createFromParcel(Parcel in) {
			return new VideoCls(in);
		}

		@Override
		public VideoCls[] newArray(int size) {
			return new VideoCls[size];
		}
	};

	public VideoCls() {
	}

	public VideoCls(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The order must match writeToParcel: title, video URL, image URL. A mismatch would silently
	 * swap the strings.
	 */
	private void readFromParcel(Parcel in) {
		strSongName = in.readString();
		strVideoUrl = in.readString();
		strImageUrl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(strSongName);
		dest.writeString(strVideoUrl);
		dest.writeString(strImageUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the Vlink video URL under the same accessor name StoriesCls uses for its song URL,
	 * and setStrSongUrl writes this same field.
	 */
	public String getStrSongUrl() {
		return strVideoUrl;
	}

	public String getStrsongName() {
		return strSongName;
	}

	public String getstrImageUrl() {
		return strImageUrl;
	}

	public void setStrImageUrl(String strImageUrl) {
		this.strImageUrl = strImageUrl;
	}

	public void setStrSongUrl(String strSongUrl) {
		this.strVideoUrl = strSongUrl;
	}

	public void setStrsongName(String strsongName) {
		this.strSongName = strsongName;
	}

}
