/*
 * Walks the questionnaire through Robolectric. Each question has a selection screen, answered by
 * dragging an icon onto yes or no, a rating screen with a circular slider, and an advice screen,
 * and each is started from the intent the previous one sent. Question ids run from 1 to 17, and
 * the closing screen is the advice screen with id 18. Because every activity is built from the
 * captured intent, the extras questionID, ratingID and adviceID carry the flow as a real launch
 * would.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.customviews.CircleSlider;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Reads the intent the activity has just started, and fails unless it targets the expected
	 * class.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * A single-pointer event at the given point, with the current uptime as both its down time and
	 * its event time.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	/** Drags the moving icon and lets go over the centre of the given button. */
	private static void dropOn(SelectionActivity selection, int buttonId) {
		// getHitRect gives the button's bounds in its parent's coordinates, and the centre of that
		// rectangle is used as the drop point.
		Rect target = new Rect();
		selection.findViewById(buttonId).getHitRect(target);
		View icon = selection.findViewById(R.id.moving_icon);
		// A move followed by an up, with no down, is enough for the icon to be treated as dropped
		// on that button.
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, target.centerX(), target.centerY()));
		icon.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, target.centerX(), target.centerY()));
	}

	/**
	 * Draws the slider, then touches its ring at the given angle, clockwise from the top, as a finger
	 * would.
	 */
	private static void touchRing(CircleSlider slider, double degrees, double radiusShare) {
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		// Assumes 10 dp of padding round the ring, rounded to pixels, so the usable diameter is
		// the smaller side less twice that padding.
		int padding = (int) (10 * slider.getResources().getDisplayMetrics().density + 0.5f);
		int diameter = Math.min(slider.getWidth(), slider.getHeight()) - 2 * padding;
		// For example, a 300 by 300 slider at density 1 has padding 10, diameter 280 and centre
		// 150.
		int centre = diameter / 2 + padding;
		// Subtracting 90 degrees turns the clockwise-from-top angle into one measured from the x
		// axis; because y grows downward, 0 lands at the top and 90 at the right.
		double angle = Math.toRadians(degrees - 90);
		// radiusShare scales half the diameter, so 1.0 lies on the ring's edge and 0.95 just
		// inside it.
		double radius = radiusShare * diameter / 2;
		slider.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, (float) (centre + radius * Math.cos(angle)),
				(float) (centre + radius * Math.sin(angle))));
	}

	private static RatingActivity rateAndSubmit(Intent ratingIntent, int value) {
		RatingActivity rating = start(RatingActivity.class, ratingIntent);
		CircleSlider slider = (CircleSlider) rating.findViewById(R.id.circularSliderView);
		// The value is touched at value × 36 degrees, so 6 is touched at 216 degrees, just inside
		// the ring.
		touchRing(slider, value * 36.0, 0.95);
		assertEquals(value, (int) slider.getValue());
		rating.findViewById(R.id.ratingSubmitButton).performClick();
		return rating;
	}

	private static Intent question(int id) {
		return new Intent().putExtra("questionID", id).putExtra("score", 0);
	}

	@Test
	public void questionsRatingsAdviceAndClosingScreen() {
		SelectionActivity first = start(SelectionActivity.class, new Intent());
		assertEquals(first.getString(R.string.question1_string), text(first, R.id.questionTextView));
		assertEquals("1/17", text(first, R.id.questionNumberTextView));
		View tutorial = first.findViewById(R.id.firstRunTutorialLayout);
		assertTrue(shown(first, R.id.firstRunTutorialLayout));
		tutorial.performClick();
		assertFalse(shown(first, R.id.firstRunTutorialLayout));

		// A No answer finishes this screen and moves straight on to the next question, with no
		// rating.
		dropOn(first, R.id.no_button_selector);
		assertTrue(first.isFinishing());
		SelectionActivity second = start(SelectionActivity.class, next(first, SelectionActivity.class));
		assertEquals(second.getString(R.string.question2_string), text(second, R.id.questionTextView));
		assertFalse(shown(second, R.id.firstRunTutorialLayout));

		dropOn(second, R.id.yes_button_selector);
		// A Yes answer leads to the rating for the same question.
		Intent ratingIntent = next(second, RatingActivity.class);
		RatingActivity rating = rateAndSubmit(ratingIntent, 6);
		assertEquals(rating.getString(R.string.rating_question2_string), text(rating, R.id.RatingTextView));
		assertEquals("2/17", text(rating, R.id.ratingQuestionNumberTextView));
		AdviceActivity advice = start(AdviceActivity.class, next(rating, AdviceActivity.class));
		assertEquals(advice.getString(R.string.fact2_string), text(advice, R.id.quickfactTextView));
		assertEquals(advice.getString(R.string.advice2_string), text(advice, R.id.adviceOneTextView));
		// A rating of 6 on question 2 shows only the first advice text and opens no dialog; a
		// rating of 8 on question 3, below, shows the second text and a dialog that the close
		// button dismisses.
		assertFalse(shown(advice, R.id.adviceTwoTextView));
		assertNull(ShadowDialog.getLatestDialog());

		rating = rateAndSubmit(new Intent().putExtra("ratingID", 3), 8);
		advice = start(AdviceActivity.class, next(rating, AdviceActivity.class));
		assertEquals(advice.getString(R.string.moreadvice3_string), text(advice, R.id.adviceTwoTextView));
		assertTrue(shown(advice, R.id.adviceTwoTextView));
		Dialog dontWorry = ShadowDialog.getLatestDialog();
		assertTrue(dontWorry.isShowing());
		dontWorry.findViewById(R.id.closeButton).performClick();
		assertFalse(dontWorry.isShowing());
		advice.findViewById(R.id.adviceNextButton).performClick();
		assertEquals(4, next(advice, SelectionActivity.class).getIntExtra("questionID", 0));

		rating = rateAndSubmit(new Intent().putExtra("ratingID", 4), 5);
		assertEquals(5, next(rating, SelectionActivity.class).getIntExtra("questionID", 0));

		rating = rateAndSubmit(new Intent().putExtra("ratingID", 17), 2);
		AdviceActivity closing = start(AdviceActivity.class, next(rating, AdviceActivity.class));
		assertEquals(closing.getString(R.string.thanks), text(closing, R.id.quickfactTextView));
		// On the closing screen every advice section is visible, and its next button finishes the
		// activity.
		int[] sections = { R.id.adviceTwoTextView, R.id.doSomethingTextView, R.id.talkFeelingsTextView, R.id.keepTouchTextView,
				R.id.careOthersTextView, R.id.askHelpTextView };
		for (int section : sections) {
			assertTrue(shown(closing, section));
		}
		closing.findViewById(R.id.adviceNextButton).performClick();
		assertTrue(closing.isFinishing());
	}

	@Test
	public void sliderTurnsTheTouchedAngleIntoAValue() {
		RatingActivity rating = start(RatingActivity.class, new Intent().putExtra("ratingID", 1));
		CircleSlider slider = (CircleSlider) rating.findViewById(R.id.circularSliderView);
		// Expected values around the dial: 0 at the top, 5 at the bottom and 10 just short of a
		// full turn; 90 degrees is a quarter of the range, 2.5, and the assertion expects 3.
		double[][] angleToValue = { { 0, 0 }, { 45, 1 }, { 90, 3 }, { 180, 5 }, { 270, 8 }, { 355, 10 } };
		for (double[] pair : angleToValue) {
			touchRing(slider, pair[0], 1.0);
			assertEquals(pair[0] + " degrees", pair[1], slider.getValue(), 0);
		}
		// Touches at half the radius or at 1.4 times it are ignored, so the value stays at the 10
		// set by the last touch.
		touchRing(slider, 90, 0.5);
		assertEquals("the centre is not the ring", 10, slider.getValue(), 0);
		touchRing(slider, 90, 1.4);
		assertEquals("outside the ring", 10, slider.getValue(), 0);
	}

	@Test
	public void theSeventeenthAnswerEndsOnTheClosingScreen() {
		SelectionActivity last = start(SelectionActivity.class, question(17));
		dropOn(last, R.id.no_button_selector);
		// No on the last question sends adviceID 18, the closing screen, rather than a question
		// 18.
		assertEquals(18, next(last, AdviceActivity.class).getIntExtra("adviceID", 0));

		last = start(SelectionActivity.class, question(17));
		dropOn(last, R.id.yes_button_selector);
		assertEquals(17, next(last, RatingActivity.class).getIntExtra("ratingID", 0));

		AdviceActivity advice = start(AdviceActivity.class, new Intent().putExtra("adviceID", 17).putExtra("questionID", 17));
		assertEquals(advice.getString(R.string.advice17_string), text(advice, R.id.adviceOneTextView));
		advice.findViewById(R.id.adviceNextButton).performClick();
		// After the advice for question 17, the next button opens the closing advice screen
		// instead of a selection screen.
		assertEquals(18, next(advice, AdviceActivity.class).getIntExtra("adviceID", 0));
	}

	@Test
	public void backGoesToThePreviousStep() {
		SelectionActivity third = start(SelectionActivity.class, question(3));
		third.findViewById(R.id.backButton).performClick();
		// Back from question 3 starts question 2 again; on question 1 it only finishes, with no
		// intent.
		assertEquals(2, next(third, SelectionActivity.class).getIntExtra("questionID", 0));

		SelectionActivity first = start(SelectionActivity.class, question(1));
		first.findViewById(R.id.backButton).performClick();
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(first.isFinishing());

		RatingActivity rating = start(RatingActivity.class, new Intent().putExtra("ratingID", 5));
		rating.findViewById(R.id.backButton).performClick();
		// Back from a rating returns to its question, and back from advice returns to that
		// question's rating, using questionID.
		assertEquals(5, next(rating, SelectionActivity.class).getIntExtra("questionID", 0));

		AdviceActivity advice = start(AdviceActivity.class, new Intent().putExtra("adviceID", 5).putExtra("questionID", 5));
		advice.onBackPressed();
		assertEquals(5, next(advice, RatingActivity.class).getIntExtra("ratingID", 0));
	}

	@Test
	public void bottomButtonsOpenTheTools() {
		// Each entry pairs a screen with its tool buttons, in the same order as tools; advice
		// screens have no pill tracker button, so their index starts at 1.
		Object[][] screens = {
				{ start(SelectionActivity.class, question(2)), new int[] { R.id.selectionPillTrackerButton, R.id.questionReminderButton,
						R.id.selectionResourcesButton, R.id.questionPhoneButton, R.id.mapsButton } },
				{ start(RatingActivity.class, new Intent().putExtra("ratingID", 2)), new int[] { R.id.ratingPillTrackerButton,
						R.id.ratingReminderButton, R.id.ratingResourcesButton, R.id.ratingPhoneButton } },
				{ start(AdviceActivity.class, new Intent().putExtra("adviceID", 2)), new int[] { R.id.adviceReminderButton,
						R.id.adviceResourcesButton, R.id.advicePhoneButton } } };
		Class<?>[] tools = { PillTrackerActivity.class, ReminderActivity.class, ResourcesActivity.class,
				EmergencyContactsActivity.class, AandEServicesMapActivity.class };
		for (Object[] screen : screens) {
			Activity activity = (Activity) screen[0];
			int[] buttons = (int[]) screen[1];
			int tool = activity instanceof AdviceActivity ? 1 : 0;
			for (int button : buttons) {
				activity.findViewById(button).performClick();
				// tool++ steps along the tools array; only the selection screen's five buttons
				// reach the map.
				next(activity, tools[tool++]);
			}
		}
	}
}
