/*
 * Runs a full-screen story player. It pages through story texts and plays each story's downloaded
 * audio on the shared static MediaPlayer imported from WelcomeScreen. The list arrives as a
 * parcelable intent extra and the starting position as the string extra "index", while
 * Constant.iIndex holds the current story across screens. Page changes, the next and previous
 * buttons and playback completion all lead to playSongFromAppResources, which resets the player,
 * loads the downloaded file and prepares it asynchronously. onPrepared then starts playback, and a
 * handler loop refreshes the seek bar and clock once a second. Stories past the first ten are
 * skipped unless downloaded.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.brabelor.adapter.StoriesAdapter;
import com.brabelor.checknetwork.NetworkChangeReceiver;
import com.brabelor.dm.DownloadManager;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.helper.Constant;
import com.brabelor.helper.Utility;
import com.brabelor.template.StoriesCls;

import java.io.IOException;
import java.util.ArrayList;

import static com.brabelor.mathoperations.activities.WelcomeScreen.mediaPlayer;

public class SongStoriesScreen extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, ViewPager.OnPageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Created in onCreate and used to show the "please download" and empty-list dialogs.
     */
    public static Utility utility;
    /**
     * Set to true in onCreate.
     */
    public static boolean bisSongscreenActive = false;
    /**
     * Set to true in onBackPressed, just before this screen finishes.
     */
    public static boolean bisFromSongscreen;
    String strTime = "00 : 00";
    Context context;
    String musicFileExtension = ".a";
    /**
     * Local file path of the last completed download handed to the player.
     */
    static String strRhymepath = "";
    String strRoot = "", strAppFolderName = "", strFilePath = "";
    /**
     * Drives the once-a-second refresh: showMediaTiming posts message 0 after 1000 ms, and this
     * handler only calls it again while the player is playing. The loop therefore ends by itself
     * on pause, stop or completion, and every restart must call showMediaTiming again.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    showMediaTiming();
                }
            }
        }
    };
    SeekBar skbarSongProgress;
    /**
     * Position requested through the "index" extra, parsed in setupviews and onNewIntent; it can
     * be lowered in setupviews to match this screen's list.
     */
    static int pos;
    public static ImageView imgvwPlayPause;
    ImageView ximgbtn_remvadd, ximgbtnstop;
    ImageView share_us, about_us, imgvwForward, imgvwPrev, imgvwRepeat, imgvwShuffle, imgvwInfo;
    /**
     * bPlayerprepared is true from onPrepared until stopMediaPlayer or completion, so play can
     * resume without reloading. stophandle is set by the stop button so that the next play press
     * reloads the file.
     */
    Boolean bShuffle=false, bRepeat=false, bPlayerprepared=false, stophandle=false;
    TextView txtvwendtime, txtvwstarttime, xrhymesheadeing;
    StoriesAdapter adapter;
    /**
     * Playback times here are kept in milliseconds, the same unit as the seek bar's range.
     */
    int iCurrentTiming = 0;
    int iAdcountViewPager = 0;
    int iTotalTiming = 0;
    int iCurrentPosition = 0;
    ViewPager vwPager;
    Utility utilities;
    IntentFilter filter;
    private int currentState;
    private static int previousState;
    Typeface tf;
    Intent i;
    Bundle bundle;
    int imedium, temppos,temppos1;
    /**
     * Replaced by the SONG_LIST extra in onCreate when that extra is present; otherwise it stays
     * empty.
     */
    ArrayList<StoriesCls> alRhymes = new ArrayList<StoriesCls>();
    String SONG_LIST = "com.brabelor.5050NurseryRhymesStories.SONG_LIST";
    NetworkChangeReceiver networkReceiver;
    /**
     * When true, playSongFromAppResources reloads the current story even if the player is still
     * playing.
     */
    boolean bisNew = false;


    /**
     * Builds the clock text from whole seconds, dropping the hours part when it is zero. For
     * example, 3725 gives hours 1, remainder 125, minutes 2 and seconds 5, so "01:02:05"; 75 gives
     * "01:15".
     */
    private String formatIntoHHMMSS(int secsIn) {
        int hours = secsIn / 3600,
                remainder = secsIn % 3600,
                minutes = remainder / 60,
                seconds = remainder % 60;

        return (hours == 0 ? "" : (hours < 10 ? "0" : "") + hours + ":") + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Converts milliseconds to whole seconds with integer division, which truncates; for example,
     * 61999 becomes 61.
     */
    private int gettime(int imili) {
        int STemp = 0;
        int seconds = 0;
        STemp = imili;

        seconds = STemp / 1000;

        return seconds;
    }

    /**
     * Takes one of two paths. If the player is playing and bisNew is false, it keeps playing and
     * only refreshes the duration label, the seek bar range and the timing loop. Otherwise it
     * resets the player and, if the story at Constant.iIndex is fully downloaded, sets it as the
     * data source and prepares it asynchronously, so playback starts later in onPrepared. In both
     * cases it then updates the title, Constant.strNowPlaying and the home list.
     */
    private void playSongFromAppResources() {
        try {
            boolean shutdown = true;
            String strsongName = "";

            if (mediaPlayer == null || !mediaPlayer.isPlaying() || bisNew) {
                shutdown = true;
            } else {
                skbarSongProgress.setProgress(0);
                txtvwstarttime.setText("00 : 00");
                txtvwendtime.setText("00 : 00");
                iTotalTiming = mediaPlayer.getDuration();
                skbarSongProgress.setMax(iTotalTiming);
                String Ttime1 = formatIntoHHMMSS(gettime(iTotalTiming));
                txtvwendtime.setText(Ttime1);

                showMediaTiming();

                shutdown = false;
            }

            if (shutdown) {
                // Resetting returns the player to the idle state, which setDataSource requires
                // before a new file can be loaded.
                stopMediaPlayer(true);

                // An index past the end of the list skips loading, but the flags below are still
                // updated.
                if(Constant.iIndex < alRhymes.size()){
                    String strurl = alRhymes.get(Constant.iIndex).getStrSongUrl();
                    if (HomeAct.downloadManager.getStatus(strurl) == DownloadManager.Status.COMPLETE){
                        strRhymepath = HomeAct.downloadManager.getFilePath(strurl);
                        try {
                            if (strRhymepath != null){
                                mediaPlayer.setDataSource(SongStoriesScreen.this, Uri.parse(strRhymepath));
                            }
                            // The listener must be attached before prepareAsync, because
                            // onPrepared is what starts playback.
                            mediaPlayer.setOnPreparedListener(SongStoriesScreen.this);
                            mediaPlayer.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // Shown when the story has no completed download; the play icon is
                        // restored because nothing will start.
                        utility.showDialog(Constant.ApplicationName, "Story not available. Please Download.");
                        imgvwPlayPause.setImageResource(R.drawable.play_btn);
                    }

                    mediaPlayer.setOnErrorListener(this);
                }
            }
            // The title and the now-playing name follow Constant.iIndex whether or not a file was
            // loaded.
            if(alRhymes!=null && Constant.iIndex <alRhymes.size()){
                strsongName = alRhymes.get(Constant.iIndex).getStrsongName();
                Constant.strNowPlaying = strsongName;
                xrhymesheadeing.setText(strsongName);
                xrhymesheadeing.setTypeface(tf);

                AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Song Screen", "Song Playing", strsongName, null);
                Log.d("Constant.iIndex",""+ Constant.iIndex);
            }
            Constant.bSongPlaying = true;

            // Redraws the home screen's list after Constant.strNowPlaying changes.
            if(HomeAct.adapter != null){
                HomeAct.adapter.notifyDataSetChanged();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on user drags. The setProgress calls in showMediaTiming report fromUser
        // false, so they cause no seek. Progress is in milliseconds because the bar's maximum is
        // set to the duration.
        if (fromUser) {
            try {
                mediaPlayer.seekTo(progress);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Binds the views, builds the story pager and decides how to start from the requested
     * position. Position 0 is played directly. Positions 1 to 9 are reached by moving the pager,
     * whose page-selected callback starts playback. Larger positions are mapped through HomeAct's
     * list to the matching story in this screen's list.
     */
    private void setupviews() {
        adapter = new StoriesAdapter(this);

        i = getIntent();
        bundle = i.getExtras();
        // The extra is a string, so it is parsed here; this parse runs before the try block below.
        pos = Integer.parseInt(bundle.getString("index"));

        imedium = (int) getResources().getDimension(R.dimen.text_size);

        // Typeface shared by the title and every page's text.
        tf = Typeface.createFromAsset(getAssets(), "corbel" + ".ttf");

        skbarSongProgress = (SeekBar) findViewById(R.id.seekBar1);

        imgvwForward = (ImageView) findViewById(R.id.nextsong);
        imgvwPrev = (ImageView) findViewById(R.id.previousong);



        imgvwForward.setOnClickListener(this);
        imgvwPrev.setOnClickListener(this);

        txtvwstarttime = (TextView) findViewById(R.id.xstarttimer);
        txtvwendtime = (TextView) findViewById(R.id.xendtimer);
        xrhymesheadeing = (TextView) findViewById(R.id.xrhymesheadeing);
        imgvwRepeat = (ImageView) findViewById(R.id.xbtnrepet);
        imgvwRepeat.setOnClickListener(this);

        skbarSongProgress.setOnSeekBarChangeListener(this);

        imgvwPlayPause = (ImageView) findViewById(R.id.imgbtnplypause);
        imgvwPlayPause.setOnClickListener(this);
        ximgbtnstop = (ImageView) findViewById(R.id.imgbtnstop);
        ximgbtnstop.setOnClickListener(this);


        try {

            vwPager = (ViewPager) findViewById(R.id.view_pager);
            ImagePagerAdapter adapter = new ImagePagerAdapter();
            vwPager.setAdapter(adapter);
            vwPager.setOnPageChangeListener(this);
            // Keeps one page on each side of the current one alive.
            vwPager.setOffscreenPageLimit(1);

            if(pos == 0){
                // ViewPager starts on page 0, so selecting page 0 here gives no page-selected
                // callback, and playback must be started directly. bisNew forces a reload only
                // when a different story was current.
                if(Constant.iIndex == pos){
                    bisNew = false;
                }else{
                    Constant.iIndex = pos;
                    bisNew = true;
                }
                playSongFromAppResources();
            }else{
                if(pos > 0 && pos <=9){
                        // Moving the pager fires onPageSelected while bundle is still set, which
                        // lets that callback handle the start request.
                        vwPager.setCurrentItem(pos);
                }else{
                    if (HomeAct.alRhymes != null) {
                        // find the selected story in this screen's list by its content id
                        temppos = HomeAct.alRhymes.get(pos).getiContentId();
                        for (int i = 0; i <= alRhymes.size() - 1; i++) {
                            if (temppos == alRhymes.get(i).getiContentId()) {
                                // Lowers pos to the matched index, so the later comparison in
                                // onPageSelected uses this list's numbering.
                                if(pos > i){
                                    pos = i;
                                }
                                vwPager.setCurrentItem(i, false);
                                // Clearing bundle marks the start request as handled, so later
                                // selections of the current page skip the bundle branch in
                                // onPageSelected.
                                bundle = null;
                                return;
                            }
                        }
                    }
                    // No match, or no home list: the pager stays on page 0 and nothing starts.
                    return;
                }
            }

            bundle = null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the player's position in milliseconds, shows it as text and on the seek bar, shows the
     * pause icon and queues the next tick one second later.
     */
    private void showMediaTiming() {
        if (mediaPlayer != null)
            iCurrentTiming = mediaPlayer.getCurrentPosition();

        strTime = formatIntoHHMMSS(gettime(iCurrentTiming));

        txtvwstarttime.setText(strTime);
        skbarSongProgress.setProgress(iCurrentTiming);
        mHandler.sendEmptyMessageDelayed(0, 1000);
        imgvwPlayPause.setImageResource(R.drawable.pause_btn);
    }

    /**
     * Clears the progress display and, when bool is true, resets the player to idle so a new data
     * source can be set. It always clears the prepared flag, so the next play press reloads
     * instead of resuming.
     */
    private void stopMediaPlayer(boolean bool) {
        try {
            skbarSongProgress.setProgress(0);
            txtvwstarttime.setText("00:00");
            txtvwendtime.setText("00:00");

            if (bool) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                    mediaPlayer.reset();
                }
            }

            bPlayerprepared =false;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the download manager reports COMPLETE; any exception from that lookup
     * gives false.
     */
    public boolean isSongDownloaded(String songurl) {

        try {
            if (HomeAct.downloadManager.getStatus(songurl) == DownloadManager.Status.COMPLETE) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Picks the story to move to after landing on an unplayable one. Indices 0 to 9 are taken as
     * they are, and an index past the end wraps to 0. Otherwise it scans forward from the next
     * index and stops at the first playable story, on entering 1 to 9, or by wrapping to 0. For
     * example, with 15 stories and index 12, if 13 is not downloaded and 14 is, the result is 14;
     * if neither is, 15 wraps to 0.
     */
    public int getNextStory(int iIndex) {



        if (iIndex >= 0 && iIndex < 10) {
            if (iIndex <= alRhymes.size() - 1 && iIndex >= 0) {
                vwPager.setCurrentItem(iIndex);
            }
            return iIndex;
        } else if (iIndex > alRhymes.size() - 1) {

            if (alRhymes.size() - 1 >= 0) {
                vwPager.setCurrentItem(0);
            }
            return 0;
        }

        // An index on the last story starts the scan from 0.
        int iNextPos = iIndex + 1;
        if (iNextPos > alRhymes.size() - 1)
            iNextPos = 0;


        while(!playRhymes(iNextPos))
        {
            iNextPos++;

            if(iNextPos>0 && iNextPos <10)
            {
                break;
            }
            else if(iNextPos > alRhymes.size() - 1)
            {
                iNextPos =0;
                break;
            }
        }
        // Moves the pager to the chosen story; the caller stores the returned index in
        // Constant.iIndex.
        vwPager.setCurrentItem(iNextPos);
        return iNextPos;
    }

    /**
     * Mirrors getNextStory in the backward direction. A negative index wraps to the last story,
     * and the scan runs down from the previous index. It stops at the first playable story, on
     * entering 1 to 9, or by wrapping to the last story. For example, with index 12 and stories 11
     * and 10 not downloaded, the scan reaches 9 and stops there.
     */
    public int getPreviousStory(int iIndex) {
        if (iIndex >= 0 && iIndex < 10 ) {
            if (iIndex <= alRhymes.size() - 1 && iIndex >= 0) {
                vwPager.setCurrentItem(iIndex);
            }
            return iIndex;
        } else if (iIndex < 0) {

            iIndex = alRhymes.size() - 1;
            if (iIndex <= alRhymes.size() - 1 && iIndex >= 0) {
                vwPager.setCurrentItem(iIndex);
            }
            return iIndex;
        }

        int iPrePos = iIndex - 1;

        while(!playRhymes(iPrePos))
        {
            iPrePos--;

            if(iPrePos>0 && iPrePos <10)
            {
                break;
            }
            else if(iPrePos < 0)
            {
                iPrePos = alRhymes.size()-1;
                break;
            }
        }
        vwPager.setCurrentItem(iPrePos);
        return iPrePos;
    }

    /**
     * Next and previous stop the player, step Constant.iIndex with wraparound and skip
     * undownloaded stories past the first ten, then fall through to the end. There the pager moves
     * to the new story, whose page callback loads it. Repeat, play/pause and stop return early
     * instead.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(imgvwPrev)) {

            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Previous song", "Button Click", "Previous story Clicked", null);

            if (mediaPlayer != null)
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();

            // Stepping below 0 wraps to the last story on the next lines.
            Constant.iIndex--;



            if ((Constant.iIndex > 0 || Constant.iIndex < 10))
                {
                if (Constant.iIndex < 0) {
                    Constant.iIndex = alRhymes.size() - 1;
                }
                }
            // Scans backward while the story has no download; the loop ends at the first playable
            // story or on entering 1 to 9, and wraps to the last story when it passes below 0.
            while(!playRhymes(Constant.iIndex))
            {
                Constant.iIndex--;
                if(Constant.iIndex>0 && Constant.iIndex <10)
                {
                    break;
                }
                else if(Constant.iIndex < 0)
                {
                    Constant.iIndex = alRhymes.size() -1;
                }
            }
        } else if (v.equals(imgvwForward)) {

            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Next song", "Button Click", "Next story Clicked", null);

            if (mediaPlayer != null)
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();


            Constant.iIndex++;

            // Past the last story, the index wraps to 0.
            if (Constant.iIndex > 0 && Constant.iIndex < 10 || Constant.iIndex > alRhymes.size() - 1)
            {
                if(Constant.iIndex > alRhymes.size() -1){
                    Constant.iIndex = 0;
                }
            }

            // For example, with 20 stories, index 10 and no downloads past the first ten, the scan
            // runs 10 to 19, then 20 wraps to 0 and the loop ends.
            while(!playRhymes(Constant.iIndex)){
                Constant.iIndex ++;
                if(Constant.iIndex >0 && Constant.iIndex < 10){
                    break;
                }else if(Constant.iIndex > alRhymes.size() - 1){
                    Constant.iIndex = 0;
                    break;
                }
            }
        }else if (v.equals(imgvwRepeat)) {
            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Repeat button", "Button Click", "Repeat button Clicked", null);
            // While repeat is on, next and previous are disabled, and onCompletion replays the
            // same story instead of advancing.
            if (bRepeat) {
                bRepeat = false;
                imgvwPrev.setEnabled(true);
                imgvwPrev.setClickable(true);
                imgvwForward.setEnabled(true);
                imgvwForward.setClickable(true);
                imgvwRepeat.setImageResource(R.drawable.repeat_btn);
                Toast.makeText(context, "Repeat : OFF", Toast.LENGTH_SHORT).show();
            } else {
                bRepeat = true;
                imgvwPrev.setEnabled(false);
                imgvwPrev.setClickable(false);
                imgvwForward.setEnabled(false);
                imgvwForward.setClickable(false);
                imgvwRepeat.setImageResource(R.drawable.repeat_btn_selected);
                imgvwRepeat.refreshDrawableState();
                Toast.makeText(context, "Repeat : ON", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if(v.equals(imgvwPlayPause)){
            // The first ten stories are handled without a download check. A playing story pauses.
            // A prepared one resumes and restarts the timing loop. After stop, the file is
            // reloaded. Otherwise the pager is aligned and the story loaded.
            if(Constant.iIndex >= 0 && Constant.iIndex <=9){
                if(mediaPlayer!=null){
                    if (mediaPlayer.isPlaying()) {
                        imgvwPlayPause.setImageResource(R.drawable.play_btn);
                        mediaPlayer.pause();

                    }
                    else if(!mediaPlayer.isPlaying()){

                        if(bPlayerprepared)
                        {
                            imgvwPlayPause.setImageResource(R.drawable.pause_btn);
                            mediaPlayer.start();
                            showMediaTiming();
                            stophandle = false;
                        }
                        else if(stophandle)
                        {
                            imgvwPlayPause.setImageResource(R.drawable.pause_btn);
                            playSongFromAppResources();
                            showMediaTiming();
                            stophandle= false;
                        }
                        else
                        {
                            // Selecting the page that is already current fires no page callback,
                            // so loading is started directly afterwards.
                            vwPager.setCurrentItem(Constant.iIndex, false);
                            playSongFromAppResources();
                        }
                    }
                }
            }else{
                // Past the first ten, play/pause acts only on a downloaded story; otherwise the
                // download dialog is shown.
                if (HomeAct.downloadManager.getStatus(alRhymes.get(Constant.iIndex).getStrSongUrl()) == DownloadManager.Status.COMPLETE) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            imgvwPlayPause.setImageResource(R.drawable.play_btn);
                            mediaPlayer.pause();

                        }
                        else if(!mediaPlayer.isPlaying()) {
                            if(bPlayerprepared)
                            {
                                imgvwPlayPause.setImageResource(R.drawable.pause_btn);
                                mediaPlayer.start();
                                showMediaTiming();
                                stophandle = false;
                            }
                            else if(stophandle)
                            {
                                imgvwPlayPause.setImageResource(R.drawable.pause_btn);
                                playSongFromAppResources();
                                showMediaTiming();
                                stophandle= false;
                            }
                            else
                            {
                                vwPager.setCurrentItem(Constant.iIndex, false);
                                playSongFromAppResources();
                            }
                        }
                    }
                }else{
                    utility.showDialog(Constant.ApplicationName, "Story not available. Please Download.");
                    imgvwPlayPause.setImageResource(R.drawable.play_btn);
                }

            }

            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Play pause button", "Button Click", "Play pause Clicked", null);
            return;
        }  else if (v.equals(ximgbtnstop)) {

            imgvwPlayPause.setImageResource(R.drawable.play_btn);
            // Setting stophandle makes the next play press reload the file through
            // playSongFromAppResources.
            stophandle = true;
            stopMediaPlayer(true);
            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Stop Button", "Button Click", "Stop Button  Clicked", null);

            return;
        } else {
            return;
        }

        // Reached only after next or previous.
        vwPager.setCurrentItem(Constant.iIndex, false);
        imgvwPlayPause.setImageResource(R.drawable.pause_btn);
    }

    // a story is playable when downloaded; the first ten are always treated as playable
    public boolean playRhymes(int iPos) {

        // The list lookup runs before the range test, so iPos must be a valid list index even when
        // it is below ten.
        if(HomeAct.downloadManager.getStatus(alRhymes.get(iPos).getStrSongUrl()) == DownloadManager.Status.COMPLETE) {
            return true;
        }
        else
        {
            if(iPos>=0 && iPos< 10)
                return true;
            else
                return false;
        }
    }

    /**
     * Reads the boolean stored under "HelpScreen" in the default preferences, false when absent.
     */
    public boolean isSongFavourite() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean bisfav = sharedPreferences.getBoolean("HelpScreen", false);
        return bisfav;
    }

    /**
     * Clears the prepared state and resets the player. With repeat on, the same story is loaded
     * again. Otherwise the index advances, wrapping from the last story to 0, and moving the pager
     * lets onPageSelected skip and load as usual.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        bPlayerprepared = false;
        stopMediaPlayer(true);
        if(bRepeat){
            playSongFromAppResources();
        }else{
            Constant.iIndex++;
            if(Constant.iIndex > alRhymes.size() -1){
                Constant.iIndex = 0;
            }
            vwPager.setCurrentItem(Constant.iIndex, false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call its completion listener after the error, if
        // one has been set.
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("onPageScrolled", "pageSelected" + position + ",positionOffset:" + positionOffset + ",positionOffsetPixel:" + positionOffsetPixels);
    }

    /**
     * Main trigger for playback on swipes and pager moves. A page other than the current story is
     * adopted if playable. Otherwise getNextStory or getPreviousStory moves on in the swipe's
     * direction, chosen by comparing the page with Constant.iIndex. A pending start request from
     * setupviews is honoured once and then cleared. bisNew is set on these paths, so the final
     * call reloads even while audio is playing.
     */
    @Override
    public void onPageSelected(int iIndex) {

        if(iIndex < alRhymes.size()) {
            if (Constant.iIndex != iIndex) {
                bisNew = true;
                if (!playRhymes(iIndex)) {
                    if (iIndex > Constant.iIndex) {
                        iIndex = getNextStory(iIndex);
                        Constant.iIndex = iIndex;
                    } else if (iIndex < Constant.iIndex) {
                        iIndex = getPreviousStory(iIndex);
                        Constant.iIndex = iIndex;
                    }
                } else {
                    Constant.iIndex = iIndex;

                }
            } else {
                // bundle is non-null only during setupviews' initial pager move, so the requested
                // pos overrides the page index once.
                if (bundle != null) {
                    if (Constant.iIndex == pos) {
                        bisNew = false;
                    } else {
                        Constant.iIndex = pos;
                        bisNew = true;
                    }
                    playSongFromAppResources();
                    bundle = null;
                    return;
                }

                bisNew = true;
                if (!playRhymes(iIndex)) {
                    if (iIndex > Constant.iIndex) {
                        iIndex = getNextStory(iIndex);
                        Constant.iIndex = iIndex;
                    } else if (iIndex < Constant.iIndex) {
                        iIndex = getPreviousStory(iIndex);
                        Constant.iIndex = iIndex;
                    }
                } else {
                    Constant.iIndex = iIndex;

                }
            }

            playSongFromAppResources();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets bisFromSongscreen for the home screen, then finishes this activity.
        Intent i1 = new Intent(this, HomeAct.class);
        bisFromSongscreen = true;
        i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Begins analytics tracking for this activity; onStop ends it.
        EasyTracker.getInstance(this).activityStart(this);
        AnalyticsHelper.getInstance(this).TrackScreen("News List");
        GoogleAnalytics.getInstance(SongStoriesScreen.this).getTracker(getResources().getString(R.string.ga_trackingId));
        AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("Stories Screen", "Screen Viewed", "Screen Opened", null);
    }


    @Override
    public void onStop() {
        EasyTracker.getInstance(this).activityStop(this);
        super.onStop();
    }

    /**
     * Each page is a ScrollView holding a centered TextView with the story's lyrics parsed from
     * HTML. isViewFromObject matches on that ScrollView, which instantiateItem returns.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (alRhymes != null ? alRhymes.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((ScrollView) object);
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved state, so the adapter has nothing to restore.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ScrollView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d("Current Position", "pos :" + position);
            // Sends one "Read" event each time a page is built, including neighbouring pages kept
            // by the offscreen limit.
            AnalyticsHelper.getInstance(SongStoriesScreen.this).TrackEvent("View pager", "On Click", alRhymes.get(position).getStrsongName() + " Read", null);
            ScrollView sview = new ScrollView(SongStoriesScreen.this);
            TextView txtvw = new TextView(SongStoriesScreen.this);
            txtvw.setPadding(10, 5, 10, 5);
            txtvw.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            txtvw.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
            txtvw.setText(Html.fromHtml(alRhymes.get(position).getStrLyrics()));
            txtvw.setTypeface(tf);
            txtvw.setTextSize(imedium);
            sview.addView(txtvw);
            ((ViewPager) container).addView(sview, 0);
            return sview;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_play);
        // Locks the screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        // Releases and replaces the shared static player imported from WelcomeScreen, so every
        // later call here uses this instance.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        bisSongscreenActive = true;
        // The receiver and filter are registered in onResume and unregistered in onPause.
        networkReceiver = new NetworkChangeReceiver();
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction ("android.net.conn.CONNECTIVITY_CHANGE");

        utility = new Utility(this);

        // An empty list shows a finishing dialog and returns before setupviews, so no views or
        // pager are bound.
        if(getIntent().hasExtra(SONG_LIST)){
            if(getIntent().getParcelableArrayListExtra(SONG_LIST).size() == 0){
                utility.showFinishingDialog(Constant.SongDataNotAvailable, this);
                return;
            }
            alRhymes = getIntent().getParcelableArrayListExtra(SONG_LIST);
        }

        setupviews();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent and updates pos only; the pager and player are left as they are.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            pos = Integer.parseInt(extras.getString("index"));
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AppController.bShowAds is false while paused and true while resumed; the network
        // receiver follows the same pause/resume pairing.
        AppController.bShowAds = false;
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.bShowAds = true;
        registerReceiver(networkReceiver, filter);
        try {
            Constant.isActivityisRunning = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once prepareAsync finishes. It sets the seek bar range to the duration in
     * milliseconds and shows the total time, for example 125400 ms becomes 125 s, shown as
     * "02:05". It then starts playback, attaches the completion listener and starts the timing
     * loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            bPlayerprepared = true;
            skbarSongProgress.setProgress(0);
            txtvwstarttime.setText("00 : 00");
            txtvwendtime.setText("00 : 00");
            iTotalTiming = mp.getDuration();

            skbarSongProgress.setMax(iTotalTiming);

            String Ttime1 = formatIntoHHMMSS(gettime(iTotalTiming));
            txtvwendtime.setText(Ttime1);


            mp.start();

            mediaPlayer.setOnCompletionListener(this);

            showMediaTiming();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

}
