/*
 * Pages through the colors from the DataContainer singleton, one per page, starting at the
 * position passed in the intent, and plays the current color's audio on request. setupviews reads
 * the start position and attaches the adapter and this activity as the page listener.
 * onPageSelected keeps iCurrentPosition in step with the visible page and logs each page to
 * analytics. The play button uses that index to pick the sound. A private MediaPlayer, separate
 * from the shared background player, is replaced on each tap and released in onDestroy.
 */
package com.brabelor.mathoperations.activities;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.ColorEntity;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;
import com.brabelor.mathoperations.utilities.Utils;

import java.util.ArrayList;

public class ColorPagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    ViewPager vwPager;
    ArrayList<ColorEntity> alAlphaNumeric;
    ImagePagerAdapter adapter;
    int i=0;
    DataContainer dataContainer;
    private ImageView ivBack;
    private TextView tvHeader;
    Utils mUtils;
    ImageView ivPlayPause;
    int iCurrentPosition = 0;
    /**
     * Holds the clip for the current color. It is replaced on every play tap and released when the
     * activity is destroyed.
     */
    public MediaPlayer mp=new MediaPlayer();

    private void setupHeader(){
        tvHeader = (TextView)findViewById(R.id.color_pager_tv_header);
        ivBack = (ImageView)findViewById(R.id.color_pager_iv_back);

        Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(font);
        tvHeader.setText(Constants.LEARN);
        mUtils = new Utils(ColorPagerActivity.this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlayPause = (ImageView) findViewById(R.id.color_pager_iv_play);
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap releases the previous player before creating a new one. A tap during
                // playback therefore restarts with the clip of the page now shown, and only one
                // player is held at a time.
                if(mp!=null){
                    mp.release();
                    mp = null;
                }
                // The clip comes from the color at iCurrentPosition, turned into a resource id by
                // Utils.getAudioId from the entity's audio name. For example, after swiping to
                // page 2 the third color's sound plays.
                mp = MediaPlayer.create(ColorPagerActivity.this,mUtils.getAudioId(alAlphaNumeric.get(iCurrentPosition).getStrColorAudio()));
                mp.start();
            }
        });

    }
    private void setupviews(){
        Intent intent = getIntent();
        // Without the extra, the pager opens on the first color.
        if(intent.hasExtra(Constants.POSITION)){
            i = intent.getExtras().getInt(Constants.POSITION);
        }else {
            i = 0;
        }
        iCurrentPosition = i;
        dataContainer = dataContainer.getInstance();
        // The list must be loaded before setAdapter, because the adapter's getCount and
        // instantiateItem read it.
        alAlphaNumeric = dataContainer.getAlColors();
        vwPager = (ViewPager) findViewById(R.id.color_pager_color);
        adapter = new ImagePagerAdapter(this);
        vwPager.setAdapter(adapter);
        vwPager.addOnPageChangeListener(this);
        vwPager.setOffscreenPageLimit(0);
        vwPager.setCurrentItem(i);
        // setCurrentItem notifies the listener for any position but 0, which is already current, so
        // only then is it called directly, to track the opening page.
        if(i==0)
            onPageSelected(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_pager);
        setupviews();
        setupHeader();
        AnalyticsHelper.getInstance(ColorPagerActivity.this)
                .TrackEvent("Color Scroll Screen","Color Scroll Screen Started","Color Scroll Screen Started",null);
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the color clip so that its resources are freed together with the
        // activity.
        if(mp!=null){
            if(mp.isPlaying())
                mp.stop();
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        iCurrentPosition = position;
        if(position<alAlphaNumeric.size()){
            AnalyticsHelper.getInstance(ColorPagerActivity.this)
                    .TrackEvent("Color Screen","Color Selected : " + alAlphaNumeric.get(position).getStrColorName(),"Color Selected : " + alAlphaNumeric.get(position).getStrColorName(),null);
        }
    }

    /**
     * An inner class, so it reads the activity's alAlphaNumeric directly. Each color gets one
     * page, built fresh in instantiateItem and removed in destroyItem.
     */
    class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        ColorPagerActivity activity;

        public ImagePagerAdapter(ColorPagerActivity activity) {
            layoutInflater = ColorPagerActivity.this.getLayoutInflater();
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return alAlphaNumeric.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison matches each view to its page.
            return v == ((View) o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = layoutInflater.inflate(R.layout.item_color_pager,
                    container, false);
            TextView tvColorName,vBackground;
            tvColorName = (TextView)view.findViewById(R.id.color_pager_tv_color_name);
            vBackground = (TextView)view.findViewById(R.id.color_pager_tv_background);
            Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
            tvColorName.setTypeface(font);
            tvColorName.setText(alAlphaNumeric.get(position).getStrColorName());
            // The name is drawn in its own color, and the background view is filled with the same
            // value. Color.parseColor throws IllegalArgumentException if the entity's hex string
            // cannot be parsed.
            tvColorName.setTextColor(Color.parseColor(alAlphaNumeric.get(position).getStrColorHexValue()));

            vBackground.setBackgroundColor(Color.parseColor(alAlphaNumeric.get(position).getStrColorHexValue()));

            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed back is the view that instantiateItem returned, so exactly that
            // page's view is removed.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so nothing is restored from it later.
            return null;
        }

    }
}
