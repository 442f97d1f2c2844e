/*
 * Callback interface a parser reports to, with one method per kind of result and onParsingError
 * for an error message. For the version check, the flag says whether the data changed, and it
 * comes with the ad container.
 */
package com.brabelor.helper;

import com.brabelor.template.HabitsParent;
import com.brabelor.template.StoriesCls;
import com.brabelor.template.VersionAdsContainer;
import com.brabelor.template.VideoCls;

import java.util.ArrayList;

/**
 * Callbacks of the JsonParser stories, videos, habits and version requests.
 */
public interface ParsingProcessStories {

	void onParsingStoriesComplete(ArrayList<StoriesCls> arrayList);

	void onParsingHabbitsCompleted(HabitsParent habitsParent);

	void onParsingVideosCompleted(ArrayList<VideoCls> arrayList);

	void onParsingError(String str);

	void onParsingVersionJsonComplete(boolean isdatamodified, VersionAdsContainer container);
}
