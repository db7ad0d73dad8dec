/*
 * Covers the screens reached from the home screen, and the profile picture flow. The disclaimer is
 * marked accepted before each launch, so no dialog covers the home screen. Each button is checked
 * by the intent it starts, and the target activity is then built from that same intent. The
 * picture tests register handlers for the camera and crop actions so that the home screen finds an
 * app to start, then feed results back with receiveResult to step through capture, crop, save and
 * removal.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import nhs.aldershot.eiip.R;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

	private HomeActivity home;

	@Before
	public void acceptDisclaimerAndStart() {
		// Presets the first-run preference so the home screen starts in the state an accepted
		// disclaimer leaves behind.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_firstrun", Context.MODE_PRIVATE).edit()
				.putBoolean("disclaimer_acceptance_activity", true).commit();
		home = HomeActivityTest.launch().get();
	}

	/**
	 * Clicks the button, checks that the next started intent targets the expected class, and
	 * builds that activity from the intent so its extras reach the new screen.
	 */
	private <T extends Activity> T open(Class<T> type, Activity from, int buttonId) {
		from.findViewById(buttonId).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** The info screen's title, and its HTML text with a tappable link. */
	private static void assertInfo(Activity info, int title) {
		assertEquals(info.getString(title), ((TextView) info.findViewById(R.id.titleTextView)).getText().toString());
		TextView text = (TextView) info.findViewById(R.id.careInfoTextView);
		// A LinkMovementMethod plus at least one URLSpan shows that the text was parsed as HTML,
		// with links that respond to taps.
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		Spanned html = (Spanned) text.getText();
		assertTrue(html.getSpans(0, html.length(), URLSpan.class).length > 0);
	}

	/**
	 * Registers a handler in the package manager for the action, and for the MIME type when one is
	 * given, so that resolving that intent finds an app.
	 */
	private static void offer(String action, String type) {
		Intent intent = new Intent(action);
		if (type != null) intent.setType(type);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "device.app";
		info.activityInfo.name = "device.app.Handler";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	private void chooseImageOption(int item) {
		home.findViewById(R.id.star_journey).performClick();
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Image Options", shadowOf(options).getTitle().toString());
		// Item 0 takes a photo, item 1 picks one from the gallery and item 2 removes the picture,
		// as the tests below use them.
		shadowOf(options).clickOnItem(item);
	}

	@Test
	public void homeButtonsOpenCarerInfoHelpAndQuestions() {
		assertInfo(open(InfoActivity.class, home, R.id.yes_button), R.string.what_is_carer);

		HelpActivity help = open(HelpActivity.class, home, R.id.help_button);
		// Every help label must have text and a typeface set.
		int[] labels = { R.id.startTextView, R.id.backTextView, R.id.mapTextView, R.id.homeTextView, R.id.pillsTextView,
				R.id.contactTextView, R.id.resourcesTextView, R.id.remindersTextView };
		for (int label : labels) {
			TextView text = (TextView) help.findViewById(label);
			assertTrue(text.getText().length() > 0);
			assertNotNull(text.getTypeface());
		}

		home.findViewById(R.id.btn_start).performClick();
		assertEquals(SelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resourcesOpenHelpGlossaryMedicationAndMap() {
		ResourcesActivity resources = Robolectric.buildActivity(ResourcesActivity.class).setup().get();
		assertInfo(open(InfoActivity.class, resources, R.id.button_help), R.string.get_help);
		assertInfo(open(InfoActivity.class, resources, R.id.button_glossary), R.string.jargon_buster);

		resources.findViewById(R.id.button_medication).performClick();
		Intent web = shadowOf(resources).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(resources.getString(R.string.url_medication), web.getDataString());

		resources.findViewById(R.id.button_location).performClick();
		assertEquals(AandEServicesMapActivity.class.getName(), shadowOf(resources).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tutorialShowsWithoutPictureAndHidesOnTap() {
		View tutorial = home.findViewById(R.id.tutorialLayout);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		tutorial.performClick();
		assertEquals(View.GONE, tutorial.getVisibility());
	}

	@Test
	public void pictureFromCameraIsCroppedSavedShownAndRemoved() {
		offer(MediaStore.ACTION_IMAGE_CAPTURE, null);
		offer("com.android.camera.action.CROP", "image/*");
		View button = home.findViewById(R.id.star_journey);
		File saved = home.getFileStreamPath("profile_picture_file.png");

		chooseImageOption(0);
		IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is told where to write the photo through EXTRA_OUTPUT, and that same URI must
		// then be handed to the crop step.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		// The crop result carries its bitmap in the data extra; a 120 by 120 bitmap is returned
		// here as the cropped picture.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
		shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

		assertTrue(saved.exists());
		assertTrue(button.getBackground() instanceof BitmapDrawable);
		// The cropped picture is saved to the app's file storage and set as the button's
		// background, and the button is made square.
		assertEquals(button.getLayoutParams().width, button.getLayoutParams().height);

		chooseImageOption(1);
		IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo2")));
		// A gallery pick goes through a chooser, and the picked URI is passed straight on to the
		// crop intent.
		assertEquals(Uri.parse("file:///sdcard/photo2"), shadowOf(home).getNextStartedActivityForResult().intent.getData());

		chooseImageOption(2);
		assertFalse(saved.exists());
		// Removing the picture deletes the saved file and restores the default selector drawable.
		assertEquals(R.drawable.selector_profile_photo, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void withoutCropAppAToastShowsAndNothingIsSaved() {
		// Without offer() for the crop action no app resolves it, so no crop is started, a toast
		// explains why, and no file is written.
		chooseImageOption(1);
		IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo3")));
		assertEquals("Can not find image cropping application", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivityForResult());
		assertFalse(home.getFileStreamPath("profile_picture_file.png").exists());
	}
}
