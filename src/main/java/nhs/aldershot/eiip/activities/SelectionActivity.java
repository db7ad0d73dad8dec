/*
 * Shows one of 17 yes/no questions and lets the user answer by dragging an image (the saved
 * profile picture if one exists) onto the YES or NO button. The question number and running score
 * arrive as intent extras. Every answer starts a fresh instance of the next screen and finishes
 * this one. YES leads to RatingActivity, NO moves on to the next question, and NO on question 17
 * opens AdviceActivity. A first-run tutorial overlay with an animated hand is laid out after the
 * first layout pass, because it reads the button margins and sizes.
 */
package nhs.aldershot.eiip.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.constants.Constants;

public class SelectionActivity extends Activity implements View.OnTouchListener {

	/**
	 * Question number used when no extras are passed; showing this question also always shows the
	 * tutorial overlay.
	 */
	private static final int FIRST_QUESTION = 1;

	/**
	 * Start point of the tutorial hand: the draggable image's margins plus half the YES button's
	 * size.
	 */
	int mDraggableImageX;
	int mDraggableImageY;
	/**
	 * Centre of the YES button from its layout margins; the hand animation moves towards this
	 * point.
	 */
	int mYesImageX;
	int mYesImageY;
	/**
	 * Passed on unchanged to every activity this screen starts; nothing in this class changes it.
	 */
	private int mScore;
	/**
	 * True while the finger is over a button and the buzz for that entry has fired, so each entry
	 * vibrates only once.
	 */
	private boolean mViratedOnce;
	/**
	 * 1-based question index; it picks the question string and the "n/17" label, and is
	 * incremented or decremented before being sent to the next screen.
	 */
	private int mQuestionID;
	// The YES / NO option Buttons
	private Button mYesImageButton;
	private Button mNoImageButton;

	/**
	 * Drag handle; onTouch repositions it by rewriting its leftMargin and topMargin in the
	 * RelativeLayout.
	 */
	private ImageButton mDraggableImageButton;
	private RelativeLayout.LayoutParams mDraggableImageLayoutParams;

	private TextView questionTextView;

	// The Window height and width variables
	private int mWindowHeight;
	private int mWindowWidth;

	private Button mBackButton;

	private Button mHomeButton;

