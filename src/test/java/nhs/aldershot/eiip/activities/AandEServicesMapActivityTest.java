/*
 * Drives the services map screen through Robolectric. A postcode search fills the shared
 * ModelProvider services list from the syndication server and adds a pin overlay to the map, and a
 * pin's balloon leads on to the detail screen and a call intent. Because the searches finish in
 * the background, waitFor pumps the main looper until the expected result is visible.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.customviews.BalloonOverlayView;
import nhs.aldershot.eiip.utilities.ModelProvider;
import nhs.aldershot.eiip.utilities.ServicesData;
import syndication.SyndicationServer;

@RunWith(RobolectricTestRunner.class)
public class AandEServicesMapActivityTest {

	private ActivityController<AandEServicesMapActivity> controller;
	private AandEServicesMapActivity map;

	@Before
	public void open() {
		ModelProvider.getSingleton().setServicesData(new ArrayList<ServicesData>());
		controller = Robolectric.buildActivity(AandEServicesMapActivity.class).setup();
		map = controller.get();
	}

	@After
	public void stopService() {
		// Runs after each test, so a server started by one test is not still running in the next.
		SyndicationServer.stop();
	}

	private void search(String text) {
		((EditText) map.findViewById(R.id.searchEditText)).setText(text);
		map.findViewById(R.id.searchButton).performClick();
	}

	/** Runs the main looper while the requests run in the background, until the condition holds. */
	private static void waitFor(BooleanSupplier condition) {
		// The wait is capped at 20 seconds of uptime: the assertion inside the loop fails once
		// that deadline has passed, instead of spinning forever.
		long end = SystemClock.uptimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", SystemClock.uptimeMillis() < end);
			// Idling the main looper runs the callbacks the background work has posted, such as
			// adding the overlay or showing a toast; the short sleep then gives that background
			// work time to run.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void searchShowsPinsWhoseBalloonOpensTheServiceToCall() throws Exception {
		SyndicationServer.start();
		search("GU11 1AA");
		MapView mapView = (MapView) map.findViewById(R.id.mapview);
		final List<Overlay> overlays = mapView.getOverlays();
		// The wait ends when a second overlay, the pins, has been added.
		waitFor(() -> overlays.size() == 2);
		List<ServicesData> services = ModelProvider.getSingleton().getServicesData();
		assertTrue(services.size() >= 2);
		assertEquals("Frimley Park Hospital", services.get(0).getName());
		// GeoPoint takes microdegrees, so these values are 51.3197 and -0.7412 degrees.
		assertEquals(14, mapView.getController().getZoom());
		assertEquals(new GeoPoint(51319700, -741200), mapView.getController().getCenter());

		ItemizedOverlay<?> pins = (ItemizedOverlay<?>) overlays.get(1);
		assertEquals(services.size(), pins.size());
		controller.pause().resume();
		assertEquals(2, overlays.size());
		assertEquals(services.size(), pins.size());
		// Tapping the map at the second pin's point makes the overlay add its balloon view to the
		// map, which is read back here as child 0.
		assertTrue(mapView.onTap(pins.getItem(1).getPoint()));
		BalloonOverlayView<?> balloon = (BalloonOverlayView<?>) mapView.getChildAt(0);
		assertEquals("Royal Surrey County Hospital", text((TextView) balloon.findViewById(R.id.balloon_item_title)));
		assertEquals("Egerton Road\nGuildford\nGU2 7XX", text((TextView) balloon.findViewById(R.id.balloon_item_snippet)));

		// Clicking the balloon goes through onBalloonTap; the intent it starts is then used to
		// build the detail screen.
		balloon.performClick();
		Intent detailIntent = shadowOf(map).getNextStartedActivity();
		ServiceDetailActivity detail = Robolectric.buildActivity(ServiceDetailActivity.class, detailIntent).setup().get();
		assertEquals("Royal Surrey County Hospital", text((TextView) detail.findViewById(R.id.titleTextView)));
		assertEquals("Egerton Road\nGuildford\nGU2 7XX", text((TextView) detail.findViewById(R.id.label_address)));
		assertEquals("24 hours", text((TextView) detail.findViewById(R.id.label_opening_time)));
		TextView phone = (TextView) detail.findViewById(R.id.label_phonenumber);
		phone.performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01483 571122", call.getDataString());
	}

	@Test
	public void anUnreachableServiceShowsAToast() {
		// No server is started in this test, so the request fails, a toast reports it and the
		// services list stays empty.
		search("Aldershot");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to load data, please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(ModelProvider.getSingleton().getServicesData().isEmpty());
	}
}
