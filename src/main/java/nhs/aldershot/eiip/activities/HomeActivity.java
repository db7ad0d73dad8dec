/*
 * Runs the home screen: a first-run disclaimer, buttons to the carer information, help and
 * selection screens, and a profile picture on the journey button. Tapping that button opens a
 * three-item menu; a camera or gallery image goes to a crop activity, whose bitmap is saved as
 * PROFILE_FILENAME in app storage and then shown as the button background. Whether that file
 * exists decides the button's shape (square when it exists) and whether the tutorial overlay with
 * a pointing hand is shown. The button size computed in adjustJourneyButtonLayout is kept in
 * fields that doCrop and setHandPosition read later.
 */
package nhs.aldershot.eiip.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.constants.Constants;
import nhs.aldershot.eiip.utilities.ImageUtility;

public class HomeActivity extends SuperActivity {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
	 * camera, crop and gallery results apart.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	/**
	 * Set when the camera is launched or a gallery pick returns, then read by doCrop as the image
	 * to crop.
	 */
	private Uri mImageCaptureUri;
	private Bitmap mPhoto;
	private ImageButton mJourneyButton;
	private Button mStartButton;
	private Button mYesButton;
	private Button mHelpButton;
	private Typeface mFont;
	private Typeface mBoldFont;
	private TextView mTutorialText;
	private RelativeLayout tutorialLayout;
	private Dialog mDisclaimerDialog;
	private boolean acceptedDisclaimer;
	private ImageView mHandImageView;
	/**
	 * Screen coordinates of the button centre, written only by setHandPosition.
	 */
	private int mJourneyButtonX;
	private int mJourneyButtonY;
	/**
	 * Size last applied by adjustJourneyButtonLayout; doCrop uses the width as the square crop
	 * size and setHandPosition uses both to place the tutorial.
	 */
	private int mJourneyButtonWidth;
	private int mJourneyButtonHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		mFont = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
		mBoldFont = Typeface.createFromAsset(getAssets(), "ProximaBold.otf");

		// The flag is set only by the disclaimer's yes button, so the dialog shows on each launch
		// until accepted.
		acceptedDisclaimer = getSharedPreferences(Constants.PREFERENCES_FIRSTRUN, MODE_PRIVATE).getBoolean(Constants.PREFERENCES_DISCLAIMER_ACCEPTANCE, false);
		if(!acceptedDisclaimer){
			showDiaclaimerDialog();
		}
		
		TextView bottomText = (TextView) this.findViewById(R.id.homeBottomTextView);
		bottomText.setTypeface(mFont);
		
		mJourneyButton = (ImageButton) findViewById(R.id.star_journey);
		// Posted so it runs after the button is laid out and getWidth/getHeight can report real
		// sizes; the method still falls back to dimension resources if they are zero.
		mJourneyButton.post(new Runnable() {
			@Override
			public void run() {
				adjustJourneyButtonLayout(false);
			}
		});
		
