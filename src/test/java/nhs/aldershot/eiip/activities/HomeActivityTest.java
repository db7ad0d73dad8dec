/*
 * Checks the first-run disclaimer on the launcher activity, and provides launch() for other tests.
 * Accepting hides the dialog and is stored in the prefs_firstrun preferences, so a later launch
 * shows no dialog; clearing those preferences brings it back, and declining finishes the home
 * screen.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import nhs.aldershot.eiip.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Confirms the manifest's launcher intent names HomeActivity, then builds and sets up the
	 * activity with that intent, as a tap on the launcher icon would.
	 */
	static ActivityController<HomeActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, intent).setup();
	}

	@Test
	public void disclaimerYesIsRememberedAndNoClosesHome() {
		HomeActivity home = launch().get();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertTrue(disclaimer.isShowing());
		disclaimer.findViewById(R.id.yesButton).performClick();
		assertFalse(disclaimer.isShowing());
		assertFalse(home.isFinishing());

		// Reset so the next check sees only a dialog made by the second launch.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());

		RuntimeEnvironment.getApplication().getSharedPreferences("prefs_firstrun", Context.MODE_PRIVATE).edit().clear().commit();
		home = launch().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.noButton).performClick();
		assertTrue(home.isFinishing());
	}
}
