/*
 * Tests the pill tracker screen through Robolectric, with a calendar content provider registered
 * before each launch so that reminders become countable event rows. Pills are added through a
 * dialog and shown in list rows with one button per day that counts doses taken. A delete dialog
 * with a spinner removes them. A freshly built activity shows the counts again, so they must be
 * stored, and a reminder adds a daily event whose interval follows the chosen frequency.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import classes.PillState;
import device.CalendarContentProvider;
import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.database.PillTrackerAdapter;
import nhs.aldershot.eiip.database.PillTrackerData;
import nhs.aldershot.eiip.database.PillTrackerDataSource;

@RunWith(RobolectricTestRunner.class)
public class PillTrackerActivityTest {

	private PillTrackerActivity tracker;

	@Before
	public void open() {
		Robolectric.setupContentProvider(CalendarContentProvider.class, CalendarContentProvider.AUTHORITY);
		tracker = Robolectric.buildActivity(PillTrackerActivity.class).setup().get();
	}

	/**
	 * The frequency is a spinner position, not a count: position 2 shows as "3 times a day" in the
	 * row. Checking the reminder box must reveal the time picker, which is otherwise GONE.
	 */
	private void addPill(String name, int frequency, boolean reminder) {
		tracker.findViewById(R.id.pillTrackerAddPillButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.AddPillName)).setText(name);
		((EditText) dialog.findViewById(R.id.AddPillNotes)).setText("with food");
		((Spinner) dialog.findViewById(R.id.addPillSpinner)).setSelection(frequency);
		((CheckBox) dialog.findViewById(R.id.AddReminderCheckBox)).setChecked(reminder);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.pillTrackerTimePicker);
		assertEquals(reminder ? View.VISIBLE : View.GONE, time.getVisibility());
		time.setHour(8);
		dialog.findViewById(R.id.addPillAddButton).performClick();
	}

	private View row(int position) {
		ListView list = (ListView) tracker.findViewById(R.id.pillTrackerListView);
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the first day button of the row as often as given and returns what it then shows. */
	private String tapFirstDay(int position, int times) {
		// The row is rebuilt from the adapter for every tap, so each click goes to a fresh view
		// and the returned text reflects the kept state.
		for (int i = 0; i < times; i++) {
			row(position).findViewById(R.id.pillButton1).performClick();
		}
		return text(row(position), R.id.pillButton1);
	}

	private static int reminders(String interval) {
		// Counts calendar events whose recurrence rule is daily with the given interval, using the
		// query helper from ReminderActivityTest.
		return ReminderActivityTest.count(ReminderActivityTest.EVENTS, "rrule = 'FREQ=DAILY;INTERVAL=" + interval + "'");
	}

	@Test
	public void addTrackAndDeletePills() {
		addPill("Aripiprazole", 2, true);
		addPill("Vitamin D", 0, false);
		View first = row(0);
		assertEquals("Aripiprazole", text(first, R.id.pillTrackerTitleTextView));
		assertEquals("3 times a day", text(first, R.id.pillTrackerFrequencyTextView));
		assertEquals("with food", text(first, R.id.pillTrackerNotesTextView));
		assertEquals("", text(first, R.id.pillButton28));
		// Only the first pill asked for a reminder, so exactly one daily event with interval 1
		// exists.
		assertEquals(1, reminders("1"));

		assertEquals("2", tapFirstDay(0, 2));
		assertEquals("1", tapFirstDay(1, 1));
		// A new activity reads from storage, so counts that survive here show that each tap was
		// saved.
		tracker = Robolectric.buildActivity(PillTrackerActivity.class).setup().get();
		assertEquals("2", text(row(0), R.id.pillButton1));
		assertEquals("1", text(row(1), R.id.pillButton1));

		tracker.findViewById(R.id.pillTrackerDeleteButton).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		Spinner pills = (Spinner) delete.findViewById(R.id.deletePillSpinner);
		assertEquals(2, pills.getCount());
		pills.setSelection(0);
		delete.findViewById(R.id.deletePillDialogButton).performClick();
		ListView list = (ListView) tracker.findViewById(R.id.pillTrackerListView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Vitamin D", text(row(0), R.id.pillTrackerTitleTextView));
		assertEquals(0, reminders("1"));
	}

	@Test
	public void aDayCountWrapsAtTheFrequencysLimit() {
		// Position 1 allows two doses, so a third tap wraps the count back to blank; position 12
		// allows one; position 9 allows nine.
		addPill("Twice a day", 1, false);
		addPill("Every four days", 12, false);
		assertEquals("2", tapFirstDay(0, 2));
		assertEquals("", tapFirstDay(0, 1));
		assertEquals("1", tapFirstDay(1, 1));
		assertEquals("", tapFirstDay(1, 1));
		addPill("Ten times a day", 9, false);
		assertEquals("9", tapFirstDay(2, 9));
		assertEquals("", tapFirstDay(2, 1));
	}

	@Test
	public void pillsFurtherDownTheListCanBeDeletedAndTracked() {
		for (int i = 0; i < 5; i++) {
			addPill("Pill " + i, 0, false);
		}
		// Idling lets the list lay out; at most rows 0 to 2 are visible, which leaves rows 3 and 4
		// off screen.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) tracker.findViewById(R.id.pillTrackerListView);
		assertTrue(list.getLastVisiblePosition() < 3);
		tracker.findViewById(R.id.pillTrackerDeleteButton).performClick();
		Dialog delete = ShadowDialog.getLatestDialog();
		((Spinner) delete.findViewById(R.id.deletePillSpinner)).setSelection(4);
		delete.findViewById(R.id.deletePillDialogButton).performClick();
		assertEquals(4, list.getAdapter().getCount());

		// Once row 3 is scrolled into view, its child index is its position minus the first
		// visible position; tapping there must change row 3 only.
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.pillButton1).performClick();
		assertEquals("1", text(row(3), R.id.pillButton1));
		assertEquals("", text(row(2), R.id.pillButton1));
	}

	@Test
	public void theCursorAdapterSavesTheTappedRow() {
		addPill("First", 2, false);
		addPill("Second", 2, false);
		PillTrackerDataSource pills = new PillTrackerDataSource(tracker);
		pills.open();
		// A second adapter on its own ListView over the same cursor shows that taps through any
		// adapter instance reach the stored data.
		PillTrackerAdapter adapter = new PillTrackerAdapter(tracker, pills.getDataCursor(), tracker, new PillState());
		ListView parent = new ListView(tracker);
		View first = adapter.getView(0, null, parent);
		adapter.getView(1, null, parent);
		first.findViewById(R.id.pillButton1).performClick();
		first.findViewById(R.id.pillButton1).performClick();
		assertEquals("2", text(row(0), R.id.pillButton1));
		assertEquals("", text(row(1), R.id.pillButton1));
		adapter.onAnimationEnd(adapter.setAnimation(true, new ImageView(tracker)));

		PillTrackerData second = pills.getAllData().get(1);
		// The record is rewritten straight through the data source; updateDataArray must reload so
		// that the row shows the new title and notes.
		pills.updatePillTrackerRecord((int) second.getPillID(), "Renamed", 2, second.getPillTaken(), "after food");
		pills.close();
		tracker.updateDataArray();
		assertEquals("Renamed", text(row(1), R.id.pillTrackerTitleTextView));
		assertEquals("after food", text(row(1), R.id.pillTrackerNotesTextView));
		// Per the assertion, the digit string "12" yields the row {1, 2} at index 0.
		assertArrayEquals(new int[] { 1, 2 }, new PillState().setPillState2ndDimension(0, "12", 1)[0]);
	}

	@Test
	public void theFrequencySetsTheReminderInterval() {
		// Each pair is a spinner position and the INTERVAL it must produce; each add creates
		// exactly one matching event, three in all.
		int[][] positionToDays = { { 9, 1 }, { 10, 2 }, { 19, 11 } };
		for (int[] pair : positionToDays) {
			addPill("Pill " + pair[0], pair[0], true);
			assertEquals(1, reminders(String.valueOf(pair[1])));
		}
		assertEquals(3, ReminderActivityTest.count(ReminderActivityTest.EVENTS, null));
	}

	@Test
	public void deletingWithNoPillsShowsAToast() {
		tracker.findViewById(R.id.pillTrackerDeleteButton).performClick();
		assertEquals("No pills added.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
