/*
 * Shows one of seventeen rating questions, chosen by the "ratingID" intent extra, with a circular
 * slider for the answer and buttons that open other screens. The slider reports values through
 * onSliderValueChanged into mCurrentSliderValue. On submit that value decides between
 * AdviceActivity for this question and SelectionActivity for the next one, and question 17 always
 * ends in advice. onResume sizes the centre image and the slider from the window height left after
 * the surrounding views are laid out. Submitting and going back both finish this activity.
 */
package nhs.aldershot.eiip.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.customviews.CircleSlider;

/**
 * Rating Activity:
 * 
 * 
 * Presents the patient with a rating question, allowing them to choose a value within a predetermined
 * range. Each question relates to a specific set of advice for the patient, based on the value chosen
 * by the patient.
 * 
 * 
 */

public class RatingActivity extends SuperActivity implements CircleSlider.OnSliderValueChangeListener {

	private RelativeLayout mTopLayout;
	private CircleSlider mCircleSlider;
	/**
	 * Last value reported by the slider; it stays 0 until the slider first reports a change.
	 */
	private float mCurrentSliderValue;
	private TextView mRatingQuestionTextView;
	/**
	 * Set only when an answer leads to advice; otherwise the earlier value, initially 0, is passed
	 * on.
	 */
	private int mScore;
	private Button mBackButton;
	private Button mPillTracker;
	private Button mReminderButton;
	private Button mResourcesButton;
	private ImageView mCenterCircle;
	private Button mPhoneButton;
	private Button mSubmitButton;
	/**
	 * Display height in pixels, captured in onCreate and used as the base for circle sizing in
	 * onResume.
	 */
	private int mWindowHeight;
	private RelativeLayout.LayoutParams mCenterCircleLayoutParams;
	private RelativeLayout.LayoutParams mCircleSliderLayoutParams;
	/**
	 * Question number, normally 1 to 17, overwritten from the launch intent in onCreate.
	 */
	private int mRatingID = 1;
	public int getRatingID() {
		return mRatingID;
	}

	public void setRatingID(int theRatingID) {
		this.mRatingID = theRatingID;
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rating);
		// The launching intent must carry extras; a missing "ratingID" key reads as 0.
		mRatingID = this.getIntent().getExtras().getInt("ratingID");
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		mWindowHeight = display.getHeight();
		
		final Typeface font = Typeface.createFromAsset(this.getAssets(), "ProximaLight.otf");
		final Typeface fontBold = Typeface.createFromAsset(this.getAssets(), "ProximaBold.otf");
		

		mCenterCircle = (ImageView) findViewById(R.id.center_circle);
		
