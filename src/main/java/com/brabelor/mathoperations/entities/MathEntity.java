/*
 * Holds one math entry made of an int id and two float numbers. Gson fills it from JSON via the
 * SerializedName keys, and it is passed between Android components as a Parcelable through
 * writeToParcel, readFromParcel and CREATOR.
 */
package com.brabelor.mathoperations.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MathEntity implements Parcelable {

	@SerializedName("Id")
	int id;
	@SerializedName("Number1")
	float iNumber1;
	@SerializedName("Number2")
	float iNumber2;

	public MathEntity() {
	}

	public MathEntity(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public float getiNumber1() {
		return iNumber1;
	}

	public float getiNumber2() {
		return iNumber2;
	}

	/**
	 * Reads the id, then Number1, then Number2, the same order writeToParcel uses. Both numbers
	 * are floats, so swapping these two lines would exchange the values without any error.
	 */
	private void readFromParcel(Parcel in) {
		id = in.readInt();
		iNumber1 = in.readFloat();
		iNumber2 = in.readFloat();
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setiNumber1(float iNumber1) {
		this.iNumber1 = iNumber1;
	}

	public void setiNumber2(float iNumber2) {
		this.iNumber2 = iNumber2;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeFloat(iNumber1);
		dest.writeFloat(iNumber2);

	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public MathEntity createFromParcel(Parcel parcel) {
			return new MathEntity(parcel);
		}

		@Override
		public MathEntity[] newArray(int size) {
			return new MathEntity[size];
		}
	};

}
