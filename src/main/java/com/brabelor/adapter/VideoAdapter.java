/*
 * Binds a list of VideoCls entries to grid cells that show a thumbnail, the rhyme name, a
 * highlight for the rhyme now playing, and the download state of that rhyme. getView reuses cells
 * through a ViewHolder stored as the view's tag and resets the play icon and thumbnail on every
 * call, because a recycled cell still carries the previous item's state. The first four positions
 * are always shown as playable. Other positions ask the DownloadManager for the status of their
 * song URL and read the download percentage from HomeAct.progressMap. Only the three-argument
 * constructor sets the list, inflater and manager that getCount and getView use.
 */
package com.brabelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.brabelor.dm.DownloadManager;
import com.brabelor.fiftytopnurseryrhymes.HomeAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.Constant;
import com.brabelor.lazylist.ImageLoader;
import com.brabelor.template.VideoCls;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference, so changes the caller makes to this list appear after the next
	 * notifyDataSetChanged.
	 */
	ArrayList<VideoCls> alVideos;
	ImageLoader imageLoader;
	DownloadManager dwnloadmanager;
	DownloadManager.Status status;
	int progress, iCircleProgress;

	public VideoAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public VideoAdapter(Context mContext, DownloadManager dwnloadmanager,
			ArrayList<VideoCls> alVideos) {
		this.alVideos = alVideos;
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.dwnloadmanager = dwnloadmanager;
		imageLoader = new ImageLoader(mContext, true, false, true);
	}

	// Maps a percentage (0-100) to degrees (0-360) for the progress wheel
	private int getCircleProgress(int progress) {
		// Multiplying before dividing keeps integer precision: 50 gives 1800 / 10 = 180 degrees
		// and 33 gives 1188 / 10 = 118, where 36 / 10 would first truncate to 3 and give 99.
		return (36 * progress) / 10;
	}

	private void setAlphaForView(View v, float alpha) {
		// Equal start and end alpha, zero duration and fillAfter hold the view at a fixed opacity.
		// Each call replaces the view's running animation, so a recycled cell takes the opacity of
		// the branch that last set it.
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	@Override
	public int getCount() {
		return alVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return alVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			// Inflated against the parent for layout params but not attached, because the adapter
			// view adds the returned view itself.
			convertView = mInflater.inflate(R.layout.gride, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imgvwRhymeThumb = (ImageView) convertView
					.findViewById(R.id.ximgvwVideoThumb);
			viewHolder.txtvwRhymeName = (TextView) convertView
					.findViewById(R.id.xtxtvwName);
			viewHolder.imgvwPlay = (ImageView) convertView
					.findViewById(R.id.ximgvwPlay);
			viewHolder.txtvwProgress = (TextView) convertView.findViewById(R.id.xtxtvwProgress);
			viewHolder.Progress_Wheel =(ProgressWheel) convertView.findViewById(R.id.progress_wheel);
			viewHolder.linlayProgress =(LinearLayout) convertView.findViewById(R.id.xlinlayProgress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The download branch hides this icon, so it is made visible again before a recycled cell
		// is rebound.
		viewHolder.imgvwPlay.setVisibility(View.VISIBLE);

		// The placeholder stays until the image loader delivers this item's image, so a recycled
		// cell never shows the previous item's thumbnail.
		viewHolder.imgvwRhymeThumb
				.setImageResource(R.drawable.rhymes_app_thumb);

		String strImage = alVideos.get(position).getstrImageUrl();
		// A null or empty URL keeps the placeholder and skips the loader.
		if (strImage != null && !strImage.equalsIgnoreCase("")) {
			imageLoader.DisplayImage(strImage, viewHolder.imgvwRhymeThumb);
		}

		viewHolder.txtvwRhymeName.setText(alVideos.get(position)
				.getStrsongName());

		if (alVideos != null && alVideos.size() > 0) {
			// The name gets the highlight background only while a song is playing and its name
			// matches Constant.strNowPlaying, ignoring case. In every other case it gets the plain
			// background.
			if (Constant.bSongPlaying) {

				// highlight the rhyme that is currently playing
				if (Constant.strNowPlaying.equalsIgnoreCase(alVideos.get(
						position).getStrsongName()))
					viewHolder.txtvwRhymeName
							.setBackgroundDrawable(mContext.getResources()
									.getDrawable(R.drawable.thumb_text));
				else
					viewHolder.txtvwRhymeName
							.setBackgroundDrawable(mContext.getResources()
									.getDrawable(R.drawable.thumb_text_background));
			} else {
				viewHolder.txtvwRhymeName.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.thumb_text_background));
			}
		}

		// Positions 0 to 3 are treated as always available: full opacity, play icon, no progress
		// views, and no download status lookup.
		if (position < 4) {
			setAlphaForView(viewHolder.imgvwRhymeThumb, (float) 1);
			viewHolder.imgvwPlay.setImageResource(R.drawable.play);
			viewHolder.Progress_Wheel.setVisibility(View.INVISIBLE);
			viewHolder.txtvwProgress.setVisibility(View.INVISIBLE);
			viewHolder.linlayProgress.setVisibility(View.INVISIBLE);
		}

		else {

			DownloadManager.Status status = dwnloadmanager.getStatus(alVideos.get(position)
					.getStrSongUrl());

			if (status == DownloadManager.Status.IN_PROGRESS) {

				viewHolder.imgvwPlay.setVisibility(View.INVISIBLE);

				// The wheel and percentage show only once a progress entry exists for this URL.
				// Until then the cell just hides the play icon and dims the thumbnail.
				if (HomeAct.progressMap.containsKey(alVideos
						.get(position).getStrSongUrl())) {
					
					viewHolder.Progress_Wheel.setVisibility(View.VISIBLE);
					viewHolder.txtvwProgress.setVisibility(View.VISIBLE);
					viewHolder.linlayProgress.setVisibility(View.VISIBLE);
				int	progress = HomeAct.progressMap.get(alVideos
							.get(position).getStrSongUrl());

					viewHolder.txtvwProgress.setText(progress + "%");

					// For example 25 shows "25%" and sets the wheel to 90 degrees.
					int iCircleProgress = getCircleProgress(progress);
					viewHolder.Progress_Wheel.setProgress(iCircleProgress);

				}
				
				viewHolder.imgvwPlay.setImageResource(R.drawable.download);
				setAlphaForView(viewHolder.imgvwRhymeThumb, (float) .5);
			}
			// This check is separate from the IN_PROGRESS one above, so an in-progress item also
			// falls into the else branch, where the INCOMPLETE test leaves it unchanged.
			if (status == DownloadManager.Status.COMPLETE) {
				viewHolder.imgvwPlay.setVisibility(View.VISIBLE);
				viewHolder.Progress_Wheel.setVisibility(View.INVISIBLE);
				viewHolder.linlayProgress.setVisibility(View.INVISIBLE);
				
				setAlphaForView(viewHolder.imgvwRhymeThumb, (float) 1);
				viewHolder.imgvwPlay.setImageResource(R.drawable.play);
			} else {
				// An incomplete download shows the download icon over a half-transparent
				// thumbnail, with all progress views hidden.
				if (status == DownloadManager.Status.INCOMPLETE) {
					viewHolder.imgvwPlay.setImageResource(R.drawable.download);
					setAlphaForView(viewHolder.imgvwRhymeThumb, (float) .5);
					viewHolder.imgvwPlay.setVisibility(View.VISIBLE);
					viewHolder.Progress_Wheel.setVisibility(View.INVISIBLE);
					viewHolder.txtvwProgress.setVisibility(View.INVISIBLE);
					viewHolder.linlayProgress.setVisibility(View.INVISIBLE);
				}
			}
		}

		return convertView;

	}

	// Creating a viewHolder to keep the cached references to each item in the
	// list
	static class ViewHolder {

		ImageView imgvwRhymeThumb;
		TextView txtvwRhymeName;
		ImageView imgvwPlay;
		ProgressWheel Progress_Wheel;
		LinearLayout linlayProgress;
		TextView txtvwProgress;

	}
}
