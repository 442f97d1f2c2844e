/*
 * Gson wrapper that reads the "friends" array into a list of FBFriendListCls; the list stays null
 * if the key is absent.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FriendsContainer {

	@SerializedName("friends")
	ArrayList<FBFriendListCls> fbFriendListCls;

	public ArrayList<FBFriendListCls> getFbFriendListCls() {
		return fbFriendListCls;
	}

	public void setFbFriendListCls(ArrayList<FBFriendListCls> fbFriendListCls) {
		this.fbFriendListCls = fbFriendListCls;
	}

}
