/*
 * Learn grid for alphabets or numbers. The ALPHA_NUMERIC extra picks the list from DataContainer,
 * and the same number is passed to PagerActivity with the tapped position, so the pager opens at
 * the matching card. The header holds a back arrow and a play/pause toggle for the shared
 * WelcomeScreen.mediaPlayer. onResume redraws that icon, because other screens change the music
 * state too.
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
import com.brabelor.mathoperations.adapter.AlphaNumericAdapter;
import com.brabelor.mathoperations.entities.AlphaNumeric;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;

import java.util.ArrayList;

/**
 * Grid of the alphabets (ALPHA_NUMERIC 1) or the numbers (ALPHA_NUMERIC 2), three per row.
 * Tapping a card opens PagerActivity at that card of the same list.
 */
public class AlphaNumber extends AppCompatActivity {

    ArrayList<AlphaNumeric> alAlphaNumeric;
    /**
     * The default of 1 shows the alphabets when the extra is absent. Any value other than 2 also
     * shows the alphabets but is forwarded to the pager unchanged, e.g. 3 shows letters here yet
     * sends PAGER_POSITION 3.
     */
    int iAlphaNumeric = 1;
    private RecyclerView rvAlphaNumeric;
    AlphaNumericAdapter adapter;
    private ImageView ivBack, ivPlay;
    private TextView tvHeader;

    private void setupHeader() {
        tvHeader = (TextView) findViewById(R.id.alpha_tv_header);
        ivBack = (ImageView) findViewById(R.id.alpha_iv_back);

        Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(font);
        tvHeader.setText(Constants.LEARN);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlay = (ImageView) findViewById(R.id.alpha_iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null player leaves both the music and the icon untouched.
                if (WelcomeScreen.mediaPlayer != null) {
                    if (WelcomeScreen.mediaPlayer.isPlaying()) {
                        // The icon shows the current state: ic_pause while the music is paused and
                        // ic_play_song while it plays. onResume uses the same rule.
                        WelcomeScreen.mediaPlayer.pause();
                        ivPlay.setImageResource(R.drawable.ic_pause);
                    } else {
                        WelcomeScreen.mediaPlayer.start();
                        ivPlay.setImageResource(R.drawable.ic_play_song);
                    }
                }
            }
        });
    }

    private void setupViews() {
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.ALPHA_NUMERIC)) {
            iAlphaNumeric = intent.getExtras().getInt(Constants.ALPHA_NUMERIC);
        }
        if (iAlphaNumeric == 2) {
            alAlphaNumeric = DataContainer.getAlNumerics();
        } else {
            alAlphaNumeric = DataContainer.getAlAlphabets();
        }
        rvAlphaNumeric = (RecyclerView) findViewById(R.id.alpha_rv_grid);
        // With three columns, a list of 10 cards fills four rows and the last row holds one card.
        rvAlphaNumeric.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new AlphaNumericAdapter(this, alAlphaNumeric);
        rvAlphaNumeric.setAdapter(adapter);
    }

    /**
     * Called by AlphaNumericAdapter. The pager plays the card sounds, so the music is paused as
     * ColorActivity does.
     */
    public void itemClicked(int position) {
        if (WelcomeScreen.mediaPlayer != null && WelcomeScreen.mediaPlayer.isPlaying()) {
            WelcomeScreen.mediaPlayer.pause();
        }
        Intent intent = new Intent(this, PagerActivity.class);
        intent.putExtra(Constants.POSITION, position);
        // The position indexes the list chosen above, so the pager must read the same
        // DataContainer list in the same order for the tapped card to open.
        intent.putExtra(Constants.PAGER_POSITION, iAlphaNumeric);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_number);
        setupViews();
        setupHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pause in itemClicked is not undone on return. Coming back from the pager therefore
        // leaves the music paused, and this branch shows the pause icon.
        if (WelcomeScreen.mediaPlayer != null && WelcomeScreen.mediaPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.ic_play_song);
        } else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
    }
}
