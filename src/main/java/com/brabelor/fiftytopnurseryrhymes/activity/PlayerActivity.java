/*
 * Shows playback controls and progress for the media player held in WelcomeScreen.mediaPlayer,
 * under the advertisement title. onCreate reads the "songName" extra, then setupViews binds the
 * views, fills in the total duration and starts a once-per-second updater. The updater writes the
 * current position into ChromeSongsAct's static fields, the position label and the seek bar. The
 * five playback buttons never touch the player: each sets a result code from 101 to 105 and
 * finishes, leaving the calling activity to act on it.
 */
package com.brabelor.fiftytopnurseryrhymes.activity;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brabelor.fiftytopnurseryrhymes.AppController;
import com.brabelor.fiftytopnurseryrhymes.ChromeSongsAct;
import com.brabelor.fiftytopnurseryrhymes.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.helper.Utility;
import com.brabelor.mathoperations.activities.WelcomeScreen;

public class PlayerActivity extends AppCompatActivity
{

  private ImageView imgvwForward, imgvwPlay, imgvwRepeat, imgvwPrev, imgvwStop, ivCloseAd;

  private String strSongName;
  private SeekBar mSeekBar;
  private TextView mMediaTitle, mStreamDurationTextView, mStreamPositionTextView;
  Utility utility;
  /**
   * Created while the activity is constructed on the main thread, so the posted updater runs on
   * the UI thread and may touch views directly.
   */
  Handler handler = new Handler();
  LinearLayout llAdsContainer;
  /**
   * Only a default: onCreate replaces it with the stored preference value.
   */
  int DISMISS_SUCCESS_TIME_SEC = 12;
  final int DISMISS_FAILURE_TIME_MS = 1000;
  private Runnable notification1;

  /**
   * convert milliseconds to seconds
   *
   * @param milliseconds
   * @return seconds
   */
  private int getTimeInSecs(int milliseconds)
  {
    // Integer division truncates, so 125999 ms gives 125 s.
    return (milliseconds / 1000);
  }

