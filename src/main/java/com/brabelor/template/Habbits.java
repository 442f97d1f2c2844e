/*
 * Gson model that binds the JSON key HabbitContent to a list of HabbitContent items, and whose
 * toString embeds that list's own toString output.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Habbits{
	
	 @SerializedName("HabbitContent")
	private ArrayList<HabbitContent> HabbitContent;

	public ArrayList<HabbitContent> getHabbitContent ()
	{
		return HabbitContent;
	}

	public void setHabbitContent (ArrayList<HabbitContent> HabbitContent)
	{
		this.HabbitContent = HabbitContent;
	}

	@Override
	public String toString()
	{
		return "ClassPojo [HabbitContent = "+HabbitContent+"]";
	}
}