		// Picks the outer-circle artwork for the question; IDs outside 1 to 17 keep the image set
		// in the layout.
		if(mRatingID == 1){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle1);
		}
		else if(mRatingID == 2 || mRatingID == 4 || mRatingID == 6 || mRatingID == 8){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle2);
		}
		else if(mRatingID == 3){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle3);
		}
		else if(mRatingID == 5){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle5);
		}
		else if(mRatingID == 7 || mRatingID == 9 || mRatingID == 11 || mRatingID == 12 || mRatingID == 14 || mRatingID == 15){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle7);
		}
		else if(mRatingID == 10){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle10);
		}
		else if(mRatingID == 13){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle13);
		}
		else if(mRatingID == 16 || mRatingID == 17){
			mCenterCircle.setImageResource(R.drawable.rating_outer_circle16);
		}
	
		// Set up onSubmitClicked method, which moves the patient on to the relevant advice or the next question
		
		View.OnClickListener onSubmitClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of 6 or more sends the patient to advice for this question. Lower values
				// move on to the next question, except at question 17, which goes to the final
				// advice. IDs above 17 go straight to the final advice.
				if (mRatingID<=17) {
					Intent theIntent = new Intent();

					if (mCurrentSliderValue>=6) {
						// The cast truncates, so a slider value of 7.9 gives a score of 7.
						mScore = (int) mCurrentSliderValue;
						theIntent = new Intent (RatingActivity.this, AdviceActivity.class);
						theIntent.putExtra("adviceID", mRatingID);
						theIntent.putExtra("score", mScore);
						theIntent.putExtra("questionID", mRatingID);
						startActivity(theIntent);
					}	
					else {		
						if (mRatingID==17) {
							handle17thAnswer();
						}			
						else {
							theIntent = new Intent (RatingActivity.this, SelectionActivity.class);
							// Incremented before it is sent, so answering question 4 below 6 opens
							// the selection screen with questionID 5.
							mRatingID++;
							theIntent.putExtra("score", mScore);
							theIntent.putExtra("questionID", mRatingID);
							startActivity(theIntent);
						}
					}
					// Finishing keeps this rating screen out of the back stack once the next
					// screen opens.
					finish();
				}
				else{			
					handle17thAnswer();
				}
			}
		};
		
		// Set-up the circular slider
		
		mCircleSlider = (CircleSlider) findViewById(R.id.circularSliderView);
		mCircleSlider.setOnSliderValueChangeListener(this);

		mCircleSlider.setFillColor(235, 69, 130);
		mCircleSlider.setTrackColor(255, 255, 255);
		mCircleSlider.setFontColor(255, 255, 255);
		mCircleSlider.setThumbInnerColor(200, 200, 200);
		mCircleSlider.setThumbOuterColor(100, 100, 100);

		// Set the question text, the top-left question number and the navigation items.
		mRatingQuestionTextView = (TextView) findViewById(R.id.RatingTextView);
		TextView ratingNumberTextView = (TextView) findViewById(R.id.ratingQuestionNumberTextView);
		// Shown as, for example, "4/17".
		ratingNumberTextView.setText(mRatingID+"/17");
		ratingNumberTextView.setTypeface(font);

		mTopLayout = (RelativeLayout) findViewById(R.id.topLayout);

		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPreviousActivity();				
			}

		});

		mPillTracker = (Button) findViewById(R.id.ratingPillTrackerButton);
		mPillTracker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent theIntent = new Intent (RatingActivity.this, PillTrackerActivity.class);
				startActivity(theIntent);
			}

		});

		mReminderButton = (Button) findViewById(R.id.ratingReminderButton);
		mReminderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent theIntent = new Intent (RatingActivity.this, ReminderActivity.class);
				startActivity(theIntent);
			}

		});

		mResourcesButton = (Button) findViewById(R.id.ratingResourcesButton);
		mResourcesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent theIntent = new Intent (RatingActivity.this, ResourcesActivity.class);
				startActivity(theIntent);
			}

		});

		mPhoneButton = (Button) findViewById(R.id.ratingPhoneButton);
		mPhoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent theIntent = new Intent (RatingActivity.this, EmergencyContactsActivity.class);
				startActivity(theIntent);
			}

		});

		// Set question-based text

		mRatingQuestionTextView.setText(Html.fromHtml(getRatingQuestion()));
		mRatingQuestionTextView.setTypeface(fontBold);

		// Set up the submit button at the bottom of the screen.

		mSubmitButton = (Button) findViewById(R.id.ratingSubmitButton);
		mSubmitButton.setTypeface(font);
		mSubmitButton.setOnClickListener(onSubmitClicked);

	}
	
	/**
	 * Opens the selection screen for the current question with the current score, then closes this
	 * screen; for an ID of 0 or less it only closes.
	 */
	private void startPreviousActivity() {
		
		if (mRatingID>0){
			Intent theIntent = new Intent (RatingActivity.this, SelectionActivity.class);
			theIntent.putExtra("questionID", mRatingID);
			theIntent.putExtra("score", mScore);
			startActivity(theIntent);
		}
		finish();		
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and startPreviousActivity still launches the
		// selection screen afterwards.
		super.onBackPressed();
		startPreviousActivity();
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		// Posting defers the sizing until after layout, when the measured heights are known rather
		// than 0.
		mCenterCircle.post(new Runnable() {

			// resizing of circle layouts

			@Override
			public void run() {

				int questionHeight = mRatingQuestionTextView.getHeight();
				int submitHeight = mSubmitButton.getHeight();
				int phoneHeight = mPhoneButton.getHeight();
				int topLayoutHeight = mTopLayout.getHeight();
				mCenterCircleLayoutParams = (RelativeLayout.LayoutParams) mCenterCircle.getLayoutParams();
				mCircleSliderLayoutParams = (RelativeLayout.LayoutParams) mCircleSlider.getLayoutParams();

				// The circle takes the leftover height. With a 1920-pixel display and views of
				// 300, 150, 150 and 200 pixels, the circle is 1120 square and the slider 560.
				int centerCircleHeight = mWindowHeight-(questionHeight+submitHeight+phoneHeight+topLayoutHeight);
				int sliderCircleHeight = (int) (centerCircleHeight*0.50);

				System.out.println("Question Height: "+questionHeight+
						"\nSubmit Height: "+submitHeight+
						"\nPhone Height: "+phoneHeight+
						"\nCenter Height: "+centerCircleHeight+
						"\nSlider Height: "+sliderCircleHeight);

				mCenterCircleLayoutParams.width = centerCircleHeight;
				mCenterCircleLayoutParams.height = centerCircleHeight;
				mCenterCircle.setLayoutParams(mCenterCircleLayoutParams);

				mCircleSliderLayoutParams.width = sliderCircleHeight;
				mCircleSliderLayoutParams.height = sliderCircleHeight;
				mCircleSlider.setLayoutParams(mCircleSliderLayoutParams);
			}
		});
	}	
	
	/**
	 * Moves the ID past the current question, so question 17 leads to adviceID 18; no score is
	 * passed.
	 */
	private void handle17thAnswer(){
		// At question 17 the patient will be given advice regardless of the answer given.
		mRatingID++;
		Intent theIntent = new Intent (RatingActivity.this, AdviceActivity.class);
		theIntent.putExtra("adviceID", mRatingID);
		startActivity(theIntent);
		finish();
	}
	
	/**
	 * Maps IDs 1 to 17 to their question strings; any other ID gives an empty string.
	 */
	private String getRatingQuestion (){

		String questionString = "";

		switch(mRatingID){

		case 1: questionString = this.getString(R.string.rating_question1_string);
		break;

		case 2: questionString = this.getString(R.string.rating_question2_string);
		break;

		case 3: questionString = this.getString(R.string.rating_question3_string);
		break;

		case 4: questionString = this.getString(R.string.rating_question4_string);
		break;

		case 5: questionString = this.getString(R.string.rating_question5_string);
		break;

		case 6: questionString = this.getString(R.string.rating_question6_string);
		break;

		case 7: questionString = this.getString(R.string.rating_question7_string);
		break;

		case 8: questionString = this.getString(R.string.rating_question8_string);
		break;

		case 9: questionString = this.getString(R.string.rating_question9_string);
		break;

		case 10: questionString = this.getString(R.string.rating_question10_string);
		break;

		case 11: questionString = this.getString(R.string.rating_question11_string);
		break;

		case 12: questionString = this.getString(R.string.rating_question12_string);
		break;

		case 13: questionString = this.getString(R.string.rating_question13_string);
		break;

		case 14: questionString = this.getString(R.string.rating_question14_string);
		break;

		case 15: questionString = this.getString(R.string.rating_question15_string);
		break;

		case 16: questionString = this.getString(R.string.rating_question16_string);
		break;

		case 17: questionString = this.getString(R.string.rating_question17_string);
		break;

		default: break;
		}

		return questionString;	
	}

	@Override
	public void onSliderValueChanged(View view, float value) {
		// Only stores the value; it is read when Submit is pressed.
		mCurrentSliderValue = value;
		
	}

}
