package com.brabelor.dm;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory
{
	/**
	 * Slides a view up from one own height below its place; the caller sets the duration.
	 */
	public static Animation inFromBottom()
	{
		Animation inFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}
}
