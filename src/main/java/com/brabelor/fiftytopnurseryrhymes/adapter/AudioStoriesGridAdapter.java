/*
 * Shows a list of StoriesCls in a grid, where each cell has a thumbnail loaded from a URL, the
 * song name and a play, download or progress indicator. For each bind, the cell state comes from
 * two sources keyed by the song URL: the status from DownloadManager.getStatus and the percentage
 * held in the shared static HomeAct.progressMap. Constant.bSongPlaying and Constant.strNowPlaying
 * decide which name gets the now-playing background. Taps go to an optional OnItemClickListener
 * with the position.
 */
package com.brabelor.fiftytopnurseryrhymes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.brabelor.dm.DownloadManager;
import com.brabelor.fiftytopnurseryrhymes.HomeAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.helper.Constant;
import com.brabelor.helper.Utility;
import com.brabelor.lazylist.ImageLoader;
import com.brabelor.template.StoriesCls;

import java.util.ArrayList;

public class AudioStoriesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    int VIEW_DOWNLOADABLE = 0;
    int TYPE_NATIVE_AD = 1;
    ArrayList<StoriesCls> alAudio;
    ImageLoader imageLoader;
    Utility utility;
    /**
     * Asked once per bind for the status of the row's song URL; that status chooses between the
     * play and download icons and sets the thumbnail alpha.
     */
    private final DownloadManager downloadManager;
    OnItemClickListener mOnItemClickListener;
    private final String adsId;

    public AudioStoriesGridAdapter(Context context, DownloadManager downloadManager, ArrayList<StoriesCls> alAudio) {
        this.downloadManager = downloadManager;
        this.mContext = context;
        this.alAudio = alAudio;
        imageLoader = new ImageLoader(context, true, false,true);
        utility = new Utility(context);

        adsId = utility.getFromPreferences("VMAX_BetweenGridView_NativeAd_ID", "8fd80085");
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 items.
        int count = 0;
        if (alAudio != null) {
            count = alAudio.size();
        }

        return count;
    }

    /**
     * Returns the position itself, boxed, not the list element.
     */
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_DOWNLOADABLE) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.audio_stories_grid_item, viewGroup, false);

            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemType = getItemViewType(position);
        if(itemType == VIEW_DOWNLOADABLE){

            final ViewHolder viewHolder =(ViewHolder)holder;
            // The position captured here is the one from this bind; with no listener set, taps are
            // ignored.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });

            //by default show the play icon
            viewHolder.imgvwPlay.setVisibility(View.VISIBLE);

            // Putting the icon in place first means a recycled cell shows the placeholder, not the
            // previous row's picture, while DisplayImage loads the URL.
            viewHolder.imgvwRhymeThumb.setImageResource(R.drawable.icon);
            imageLoader.DisplayImage(alAudio.get(position).getstrImageUrl(), viewHolder.imgvwRhymeThumb);

            viewHolder.txtvwRhymeName.setText(alAudio.get(position).getStrsongName());

            // Read once here and checked again in the branches below, so all of them see the same
            // status.
            DownloadManager.Status status = downloadManager.getStatus(alAudio.get(position).getStrSongUrl());

            // Only while a song is playing is the name background chosen. When nothing is playing
            // the block is skipped and the TextView keeps its current background.
            if (alAudio != null && alAudio.size() > 0 && Constant.bSongPlaying)
            {
                // Songs are matched by name, ignoring case, not by URL.
                if (Constant.strNowPlaying.equalsIgnoreCase(alAudio.get(position).getStrsongName())) {
                    viewHolder.txtvwRhymeName.setBackgroundResource(R.drawable.thumb_text);
                } else {
                    viewHolder.txtvwRhymeName.setBackgroundResource(R.drawable.thumb_text_background);
                }
            }

            // A progressMap entry takes precedence over the status for the progress views. For
            // example, 45 shows "45%", turns the wheel to 162 and dims the thumbnail to half.
            if (HomeAct.progressMap.containsKey(alAudio.get(position).getStrSongUrl())) {
                viewHolder.imgvwRhymeThumb.setVisibility(View.VISIBLE);
                viewHolder.Progress_Wheel.setVisibility(View.VISIBLE);
                viewHolder.txtvwProgress.setVisibility(View.VISIBLE);
                viewHolder.linlayProgress.setVisibility(View.VISIBLE);
                int progress = HomeAct.progressMap.get(alAudio.get(position).getStrSongUrl());
                viewHolder.txtvwProgress.setText(progress + "%");

                int circleProgress = getCircleProgress(progress);
                viewHolder.Progress_Wheel.setProgress(circleProgress);
                setAlphaForView(viewHolder.imgvwRhymeThumb, 0.5f);
            } else {
                // Without a map entry, the progress views are hidden unless the manager still
                // reports IN_PROGRESS.
                if (status != DownloadManager.Status.IN_PROGRESS) {
                    viewHolder.Progress_Wheel.setVisibility(View.INVISIBLE);
                    viewHolder.txtvwProgress.setVisibility(View.INVISIBLE);
                    viewHolder.linlayProgress.setVisibility(View.INVISIBLE);
                }
                if (status == DownloadManager.Status.COMPLETE) {
                    setAlphaForView(viewHolder.imgvwRhymeThumb, 1f);
                } else {
                    // Any status other than COMPLETE shows the download icon on a half-faded
                    // thumbnail.
                    viewHolder.imgvwPlay.setImageResource(R.drawable.download);
                    setAlphaForView(viewHolder.imgvwRhymeThumb, 0.5f);
                }

            }
            // COMPLETE is applied last, so it sets the play icon and full alpha even when
            // progressMap still holds an entry for this URL.
            if (status == DownloadManager.Status.COMPLETE) {
                viewHolder.imgvwPlay.setVisibility(View.VISIBLE);
                viewHolder.Progress_Wheel.setVisibility(View.INVISIBLE);
                viewHolder.linlayProgress.setVisibility(View.INVISIBLE);
                setAlphaForView(viewHolder.imgvwRhymeThumb, 1f);

                viewHolder.imgvwPlay.setImageResource(R.drawable.play);
            }
            // During a download the icon is hidden, so the wheel and percentage are all that show.
            if (status == DownloadManager.Status.IN_PROGRESS) {
                viewHolder.imgvwPlay.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_DOWNLOADABLE;
    }

    /**
     * Holds the views of audio_stories_grid_item, looked up once when the cell is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgvwRhymeThumb;
        TextView txtvwRhymeName;
        ImageView imgvwPlay;
        ProgressWheel Progress_Wheel;
        TextView txtvwProgress;
        LinearLayout linlayProgress;


        public ViewHolder(View view) {
            super(view);
            imgvwRhymeThumb = (ImageView) view.findViewById(R.id.ximgvwVideoThumb);
            txtvwRhymeName = (TextView) view.findViewById(R.id.xtxtvwName);
            imgvwPlay = (ImageView) view.findViewById(R.id.ximgvwPlay);
            txtvwProgress = (TextView) view.findViewById(R.id.xtxtvwProgress);
            Progress_Wheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
            linlayProgress = (LinearLayout) view.findViewById(R.id.xlinlayProgress);
        }
    }

    /**
     * A zero-length AlphaAnimation with setFillAfter(true) keeps the view drawn at that alpha
     * after the animation ends. Each call replaces the view's previous animation, so the last call
     * during a bind sets the alpha.
     */
    private void setAlphaForView(View v, float alpha) {
        AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    // maps a 0-100 download percentage onto the wheel's 0-360 range
    private int getCircleProgress(int downloadProgress) {
        // Multiplying first keeps the integer division from losing the scale: 50 gives 1800 / 10 =
        // 180, and 33 gives 1188 / 10 = 118 (truncated).
        return 36 * downloadProgress / 10;
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
