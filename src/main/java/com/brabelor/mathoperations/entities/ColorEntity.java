/*
 * Holds one color entry made of an int id and three strings. Gson fills it from JSON via the
 * SerializedName keys, and it is carried between Android components as a Parcelable. writeToParcel
 * and readFromParcel use the same field order, and CREATOR rebuilds objects through the Parcel
 * constructor.
 */
package com.brabelor.mathoperations.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColorEntity implements Parcelable {

	@SerializedName("ColorAudio")
	String strColorAudio;
	/**
	 * The JSON key "HexValue" fills strColorHexValue.
	 */
	@SerializedName("HexValue")
	String strColorHexValue;
	@SerializedName("ColorName")
	String strColorName;
	@SerializedName("Id")
	int id;

	public ColorEntity() {
	}

	public ColorEntity(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public String getStrColorAudio() {
		return strColorAudio;
	}

	public String getStrColorHexValue() {
		return strColorHexValue;
	}

	public String getStrColorName() {
		return strColorName;
	}

	/**
	 * The order must mirror writeToParcel: id, audio, hex value, then name. The three strings
	 * cannot be told apart in the Parcel, so reordering these lines would silently mix their
	 * values.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readInt();
		strColorAudio = in.readString();
		strColorHexValue = in.readString();
		strColorName = in.readString();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setStrColorAudio(String strColorAudio) {
		this.strColorAudio = strColorAudio;
	}

	public void setStrColorHexValue(String strColorHexValue) {
		this.strColorHexValue = strColorHexValue;
	}

	public void setStrColorName(String strColorName) {
		this.strColorName = strColorName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(strColorAudio);
		dest.writeString(strColorHexValue);
		dest.writeString(strColorName);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public ColorEntity createFromParcel(Parcel parcel) {
			return new ColorEntity(parcel);
		}

		@Override
		public ColorEntity[] newArray(int size) {
			return new ColorEntity[size];
		}
	};

}
