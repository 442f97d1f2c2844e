/*
 * Holds one entry made of an int id and six strings. Gson fills it from JSON through the
 * SerializedName keys, and it is passed between Android components as a Parcelable. writeToParcel
 * writes the id and then the six strings in a fixed order. The Parcel constructor hands the Parcel
 * to readFromParcel, which reads them back in that same order, and CREATOR is the hook Android
 * uses to rebuild single instances and arrays.
 */
package com.brabelor.mathoperations.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlphaNumeric implements Parcelable {

	@SerializedName("ResIdExample")
	String strResIdExample;
	@SerializedName("ResId")
	String strResId;
	/**
	 * Gson matches the JSON key, not the field name, so the key "SlinkAndroid" fills strSlink.
	 */
	@SerializedName("SlinkAndroid")
	String strSlink;
	@SerializedName("Tlinkexample")
	String strTlinkExample;
	@SerializedName("Tlink")
	String strTlink;
	@SerializedName("Title")
	String strTitle;
	@SerializedName("Id")
	int id;

	public AlphaNumeric() {
	}

	public AlphaNumeric(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public String getStrResId() {
		return strResId;
	}

	public String getStrResIdExample() {
		return strResIdExample;
	}

	public String getStrSlink() {
		return strSlink;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public String getStrTlink() {
		return strTlink;
	}

	public String getStrTlinkExample() {
		return strTlinkExample;
	}

	/**
	 * Reads must follow writeToParcel exactly: the int first, then title, ResId, ResIdExample,
	 * Slink, Tlink and TlinkExample. Since all six are strings, a swapped line would load values
	 * into the wrong fields without any error.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readInt();
		strTitle = in.readString();
		strResId = in.readString();
		strResIdExample = in.readString();
		strSlink = in.readString();
		strTlink = in.readString();
		strTlinkExample = in.readString();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStrResId(String strResId) {
		this.strResId = strResId;
	}

	public void setStrResIdExample(String strResIdExample) {
		this.strResIdExample = strResIdExample;
	}

	public void setStrSlink(String strSlink) {
		this.strSlink = strSlink;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public void setStrTlink(String strTlink) {
		this.strTlink = strTlink;
	}

	public void setStrTlinkExample(String strTlinkExample) {
		this.strTlinkExample = strTlinkExample;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(strTitle);
		dest.writeString(strResId);
		dest.writeString(strResIdExample);
		dest.writeString(strSlink);
		dest.writeString(strTlink);
		dest.writeString(strTlinkExample);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public AlphaNumeric createFromParcel(Parcel parcel) {
			return new AlphaNumeric(parcel);
		}

		@Override
		public AlphaNumeric[] newArray(int size) {
			return new AlphaNumeric[size];
		}
	};

}
