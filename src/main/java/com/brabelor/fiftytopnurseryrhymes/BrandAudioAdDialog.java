/*
 * Plays an audio ad inside a dialog hosted by HomeAct, showing elapsed and total time, a
 * play/pause button, a thumbnail and a click-through link. onCreate captures the host and the
 * download path; onViewCreated reads arguments, wires the views and calls playAd. playAd plays the
 * cached file or streams the URL while queuing a download, and dismisses the dialog when no player
 * can be built. The player prepares asynchronously, then mHandler refreshes the timing labels once
 * a second. The MediaPlayer is a static field, so it outlives each dialog and is released only at
 * the next playAd.
 */
package com.brabelor.fiftytopnurseryrhymes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.lazylist.ImageLoader;

@SuppressLint("ValidFragment")
public class BrandAudioAdDialog extends DialogFragment {
    final public static String TAG = BrandAudioAdDialog.class.getSimpleName();
    String strDownloadLocation;
    /**
     * Set from the IS_VIDEO argument. When true, outside taps don't cancel the dialog and the
     * close button is hidden.
     */
    public boolean bIsVideo = false;
    /**
     * Both values are in milliseconds, as read from the player.
     */
    int iCurrentTiming = 0, iTotalTiming = 0;
    TextView tvStartTime, tvEndTime;
    ImageView ivThumb, ivClose, ivPlay;
    ImageLoader imageLoader;
    boolean bLongAudio = false;
    String strTime = "00 : 00";
    public static final String LONG_AUDIO = "LONG_AUDIO", IS_VIDEO = "IS_VIDEO";
    public static boolean bMale = false;
    DialogInterface.OnDismissListener onDismissListener;

    /**
     * Cast from getActivity in onCreate, so hosting this dialog in any other activity throws
     * ClassCastException.
     */
    HomeAct baseAct;