	private Button mMapsButton;
	/**
	 * Read from SharedPreferences; defaults to true until the tutorial overlay is tapped once.
	 */
	private boolean mFirstRun;
	RelativeLayout tutorialLayout;
	ImageView mHandImageView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Must run before setContentView, otherwise the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selection);

		Typeface font=Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
		Typeface boldFont=Typeface.createFromAsset(getAssets(), "ProximaBold.otf");

		// Whole display size in pixels; onTouch uses it to keep the dragged image on screen.
		mWindowWidth = getWindowManager().getDefaultDisplay().getWidth();
		mWindowHeight = getWindowManager().getDefaultDisplay().getHeight();
		System.out.println("Window Width" + mWindowHeight + "Window Width" + mWindowWidth);
		// Getting references to the Widgets
		mDraggableImageButton = (ImageButton) findViewById(R.id.moving_icon);
		// Sets the touch listener for our Dragable Image
		mDraggableImageButton.setOnTouchListener(this);

		/** The LayoutParams object for storing the params of the Draggable Button **/
		mDraggableImageLayoutParams = (RelativeLayout.LayoutParams) mDraggableImageButton.getLayoutParams();

		mYesImageButton = (Button) findViewById(R.id.yes_button_selector);
		mYesImageButton.setTypeface(font);
		mYesImageButton.setOnTouchListener(this);
		mNoImageButton = (Button) findViewById(R.id.no_button_selector);
		mNoImageButton.setTypeface(font);
		mNoImageButton.setOnTouchListener(this);

		questionTextView = (TextView) findViewById(R.id.questionTextView);

		mBackButton = (Button) findViewById(R.id.backButton);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPreviousActivity();
			}
		});

		mHomeButton = (Button) findViewById(R.id.homeButton);
		mHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mMapsButton = (Button) findViewById(R.id.mapsButton);
		mMapsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent mainIntent = new Intent(SelectionActivity.this, AandEServicesMapActivity.class);
				startActivity(mainIntent);
			}
		});

		Button pillTracker = (Button) findViewById(R.id.selectionPillTrackerButton);
		pillTracker.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SelectionActivity.this, PillTrackerActivity.class);
				startActivity(i);
			}
		});

		Button reminderButton = (Button) findViewById(R.id.questionReminderButton);
		reminderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SelectionActivity.this, ReminderActivity.class);
				startActivity(i);
			}
		});

		Button resourcesButton = (Button) findViewById(R.id.selectionResourcesButton);
		resourcesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SelectionActivity.this, ResourcesActivity.class);
				startActivity(i);
			}
		});

		Button phoneButton = (Button) findViewById(R.id.questionPhoneButton);
		phoneButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(SelectionActivity.this, EmergencyContactsActivity.class);
				startActivity(i);
			}
		});

		// With no extras, getExtras() returns null and the resulting exception selects question 1
		// with the score left at 0. If a bundle exists but lacks a key, getInt returns 0 instead,
		// so no case below matches and the layout's default text stays.
		try {
			// get question ID
			mQuestionID = getIntent().getExtras().getInt("questionID");
			mScore = getIntent().getExtras().getInt("score");
		} catch (Exception e) {
			// if none passed, first question
			mQuestionID = FIRST_QUESTION;
		}

		// Maps 1..17 to the matching string resource; the strings are parsed as HTML so markup in
		// them is rendered.
		switch (mQuestionID) {
		case 1:
			questionTextView.setText(Html.fromHtml(getString(R.string.question1_string)));
			break;
		case 2:
			questionTextView.setText(Html.fromHtml(getString(R.string.question2_string)));
			break;
		case 3:
			questionTextView.setText(Html.fromHtml(getString(R.string.question3_string)));
			break;
		case 4:
			questionTextView.setText(Html.fromHtml(getString(R.string.question4_string)));
			break;
		case 5:
			questionTextView.setText(Html.fromHtml(getString(R.string.question5_string)));
			break;
		case 6:
			questionTextView.setText(Html.fromHtml(getString(R.string.question6_string)));
			break;
		case 7:
			questionTextView.setText(Html.fromHtml(getString(R.string.question7_string)));
			break;
		case 8:
			questionTextView.setText(Html.fromHtml(getString(R.string.question8_string)));
			break;
		case 9:
			questionTextView.setText(Html.fromHtml(getString(R.string.question9_string)));
			break;
		case 10:
			questionTextView.setText(Html.fromHtml(getString(R.string.question10_string)));
			break;
		case 11:
			questionTextView.setText(Html.fromHtml(getString(R.string.question11_string)));
			break;
		case 12:
			questionTextView.setText(Html.fromHtml(getString(R.string.question12_string)));
			break;
		case 13:
			questionTextView.setText(Html.fromHtml(getString(R.string.question13_string)));
			break;
		case 14:
			questionTextView.setText(Html.fromHtml(getString(R.string.question14_string)));
			break;
		case 15:
			questionTextView.setText(Html.fromHtml(getString(R.string.question15_string)));
			break;
		case 16:
			questionTextView.setText(Html.fromHtml(getString(R.string.question16_string)));
			break;
		case 17:
			questionTextView.setText(Html.fromHtml(getString(R.string.question17_string)));
			break;
		}

		TextView questionNumberTextView = (TextView) findViewById(R.id.questionNumberTextView);
		// For example, question 3 shows "3/17".
		questionNumberTextView.setText(String.valueOf(mQuestionID) + "/17");

		questionNumberTextView.setTypeface(font);
		questionTextView.setTypeface(boldFont);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Posting defers the work until after layout, when getWidth() on the buttons returns real
		// sizes instead of 0.
		mDraggableImageButton.post(new Runnable() {

			@Override
			public void run() {

				mDraggableImageLayoutParams = (RelativeLayout.LayoutParams) mDraggableImageButton.getLayoutParams();
				// Centres the image using the YES button's width: with a 1080 px window and a 400
				// px button, leftMargin = 540 - 200 = 340.
				mDraggableImageLayoutParams.leftMargin = (mWindowWidth / 2) - mYesImageButton.getWidth() / 2;
				mDraggableImageLayoutParams.topMargin = 265;
				mDraggableImageButton.setLayoutParams(mDraggableImageLayoutParams);

				SharedPreferences prefs = SelectionActivity.this.getSharedPreferences(Constants.PREFERENCES_FIRSTRUN, MODE_PRIVATE);
				mFirstRun = prefs.getBoolean(Constants.PREFERENCES_FIRSTRUN_SELECTION, true);
				// The tutorial shows on every visit to question 1, and on any question until it
				// has been dismissed once.
				if (mFirstRun || mQuestionID == FIRST_QUESTION) {
					showTutorialScreen();
				}
			}
		});

		Drawable yesDrawable = getResources().getDrawable(R.drawable.question_button);

		mYesImageButton.setBackgroundDrawable(yesDrawable);

		Drawable noDrawable = getResources().getDrawable(R.drawable.question_button);
		mNoImageButton.setBackgroundDrawable(noDrawable);

		// The picture is read from app-private storage; if the file is missing, the exception is
		// printed and the drawable's default background stays.
		Bitmap profileImage = null;
		FileInputStream fis;
		try 
		{
			fis = openFileInput(Constants.PROFILE_FILENAME);
			profileImage = BitmapFactory.decodeStream(fis);
			fis.close();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}

		if(profileImage!=null){
			mDraggableImageButton.setBackgroundDrawable(new BitmapDrawable(getResources(), profileImage));

			// Posted so the NO button has been measured; the draggable image then takes its width
			// and height.
			mNoImageButton.post(new Runnable() {

				@Override
				public void run() {
					System.out.println("DraggableImage: " + mDraggableImageButton.getHeight() + " W: " + mDraggableImageButton.getWidth());
					RelativeLayout.LayoutParams mDraggableButtonLayoutParams = (RelativeLayout.LayoutParams) mDraggableImageButton.getLayoutParams();
					mDraggableButtonLayoutParams.width = mNoImageButton.getWidth();
					mDraggableButtonLayoutParams.height = mNoImageButton.getHeight();
					mDraggableImageButton.setLayoutParams(mDraggableButtonLayoutParams);

				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed() already finishes this screen; startPreviousActivity then opens the
		// previous question, if there is one.
		startPreviousActivity();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Getting the coordinates
		int x_cord = (int) event.getRawX();
		int y_cord = (int) event.getRawY();
		switch (v.getId()) {
		case R.id.moving_icon:
			mDraggableImageLayoutParams = (RelativeLayout.LayoutParams) mDraggableImageButton.getLayoutParams();

			// Retrieving the buttons Rect area
			Rect yesRect = new Rect();
			Rect noRect = new Rect();

			mYesImageButton.getHitRect(yesRect);
			mNoImageButton.getHitRect(noRect);

			// Checks whether the touch point is over either button
			if (yesRect.contains(x_cord, y_cord) || noRect.contains(x_cord, y_cord)) {

				if (!mViratedOnce) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);

					mViratedOnce = true;

					if (yesRect.contains(x_cord, y_cord)) {

						Drawable yesDrawable = getResources().getDrawable(R.drawable.question_button_pressed);

						mYesImageButton.setBackgroundDrawable(yesDrawable);

					} else if (noRect.contains(x_cord, y_cord)) {

						Drawable noDrawable = getResources().getDrawable(R.drawable.question_button_pressed);
						mNoImageButton.setBackgroundDrawable(noDrawable);

					}
				}
			} else {
				// The purpose here is to have it register that the vibrator has gone off
				// allowing to switch from one button to another without letting go
				mViratedOnce = false;

				Drawable yesDrawable = getResources().getDrawable(R.drawable.question_button);

				mYesImageButton.setBackgroundDrawable(yesDrawable);

				Drawable noDrawable = getResources().getDrawable(R.drawable.question_button);
				mNoImageButton.setBackgroundDrawable(noDrawable);

			}

			// Checks the users action (Press, Move, Release)
			switch (event.getAction()) {
			// Does nothing regarding the onPress
			case MotionEvent.ACTION_DOWN:
				break;
				// Lets the Dragable Image move along with the users touch
			case MotionEvent.ACTION_MOVE:

				// Clamps the touch point to the window
				if (x_cord > mWindowWidth) x_cord = mWindowWidth;
				if (y_cord > mWindowHeight) y_cord = mWindowHeight;
				// Creates a rect of the draggable Image
				Rect draggableRect = new Rect();
				mDraggableImageButton.getHitRect(draggableRect);

				// Position of finger minus the amount of width to the center of the finger (the draggable button)
				int widthHalf = draggableRect.width() / 2;
				// 0.75 of the height keeps the finger below the centre of the button
				int heightHalf = (int) (draggableRect.height() * 0.75);

				int newLeftMargin = x_cord - widthHalf;
				int newTopMargin = y_cord - heightHalf;

				System.out.println("Screen Size: " + mWindowWidth + " : " + mWindowHeight);
				System.out.println("Current Margins: Left: " + mDraggableImageLayoutParams.leftMargin + " Top: " + mDraggableImageLayoutParams.topMargin);
				System.out.println("New Margins: Left: " + newLeftMargin + " Top: " + newTopMargin);

				// Checks to see if x value is within the confines of the screen
				int draggableImageWidth = mDraggableImageLayoutParams.width;
				int draggableImageHeight = mDraggableImageLayoutParams.height;

				// Right Side
				// newLeftMargin + draggable width is the right side of the image
				if (newLeftMargin + draggableImageWidth <= mWindowWidth && newLeftMargin > 0) {
					// Left Side
					mDraggableImageLayoutParams.leftMargin = newLeftMargin;
				}

				int bottomEdge = newTopMargin + draggableImageHeight;

				// Check to see if y value is within the confines of the screen
				// Note: mLayoutParams.topMargin is only the top marging and not the whole height
				if (bottomEdge <= mWindowHeight && newTopMargin > 0) {
					mDraggableImageLayoutParams.topMargin = newTopMargin;
				}

				// Updating the Layout Params
				mDraggableImageButton.setLayoutParams(mDraggableImageLayoutParams);

				break;
				// When the user takes his finger from the screen
			case MotionEvent.ACTION_UP:

				// Re-reads both hit rects before deciding, then uses the finger's release point to
				// pick the answer.
				mYesImageButton.getHitRect(yesRect);
				mNoImageButton.getHitRect(noRect);

				// Checks the touch area
				if (yesRect.contains(x_cord, y_cord)) {

					// For every question up to 17, YES goes to RatingActivity with the same id as
					// "ratingID".
					if (mQuestionID > 17) {
						handle17thAnswer();
					}
					else{
						Intent jumpYes = new Intent(this, RatingActivity.class);
						jumpYes.putExtra("ratingID", mQuestionID);
						jumpYes.putExtra("score", mScore);
						startActivity(jumpYes);
					}

					// Finishing keeps only one question screen on the back stack; the next screen
					// is a new instance.
					finish();
				} else if (noRect.contains(x_cord, y_cord)) {
					// NO on question 17 ends the sequence; otherwise the next instance is launched
					// with id + 1 and the same score.
					if (mQuestionID == 17) {
						handle17thAnswer();
					} else {
						Intent mainIntent = new Intent(this, SelectionActivity.class);
						mQuestionID++;
						mainIntent.putExtra("questionID", mQuestionID);
						mainIntent.putExtra("score", mScore);
						startActivity(mainIntent);
					}

					finish();

				}

				break;

			}
			break;
		}
		// Consumes every touch, so the buttons' own click handling never runs for these events.
		return true;
	}

	/**
	 * Going back launches a new instance for the previous id rather than resuming an old one. From
	 * question 1 the id becomes 0, so nothing is started and finishing simply returns to the
	 * caller.
	 */
	private void startPreviousActivity() {
		mQuestionID--;
		if (mQuestionID > 0) {
			Intent mainIntent = new Intent(SelectionActivity.this, SelectionActivity.class);
			mainIntent.putExtra("questionID", mQuestionID);
			mainIntent.putExtra("score", mScore);
			startActivity(mainIntent);
		}
		finish();
	}

	/**
	 * Only changes this instance's index; it does not refresh the displayed question text.
	 */
	public int getQuestionID() {
		return mQuestionID;
	}

	public void setQuestionID(int questionID) {
		this.mQuestionID = questionID;
	}

	/**
	 * Increments before sending, so question 17 passes "adviceID" 18.
	 */
	private void handle17thAnswer() {
		mQuestionID++;
		Intent i = new Intent(this, AdviceActivity.class);
		i.putExtra("adviceID", mQuestionID);
		startActivity(i);
		finish();
	}

	/**
	 * Must run after layout (it is called from the posted Runnable in onResume), since it reads
	 * measured button sizes. Tapping the overlay stores the dismissed flag, hides the overlay and
	 * stops the hand animation.
	 */
	private void showTutorialScreen() {
		tutorialLayout = (RelativeLayout) findViewById(R.id.firstRunTutorialLayout);
		tutorialLayout.setVisibility(RelativeLayout.VISIBLE);

		tutorialLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = SelectionActivity.this.getSharedPreferences(Constants.PREFERENCES_FIRSTRUN, MODE_PRIVATE);
				// commit() writes synchronously, so the flag is saved before the overlay is
				// hidden.
				prefs.edit().putBoolean(Constants.PREFERENCES_FIRSTRUN_SELECTION, false).commit();

				tutorialLayout.setVisibility(RelativeLayout.GONE);
				mHandImageView.clearAnimation();

			}
		});


		mHandImageView = (ImageView) tutorialLayout.findViewById(R.id.bigHand);
		
		//get the params
		RelativeLayout.LayoutParams draggableImageLayoutParams = (RelativeLayout.LayoutParams) mDraggableImageButton.getLayoutParams();
		RelativeLayout.LayoutParams yesImageLayoutParams = (RelativeLayout.LayoutParams) mYesImageButton.getLayoutParams();
		RelativeLayout.LayoutParams bigHandImageLayoutParams = (RelativeLayout.LayoutParams) mHandImageView.getLayoutParams();

		//set the params of the big hand
		mDraggableImageX = draggableImageLayoutParams.leftMargin + mYesImageButton.getWidth()/2;
		mDraggableImageY = draggableImageLayoutParams.topMargin + mYesImageButton.getHeight()/2;

		bigHandImageLayoutParams.leftMargin = mDraggableImageX;
		bigHandImageLayoutParams.topMargin = mDraggableImageY;
		mHandImageView.setLayoutParams(bigHandImageLayoutParams);


		System.out.println(yesImageLayoutParams.width + " x " + yesImageLayoutParams.height);
		mYesImageX = yesImageLayoutParams.leftMargin + mYesImageButton.getWidth()/2;
		mYesImageY = yesImageLayoutParams.topMargin + mYesImageButton.getHeight()/2;

		animateHand();
	}

	private void animateHand(){
		// Offsets are relative to the hand's start point, so the hand slides from the draggable
		// image's centre area to the YES button's centre.
		TranslateAnimation animation = new TranslateAnimation(0, mYesImageX - mDraggableImageX, 0, mYesImageY - mDraggableImageY);     
		// The animation repeats until clearAnimation() is called on dismissal.
		animation.setRepeatCount(Animation.INFINITE); 
		animation.setRepeatMode(Animation.RESTART);
		animation.setDuration(2000); 
		// With fillAfter false, the hand snaps back to its start at the end of each 2-second loop.
		animation.setFillAfter(false);      
		mHandImageView.startAnimation(animation);  
	} 

}
