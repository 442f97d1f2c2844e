/*
 * Runs a drag-and-drop matching round. Five items are drawn at random from the alphabet or numeral
 * list held by DataContainer. Their pictures fill five image slots in the order they were drawn,
 * and their titles fill five text slots in shuffled order. onCreate and the refresh button each
 * call refreshView, then InsertValues with the indices from getRandom, then initView, which reads
 * the lists InsertValues has just filled. Touching a picture starts a drag and stores its title in
 * strQuestion; dropping it on a text slot compares that title with the slot's text and shows a
 * one-second correct or wrong popup. Screen starts and answers are reported to AnalyticsHelper.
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.AlphaNumeric;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.utilities.Constants;
import com.brabelor.mathoperations.utilities.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PlayAlphaNumeric extends AppCompatActivity {

    private static final String LOGCAT = null;
    private ImageView ivBack, ivTouched;
    /**
     * Layout ids of the five picture slots. The length of this array sets how many items each
     * round draws, and index i pairs with iTextViewAns[i] only by position, because the answer
     * texts are shuffled.
     */
    private int[] iImageViewQuestion = {R.id.tvq1, R.id.tvq2, R.id.tvq3, R.id.tvq4, R.id.tvq5};
    private TextView tvHeader;
    private int[] iTextViewAns = {R.id.tvans1, R.id.tvans2, R.id.tvans3, R.id.tvans4, R.id.tvans5};
    /**
     * Title of the picture touched most recently, which the drop handler uses to look up the
     * expected answer; it holds a single space until a picture is touched.
     */
    private String strQuestion = " ";
    private Button btnRefresh;
    private Utils mUtils;
    ArrayList<Integer> alRandom = new ArrayList<Integer>();
    private Random mRandom = new Random();
    /**
     * Maps each drawn title to itself, so the drop check compares the dragged title directly with
     * the target text. If two drawn items share a title they share one entry, and the lookup still
     * returns that title.
     */
    private HashMap<String, String> hashMapQA = new HashMap<String, String>();
    private ArrayList<String> alAnswers = new ArrayList<>();
    /**
     * alQuestions, alImageViewIds and alImageViewOnline are filled in the same draw order, so
     * entry i of each belongs to picture slot i.
     */
    private ArrayList<String> alQuestions = new ArrayList<>();
    private ArrayList<String> alImageViewIds = new ArrayList<>();
    private ArrayList<String> alImageViewOnline = new ArrayList<>();
    /**
     * Source list chosen in onCreate from the intent extra; every index returned by getRandom
     * points into it.
     */
    private ArrayList<AlphaNumeric> alAlphaNumeric;
    DataContainer dataContainer;

    /**
     * Clears the lists and the map, then for each drawn index appends the item's title, resource
     * id string and online link, so each list ends with one entry per index. Only alAnswers is
     * shuffled afterwards; for example, pictures drawn as A, K, P, C, X stay in that order while
     * the answers might read P, A, X, K, C.
     */
    private void InsertValues(ArrayList<Integer> arrayListRandomIntegers) {

        if (alImageViewOnline != null && alImageViewOnline.size() > 0)
            alImageViewOnline.clear();
        if (alQuestions != null && alQuestions.size() > 0) {
            alQuestions.clear();
        }
        if (alAnswers != null && alAnswers.size() > 0)
            alAnswers.clear();
        if (alImageViewIds != null && alImageViewIds.size() > 0)
            alImageViewIds.clear();
        if (hashMapQA != null && hashMapQA.size() > 0)
            hashMapQA.clear();

        for (int i = 0; i < arrayListRandomIntegers.size(); i++) {
            hashMapQA.put(alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrTitle(), alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrTitle());
            alAnswers.add(alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrTitle());
            alImageViewIds.add(alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrResId());
            alImageViewOnline.add(alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrTlink());
            alQuestions.add(alAlphaNumeric.get(arrayListRandomIntegers.get(i)).getStrTitle());
        }
        if (!alAnswers.isEmpty()) {
            Collections.shuffle(alAnswers);
        }
    }

    /**
     * Builds a dialog with no title and a transparent window background from the shared popup
     * layout, and uses the correct or wrong drawable as its background according to bIscorrect.
     * The popup closes on a tap or when the timer fires after 1000 ms, whichever comes first.
     */
    private void ShowLearnPlayDialog(boolean bIscorrect) {
        final Dialog dialog = new Dialog(PlayAlphaNumeric.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_play_dialog);
        RelativeLayout mRlPopup = (RelativeLayout) dialog.findViewById(R.id.rl_popup_play);

        // Dismiss the feedback popup automatically after one second
        final Timer t1 = new Timer();
        t1.schedule(new TimerTask() {
            public void run() {
                // The isShowing check covers the case where a tap has already closed the popup
                // before the timer fires.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Cancelling inside run ends the timer's background thread once its single task
                // has run.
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

    /**
     * Binds each of the five slot pairs for the current round, so it must run after InsertValues
     * has filled alAnswers, alQuestions, alImageViewIds and alImageViewOnline with at least five
     * entries each. It also resets both views of each pair to the plain border, which clears the
     * blue highlight left by matches in an earlier round.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        mUtils = new Utils(this);
        for (int i = 0; i < iImageViewQuestion.length; i++) {
            final ImageView lImageViewQues = (ImageView) findViewById(iImageViewQuestion[i]);
            TextView lTextViewAns = (TextView) findViewById(iTextViewAns[i]);
            Typeface face = Typeface.createFromAsset(getAssets(), "wicked.OTF");
            lTextViewAns.setTypeface(face);
            lTextViewAns.setText(alAnswers.get(i));
            lImageViewQues.setBackgroundResource(R.drawable.border);
            lTextViewAns.setBackgroundResource(R.drawable.border);
            // Copy of the loop index, because the Picasso error callback can only capture an
            // effectively final variable.
            final int finalI = i;
            // A null or empty link skips the network load and shows the bundled drawable directly.
            // Otherwise the image is fitted to the view's size and is not read from or kept in
            // Picasso's memory cache.
            if (alImageViewOnline.get(i) != null && !alImageViewOnline.get(i).equalsIgnoreCase("")) {
                // Load the online image, falling back to the bundled drawable on error
                Picasso.with(this).load(alImageViewOnline.get(i)).fit().memoryPolicy(MemoryPolicy.NO_CACHE).into(lImageViewQues, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        // If the network load fails, mUtils.getDrawableId turns the item's stored
                        // resource id string into the drawable that is shown instead.
                        Picasso.with(PlayAlphaNumeric.this).load(mUtils.getDrawableId(alImageViewIds.get(finalI))).into(lImageViewQues);
                    }
                });
            } else {
                Picasso.with(this).load(mUtils.getDrawableId(alImageViewIds.get(i))).into(lImageViewQues);
            }
            // The tag carries the item's title, which the touch listener copies into strQuestion
            // for the drop check.
            lImageViewQues.setTag(alQuestions.get(i));
            lTextViewAns.setTextColor(Color.BLACK);
            lImageViewQues.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only ACTION_DOWN starts a drag and consumes the event. The picture view
                    // itself is passed as the drag's local state, and no clip data is attached.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                                v);
                        v.startDrag(null, shadowBuilder, v, 0);
                        ivTouched = (ImageView) v;

                        strQuestion = ivTouched.getTag().toString();


                        return true;
                    } else {
                        return false;
                    }
                }
            });
            // Returning true for every drag event, including ACTION_DRAG_STARTED, keeps this text
            // slot registered for the rest of the drag so that it receives ACTION_DROP.
            lTextViewAns.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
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
                            // Check whether the dragged question matches this answer
                            Log.d(LOGCAT, "Dropped");
                            View view = (View) event.getLocalState();
                            TextView Tv = (TextView) v;
                            String ans = Tv.getText().toString();
                            // The expected answer is looked up by strQuestion, the title of the
                            // dragged picture, and compared with the slot's text without regard to
                            // case; for example, dragging the picture tagged "B" onto a slot
                            // reading "b" counts as correct. Only a match turns both views blue; a
                            // miss leaves them unchanged.
                            if (hashMapQA.get(strQuestion).equalsIgnoreCase(ans)) {
                                ivTouched.setBackgroundResource(R.drawable.borderblue);
                                Tv.setBackgroundResource(R.drawable.borderblue);
                                ShowLearnPlayDialog(true);
                                AnalyticsHelper.getInstance(PlayAlphaNumeric.this).TrackEvent("Play AplhaNumeric Screen", "Play AlphaNumeric Answered Correctly", "Play AlphaNumeric Answered Correctly", null);
                            } else {
                                ShowLearnPlayDialog(false);
                                AnalyticsHelper.getInstance(PlayAlphaNumeric.this).TrackEvent("Play AplhaNumeric Screen", "Play AlphaNumeric Answered Incorrectly", "Play AlphaNumeric Answered Incorrectly", null);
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
     * Prepares state for a fresh round by replacing the collections with new empty ones and
     * creating a new Random. It also wires the refresh button to repeat the same three-step
     * sequence that onCreate uses; each click calls this method again, which registers the
     * listener anew.
     */
    private void refreshView() {
        mRandom = new Random();
        hashMapQA = new HashMap<String, String>();
        alAnswers = new ArrayList<String>();
        alImageViewIds = new ArrayList<>();
        alImageViewOnline = new ArrayList<>();
        alQuestions = new ArrayList<>();
        btnRefresh = (Button) findViewById(R.id.refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView();
                InsertValues(getRandom(iImageViewQuestion.length));
                initView();
            }
        });
    }

    /**
     * Sets the header font and text, and makes the back image close the activity.
     */
    private void setupHeader() {
        tvHeader = (TextView) findViewById(R.id.play_tv_header);
        ivBack = (ImageView) findViewById(R.id.play_iv_back);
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

    // Picks the given number of distinct random indices into alAlphaNumeric
    public ArrayList<Integer> getRandom(int arrayNumbers) {
        ArrayList<Integer> numbers = new ArrayList<Integer>();
        for (int i = 0; i < arrayNumbers; i++) {
            // Keeps drawing until the list holds arrayNumbers distinct indices, discarding
            // repeats, so alAlphaNumeric must hold at least that many entries for the loop to
            // finish. For example, with 26 entries the draws 3, 17, 3, 9, 0, 22 give [3, 17, 9, 0,
            // 22].
            while (numbers.size() != arrayNumbers) {
                if (alAlphaNumeric != null && alAlphaNumeric.size() > 0) {
                    int num = mRandom.nextInt(alAlphaNumeric.size());
                    if (!numbers.contains(num)) {
                        numbers.add(num);
                    }
                }

            }
        }
        return numbers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_alpha_numeric);
        setupHeader();
        mUtils = new Utils(PlayAlphaNumeric.this);

        dataContainer = DataContainer.getInstance();
        Intent intent = getIntent();
        // An extra of 1 selects the alphabet list and 2 selects the numeral list; a missing extra
        // or any other value leaves alAlphaNumeric null.
        if (intent.hasExtra(Constants.ALPHA_NUMERIC))
            if (intent.getExtras().getInt(Constants.ALPHA_NUMERIC) == 1)
                alAlphaNumeric = dataContainer.getAlAlphabets();
            else if (intent.getExtras().getInt(Constants.ALPHA_NUMERIC) == 2)
                alAlphaNumeric = dataContainer.getAlNumerics();
        // refreshView runs first so the round starts from new empty collections before
        // InsertValues fills them and initView displays them.
        refreshView();
        InsertValues(getRandom(iImageViewQuestion.length));
        initView();
        AnalyticsHelper.getInstance(PlayAlphaNumeric.this).TrackEvent("Play AplhaNumeric Screen", "Play AlphaNumeric Screen Started", "Play AlphaNumeric Screen Started", null);
    }

}
