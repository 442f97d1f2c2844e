/*
 * Fills a grid of story cells, each showing a thumbnail, a name and a download state. The state
 * comes from the DownloadManager status keyed by song URL and from the percentages in the shared
 * HomeAct.progressMap under the same URL. getView reuses cells through a ViewHolder tag,
 * highlights the entry whose name matches Constant.strNowPlaying while Constant.bSongPlaying is
 * set, shows a progress wheel and a percentage while the URL has a map entry, and otherwise dims
 * the thumbnail behind a download icon. Once the status is COMPLETE, the cell shows the play icon
 * at full opacity. Because cells are recycled, any look a cell should have must be set again on
 * each bind.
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
import com.brabelor.dm.DownloadManager.Status;
import com.brabelor.fiftytopnurseryrhymes.HomeAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.Constant;
import com.brabelor.lazylist.ImageLoader;
import com.brabelor.template.StoriesCls;

import java.util.ArrayList;

public class StoriesAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	ArrayList<StoriesCls> alRhymes;
	DownloadManager dwnloadmanager;
	/**
	 * status, progress and iCircleProgress are read and written by setRhymesStatus; getView
	 * declares locals of the same names instead.
	 */
	DownloadManager.Status status;
	ViewHolder holder;
	int progress, iCircleProgress;
	ImageLoader imageLoader;

	/**
	 * Stores only the context; getCount and getView also need the list, inflater, manager and
	 * loader that the three-argument constructor sets.
	 */
	public StoriesAdapter(Context c) {
		mContext = c;
	}

	public StoriesAdapter(Context c, DownloadManager dwnloadmanager,
			ArrayList<StoriesCls> alRhymes) {
		this.alRhymes = alRhymes;
		mInflater = LayoutInflater.from(c);
		this.mContext = c;
		this.dwnloadmanager = dwnloadmanager;
		this.imageLoader = new ImageLoader(c, true, false, true);

	}

	static class ViewHolder {

		ImageView imgvwRhymeThumb;
		TextView txtvwRhymeName, txtvwProgress;
		ProgressWheel Progress_Wheel;
		ImageView imgvwPlay;
		LinearLayout linlayProgress;

	}

	@Override
	public int getCount() {
		return alRhymes.size();
	}

	@Override
	public Object getItem(int position) {
		return alRhymes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts a 0–100 percentage to the wheel's 0–360 range: 50 gives 180 and 100 gives 360.
	 * Multiplying before dividing matters, because 36 / 10 alone truncates to 3 and would give 300
	 * at 100%.
	 */
	private int getCircleProgress(int progress) {
		return (36 * progress) / 10;
	}

	/**
	 * A zero-length AlphaAnimation with fillAfter keeps the view drawn at that alpha after the
	 * animation ends, without touching the view's own alpha property.
	 */
	private void setAlphaForView(View view, float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	@Override
	public View getView(int position, final View convertView,
			final ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			v = mInflater.inflate(R.layout.gride, parent, false);
			holder = new ViewHolder();
			holder.imgvwRhymeThumb = (ImageView) v
					.findViewById(R.id.ximgvwVideoThumb);
			holder.txtvwRhymeName = (TextView) v
					.findViewById(R.id.xtxtvwName);
			holder.imgvwPlay = (ImageView) v.findViewById(R.id.ximgvwPlay);
			holder.txtvwProgress = (TextView) v
					.findViewById(R.id.xtxtvwProgress);
			holder.Progress_Wheel = (ProgressWheel) v
					.findViewById(R.id.progress_wheel);

			holder.linlayProgress = (LinearLayout) v
					.findViewById(R.id.xlinlayProgress);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.imgvwPlay.setVisibility(View.VISIBLE);
		
		// The default drawable is set before loading, so a recycled cell does not keep the
		// previous entry's picture.
		holder.imgvwRhymeThumb.setImageResource(R.drawable.stories);
		imageLoader.DisplayImage(alRhymes.get(position).getstrImageUrl(),
				holder.imgvwRhymeThumb);
		holder.txtvwRhymeName.setText(alRhymes.get(position).getStrsongName());
		Status status = dwnloadmanager.getStatus(alRhymes.get(position)
				.getStrSongUrl());
		// The highlight follows the song name, compared ignoring case, not the URL, and it applies
		// only while a song is flagged as playing.
		if (alRhymes != null && alRhymes.size() > 0 && Constant.bSongPlaying) {
			if (Constant.strNowPlaying
					.equalsIgnoreCase(alRhymes.get(position).getStrsongName())) {
				holder.txtvwRhymeName.setBackgroundDrawable(mContext
						.getResources().getDrawable(R.drawable.thumb_text));

			} else {
				holder.txtvwRhymeName
						.setBackgroundDrawable(mContext.getResources()
								.getDrawable(R.drawable.thumb_text_background));

			}
		} else {
			holder.txtvwRhymeName.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.thumb_text_background));
		}
		// A progressMap entry takes priority over the manager status for showing the wheel. For
		// example, a stored 40 shows "40%" and sets the wheel to 144.
		if (HomeAct.progressMap.containsKey(alRhymes.get(position)
				.getStrSongUrl())) {
			holder.imgvwRhymeThumb.setVisibility(View.VISIBLE);

			holder.Progress_Wheel.setVisibility(View.VISIBLE);
			holder.txtvwProgress.setVisibility(View.VISIBLE);
			holder.linlayProgress.setVisibility(View.VISIBLE);

			int progress = HomeAct.progressMap.get(alRhymes.get(position)
					.getStrSongUrl());
			holder.txtvwProgress.setText(progress + "%");
			int iCircleProgress = getCircleProgress(progress);
			holder.Progress_Wheel.setProgress(iCircleProgress);
		} else {

			// While the manager reports IN_PROGRESS and the map has no entry, the progress views
			// keep whatever visibility the recycled cell already had.
			if (status == Status.IN_PROGRESS
					|| status == Status.IN_PROGRESS) {

			} else {

				holder.Progress_Wheel.setVisibility(View.INVISIBLE);
				holder.txtvwProgress.setVisibility(View.INVISIBLE);
				holder.linlayProgress.setVisibility(View.INVISIBLE);
			}

			if (status != Status.COMPLETE) {

				holder.imgvwPlay
						.setImageResource(R.drawable.download);
				setAlphaForView(holder.imgvwRhymeThumb, 0.5f);
			} else {
				setAlphaForView(holder.imgvwRhymeThumb, 1.0F);
			}

		}

		// Runs after the map branch, so a complete download hides the wheel and shows the play
		// icon even if the map still holds the URL; txtvwProgress is not hidden here.
		if (status == Status.COMPLETE) {
			holder.imgvwPlay.setVisibility(View.VISIBLE);

			holder.Progress_Wheel.setVisibility(View.INVISIBLE);
			holder.linlayProgress.setVisibility(View.INVISIBLE);
			setAlphaForView(holder.imgvwRhymeThumb, 1.0F);

			holder.imgvwPlay.setImageResource(R.drawable.play);

		}
		// An in-progress download hides the play icon whichever branch ran above.
		if (status == Status.IN_PROGRESS) {

			holder.imgvwPlay.setVisibility(View.INVISIBLE);

		}
		return v;
	}

	/**
	 * Works on the holder field, which is the cell bound last by getView and not necessarily the
	 * cell for this position. If the list is empty, status keeps its previous value.
	 */
	private void setRhymesStatus(TextView txtvwTime,
			ProgressWheel Progress_Wheel, LinearLayout linlayProgress,
			int position) {

		if (alRhymes != null && alRhymes.size() > 0) 
		{
			status = dwnloadmanager.getStatus(alRhymes.get(position)
					.getStrSongUrl());
		}

		try {
			
			// Positions up to 9 show the play icon with the wheel hidden; later positions hide the
			// play icon entirely.
			if ((position == 0) || (position <= 9)) 
			{
				holder.imgvwPlay.setVisibility(View.VISIBLE);
				holder.Progress_Wheel.setVisibility(View.INVISIBLE);
				holder.linlayProgress.setVisibility(View.INVISIBLE);

			} else {
				holder.linlayProgress.setVisibility(View.INVISIBLE);
				holder.imgvwPlay.setVisibility(View.GONE);
				holder.imgvwRhymeThumb.setAlpha(255);

			}

			// Compares the enum constant's name as a string, so it matches only Status.COMPLETE.
			if (status.toString().equals("COMPLETE")) {
				holder.imgvwPlay.setVisibility(View.VISIBLE);
				holder.Progress_Wheel.setProgress(getCircleProgress(100));
				holder.Progress_Wheel.setVisibility(View.INVISIBLE);
				holder.linlayProgress.setVisibility(View.INVISIBLE);

				holder.imgvwRhymeThumb.setAlpha(255);
			} else if (status == Status.IN_PROGRESS) {
				if (HomeAct.progressMap.containsKey(alRhymes.get(position)
						.getStrSongUrl())) {
					progress = HomeAct.progressMap.get(alRhymes.get(position)
							.getStrSongUrl());

					iCircleProgress = getCircleProgress(progress);
					holder.txtvwProgress.setText(progress + "%");
					holder.Progress_Wheel.setVisibility(View.VISIBLE);
					holder.linlayProgress.setVisibility(View.VISIBLE);
					holder.imgvwPlay.setVisibility(View.INVISIBLE);
					holder.Progress_Wheel.setProgress(iCircleProgress);
					// ImageView.setAlpha(int) takes 0–255, so 100 draws the thumbnail at about 39%
					// opacity and 255 draws it fully opaque.
					holder.imgvwRhymeThumb.setAlpha(100);

				} else {

					holder.imgvwPlay.setVisibility(View.INVISIBLE);
					holder.linlayProgress.setVisibility(View.INVISIBLE);
					holder.imgvwRhymeThumb.setAlpha(255);
				}

				// With no connection flagged by HomeAct, the progress views are hidden and the
				// thumbnail is restored even mid-download.
				if (!HomeAct.bisNetconnectedUtility) {
					holder.Progress_Wheel.setVisibility(View.INVISIBLE);
					holder.linlayProgress.setVisibility(View.INVISIBLE);
					holder.imgvwRhymeThumb.setAlpha(255);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
