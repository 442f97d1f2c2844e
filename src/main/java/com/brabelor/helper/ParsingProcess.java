package com.brabelor.helper;

import com.brabelor.template.ActivityInboxCls;
import com.brabelor.template.FBFriendListCls;

import java.util.ArrayList;

/**
 * Callbacks of the JsonParser profile, token, friend, inbox and login requests.
 */
public interface ParsingProcess {

	void onParsingFriendListComplete(ArrayList<FBFriendListCls> arrFriendlist);

	void onParsingLogin(String strResult);

	void onParsingCreateUserProfile(String strResult);

	void onParsingSetAccessTokenComplete(String strResult);

	void onParsingActivityInboxListComplete(ArrayList<ActivityInboxCls> arrActivityInbox);
}
