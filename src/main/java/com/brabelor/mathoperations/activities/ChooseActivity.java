/*
 * Entry screen of the Play & Learn module. It shows a two-column grid of ChooserAdapter categories
 * and a Learn/Play switch that only changes a flag and the header text, and it starts the looping
 * background music. A category tap is routed by its title and the current side to a learn or play
 * screen. Alphabets and Numbers share screens and are told apart by the ALPHA_NUMERIC extra.
 */
package com.brabelor.mathoperations.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.adapter.ChooserAdapter;
import com.brabelor.mathoperations.utilities.Constants;

/**
 * Home screen of Play &amp; Learn: the four categories of ChooserAdapter, a Learn side and a Play
 * side, and the shared background music that every play/pause icon of the module toggles.
 */
public class ChooseActivity extends AppCompatActivity {

    private RecyclerView rvCategories;
    private ChooserAdapter adapter;
    private TextView tvHeader;
    private ImageView ivBack, ivPlay;
    private Button btnLearn, btnPlay;
    /**
     * False shows the learn screens of the categories, true their play screens.
     */
    private boolean bPlaySide = false;

    private void setupHeader() {
        tvHeader = (TextView) findViewById(R.id.choose_tv_header);
        ivBack = (ImageView) findViewById(R.id.choose_iv_back);

        Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(font);
        tvHeader.setText(Constants.LEARN);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlay = (ImageView) findViewById(R.id.choose_iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same toggle the grid screens use. Each screen keeps its own icon and
                // redraws it in onResume, since the player is shared.
                if (WelcomeScreen.mediaPlayer != null) {
                    if (WelcomeScreen.mediaPlayer.isPlaying()) {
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
        btnLearn = (Button) findViewById(R.id.choose_btn_learn);
        btnPlay = (Button) findViewById(R.id.choose_btn_play);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching sides does not rebuild the grid; the flag is only read by later
                // category taps.
                bPlaySide = false;
                tvHeader.setText(Constants.LEARN);
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bPlaySide = true;
                tvHeader.setText(Constants.PLAY);
            }
        });
        rvCategories = (RecyclerView) findViewById(R.id.choose_rv_grid);
        // Two columns lay out the four categories as a 2 by 2 grid.
        rvCategories.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ChooserAdapter(this);
        rvCategories.setAdapter(adapter);
    }

    /**
     * The background music is created once and shared through WelcomeScreen.mediaPlayer; it loops
     * until an icon pauses it.
     */
    private void startMusic() {
        // Reopening this screen finds the player already set, so music paused on another screen
        // stays paused and is not restarted here.
        if (WelcomeScreen.mediaPlayer == null) {
            WelcomeScreen.mediaPlayer = MediaPlayer.create(this, R.raw.kids_music);
            WelcomeScreen.mediaPlayer.setLooping(true);
            WelcomeScreen.mediaPlayer.start();
        }
    }

    /**
     * Called by ChooserAdapter with the category title: Alphabets, Numbers, Colors or Maths.
     */
    public void CategoryClicked(String title) {
        Intent intent = null;
        // Titles are compared ignoring case, so "colors" also opens the colour screen.
        if (title.equalsIgnoreCase("Alphabets")) {
            // On either side, extra 1 selects the alphabets and 2 the numbers; AlphaNumber reads
            // the same values.
            intent = new Intent(this, bPlaySide ? PlayAlphaNumeric.class : AlphaNumber.class);
            intent.putExtra(Constants.ALPHA_NUMERIC, 1);
        } else if (title.equalsIgnoreCase("Numbers")) {
            intent = new Intent(this, bPlaySide ? PlayAlphaNumeric.class : AlphaNumber.class);
            intent.putExtra(Constants.ALPHA_NUMERIC, 2);
        } else if (title.equalsIgnoreCase("Colors")) {
            intent = new Intent(this, bPlaySide ? PlayColors.class : ColorActivity.class);
        } else if (title.equalsIgnoreCase("Maths")) {
            // Maths ignores bPlaySide and always opens ChooseOperator.
            intent = new Intent(this, ChooseOperator.class);
        }
        // A title matching none of the four leaves intent null, so the tap does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        setupHeader();
        setupViews();
        startMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have paused or resumed the music while this one was hidden.
        if (WelcomeScreen.mediaPlayer != null && WelcomeScreen.mediaPlayer.isPlaying()) {
            // Same icon rule as on AlphaNumber: ic_play_song while playing, ic_pause otherwise or
            // when no player exists.
            ivPlay.setImageResource(R.drawable.ic_play_song);
        } else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
    }
}