  private void initActionBar()
  {
    Toolbar toolbar = (Toolbar) findViewById(R.id.xtoolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Header)));
      actionBar.setTitle(getString(R.string.advertisement));
    }
  }

  /**
   * Set total time
   *
   * @param secs
   */
  private void setTotalTime(int secs)
  {
    // Example: 125 s gives iMins 2 and iSecs 5, which the branches below render as "02:05"; each
    // part gets a leading zero only when it is below 10.
    int iMins = secs / 60;
    int iSecs = secs % 60;

    if (iSecs < 10)
    {
      if (iMins < 10)
      {
        mStreamDurationTextView.setText("0" + iMins + ":0" + iSecs);
      }
      else
      {
        mStreamDurationTextView.setText("" + iMins + ":0" + iSecs);
      }
    }
    else
    {
      if (iMins < 10)
      {
        mStreamDurationTextView.setText("0" + iMins + ":" + iSecs);
      }
      else
      {
        mStreamDurationTextView.setText(" " + iMins + ":" + iSecs);
      }
    }
  }

  /**
   * Setting of the views
   */
  private void setupViews()
  {
    llAdsContainer = (LinearLayout) findViewById(R.id.ll_native_ads_container);
    mSeekBar = (SeekBar) findViewById(R.id.seekBar1);
    imgvwForward = (ImageView) findViewById(R.id.nextsong);
    imgvwPrev = (ImageView) findViewById(R.id.previousong);
    mStreamPositionTextView = (TextView) findViewById(R.id.xstarttimer);
    mStreamDurationTextView = (TextView) findViewById(R.id.xendtimer);
    mMediaTitle = (TextView) findViewById(R.id.xrhymesheadeing);
    imgvwRepeat = (ImageView) findViewById(R.id.xbtnrepet);
    imgvwPlay = (ImageView) findViewById(R.id.imgbtnplypause);
    imgvwStop = (ImageView) findViewById(R.id.imgbtnstop);
    ivCloseAd = (ImageView) findViewById(R.id.iv_close_ad);

    // Play Next Song
    imgvwForward.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setResult(104);
        PlayerActivity.this.finish();
      }
    });

    // Play previous song
    imgvwPrev.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setResult(103);
        PlayerActivity.this.finish();
      }
    });

    // Mapping of codes to buttons: play 101, stop 102, previous 103, next 104, repeat 105; the
    // caller must use the same numbers.
    imgvwPlay.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setResult(101);
        PlayerActivity.this.finish();
      }
    });

    imgvwStop.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setResult(102);
        PlayerActivity.this.finish();
      }
    });

    imgvwRepeat.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        setResult(105);
        PlayerActivity.this.finish();
      }
    });


    ivCloseAd.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Finishing without setResult leaves the default RESULT_CANCELED, which the caller can
        // tell apart from the five button codes.
        finish();
      }
    });
    mMediaTitle.setText(strSongName);

    // With no shared player, the seek bar and both time labels keep their layout defaults and the
    // updater is never started.
    if (WelcomeScreen.mediaPlayer != null)
    {
      mSeekBar.setProgress(0);
      // Max is in milliseconds, the same unit as getCurrentPosition, so progress and max compare
      // directly.
      mSeekBar.setMax(WelcomeScreen.mediaPlayer.getDuration());

      setTotalTime(getTimeInSecs(WelcomeScreen.mediaPlayer.getDuration()));
      seekbarPlayingTimeUpdater();
    }
  }

  @Override
  public void finish()
  {
    super.finish();
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_player);

    utility = new Utility(this);

    initActionBar();

    // The stored value replaces the default of 12 only when the preference exists.
    DISMISS_SUCCESS_TIME_SEC = utility.getFromPreferences("VMAX_PlayerAutoDismiss_NativeAd_Time", 12);

    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("songName"))
      {
        strSongName = extras.getString("songName");
      }
      else
      {
        // finish() only marks the activity to close; execution still falls through to setupViews
        // below, with strSongName left null.
        finish();
      }
    }
    else
    {
      finish();
    }

    setupViews();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Removes the pending tick so the updater stops rescheduling after the views are gone.
    handler.removeCallbacks(notification1);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();
    if (id == android.R.id.home)
    {
      // The toolbar Up arrow behaves exactly like the back key.
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    AppController.bShowAds = true;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // bShowAds is false while this screen is in the foreground and set back to true as soon as it
    // pauses.
    AppController.bShowAds = false;
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // Start the analytics tracking for this screen
    AnalyticsHelper.getInstance(this).onStart(getString(R.string.google_analytics_id), "Player Native Ad");
  }

  @Override
  protected void onStop()
  {
    // Stop the analytics tracking
    AnalyticsHelper.getInstance(this).onStop("Player Native Ad");
    super.onStop();
  }

  /*
     * Handler for auto update seekbar
     */
  public void seekbarPlayingTimeUpdater()
  {
    try
    {
      // Once progress reaches max, the labels and seek bar stop changing, but the runnable below
      // is still posted every second.
      if (mSeekBar.getProgress() < mSeekBar.getMax())
      {
        // Set time
        ChromeSongsAct.iValueInSecs = getTimeInSecs(WelcomeScreen.mediaPlayer.getCurrentPosition());

        ChromeSongsAct.iStartTimeMins = ChromeSongsAct.iValueInSecs / 60;
        ChromeSongsAct.iStartTimeSecs = ChromeSongsAct.iValueInSecs % 60;

        try
        {
          // Positions past 20 minutes are shown as 00:00.
          if (ChromeSongsAct.iStartTimeMins > 20)
          {
            ChromeSongsAct.iStartTimeMins = 0;
            ChromeSongsAct.iStartTimeSecs = 0;
          }

          if (ChromeSongsAct.iStartTimeSecs < 10)
          {
            if (ChromeSongsAct.iStartTimeMins < 10)
            {
              mStreamPositionTextView.setText("0" + ChromeSongsAct.iStartTimeMins + ":0" + ChromeSongsAct.iStartTimeSecs);

            }
            else
            {
              mStreamPositionTextView.setText("" + ChromeSongsAct.iStartTimeMins + ":0" + ChromeSongsAct.iStartTimeSecs);

            }
          }
          else
          {
            if (ChromeSongsAct.iStartTimeMins < 10)
            {
              mStreamPositionTextView.setText("0" + ChromeSongsAct.iStartTimeMins + ":" + ChromeSongsAct.iStartTimeSecs);

            }
            else
            {
              mStreamPositionTextView.setText(" " + ChromeSongsAct.iStartTimeMins + ":" + ChromeSongsAct.iStartTimeSecs);

            }
          }
        }
        catch (Exception e0)
        {
          e0.printStackTrace();
        }

        // Raw milliseconds are used here, matching the max set in setupViews.
        mSeekBar.setProgress(WelcomeScreen.mediaPlayer.getCurrentPosition());
      }
      // Reschedules itself every 1000 ms until onDestroy removes it. An exception thrown before
      // postDelayed ends the loop, since nothing else reposts it.
      notification1 = new Runnable()
      {
        @Override
        public void run()
        {
          if (notification1 != null)
          {
            seekbarPlayingTimeUpdater();
          }
        }
      };
      handler.postDelayed(notification1, 1000);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
