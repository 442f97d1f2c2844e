/*
 * Gson wrapper that reads the "activities" array into a list of ActivityInboxCls; the list stays
 * null if the key is absent.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ActivityInboxContainer {
	@SerializedName("activities")
	ArrayList<ActivityInboxCls> activityInboxCls;

	public ArrayList<ActivityInboxCls> getActivityInboxCls() {
		return activityInboxCls;
	}

	public void setActivityInboxCls(ArrayList<ActivityInboxCls> activityInboxCls) {
		this.activityInboxCls = activityInboxCls;
	}
	
	

}
