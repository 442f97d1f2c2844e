/*
 * Binds a list of StoriesCls entries to grid cells, each showing a drawable thumbnail and the song
 * name. Every position uses the single view type VIEW_DOWNLOADABLE, so each cell is inflated from
 * audio_rhymes_grid_item. Taps are passed to an optional OnItemClickListener along with the
 * adapter position.
 */
package com.brabelor.fiftytopnurseryrhymes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.Utility;
import com.brabelor.lazylist.ImageLoader;
import com.brabelor.template.StoriesCls;

import java.util.ArrayList;

public class AudioRhymesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String TAG = AudioRhymesGridAdapter.class
			.getSimpleName();
	private Context mContext;
	/**
	 * View type reported for every position by getItemViewType; it is the only type
	 * onCreateViewHolder inflates and onBindViewHolder fills.
	 */
	int VIEW_DOWNLOADABLE = 0;
	int TYPE_NATIVE_AD = 1;
	ArrayList<StoriesCls> alAudio;
	ImageLoader imageLoader;
	Utility utility;
	
	OnItemClickListener mOnItemClickListener;
	String adsId;
	

	public AudioRhymesGridAdapter(Context context,
                                  ArrayList<StoriesCls> alAudio) {
		this.mContext = context;
		this.alAudio = alAudio;
		imageLoader = new ImageLoader(context, true, false, true);
		utility = new Utility(context);
		
		adsId = utility.getFromPreferences("VMAX_BetweenGridView_NativeAd_ID","8fd80085");
	}

	@Override
	public int getItemCount() {
		// A null list yields 0 items, so RecyclerView then never calls onBindViewHolder.
		int count = 0;
		if (alAudio != null) {
			count = alAudio.size();
			// Logs at error level every time RecyclerView asks for the count.
			Log.e(TAG, "getItemCount size=" + count);
		}
		return count;
	}

	/**
	 * Returns the position itself, boxed as an Integer, not the StoriesCls at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		int itemType = getItemViewType(position);

		if (itemType == VIEW_DOWNLOADABLE){

			final ViewHolder viewHolder =(ViewHolder)holder;
			// The listener keeps the position from this bind call and reports it as is; with no
			// listener set, a tap does nothing.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnItemClickListener != null){
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});

			// getIthumbIds supplies a drawable resource id, so the image is set straight from
			// resources and not loaded through imageLoader.
			viewHolder.imgvwGridItem.setImageResource(alAudio.get(position).getIthumbIds());

			viewHolder.txtvwGridItem.setText(alAudio.get(position).getStrsongName());
		}
	}

	/**
	 * Only VIEW_DOWNLOADABLE inflates a cell. Since getItemViewType always returns that type, the
	 * null branch is never reached.
	 */
	public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType) {
		if (viewType == VIEW_DOWNLOADABLE) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.audio_rhymes_grid_item, viewGroup, false);

			ViewHolder vh = new ViewHolder(v);
			return vh;
		}

		return null;
	}

	public int getItemViewType(int position) {
		return VIEW_DOWNLOADABLE;
	}

	/**
	 * View Holders
	 * 
	 * A ViewHolder describes an item view and metadata about its place within
	 * the RecyclerView.
	 */

	public class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout linlayGridItem;
		ImageView imgvwGridItem;
		TextView txtvwGridItem;

		/**
		 * Looks up the cell's views once, so binding only sets their content.
		 */
		public ViewHolder(View v) {
			super(v);
			linlayGridItem = (LinearLayout) v.findViewById(R.id.xlinlayGridItem);
			imgvwGridItem = (ImageView) v.findViewById(R.id.ximgvwGridItem);
			txtvwGridItem = (TextView) v.findViewById(R.id.xtxtvwGridItem);
		}
	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener){
		this.mOnItemClickListener = listener;
	}
	}
