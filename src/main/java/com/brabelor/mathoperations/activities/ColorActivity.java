/*
 * Shows every color from the DataContainer singleton in a three-column grid through ColorAdapter,
 * and opens ColorPagerActivity at the tapped position. The pager reads its list from the same
 * DataContainer call, so grid positions and page indices refer to the same colors. In onCreate,
 * setupViews runs before setupHeader. The header's play icon toggles the static
 * WelcomeScreen.mediaPlayer, which other screens share, and onResume refreshes the icon from it.
 */
package com.brabelor.mathoperations.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.adapter.ColorAdapter;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.ColorEntity;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;

import java.util.ArrayList;

public class ColorActivity extends AppCompatActivity {

    /**
     * Filled from DataContainer in setupViews. itemClicked indexes it with the clicked position to
     * name the color in analytics.
     */
    ArrayList<ColorEntity> alColors;
    int iCatId = 0;
    private RecyclerView rvAlphaNumeric;
    ColorAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    DataContainer dataContainer;
    private ImageView ivBack,ivPlay;
    private TextView tvHeader;

    private void setupHeader() {
        tvHeader = (TextView) findViewById(R.id.colors_tv_header);
        ivBack = (ImageView) findViewById(R.id.colors_iv_back);

        Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(font);
        tvHeader.setText(Constants.LEARN);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlay = (ImageView)findViewById(R.id.colors_iv_play);
        // A null player is shown as paused (ic_pause); ic_play_song appears only while music is
        // actually playing.
        if (WelcomeScreen.mediaPlayer!=null && WelcomeScreen.mediaPlayer.isPlaying()){
            ivPlay.setImageResource(R.drawable.ic_play_song);
        }else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(WelcomeScreen.mediaPlayer!=null){
                    if(WelcomeScreen.mediaPlayer.isPlaying()){
                        WelcomeScreen.mediaPlayer.pause();
                        ivPlay.setImageResource(R.drawable.ic_pause);
                    }else {
                        WelcomeScreen.mediaPlayer.start();
                        ivPlay.setImageResource(R.drawable.ic_play_song);
                    }
                }

            }
        });
    }

    private void setupViews() {
        dataContainer = dataContainer.getInstance();
        alColors = dataContainer.getAlColors();
        rvAlphaNumeric = (RecyclerView) findViewById(R.id.color_rv_grid);
        // Three cells per row, so for example 10 colors lay out as rows of 3, 3, 3 and 1.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rvAlphaNumeric.setLayoutManager(gridLayoutManager);
        adapter = new ColorAdapter(this, alColors);
        rvAlphaNumeric.setAdapter(adapter);
    }

    /**
     * The position must lie within alColors, because get(postion) throws IndexOutOfBoundsException
     * otherwise. Shared background music is paused before the pager opens, and nothing here
     * resumes it. The position is passed on under Constants.POSITION, where the pager uses it as
     * the starting page.
     */
    public void itemClicked(int postion) {
        if (WelcomeScreen.mediaPlayer != null) {
            if (WelcomeScreen.mediaPlayer.isPlaying()) {
                WelcomeScreen.mediaPlayer.pause();
            }
        }
        Intent intent = new Intent(this, ColorPagerActivity.class);
        intent.putExtra(Constants.POSITION, postion);
        AnalyticsHelper.getInstance(ColorActivity.this)
                .TrackEvent("Color Screen","Color Selected : " +alColors.get(postion).getStrColorName(),"Color Selected : "+alColors.get(postion).getStrColorName(),null);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. ChooseActivity is then started with
        // CLEAR_TOP, so if it is already in the task, the screens above it are cleared instead of
        // a new copy being stacked on top.
        super.onBackPressed();
        Intent intent = new Intent(this, ChooseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        setupViews();
        setupHeader();
        AnalyticsHelper.getInstance(ColorActivity.this)
                .TrackEvent("Color Screen","Color Screen Started","Color Screen Started",null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        // The icon is refreshed from the shared player, which the pager or other screens may have
        // paused while this one was hidden.
        if (WelcomeScreen.mediaPlayer!=null && WelcomeScreen.mediaPlayer.isPlaying()){
            ivPlay.setImageResource(R.drawable.ic_play_song);
        }else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
    }
}
