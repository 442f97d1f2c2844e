package com.brabelor.fiftytopnurseryrhymes;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.activity.PlayerActivity;
import com.brabelor.mathoperations.activities.WelcomeScreen;
import com.brabelor.template.StoriesCls;

import java.util.ArrayList;

/**
 * Plays the bundled rhyme chosen in HomeAct's rhymes grid (extra "index") through the shared
 * WelcomeScreen.mediaPlayer and opens PlayerActivity, whose result code is the control pressed:
 * 101 play/pause, 102 stop, 103 previous, 104 next, 105 repeat.
 */
public class ChromeSongsAct extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Playing position of the rhyme, written by PlayerActivity while it shows.
     */
    public static int iValueInSecs, iStartTimeMins, iStartTimeSecs;
    final int PLAYER_REQUEST = 1;
    ArrayList<StoriesCls> alRhymes;
    int iIndex;
    boolean bRepeat = false, bStopped = false;
    TextView xrhymesheadeing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chrome_songs);
        xrhymesheadeing = (TextView) findViewById(R.id.xrhymesheadeing);
        findViewById(R.id.xbtnplayer).setOnClickListener(this);

        alRhymes = HomeAct.alAudioRhymes;
        iIndex = getIntent().getIntExtra("index", 0);
        playSong();
        openPlayer();
    }

    /**
     * The shared player is released and replaced by one for the rhyme at iIndex, which starts.
     */
    private void playSong() {
        if (WelcomeScreen.mediaPlayer != null) {
            WelcomeScreen.mediaPlayer.release();
        }
        WelcomeScreen.mediaPlayer = MediaPlayer.create(this, alRhymes.get(iIndex).getIsongIds());
        WelcomeScreen.mediaPlayer.setOnCompletionListener(this);
        WelcomeScreen.mediaPlayer.start();
        bStopped = false;
        xrhymesheadeing.setText(alRhymes.get(iIndex).getStrsongName());
    }

    private void openPlayer() {
        Intent i = new Intent(this, PlayerActivity.class);
        i.putExtra("songName", alRhymes.get(iIndex).getStrsongName());
        startActivityForResult(i, PLAYER_REQUEST);
    }

    @Override
    public void onClick(View v) {
        openPlayer();
    }

    /**
     * With repeat on the same rhyme starts again, otherwise the next one, wrapping to the first.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!bRepeat) {
            iIndex = (iIndex + 1) % alRhymes.size();
        }
        playSong();
    }

    /**
     * Applies the control pressed in PlayerActivity and shows the player again; Back or closing
     * the ad there leaves this screen showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PLAYER_REQUEST) {
            return;
        }
        switch (resultCode) {
            case 101:
                // A stopped player must be prepared again, so the rhyme is loaded anew.
                if (bStopped) {
                    playSong();
                } else if (WelcomeScreen.mediaPlayer.isPlaying()) {
                    WelcomeScreen.mediaPlayer.pause();
                } else {
                    WelcomeScreen.mediaPlayer.start();
                }
                break;
            case 102:
                WelcomeScreen.mediaPlayer.stop();
                bStopped = true;
                break;
            case 103:
                iIndex = (iIndex - 1 + alRhymes.size()) % alRhymes.size();
                playSong();
                break;
            case 104:
                iIndex = (iIndex + 1) % alRhymes.size();
                playSong();
                break;
            case 105:
                bRepeat = !bRepeat;
                break;
            default:
                return;
        }
        openPlayer();
    }
}
