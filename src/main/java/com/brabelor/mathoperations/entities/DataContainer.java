package com.brabelor.mathoperations.entities;

import java.util.ArrayList;

/**
 * Holder for the parsed lists shared across the app. All lists and accessors are static, so the
 * object from getInstance carries no data of its own.
 */
public class DataContainer {
	public static DataContainer dataContainer = new DataContainer();

	/**
	 * Each list starts empty, never null. Getters return the live list, so changes made through it
	 * are seen by every reader.
	 */
	public static ArrayList<AlphaNumeric> alAlphabets = new ArrayList<AlphaNumeric>();
	public static ArrayList<AlphaNumeric> alNumerics = new ArrayList<AlphaNumeric>();
	public static ArrayList<MathEntity> alMaths = new ArrayList<MathEntity>();
	public static ArrayList<ColorEntity> alColors = new ArrayList<ColorEntity>();

	/**
	 * The method to get all alphabets
	 * 
	 * @return The array list of AlphaNumeric objects with all alphabet data
	 */
	public static ArrayList<AlphaNumeric> getAlAlphabets() {
		return alAlphabets;
	}

	/**
	 * The method to get all colors
	 * 
	 * @return The array list of ColorEntity objects with color data
	 */
	public static ArrayList<ColorEntity> getAlColors() {
		return alColors;
	}

	/**
	 * The method to get all maths data
	 * 
	 * @return The array list of MathEntity object with all math data
	 */
	public static ArrayList<MathEntity> getAlMaths() {
		return alMaths;
	}

	/**
	 * The method to get all numerics
	 * 
	 * @return The array list AlphaNumeric object with all numeric data
	 */
	public static ArrayList<AlphaNumeric> getAlNumerics() {
		return alNumerics;
	}

	/**
	 * The method to get the instance of the dataContainer
	 * 
	 * @return The instance of the dataContainer
	 */

	public static DataContainer getInstance() {
		// dataContainer is set when the class loads, so the shared object is returned. Only if the
		// field was nulled does each call get a new object, and that object is not stored.
		if (dataContainer != null) {
			return dataContainer;
		} else {
			return new DataContainer();
		}
	}

	/**
	 * The method to set the array list of AlphaNumeric
	 * 
	 * @param alAlphabets
	 *            The array list of AlphaNumeric with AlphaNumeric data
	 */
	public static void setAlAlphabets(ArrayList<AlphaNumeric> alAlphabets) {
		// Replaces the reference rather than copying. Holders of the old list keep the old
		// contents, and a null argument makes the getter return null.
		DataContainer.alAlphabets = alAlphabets;
	}

	/**
	 * The method to set the array list of Colors
	 * 
	 * @param alColors
	 *            The array list of ColorEntity with color data
	 */
	public static void setAlColors(ArrayList<ColorEntity> alColors) {
		DataContainer.alColors = alColors;
	}

	/**
	 * The method to set all alMaths
	 * 
	 * @param alMaths
	 *            The array list MathEntity with math data
	 */
	public static void setAlMaths(ArrayList<MathEntity> alMaths) {
		DataContainer.alMaths = alMaths;
	}

	/**
	 * The method to set alNumerics
	 * 
	 * @param alNumerics
	 *            The array list AlphaNumeric with all numeric data
	 */
	public static void setAlNumerics(ArrayList<AlphaNumeric> alNumerics) {
		DataContainer.alNumerics = alNumerics;
	}
}
