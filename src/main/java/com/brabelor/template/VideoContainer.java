/*
 * Gson root for a JSON document with a Videos array, a 50Habits object read into HabitsParent, and
 * a Version array. Unlike StoriesContainer, it exposes the 50Habits object through a getter and
 * setter.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoContainer {

	
    @SerializedName("Videos")
	ArrayList<VideoCls> alVideos;
    
    @SerializedName("50Habits")
	private HabitsParent habitsParent;

	@SerializedName("Version")
	ArrayList<VersionCls> versionCls;

	public ArrayList<VideoCls> getAlVideos() {
		return alVideos;
	}

	public HabitsParent getHabitsParent() {
		return habitsParent;
	}

	public ArrayList<VersionCls> getVersionCls() {
		return versionCls;
	}

	public void setAlVideos(ArrayList<VideoCls> alVideos) {
		this.alVideos = alVideos;
	}

	public void setHabitsParent(HabitsParent habitsParent) {
		this.habitsParent = habitsParent;
	}

	public void setVersionCls(ArrayList<VersionCls> versionCls) {
		this.versionCls = versionCls;
	}

}
