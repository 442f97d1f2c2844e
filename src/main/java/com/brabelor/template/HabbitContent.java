/*
 * Gson model for one content item: a category string, an ID string, and a "HabbitText" array read
 * into HabbitText objects. toString includes the list, which ArrayList renders through each
 * element's own toString, e.g. "[ClassPojo [Title = x]]".
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HabbitContent {
	@SerializedName("Category")
	private String Category;
	@SerializedName("ID")
    private String ID;
	@SerializedName("HabbitText")
    private ArrayList<HabbitText> HabbitText;
	public String getCategory ()
    {
        return Category;
    }
	public String getID ()
    {
        return ID;
    }

    public void setID (String ID)
    {
        this.ID = ID;
    }
    public void setCategory(String Category) {
        this.Category = Category;
    }

	public ArrayList<HabbitText> getHabbitText ()
    {
        return HabbitText;
    }

    public void setHabbitText (ArrayList<HabbitText> HabbitText)
    {
        this.HabbitText = HabbitText;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Category = "+Category+", ID = "+ID+", HabbitText = "+HabbitText+"]";
    }
}
