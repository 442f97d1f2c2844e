/*
 * Gson model holding one "HabbitCategory" string; toString prints it as "ClassPojo [HabbitCategory
 * = ...]", with "null" shown when the value is unset.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

public class Category {
	@SerializedName("HabbitCategory")
    private String HabbitCategory;
    public String getHabbitCategory ()
    {
        return HabbitCategory;
    }

    public void setHabbitCategory (String HabbitCategory)
    {
        this.HabbitCategory = HabbitCategory;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [HabbitCategory = "+HabbitCategory+"]";
    }
}