		mYesButton = (Button) findViewById(R.id.yes_button);
		mYesButton.setTypeface(mFont);
		mYesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, InfoActivity.class);
				intent.putExtra(Constants.INTENT_EXTRA_INFOACTIVITY, Constants.INFORMATION_CARER);
				startActivity(intent);
			}
		});
		
		mHelpButton = (Button) findViewById(R.id.help_button);
		mHelpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});

		mStartButton = (Button) findViewById(R.id.btn_start);
		mStartButton.setTypeface(mFont);
		mStartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, SelectionActivity.class);
				startActivity(intent);
			}
		});

		// Item order matters: mImageOptionsListener maps position 0 to camera, 1 to gallery and
		// any other to removal. The dialog is built once here and reshown on every tap.
		final String[] items = new String[] { "Take from camera", "Select from gallery", "Remove this picture" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Image Options");
		builder.setAdapter(adapter, mImageOptionsListener);
		final AlertDialog dialog = builder.create();
		mJourneyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		
		// Shows a previously saved picture, if any, as the button background.
		setProfileImage();
	}
	
	/**
	 * Square when the picture file exists, otherwise a tall portrait shape. The 1.3629 and 0.7337
	 * factors are reciprocals, so both portrait branches give about the same height-to-width
	 * ratio; e.g. after deletion a width of 200 gives height 272, while on a normal call a height
	 * of 300 gives width 220.
	 */
	private void adjustJourneyButtonLayout(boolean afterDeletion) {
		int buttonHeight = mJourneyButton.getHeight();
		int buttonWidth = mJourneyButton.getWidth();
		if (buttonHeight == 0 || buttonWidth == 0) {
			buttonHeight = getResources().getDimensionPixelSize(R.dimen.home_screen_profile_button_height);
			buttonWidth = getResources().getDimensionPixelSize(R.dimen.home_screen_profile_button_width);
		}
		// getFileStreamPath points at the same app files directory the crop result is written to.
		File f = getFileStreamPath(Constants.PROFILE_FILENAME);
		if (f.exists()) {
			// Keeps the width and makes the shape square, matching the square crop output.
			buttonHeight = buttonWidth;
		} else {
			if (afterDeletion) {
				buttonHeight = (int) (buttonWidth * 1.3629);
			} else {
				buttonWidth = (int) (buttonHeight * 0.7337);
			}
		}

		Log.e("HEIGHTWIDTH", buttonHeight + ":" + buttonWidth);

		RelativeLayout.LayoutParams mJourneyLayoutParams = (RelativeLayout.LayoutParams) mJourneyButton.getLayoutParams();
		mJourneyButtonWidth = buttonWidth;
		mJourneyLayoutParams.width = buttonWidth;
		mJourneyButtonHeight = buttonHeight;
		mJourneyLayoutParams.height = buttonHeight;
		mJourneyButton.setLayoutParams(mJourneyLayoutParams);
		// Every call made while no picture is saved reopens the tutorial overlay, including right
		// after a removal.
		if (!f.exists()) {
			showTutorialScreen();
		}
	}

	/**
	 * Position 0 launches the camera only if some app handles capture and otherwise does nothing;
	 * position 1 opens a chooser for any image type; any other position removes the picture.
	 */
	DialogInterface.OnClickListener mImageOptionsListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int item) {
			if (item == 0) {
				// open camera
				if (isIntentAvailable(MediaStore.ACTION_IMAGE_CAPTURE, null)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera saves the photo to this new picture, which the crop then reads.
					ContentValues photo = new ContentValues();
					photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					mImageCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, PICK_FROM_CAMERA);
				}
			} else if (item == 1) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent, "Complete action using"), PICK_FROM_FILE);
			} else {
				// Deletion must come first so adjustJourneyButtonLayout finds no file and takes
				// the after-deletion branch, keeping the width and stretching the height; the
				// default selector drawable then replaces the old picture.
				removeProfileImage();
				adjustJourneyButtonLayout(true);
				mJourneyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_profile_photo));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are dropped, leaving the current picture and the stored uri
		// as they were.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// A camera that saved to the given output may return no data or no uri.
			if (data != null && data.getData() != null) mImageCaptureUri = data.getData();
			doCrop();
			break;

		case PICK_FROM_FILE:
			// A gallery pick must return its uri in data; it then goes through the same crop step
			// as a camera photo.
			mImageCaptureUri = data.getData();
			doCrop();
			break;

		// Both camera and gallery images come back here from the crop activity.
		case CROP_FROM_CAMERA:
			final Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop returns the bitmap itself in the "data" extra, as asked for by
				// return-data in doCrop.
				mPhoto = extras.getParcelable("data");
				mPhoto = ImageUtility.getRoundedCornerBitmap(mPhoto);
				try {
					// Written as PNG at full quality to the app files directory under the name
					// that setProfileImage, adjustJourneyButtonLayout and removeProfileImage look
					// up. A failed write is only printed and the code carries on.
					FileOutputStream fos = new FileOutputStream(this.getFilesDir() + "/" + Constants.PROFILE_FILENAME);
					mPhoto.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					System.out.println("Image saved to:" + this.getFilesDir() + "/" + Constants.PROFILE_FILENAME);
				} catch (Exception e) {
					System.out.println("Exception on save:" + e.getMessage());
					e.printStackTrace();
				}
				// Order matters: the picture is shown first, then the layout is recomputed, which
				// now finds the file and makes the button square.
				setProfileImage();
				adjustJourneyButtonLayout(false);
			}
			break;
		}
	}

	private void doCrop() {
		// Crop is an implicit intent; when no app handles it, a toast is shown and the picked
		// image is not used.
		if (isIntentAvailable("com.android.camera.action.CROP", "image/*")) {
			System.out.println("Croppinngggg started::::  " + mJourneyButtonWidth);
			// Before the first layout pass the stored width may still be zero, so the dimension
			// resource is used instead.
			if (mJourneyButtonWidth <= 0) {
				mJourneyButtonWidth = getResources().getDimensionPixelSize(R.dimen.home_screen_profile_button_width);
			}
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			intent.setData(mImageCaptureUri);
			// Equal output sizes and a 1:1 aspect give a square bitmap, matching the square button
			// that adjustJourneyButtonLayout sets once the file exists.
			intent.putExtra("outputX", mJourneyButtonWidth);
			intent.putExtra("outputY", mJourneyButtonWidth);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", true);
			intent.putExtra("circleCrop", true);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		} else {
			Toast.makeText(this, "Can not find image cropping application", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The dialog cannot be cancelled with back, so only its two buttons close it.
	 */
	private void showDiaclaimerDialog(){
		mDisclaimerDialog = new Dialog(HomeActivity.this, R.style.CustomDialogTheme);
		mDisclaimerDialog.setContentView(R.layout.dialog_disclaimer);
		mDisclaimerDialog.setCancelable(false);
		mDisclaimerDialog.show();
		TextView titleTextView = ((TextView) mDisclaimerDialog.findViewById(R.id.disclaimerTitleTextView));
		titleTextView.setTypeface(mBoldFont);
		TextView textTextView = ((TextView) mDisclaimerDialog.findViewById(R.id.disclaimerTextView));
		textTextView.setTypeface(mFont);
		
		Button yesButton = (Button)mDisclaimerDialog.findViewById(R.id.yesButton);
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the next onCreate reads true and skips the
				// dialog.
				getSharedPreferences(Constants.PREFERENCES_FIRSTRUN, MODE_PRIVATE).edit().putBoolean(Constants.PREFERENCES_DISCLAIMER_ACCEPTANCE, true).commit();
				mDisclaimerDialog.dismiss();
			}
		});
		
		Button noButton = (Button)mDisclaimerDialog.findViewById(R.id.noButton);
		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining stores nothing and closes the home screen, so the disclaimer returns
				// on the next launch.
				mDisclaimerDialog.dismiss();
				HomeActivity.this.finish();
			}
		});
	}

	/**
	 * Decodes the saved picture into the button background; with no file the background is left
	 * unchanged, and read errors are printed and ignored.
	 */
	private void setProfileImage(){
		try {
			File f = getFileStreamPath(Constants.PROFILE_FILENAME);
			if (f.exists()) {
				FileInputStream fis = openFileInput(Constants.PROFILE_FILENAME);
				Bitmap img = BitmapFactory.decodeStream(fis);
				fis.close();
				mJourneyButton.setBackgroundDrawable(new BitmapDrawable(getResources(), img));
			}
		} catch (Exception e) {
			System.out.println("Exception caught onCreate:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Removing the file switches adjustJourneyButtonLayout back to the portrait shape and the
	 * tutorial overlay.
	 */
	private void removeProfileImage() {
		File f = getFileStreamPath(Constants.PROFILE_FILENAME);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Makes the tutorial overlay visible; tapping it stores PREFERENCES_FIRSTRUN_SELECTION as
	 * false, hides it and stops the hand animation.
	 */
	private void showTutorialScreen() {
		tutorialLayout = (RelativeLayout) findViewById(R.id.tutorialLayout);
		tutorialLayout.setVisibility(View.VISIBLE);
		tutorialLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences preferences = getSharedPreferences(Constants.PREFERENCES_FIRSTRUN, MODE_PRIVATE);
				preferences.edit().putBoolean(Constants.PREFERENCES_FIRSTRUN_SELECTION, false).commit();
				tutorialLayout.setVisibility(View.GONE);
				mHandImageView.clearAnimation();
			}
		});
		mTutorialText = (TextView) tutorialLayout.findViewById(R.id.tutorialTextView);
		mTutorialText.setTypeface(mBoldFont);
		mHandImageView = (ImageView) tutorialLayout.findViewById(R.id.touchHand);
		// Posted so the hand image has been measured before setHandPosition reads its width and
		// height.
		mHandImageView.post(new Runnable() {
			@Override
			public void run() {
				setHandPosition();
			}
		});
	}

	/**
	 * Uses the button's on-screen location plus mJourneyButtonWidth and mJourneyButtonHeight, so
	 * adjustJourneyButtonLayout must have stored them first.
	 */
	private void setHandPosition() {
		int[] location = new int[2];
		int handWidth = mHandImageView.getWidth();
		int handHeight = mHandImageView.getHeight();
		mJourneyButton.getLocationOnScreen(location);
		// setting the position of the text view

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		RelativeLayout.LayoutParams textViewLayoutParams = (RelativeLayout.LayoutParams) mTutorialText.getLayoutParams();
		// The margin equals the distance from the button's bottom edge to the bottom of the
		// display; e.g. screen height 1280, button top 400 and height 272 give 608.
		textViewLayoutParams.bottomMargin = screenHeight - (location[1] + mJourneyButtonHeight);
		mTutorialText.setLayoutParams(textViewLayoutParams);

		// setting the position of the hand
		RelativeLayout.LayoutParams bigHandImageLayoutParams = (RelativeLayout.LayoutParams) mHandImageView.getLayoutParams();
		mJourneyButtonX = location[0] + (mJourneyButtonWidth / 2);
		mJourneyButtonY = location[1] + (mJourneyButtonHeight / 2);
		// The hand's right edge lands a sixth of its width right of the button centre and its
		// bottom edge on the centre line; e.g. centre x 200 and hand width 120 give a left margin
		// of 200 - 120 + 20 = 100.
		bigHandImageLayoutParams.leftMargin = mJourneyButtonX - handWidth + (handWidth / 6);
		bigHandImageLayoutParams.topMargin = mJourneyButtonY - handHeight;
		mHandImageView.setLayoutParams(bigHandImageLayoutParams);

		System.out.println(mHandImageView.getWidth() + " " + mHandImageView.getHeight());
	}

	/**
	 * True when at least one activity can handle the action, optionally narrowed by a MIME type; a
	 * null type queries by action alone. Guards the camera and crop intents.
	 */
	public boolean isIntentAvailable(String action, String type) {
		final PackageManager packageManager = getPackageManager();
		final Intent intent = new Intent(action);
		if (type != null)
			intent.setType(type);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

}