    /**
     * Message 0 refreshes the timing only while playing. showMediaTiming sends another message 0,
     * so the loop ticks every second and stops at the first tick after a pause or completion.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adPlayer != null) {
                        if (adPlayer.isPlaying()) {
                            showMediaTiming();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * For 3725 s: hours 1, remainder 125, minutes 2, seconds 5, giving "01:02:05". For 65 s the
     * hour part is dropped, giving "01:05".
     */
    private String formatIntoHHMMSS(int secsIn) {

        int hours = secsIn / 3600, remainder = secsIn % 3600, minutes = remainder / 60, seconds = remainder % 60;

        if (hours == 0) {
            return ((minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds);
        } else {

            return (hours < 10 ? "0" : "") + hours + ":"
                    + (minutes < 10 ? "0" : "") + minutes + ":"
                    + (seconds < 10 ? "0" : "") + seconds;
        }
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 s.
     */
    private int gettime(int milisec) {
        return milisec / 1000;
    }

    /**
     * Shared by every instance of the dialog and kept after dismissal, which only pauses it.
     */
    public static MediaPlayer adPlayer;


    private void playAd() {
        // The previous player is released before a new one is built.
        if (adPlayer != null) adPlayer.release();
        adPlayer = null;

        if (!AppConstants.bNewVersion) {
            // In the older mode, an already downloaded ad file is played from disk.
            if (baseAct.downloadManager.getStatus(AppConstants.strAudioAdUrl) == DownloadManager.Status.COMPLETE) {
                adPlayer = new MediaPlayer();
                try {
                    adPlayer.setDataSource(baseAct.downloadManager
                            .getFilePath(AppConstants.strAudioAdUrl));
                } catch (Exception e) {
                    // A failed file source releases the player and nulls it, which leads to the
                    // dismiss below.
                    e.printStackTrace();
                    adPlayer.release();
                    adPlayer = null;
                }
            } else {
                // Otherwise the URL is streamed and also queued for download as audio_ad.mp3, so a
                // later play can use the file. When offline, the player stays null.
                if (baseAct.mUtilities.isOnline()) {
                    adPlayer = new MediaPlayer();
                    try {
                        adPlayer.setDataSource(AppConstants.strAudioAdUrl);

                        baseAct.downloadManager.addToDownloadList(
                                AppConstants.strAudioAdUrl,
                                strDownloadLocation,"audio_ad.mp3");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            // In the newer mode, the ad is always streamed when online, with the same background
            // download queued.
            if (baseAct.mUtilities.isOnline()) {
                adPlayer = new MediaPlayer();
                try {
                    adPlayer.setDataSource(AppConstants.strAudioAdUrl);

                    baseAct.downloadManager.addToDownloadList(
                            AppConstants.strAudioAdUrl,
                            strDownloadLocation,"audio_ad.mp3");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                dismissAllowingStateLoss();
            }

        }

        // With no player, the dismiss is posted so it runs after onViewCreated has returned.
        if (adPlayer == null) {
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    dismissAllowingStateLoss();
                }
            });
        } else {
            // onPrepared starts playback and the timing loop, unless the dialog was closed
            // meanwhile. The completion listener is set before playback can begin.
            adPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (!isAdded()) return;
                    mp.start();
                    showMediaTiming();
                    ivPlay.setImageResource(R.drawable.pause_btn);
                }
            });
            // prepareAsync returns immediately; playback begins later in onPrepared.
            adPlayer.prepareAsync();
            adPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the icon resets and a dismiss is posted, which triggers
                    // onDismiss and the external listener.
                    ivPlay.setImageResource(R.drawable.play_btn);
                    try {
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Keeps the last values when there is no player. Example: position 65000 and duration 180000
     * show "01:05" and "03:00".
     */
    private void showMediaTiming() {

        if (adPlayer != null) {
            iCurrentTiming = adPlayer.getCurrentPosition();
            iTotalTiming = adPlayer.getDuration();
        }

        String strSecondaryTime = formatIntoHHMMSS(gettime(iTotalTiming));
        tvEndTime.setText(strSecondaryTime);

        strTime = formatIntoHHMMSS(gettime(iCurrentTiming));
        tvStartTime.setText(strTime);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseAct = (HomeAct) getActivity();
        // Path of the app's files folder under Android/data on external storage, used as the
        // download target.
        strDownloadLocation = Environment.getExternalStorageDirectory() + "/" + "Android/data/"
                + baseAct.getApplicationContext().getPackageName() + "/" + "files/";

        // A tracking failure is only printed and does not stop the dialog from being created.
        try{
        baseAct.TrackEvent("Audio Ad Played","Audio Ad Played","Audio Ad Played",null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, and a grey background at alpha 128, about half opaque.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.argb(128, 128, 128, 128)));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_audio_ad, container, false);


        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (adPlayer != null) {
            if (adPlayer.isPlaying())
                adPlayer.pause();
        }
        if (onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();

        // The arguments must be read before setupViews, which checks bIsVideo. setupViews must run
        // before playAd, because onPrepared uses ivPlay.
        if (bundle != null) {
            bLongAudio = bundle.getBoolean(LONG_AUDIO);
            bIsVideo = bundle.getBoolean(IS_VIDEO);
        }
        if (bIsVideo)
            getDialog().setCanceledOnTouchOutside(false);
        else
            getDialog().setCanceledOnTouchOutside(true);
        imageLoader = new ImageLoader(getActivity(), true, false, true);
        setupViews(view);

        playAd();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setupViews(View view) {
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        ivThumb = (ImageView) view.findViewById(R.id.iv_ad_view);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing here runs onDismiss, which pauses playback.
                dismiss();
            }
        });

        if (bIsVideo) {
            ivClose.setVisibility(View.GONE);
        }

        ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        // Toggles playback. Resuming calls showMediaTiming again to restart the one-second
        // refresh.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adPlayer != null) {
                    if (adPlayer.isPlaying()) {
                        adPlayer.pause();
                        ivPlay.setImageResource(R.drawable.play_btn);
                    } else {
                        adPlayer.start();
                        showMediaTiming();
                        ivPlay.setImageResource(R.drawable.pause_btn);
                    }
                }
            }
        });
        // The thumbnail is loaded only when a non-empty URL is set.
        if (AppConstants.strAudioAdThumb != null
                && !AppConstants.strAudioAdThumb.equalsIgnoreCase("")) {
            imageLoader.DisplayImage(AppConstants.strAudioAdThumb, ivThumb);
        }

        // Pauses playback, tracks the click and opens strAudioAdClickUrl with ACTION_VIEW; the
        // dialog itself stays open.
        view.findViewById(R.id.ll_ad_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adPlayer != null) {
                    if (adPlayer.isPlaying()) {
                        adPlayer.pause();
                        ivPlay.setImageResource(R.drawable.play_btn);
                    }
                }
                try{
                    baseAct.TrackEvent("Audio Ad Clicked","Audio Ad Clicked","Audio Ad Clicked",null);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Uri uri = Uri.parse(AppConstants.strAudioAdClickUrl);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(myIntent);
            }
        });

    }


}
