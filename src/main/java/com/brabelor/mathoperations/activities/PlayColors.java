/*
 * Runs a colour-matching round by drag and drop. Five colours are drawn at random from
 * DataContainer's colour list; five question slots are painted with their hex values in draw
 * order, and five answer slots show their names in shuffled order. onCreate and the refresh button
 * each call refreshView, then InsertValues with indices from getRandom, then initView. refreshView
 * must come first because the map and lists start out null and InsertValues fills them in place.
 * Touching a colour slot stores its hex text in mTvQuestion, dropping it on an answer slot checks
 * the name mapped to that hex value against the slot's text, and pressing back returns to
 * ChooseActivity.
 */
package com.brabelor.mathoperations.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.ColorEntity;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayColors extends AppCompatActivity{

    private static final String LOGCAT = null;
    private TextView tvHeader;
    private ImageView ivBack;
    DataContainer dataContainer;
    Random random = new Random();
    private ArrayList<ColorEntity> alColors;
    /**
     * Maps each drawn colour's hex value to its name; the drop handler looks up the dragged slot's
     * hex text here.
     */
    HashMap<String, String> stringHashMapAlphabet;
    /**
     * Hex values in draw order, one per question slot.
     */
    ArrayList<String> arrayLisQuestion;
    /**
     * Colour names, shuffled after filling so they no longer line up with the question slots.
     */
    ArrayList<String> arrayListAns;
    TextView mTvOnTouch;
    /**
     * Hex text of the colour slot touched most recently; it holds a single space until the first
     * touch.
     */
    String mTvQuestion = " ";
    Button mBtnrefresh;
    /**
     * Answer and question slot ids are paired by index, and the length of mTVqueID sets how many
     * colours are drawn each round.
     */
    private int[] mTVansID = { R.id.tvans1, R.id.tvans2, R.id.tvans3,
            R.id.tvans4, R.id.tvans5 };
    private int[] mTVqueID = { R.id.tvq1, R.id.tvq2, R.id.tvq3, R.id.tvq4,
            R.id.tvq5 };

    /**
     * Clears the map and lists, then adds one map entry, one question and one answer per drawn
     * index. If two drawn colours share a hex value they share one map entry, and the later name
     * replaces the earlier one.
     */
    private void InsertValues(ArrayList<Integer> arrayListRandomIntegers) {
        if (stringHashMapAlphabet != null && stringHashMapAlphabet.size() > 0)
            stringHashMapAlphabet.clear();
        if (arrayLisQuestion != null && arrayLisQuestion.size() > 0) {
            arrayLisQuestion.clear();
        }
        if (arrayListAns != null && arrayListAns.size() > 0)
            arrayListAns.clear();
        for (int i = 0; i < arrayListRandomIntegers.size(); i++) {

            stringHashMapAlphabet.put(alColors.get(arrayListRandomIntegers.get(i))
                    .getStrColorHexValue(), alColors.get(arrayListRandomIntegers.get(i))
                    .getStrColorName());
            arrayListAns.add(alColors.get(arrayListRandomIntegers.get(i))
                    .getStrColorName());
            arrayLisQuestion.add(alColors.get(arrayListRandomIntegers.get(i))
                    .getStrColorHexValue());
        }
        if (!arrayListAns.isEmpty()) {
            Collections.shuffle(arrayListAns);
        }
    }

    /**
     * Shows the correct or wrong drawable in a dialog with no title and a transparent background.
     * The dialog closes on a tap or after 1000 ms through a one-shot Timer, which cancels itself
     * after firing.
     */
    private void ShowLearnPlayDialog(boolean bIscorrect) {
        final Dialog dialog = new Dialog(PlayColors.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_play_dialog);
        RelativeLayout mRlPopup = (RelativeLayout) dialog.findViewById(R.id.rl_popup_play);

        // Dismiss the feedback popup automatically after one second
        final Timer t1 = new Timer();
        t1.schedule(new TimerTask() {
            public void run() {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                t1.cancel();
            }
        }, 1000);
        if (bIscorrect) {
            mRlPopup.setBackgroundResource(R.drawable.ic_correct);
        } else {
            mRlPopup.setBackgroundResource(R.drawable.ic_wrong);
        }
        mRlPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Picks the given number of distinct random indices into alColors
    private ArrayList<Integer> getRandom(int arrayNumbers) {
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < arrayNumbers; i++) {
            // Keeps drawing from random until arrayNumbers distinct indices are collected,
            // discarding repeats, so alColors needs at least that many entries for the loop to
            // end.
            while (numbers.size() != arrayNumbers) {
                if (alColors != null && alColors.size() > 0) {
                    int num = random.nextInt(alColors.size());
                    if (!numbers.contains(num)) {
                        numbers.add(num);
                    }
                }
            }
        }
        return numbers;

    }

    /**
     * Requires InsertValues to have filled arrayLisQuestion and arrayListAns with at least five
     * entries each. Each hex string must be in a format Color.parseColor accepts, such as
     * "#RRGGBB", or that call throws IllegalArgumentException.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        for (int i = 0; i < mTVqueID.length; i++) {
            final TextView mTvQ = (TextView) findViewById(mTVqueID[i]);
            TextView mTvAns = (TextView) findViewById(mTVansID[i]);
            Typeface face = Typeface.createFromAsset(getAssets(), "wicked.OTF");
            mTvAns.setTypeface(face);
            mTvAns.setText(arrayListAns.get(i));
            mTvQ.setBackgroundResource(R.drawable.border);
            mTvAns.setBackgroundResource(R.drawable.border);
            mTvQ.setBackgroundColor(Color.parseColor(arrayLisQuestion.get(i)));
            mTvQ.setTypeface(face);
            // The hex value is kept as text (same colour as the background) to identify the question
            mTvQ.setText(arrayLisQuestion.get(i));
            mTvQ.setTextColor(Color.parseColor(arrayLisQuestion.get(i)));
            mTvAns.setTextColor(Color.BLACK);

            mTvQ.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ACTION_DOWN starts the drag with the touched view as local state and records
                    // its text, the hex value, for the drop check.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                                v);
                        v.startDrag(null, shadowBuilder, v, 0);
                        mTvOnTouch = (TextView) v;

                        if (mTvOnTouch != null) {
                            mTvQuestion = mTvOnTouch.getText().toString();
                        }

                        return true;
                    } else {
                        return false;
                    }
                }
            });

            mTvAns.setOnDragListener(new View.OnDragListener() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    // Returning true for every event, including ACTION_DRAG_STARTED, keeps this
                    // answer slot receiving events until the drop.
                    int action = event.getAction();
                    switch (action) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            Log.d(LOGCAT, "Drag event started");
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            Log.d(LOGCAT, "Drag event entered into ");
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            Log.d(LOGCAT, "Drag event exited from ");
                            break;
                        case DragEvent.ACTION_DROP:
                            // Check whether the dragged colour matches this answer
                            Log.d(LOGCAT, "Dropped");
                            View view = (View) event.getLocalState();
                            TextView Tv = (TextView) v;
                            String ans = Tv.getText().toString();
                            // The name mapped to the dragged hex value is compared with the slot's
                            // text without regard to case, so a name stored as "red" matches a
                            // slot reading "Red". A match turns the answer text red; a miss only
                            // shows the wrong popup and leaves the colours unchanged.
                            if (stringHashMapAlphabet.get(mTvQuestion)
                                    .equalsIgnoreCase(ans)) {
                                Tv.setTextColor(Color.RED);
                                ShowLearnPlayDialog(true);
                                AnalyticsHelper.getInstance(PlayColors.this).TrackEvent("Play Color Screen", "Play Color Answered Correctly", "Play Color Answered Correctly", null);
                            } else {
                                ShowLearnPlayDialog(false);
                                AnalyticsHelper.getInstance(PlayColors.this).TrackEvent("Play Color Screen", "Play Color Answered Incorrectly", "Play Color Answered Incorrectly", null);
                            }
                            break;

                        case DragEvent.ACTION_DRAG_ENDED:
                            Log.d(LOGCAT, "Drag ended");
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Replaces the map and lists with new empty ones and creates a new Random. It then binds the
     * refresh button to play a whole new round through the same three calls as onCreate and to log
     * a refresh event.
     */
    private void refreshView() {
        random = new Random();
        stringHashMapAlphabet = new HashMap<String, String>();
        arrayListAns = new ArrayList<String>();
        arrayLisQuestion = new ArrayList<String>();
        mBtnrefresh = (Button) findViewById(R.id.refresh);
        mBtnrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
                InsertValues(getRandom(mTVqueID.length));
                initView();
                AnalyticsHelper.getInstance(PlayColors.this).TrackEvent("Play Color Screen", "Match the pair refreshed", "Match the pair refreshed", null);


            }
        });
    }


    /**
     * Sets the header font and text, and makes the back image close the activity.
     */
    private void setupHeader() {
        tvHeader = (TextView) findViewById(R.id.play_color_tv_header);
        ivBack = (ImageView) findViewById(R.id.play_color_iv_back);
        Typeface face = Typeface.createFromAsset(getAssets(), "wicked.OTF");
        tvHeader.setTypeface(face);
        tvHeader.setText(Constants.PLAY);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, ChooseActivity is started with
        // ALPHA_NUMERIC set to 1. The flags ask Android to reuse an existing ChooseActivity in the
        // task rather than stack another copy.
        super.onBackPressed();
        Intent lIntent = new Intent(PlayColors.this, ChooseActivity.class);
        lIntent.putExtra(Constants.ALPHA_NUMERIC, 1);
        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(lIntent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_colors);
        setupHeader();
        dataContainer = DataContainer.getInstance();
        // alColors must be set before getRandom runs, because every index it draws is bounded by
        // alColors.size().
        alColors=dataContainer.getAlColors();
        refreshView();
        InsertValues(getRandom(mTVqueID.length));
        initView();
        AnalyticsHelper.getInstance(PlayColors.this).TrackEvent("Play Color Screen", "Play Color Screen Started", "Play Color Screen Started", null);

    }

}
