/*
 * Shows a swipeable page for each alphabet or number item from DataContainer, chosen by the
 * PAGER_POSITION extra (1 for alphabets, 2 for numbers), starting at the POSITION extra. Each page
 * loads the item's remote example image with Picasso and falls back to its bundled drawable when
 * the link is empty or loading fails. onPageSelected keeps iCurrentPosition in step with the pager
 * and logs each selection, and the play button plays the current item's sound through mp, which
 * onDestroy stops and releases.
 */
package com.brabelor.mathoperations.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.AlphaNumeric;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;
import com.brabelor.mathoperations.utilities.Utils;

import java.util.ArrayList;

public class PagerActivity extends AppCompatActivity  implements ViewPager.OnPageChangeListener{

	ViewPager vwPager;
	ImageView ivPlayPause;
	int iCurrentPosition;
	ArrayList<AlphaNumeric> alAlphaNumeric;
	ImagePagerAdapter adapter;
	Utils mUtils;
	int iPosition = 0;
	DataContainer dataContainer;
	private TextView tvHeader;
	private ImageView ivBack;
	/**
	 * Holds at most one clip, because each play tap releases the previous player before creating
	 * the next.
	 */
	public MediaPlayer mp = new MediaPlayer();
	/**
	 * Label used in analytics event names, "Alphabet" or "Number"; it stays empty if
	 * PAGER_POSITION is neither.
	 */
	String strAplhabet="";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any clip still playing before releasing; mp is null only when the last play tap
		// released it and then failed to create a new one.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		setupviews();
		setupHeader();
	}

	private void setupHeader() {
		tvHeader = (TextView) findViewById(R.id.pager_tv_header);
		ivBack = (ImageView) findViewById(R.id.pager_iv_back);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "wicked.OTF");
		tvHeader.setTypeface(typeface);
		tvHeader.setText(Constants.LEARN);

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the start position and picks the item list; the intent must carry PAGER_POSITION 1 or
	 * 2 so alAlphaNumeric is set before the adapter asks for its size.
	 */
	private void setupviews() 
	{
		mUtils = new Utils(PagerActivity.this);
		Intent intent = getIntent();
		if(intent.hasExtra(Constants.POSITION))
			iPosition = intent.getExtras().getInt(Constants.POSITION);
		else 
			iPosition = 0;
		iCurrentPosition = iPosition;
		dataContainer = DataContainer.getInstance();

		if(intent.hasExtra(Constants.PAGER_POSITION)){

			if(intent.getExtras().getInt(Constants.PAGER_POSITION) == 1){
				alAlphaNumeric = DataContainer.getAlAlphabets();
				strAplhabet="Alphabet";
				AnalyticsHelper mAnalyticsHelper = AnalyticsHelper.getInstance(PagerActivity.this);
				mAnalyticsHelper.TrackEvent(strAplhabet+" Screen", strAplhabet+" Screen Started", strAplhabet+" Screen Started", null);
			}

			else if(intent.getExtras().getInt(Constants.PAGER_POSITION) == 2){ 
				alAlphaNumeric = DataContainer.getAlNumerics();
				strAplhabet="Number";
				AnalyticsHelper mAnalyticsHelper = AnalyticsHelper.getInstance(PagerActivity.this);
				mAnalyticsHelper.TrackEvent(strAplhabet+" Screen", strAplhabet+" Screen Started", strAplhabet+" Screen Started", null);
			}

		}
		ivPlayPause = (ImageView) findViewById(R.id.pager_iv_play);

		ivPlayPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				try 
				{
					// Releasing first frees the previous clip's resources, so repeated taps
					// restart playback instead of overlapping it.
					if(mp!=null)
					{
						mp.release();
						mp = null;
					}
					// Any failure here, including create returning null for a sound it can't open,
					// is swallowed and nothing plays.
					mp = MediaPlayer.create(PagerActivity.this, mUtils.getAudioId(alAlphaNumeric.get(iCurrentPosition).getStrSlink()));
					mp.start();
				} 
				catch (Exception e) 
				{}
			}
		});

		vwPager = (ViewPager) findViewById(R.id.pager_alphanumeric);
		adapter = new ImagePagerAdapter(PagerActivity.this);
		// The adapter reads alAlphaNumeric directly, so the list must be chosen above before the
		// adapter is attached.
		vwPager.setAdapter(adapter);
		vwPager.addOnPageChangeListener(this);
		vwPager.setOffscreenPageLimit(0);

		vwPager.setCurrentItem(iPosition);
		// setCurrentItem raises the callback for any other position, but none for 0, which is
		// already current, so only then is selection recorded and logged directly.
		if (iPosition == 0)
			onPageSelected(iPosition);
	}

	/**
	 * Pages are plain views keyed by themselves: instantiateItem returns the inflated view,
	 * isViewFromObject compares identity and destroyItem removes that same view.
	 */
	class ImagePagerAdapter extends PagerAdapter 
	{
		LayoutInflater layoutInflater = getLayoutInflater();
		PagerActivity activity;

		public ImagePagerAdapter(PagerActivity context) {
			activity = context;		
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
			View view = (View) object;
			((ViewPager) container).removeView(view);
		}
		
		public void doAnimation(ImageView ktempedWheel)
		{
			RotateAnimation trasAnimation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
			trasAnimation.setDuration(2000);
		trasAnimation.setInterpolator(new LinearInterpolator());
			ktempedWheel.startAnimation(trasAnimation);			
		}

		@Override
		public int getCount() 
		{
			return alAlphaNumeric.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) 
		{
			View view = layoutInflater.inflate(R.layout.item_pager, container,
					false);

			final ImageView ivThumb = (ImageView) view.findViewById(R.id.pager_iv_thumb);

			// A non-empty remote link is tried first; its onError callback reloads from the
			// resource named by getStrResIdExample.
			if(alAlphaNumeric.get(position).getStrTlinkExample() != null && !alAlphaNumeric.get(position).getStrTlinkExample().equalsIgnoreCase("")){
				

					// NO_CACHE skips reading from and writing to Picasso's memory cache, so each
					// page loads the link afresh.
					Picasso.with(activity)					
					.load(alAlphaNumeric.get(position).getStrTlinkExample())
					.fit()
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.into(ivThumb, new Callback()
					{
						
						@Override
						public void onSuccess() {
							
						}
						
						@Override
						public void onError() 
						{
							
							Picasso.with(activity)			   	 			
		   			        .load(mUtils.getDrawableId(alAlphaNumeric.get(position).getStrResIdExample()))
		   			        .into(ivThumb);							
						}
					});
			}
			else
			{
				Picasso.with(activity)			        
		        .load(mUtils.getDrawableId(alAlphaNumeric.get(position).getStrResIdExample()))
		        .into(ivThumb);              
			}
			
			((ViewPager) container).addView(view,0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) 
		{
			return v == ((View) o);			
		}

		/**
		 * Returning null means the pager keeps no adapter state across restarts.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}
	/**
	 * Updates the position the play button uses; the bounds check keeps getStrTitle from reading
	 * past the list.
	 */
	@Override
	public void onPageSelected(int position) 
	{
		iCurrentPosition = position;
		if(position < alAlphaNumeric.size()){
			AnalyticsHelper mAnalyticsHelper = AnalyticsHelper.getInstance(PagerActivity.this);
			mAnalyticsHelper.TrackEvent(strAplhabet+" Screen", strAplhabet+" Selected : " + alAlphaNumeric.get(position).getStrTitle(), strAplhabet+" Selected : " + alAlphaNumeric.get(position).getStrTitle(), null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{

	}
}
