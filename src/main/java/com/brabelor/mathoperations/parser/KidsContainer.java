package com.brabelor.mathoperations.parser;

import com.google.gson.annotations.SerializedName;
import com.brabelor.template.VersionCls;
import com.brabelor.mathoperations.entities.AlphaNumeric;
import com.brabelor.mathoperations.entities.ColorEntity;
import com.brabelor.mathoperations.entities.MathEntity;

import java.util.ArrayList;

/**
 * <h1>KidsContainer</h1> This class will be used by the gson to store the parsed
 * data The object of this will contain array list of all alphabets, numbers,
 * maths and colors and version for Master data
 */
public class KidsContainer {

	/**
	 * Gson fills these from the top-level keys Version, Alphabets, Numbers, Math and Colors. A key
	 * missing from the data leaves its list null rather than empty, so readers must check for
	 * null.
	 */
	@SerializedName("Version")
	ArrayList<VersionCls> alVersion;

	@SerializedName("Alphabets")
	ArrayList<AlphaNumeric> alAlphabets;
	/**
	 * Numbers uses the same AlphaNumeric type as Alphabets; only the JSON key tells the two lists
	 * apart.
	 */
	@SerializedName("Numbers")
	ArrayList<AlphaNumeric> alNumbers;
	@SerializedName("Math")
	ArrayList<MathEntity> alMaths;
	@SerializedName("Colors")
	ArrayList<ColorEntity> alColors;

	/**
	 * Function to get alAlphabets
	 * 
	 * @return alAlphabets
	 */
	public ArrayList<AlphaNumeric> getAlAlphabets() {
		// Getters return the lists Gson built, not copies, so changes made through them show up in
		// this container.
		return alAlphabets;
	}

	/**
	 * Function to get alColors
	 * 
	 * @return alColors
	 */
	public ArrayList<ColorEntity> getAlColors() {
		return alColors;
	}

	/**
	 * Function to get alMaths
	 * 
	 * @return alMaths
	 */
	public ArrayList<MathEntity> getAlMaths() {
		return alMaths;
	}

	/**
	 * Function to get alNumbers
	 * 
	 * @return alNumbers
	 */
	public ArrayList<AlphaNumeric> getAlNumbers() {
		return alNumbers;
	}

	/**
	 * Function to get alVersion
	 * 
	 * @return alVersion
	 */
	public ArrayList<VersionCls> getAlVersion() {
		return alVersion;
	}

	/**
	 * Function to set al all Alphabets
	 * 
	 * @param alAlphabets
	 *            The array list of alphabets
	 */
	public void setAlAlphabets(ArrayList<AlphaNumeric> alAlphabets) {
		// Setters store the given reference as is, null included.
		this.alAlphabets = alAlphabets;
	}

	/**
	 * Function to set all Colors
	 * 
	 * @param alColors
	 *            The array list of Colors
	 */
	public void setAlColors(ArrayList<ColorEntity> alColors) {
		this.alColors = alColors;
	}

	/**
	 * Function to set All math data
	 * 
	 * @param alMaths
	 *            The array list of Math data
	 */
	public void setAlMaths(ArrayList<MathEntity> alMaths) {
		this.alMaths = alMaths;
	}

	/**
	 * Function to set all numerics data
	 * 
	 * @param alNumbers
	 *            The array list of numeric data
	 */
	public void setAlNumbers(ArrayList<AlphaNumeric> alNumbers) {
		this.alNumbers = alNumbers;
	}

	/**
	 * Function to set versions
	 * 
	 * @param alVersion
	 *            The array list of version
	 */
	public void setAlVersion(ArrayList<VersionCls> alVersion) {
		this.alVersion = alVersion;
	}

}
