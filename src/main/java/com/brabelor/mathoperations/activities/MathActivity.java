/*
 * Runs a tap-the-answer arithmetic round. generatenumber builds one question per entry of the
 * shared DataContainer pool minus one, writes each answer into a fixed set of TextViews, and keeps
 * the operands, operator and answer as float maps in arrayListOP. shuffelQuestion shows one of
 * those maps at random in the question view. A tap that matches the shown question's formatted
 * answer hides that view and removes its map, while a mismatch shows a brief wrong dialog. When
 * the list empties the win dialog appears, and closing it calls setAlltextviewVisible and then
 * generatenumber in that order, so the new round starts from an empty list and index zero.
 */
package com.brabelor.mathoperations.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabelor.mathoperations.R;
import com.brabelor.mathoperations.analytics.AnalyticsHelper;
import com.brabelor.mathoperations.entities.DataContainer;
import com.brabelor.mathoperations.entities.MathEntity;
import com.brabelor.mathoperations.utilities.Constants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MathActivity extends AppCompatActivity{

	/**
	 * Ten answer views filled in order by generatenumber; the last id is also the view initView
	 * uses for the question, and setAlltextviewVisible makes every one visible again.
	 */
	private int mTVansID[] = {R.id.textView1,
			R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5,
			R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10};
	/**
	 * One map per unanswered question, keyed by NUMBER1, NUMBER2, OPERATOR and ANSWER; the
	 * operator code is stored as a float because the map holds only Float values, and a correct
	 * tap removes its map.
	 */
	private  ArrayList<HashMap<String, Float>> arrayListOP = new ArrayList<HashMap<String, Float>> ();
	/**
	 * Index into llBg of the current round's background, drawn again on each generatenumber call,
	 * so it is always within 0 to 7.
	 */
	public static int iRandom;
	Random random = new Random();
	private final int ADDITION =1;
	private final int SUBTRACTION =2;
	private final int DIVISION =3;
	private final int MULTIPLICATION =4;
	/**
	 * Pool for random mode; getoperatorType picks one entry with equal odds.
	 */
	private int[] stroperation={ADDITION,SUBTRACTION,DIVISION,MULTIPLICATION};
	final String NUMBER1 = "NO1"; 
	final String NUMBER2 = "NO2";
	final String OPERATOR = "OPERATOR";
	final String ANSWER = "ANSWER";
	/**
	 * Position in arrayListOP of the question now shown; click handlers compare against this entry
	 * and remove it.
	 */
	private int iquestionIndex = 0;
	private TextView mTvQuestion;
	private TextView tvOperator;
	/**
	 * Values 1 to 4 fix the operator and anything else means random; it stays 5 unless the intent
	 * supplies Constants.OPERATOR.
	 */
	private int OperationType=5; 
	private TextView tvHeader;
	private ImageView ivBack;
	DataContainer dataContainer;
	ArrayList<MathEntity> alMaths = new ArrayList<MathEntity>();
	private LinearLayout llBackground;
	private ImageView ivPlay;
	int[] llBg = { R.drawable.bee, R.drawable.cow, R.drawable.chicken,
			R.drawable.deer, R.drawable.donkey, R.drawable.lion, R.drawable.sheep, R.drawable.spider };

	/**
	 * Shows the win dialog, which back presses and outside taps can't cancel, so a new round
	 * starts only by tapping it or after three seconds.
	 */
	private void ShowLearnPlayDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_math_dialog);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rl_popup_play);

		layout.setBackgroundResource(R.drawable.ic_won);
		final Timer timer = new Timer();
		TimerTask tTask = new TimerTask()
		{
			@Override
			public void run()
			{
				// TimerTask runs on the timer's own thread, so view work is posted to the UI
				// thread; the isShowing check means only the first of the timer and the tap resets
				// and regenerates the round.
				runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							setAlltextviewVisible();
							generatenumber();
						}
					}
				});
				// Cancelling ends the timer's background thread once its single task has run.
				timer.cancel();
			}
		};
		timer.schedule(tTask, 3000);

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				setAlltextviewVisible();
				generatenumber();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the wrong-answer popup and closes it after one second or on tap; nothing else changes,
	 * so the same question stays shown.
	 */
	private void ShowWrongDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_play_dialog);
		RelativeLayout layout = (RelativeLayout) dialog.findViewById(R.id.rl_popup_play);

		final Timer timer = new Timer();
		TimerTask tTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				timer.cancel();

			}
		};
		timer.schedule(tTask, 1000);

		layout.setBackgroundResource(R.drawable.ic_wrong);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Starts a round: picks a background, then for each of alMaths.size() - 1 slots takes the
	 * first operand from one random pool entry and the second from an independent draw, applies
	 * the operator from getoperatorType and records the result. Entry i goes to the i-th id of
	 * mTVansID, so the pool size minus one must not exceed its ten ids. Any exception stops the
	 * round early and is only printed.
	 */
	private void generatenumber()
	{

		iRandom = getRandomNumber();
		llBackground.setBackgroundResource(llBg[iRandom]);
		try 
		{
			for(int i=0;i<alMaths.size()-1;i++)
			{
				float irandom1=alMaths.get(random .nextInt(alMaths.size())).getiNumber1(); 
				float irandom2=alMaths.get(random .nextInt(alMaths.size())).getiNumber2(); 
				
				float streoperator=getoperatorType();
				// Answers and operands show at most one decimal, so 7 / 2 gives 3.5 shown as
				// "3.5", 10 / 3 gives 3.333... shown as "3.3", and 6.0 shows as "6".
				DecimalFormat df1 = new DecimalFormat("###.#");
				float sum = 0;
				// streoperator is a float holding a small operator code, so these equality tests
				// against the int codes are exact.
				if(streoperator == ADDITION)
					sum=irandom1+irandom2;
				else if(streoperator == SUBTRACTION)
					sum=irandom1-irandom2;
				else if(streoperator == MULTIPLICATION)
					sum=irandom1*irandom2;
				else if(streoperator == DIVISION)
					sum=irandom1/irandom2;

				HashMap<String, Float> tempMap = new HashMap<String, Float>();
				tempMap.put(NUMBER1, irandom1);
				tempMap.put(NUMBER2, irandom2);
				tempMap.put(OPERATOR, streoperator);
				tempMap.put(ANSWER, sum);
				arrayListOP.add(tempMap);

				// The listener captures this view, so each tap checks the text this view was given
				// against the question currently shown.
				final TextView tvAnswer=(TextView) findViewById(mTVansID[i]); 
				tvAnswer.setText(String.valueOf(df1.format(sum)));
				tvAnswer.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						try {

							DecimalFormat df1 = new DecimalFormat("###.#");
							// The match is by formatted text against the current question's
							// answer, so any view showing the same rounded value counts as
							// correct; if two questions both give 6, either 6 is accepted.
							if(tvAnswer.getText().toString().equals(String.valueOf(df1.format(arrayListOP.get(iquestionIndex).get(ANSWER)))))
							{
								tvAnswer.setVisibility(View.INVISIBLE);
								// Removing shifts later maps down; shuffelQuestion then picks a
								// fresh random index within the smaller list.
								arrayListOP.remove(iquestionIndex);
								if(!arrayListOP.isEmpty())
								{
									shuffelQuestion();
								}
								else
								{
									runOnUiThread(new Runnable() {
										public void run() {
											ShowLearnPlayDialog();
										}
									});

									// The question view keeps this text until the win dialog
									// closes and the next round sets a question.
									mTvQuestion.setText("Congratulations...!");

								}
							}
							else
								ShowWrongDialog();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			// Shows the first question only after every map of the round exists.
			shuffelQuestion();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Turns an operator code into its display symbol; any code other than ADDITION, SUBTRACTION or
	 * MULTIPLICATION, DIVISION included, gives " / ".
	 */
	private String getOprator(float streoperator) {
		String operatorvalue =" + ";
		if (streoperator==ADDITION) {
			operatorvalue=" + ";
		}else if (streoperator==SUBTRACTION) {
			operatorvalue=" - ";
		}else if (streoperator==MULTIPLICATION) {
			operatorvalue=" * ";
		}else{
			operatorvalue=" / ";
		}
		return operatorvalue;
	}

	private int getRandomNumber() {
		return random.nextInt(llBg.length);
	}

	/**
	 * Maps OperationType to an operator code: type 3 returns MULTIPLICATION (code 4) and type 4
	 * returns DIVISION (code 3), matching the labels initView sets for those types.
	 */
	private int getoperatorType() {
		if(OperationType==1){
			//Addition
			return ADDITION;
		}else if (OperationType==2) {
		
			//Subtraction
			return SUBTRACTION;
		}else if(OperationType==3){
			//Multiplication
			return MULTIPLICATION;
			
		}else if (OperationType==4) {
			
			//Divison
			return DIVISION;
		}else{
			
			return (stroperation[random.nextInt(stroperation.length)]);
		}
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_math);
		Intent intent = getIntent();
		setupHeader();
		AnalyticsHelper mAnalyticsHelper = AnalyticsHelper.getInstance(MathActivity.this);
		mAnalyticsHelper.TrackEvent("Maths Screen", "Maths Screen Started", "Maths Screen Started", null);
		// Must be found before generatenumber, which sets its background.
		llBackground = (LinearLayout) findViewById(R.id.math_ll_table);

		// OperationType must be set before initView labels it and generatenumber draws operators.
		if(intent.hasExtra(Constants.OPERATOR))
			OperationType = intent.getExtras().getInt(Constants.OPERATOR);
		else
			OperationType = 5;
		
		dataContainer = DataContainer.getInstance();
		alMaths = DataContainer.getAlMaths();
		initView();
		generatenumber();

		ivPlay = (ImageView) findViewById(R.id.math_iv_play);

		// The icon follows the shared player from WelcomeScreen, ic_play_song while it plays and
		// ic_pause otherwise; a tap toggles playback and swaps the icon the same way.
		if (WelcomeScreen.mediaPlayer != null && WelcomeScreen.mediaPlayer.isPlaying()) {
			ivPlay.setImageResource(R.drawable.ic_play_song);
		} else {
			ivPlay.setImageResource(R.drawable.ic_pause);
		}

		ivPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	

	@Override
	protected void onDestroy() {
		llBackground = null;
		super.onDestroy();
	}

	private void initView() {
		mTvQuestion = (TextView) findViewById(R.id.textView10);
		tvOperator=(TextView)findViewById(R.id.math_tv_operator);
		if(OperationType==1)
		{
			tvOperator.setText("Addition");
		}
		else if(OperationType==2)
		{
			tvOperator.setText("Subtraction");
		}

		else if(OperationType==3)
		{
			tvOperator.setText("Multiplication");
		}
		else if(OperationType==4)
		{
			tvOperator.setText("Division");
		}
		else if(OperationType==5)
		{
			tvOperator.setText("Random");
		}
	}

	/**
	 * Resets for a new round: shows every view in mTVansID, zeroes the question index, creates a
	 * new Random and replaces arrayListOP with an empty list; the click listeners read the field,
	 * so they see the new list.
	 */
	private void setAlltextviewVisible()
	{
		for(int i=0;i<mTVansID.length;i++)
		{
			TextView tvAnswer=(TextView) findViewById(mTVansID[i]); 

			tvAnswer.setVisibility(View.VISIBLE);
		}

		iquestionIndex = 0;
		random = new Random();
		arrayListOP=new ArrayList<HashMap<String,Float>>();
	}

	private void setupHeader() {
		tvHeader = (TextView) findViewById(R.id.math_tv_header);
		ivBack = (ImageView) findViewById(R.id.math_iv_back);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "wicked.OTF");
		tvHeader.setTypeface(typeface);
		tvHeader.setText(Constants.LEARN);

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Finishes this screen and brings ChooseOperator forward; CLEAR_TOP reuses an existing
	 * instance below this one and clears what sits above it instead of stacking a new one.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i=new Intent(MathActivity.this, ChooseOperator.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(i);
	}
	@Override
	protected void onResume() {
		super.onResume();
		super.onResume();
		// Refreshes the icon on return, since the static shared player can be started or paused
		// while this screen is not in front.
		if (WelcomeScreen.mediaPlayer != null && WelcomeScreen.mediaPlayer.isPlaying()) {
			ivPlay.setImageResource(R.drawable.ic_play_song);
		} else {
			ivPlay.setImageResource(R.drawable.ic_pause);
		}
	}
	/**
	 * Chooses a random remaining question and shows it as, for example, "3 + 4 = ?"; the chosen
	 * index is what tap handlers check and remove. An empty list makes nextInt throw, which is
	 * caught and printed.
	 */
	private void shuffelQuestion() {
		try {
			DecimalFormat df1 = new DecimalFormat("###.#");
			iquestionIndex = random .nextInt(arrayListOP.size());
			mTvQuestion.setText(df1.format(arrayListOP.get(iquestionIndex).get(NUMBER1))+getOprator((arrayListOP.get(iquestionIndex).get(OPERATOR)))
					+df1.format(arrayListOP.get(iquestionIndex).get(NUMBER2))+" = ?");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
