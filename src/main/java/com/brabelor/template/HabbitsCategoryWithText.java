/*
 * Plain holder that pairs a category name with a list of HabbitText items, read and written
 * through its accessors and carrying no JSON key annotations.
 */
package com.brabelor.template;

import java.util.ArrayList;

public class HabbitsCategoryWithText {

	
	ArrayList<HabbitText> alHabits;

	String strCategoryName;

	public ArrayList<HabbitText> getAlHabits() {
		return alHabits;
	}

	public String getStrCategoryName() {
		return strCategoryName;
	}

	public void setAlHabits(ArrayList<HabbitText> alHabits) {
		this.alHabits = alHabits;
	}

	public void setStrCategoryName(String strCategoryName) {
		this.strCategoryName = strCategoryName;
	}
}
