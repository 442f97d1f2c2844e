/*
 * Gson model for a JSON object with two arrays, Category and Habbits, each bound to a list.
 * StoriesContainer and VideoContainer nest it under the key 50Habits, and a missing key leaves its
 * list null, which toString prints as null.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HabitsParent {

	@SerializedName("Category")
	private ArrayList<Category> Category;
	@SerializedName("Habbits")
	private ArrayList<Habbits> Habbits;

	public ArrayList<Category> getCategory() {
		return Category;
	}

	public ArrayList<Habbits> getHabbits() {
		return Habbits;
	}

	public void setCategory(ArrayList<Category> Category) {
		this.Category = Category;
	}

	public void setHabbits(ArrayList<Habbits> Habbits) {
		this.Habbits = Habbits;
	}

	@Override
	public String toString() {
		return "ClassPojo [Category = " + Category + ", Habbits = " + Habbits
				+ "]";
	}
}
