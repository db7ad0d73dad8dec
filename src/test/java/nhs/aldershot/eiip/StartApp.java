package nhs.aldershot.eiip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import device.CalendarContentProvider;
import syndication.SyndicationServer;

/**
 * The README's start: Robolectric plays the device. It offers the stand-ins of stubs/ as the device
 * would (the calendar provider, and the NHS Choices service on port 80), launches the activity that the manifest
 * names for the launcher, as a launcher does, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SyndicationServer.start();
		Robolectric.setupContentProvider(CalendarContentProvider.class, CalendarContentProvider.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(classOf(launch), launch).setup().get();
		System.out.println("Started " + activity.getClass().getSimpleName() + ". The screen shows:");
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Over it, a dialog shows:");
			print(dialog.getWindow().getDecorView());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent launch) {
		try {
			return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
