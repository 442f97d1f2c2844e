/*
 * Shows the operator menu: each of five buttons launches MathActivity with an integer operator
 * code in the intent extras, and each launch, as well as the screen opening, is reported through
 * AnalyticsHelper. onCreate inflates the layout, wires the buttons to the activity's own onClick
 * and sets up the header. It then binds a play/pause icon to the static WelcomeScreen.mediaPlayer,
 * which other screens share and which may be null. The icon is set from the player's state in
 * onCreate and again in onResume.
 */
package com.brabelor.mathoperations.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.utilities.Constants;

public class ChooseOperator extends AppCompatActivity implements View.OnClickListener {
    private Button btnAdd,btnSub,btnMul,btnDiv,btnRandom;
    private TextView tvHeader;
    private ImageView ivBack,ivPlay;

    /**
     * Builds the launch intent for MathActivity with the operator code under Constants.OPERATOR.
     * CLEAR_TOP means that if a MathActivity is already in the task, the activities above it are
     * removed instead of a second copy being stacked.
     */
    private void StartActivity(int iRequestType) {
        Intent intent = new Intent(ChooseOperator.this, MathActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(Constants.OPERATOR, iRequestType);
        startActivity(intent);
    }

    private void initView() {
        btnAdd = (Button) findViewById(R.id.button);
        btnSub = (Button) findViewById(R.id.button2);
        btnMul = (Button) findViewById(R.id.button3);
        btnDiv = (Button) findViewById(R.id.button4);
        btnRandom = (Button) findViewById(R.id.button5);

        // All five buttons share this activity as their listener, so onClick tells them apart by
        // comparing identity with these fields.
        btnAdd.setOnClickListener(this);
        btnSub.setOnClickListener(this);
        btnMul.setOnClickListener(this);
        btnDiv.setOnClickListener(this);
        btnRandom.setOnClickListener(this);
    }
    private void setupHeader(){
        tvHeader = (TextView)findViewById(R.id.operator_tv_header);
        ivBack = (ImageView)findViewById(R.id.operator_iv_back);

        // The font file must exist in the app's assets under exactly this name.
        Typeface font = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(font);
        tvHeader.setText(Constants.PLAY);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // operator codes: 1 add, 2 subtract, 3 multiply, 4 divide, 5 random
        if (v==btnAdd){
            StartActivity(1);
            AnalyticsHelper.getInstance(ChooseOperator.this)
                    .TrackEvent("Operator Screen","Operator Selected : Addition","Operator Selected : Addition",null);
        }else if(v==btnSub){
            StartActivity(2);
            AnalyticsHelper.getInstance(ChooseOperator.this)
                    .TrackEvent("Operator Screen","Operator Selected : Substraction","Operator Selected : Substraction",null);
        }else if(v==btnMul){
            StartActivity(3);
            AnalyticsHelper.getInstance(ChooseOperator.this)
                    .TrackEvent("Operator Screen","Operator Selected : Multiplication","Operator Selected : Multiplication",null);
        }else if(v==btnDiv){
            StartActivity(4);
            AnalyticsHelper.getInstance(ChooseOperator.this)
                    .TrackEvent("Operator Screen","Operator Selected : Division","Operator Selected : Division",null);
        }else if(v==btnRandom){
            StartActivity(5);
            AnalyticsHelper.getInstance(ChooseOperator.this)
                    .TrackEvent("Operator Screen","Operator Selected : Random","Operator Selected : Random",null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_operator);
        initView();
        setupHeader();
        AnalyticsHelper.getInstance(ChooseOperator.this)
                .TrackEvent("Operator Screen","Operator Screen Started","Operator Screen Started",null);
        ivPlay =(ImageView)findViewById(R.id.operator_iv_play);
        // A null player is shown the same as a paused one: the icon is ic_play_song only while
        // music is playing, and ic_pause otherwise.
        if (WelcomeScreen.mediaPlayer!=null && WelcomeScreen.mediaPlayer.isPlaying()){
            ivPlay.setImageResource(R.drawable.ic_play_song);
        }else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the shared player and swaps the icon to match. With no player, taps do
                // nothing.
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

    @Override
    protected void onResume() {
        super.onResume();
        super.onResume();
        // The state is read again because another screen may have paused or started the shared
        // player while this one was hidden.
        if (WelcomeScreen.mediaPlayer!=null && WelcomeScreen.mediaPlayer.isPlaying()){
            ivPlay.setImageResource(R.drawable.ic_play_song);
        }else {
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
    }
}
