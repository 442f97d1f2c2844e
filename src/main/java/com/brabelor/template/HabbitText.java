/*
 * Gson model holding one "Title" string; toString gives "ClassPojo [Title = ...]", which the
 * toString of HabbitContent embeds.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class HabbitText {
	@SerializedName("Title")
    private String Title;
    public String getTitle ()
    {
        return Title;
    }

    public void setTitle (String Title)
    {
        this.Title = Title;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Title = "+Title+"]";
    }
}
