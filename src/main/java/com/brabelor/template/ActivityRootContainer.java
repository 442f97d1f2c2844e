/*
 * Gson model for a full response: a status string, the "activities" array read as ActivityInboxCls
 * entries, and a "paging" object read as PagingCls. It uses the same activities key as
 * ActivityInboxContainer but adds status and paging. It is Serializable, with serialVersionUID
 * fixed at 1.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityRootContainer implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("status")
	String strstatus;
	@SerializedName("activities")
	ArrayList<ActivityInboxCls> activityInboxCls;
	@SerializedName("paging")
	PagingCls pagingCls;

	public ArrayList<ActivityInboxCls> getActivityInboxCls() {
		return activityInboxCls;
	}

	public PagingCls getPagingCls() {
		return pagingCls;
	}

	public String getStrstatus() {
		return strstatus;
	}

	public void setActivityInboxCls(
			ArrayList<ActivityInboxCls> activityInboxCls) {
		this.activityInboxCls = activityInboxCls;
	}

	public void setPagingCls(PagingCls pagingCls) {
		this.pagingCls = pagingCls;
	}

	public void setStrstatus(String strstatus) {
		this.strstatus = strstatus;
	}

}
