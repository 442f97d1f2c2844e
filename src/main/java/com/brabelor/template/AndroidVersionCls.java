/*
 * Holds a threshold version and a current version, each as a number and a name, read from JSON
 * through Gson and passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the four fields in the same order: threshold int, threshold name,
 * current int, current name. If either side is reordered, the values end up in the wrong fields.
 */
package com.brabelor.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AndroidVersionCls implements Parcelable ,Serializable{

	private static final long serialVersionUID = 1L;


	protected AndroidVersionCls(Parcel in) {
		iThreshold = in.readInt();
		strThresholdName = in.readString();
		iCurrent = in.readInt();
		strCurrentName = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(iThreshold);
		dest.writeString(strThresholdName);
		dest.writeInt(iCurrent);
		dest.writeString(strCurrentName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android's Parcel looks up this static CREATOR to rebuild instances; newArray only allocates
	 * an empty typed array.
	 */
	public static final Creator<AndroidVersionCls> CREATOR = new Creator<AndroidVersionCls>() {
		@Override
		public AndroidVersionCls createFromParcel(Parcel in) {
			return new AndroidVersionCls(in);
		}

		@Override
		public AndroidVersionCls[] newArray(int size) {
			return new AndroidVersionCls[size];
		}
	};

	@SerializedName("threshold")
	private int iThreshold;
	@SerializedName("thresholdname")
	private String strThresholdName;
	@SerializedName("current")
	private int iCurrent;
	@SerializedName("currentname")
	private String strCurrentName;
	
	
	
	
	public String getStrCurrentName() {
		return strCurrentName;
	}

	public String getStrThresholdName() {
		return strThresholdName;
	}

	public int getiCurrent() {
		return iCurrent;
	}

	public int getiThreshold() {
		return iThreshold;
	}

	public void setStrCurrentName(String strCurrentName) {
		this.strCurrentName = strCurrentName;
	}

	public void setStrThresholdName(String strThresholdName) {
		this.strThresholdName = strThresholdName;
	}

	public void setiCurrent(int iCurrent) {
		this.iCurrent = iCurrent;
	}

	public void setiThreshold(int iThreshold) {
		this.iThreshold = iThreshold;
	}

	
}
