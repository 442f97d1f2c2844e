package com.brabelor.lazylist;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads a remote image into an ImageView in the background; Picasso fetches, caches and sets it.
 */
public class ImageLoader {

	Context context;

	/**
	 * The three flags the callers pass change nothing here: Picasso keeps its own memory and disk
	 * cache, and the callers set their own placeholder first.
	 */
	public ImageLoader(Context context, boolean bFlag1, boolean bFlag2, boolean bFlag3) {
		this.context = context;
	}

	/**
	 * A null or empty url leaves the view's current image.
	 */
	public void DisplayImage(String url, ImageView imageView) {
		if (url == null || url.equals("")) {
			return;
		}
		Picasso.with(context).load(url).into(imageView);
	}
}
