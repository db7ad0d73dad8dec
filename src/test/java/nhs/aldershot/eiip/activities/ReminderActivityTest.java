/*
 * Tests ReminderActivity under Robolectric against a SQLite calendar provider that is registered
 * fresh before each test. Each test adds reminders through the activity's own add dialog and then
 * checks two things: the rows the list adapter renders, and the rows the provider holds. The
 * helper add drives the dialog, and row renders a list item to read one text view. The helpers
 * count and startHour query the provider directly through the application's content resolver, so
 * they see stored data without going through the activity.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import device.CalendarContentProvider;
import nhs.aldershot.eiip.R;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

	/**
	 * The events table of the calendar provider, which count and startHour query directly.
	 */
	static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	private ReminderActivity reminders;
	private ListView list;

	@Before
	public void open() {
		// Registered before the activity is built, so any calendar query the activity makes during
		// setup reaches this provider.
		Robolectric.setupContentProvider(CalendarContentProvider.class, CalendarContentProvider.AUTHORITY);
		reminders = Robolectric.buildActivity(ReminderActivity.class).setup().get();
		list = (ListView) reminders.findViewById(R.id.reminder_listview);
	}

	/**
	 * DatePicker months count from 0, so month 2 is March and the minute is always 30: day 5 and
	 * hour 12 show in the list as "05/03/2027 12:30".
	 */
	private void add(String title, String description, int day, int hour) {
		reminders.findViewById(R.id.reminderAddButton).performClick();
		// The latest dialog is the one the add button click has just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.AddReminderTitle)).setText(title);
		((EditText) dialog.findViewById(R.id.AddReminderDescription)).setText(description);
		((DatePicker) dialog.findViewById(R.id.reminderDatePicker)).updateDate(2027, 2, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.reminderTimePicker);
		time.setHour(hour);
		time.setMinute(30);
		dialog.findViewById(R.id.addReminderAddButton).performClick();
	}

	private String row(int position, int viewId) {
		// A null convertView makes the adapter inflate a fresh row, so the text reflects its
		// current data.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	/**
	 * A null selection counts every row of the table.
	 */
	static int count(Uri table, String selection) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * dtstart is read as epoch milliseconds and turned into the hour of day in the default time
	 * zone, so it can be compared with the hour given to add.
	 */
	private static int startHour(String title) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(EVENTS, new String[] { "dtstart" },
				"title = ?", new String[] { title }, null);
		cursor.moveToFirst();
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(cursor.getLong(0));
		cursor.close();
		return start.get(Calendar.HOUR_OF_DAY);
	}

	@Test
	public void addListAndDeleteReminders() {
		add("See the care team", "Bring the diary", 5, 12);
		add("Collect pills", "At the chemist", 6, 16);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("See the care team", row(0, R.id.textview_reminder_title));
		assertEquals("05/03/2027 12:30", row(0, R.id.textview_reminder_date));
		assertEquals("Bring the diary", row(0, R.id.textview_reminder_description));
		assertEquals("06/03/2027 16:30", row(1, R.id.textview_reminder_date));
		assertEquals(12, startHour("See the care team"));
		// Each added reminder must also store a reminder row with a 15-minute alert, giving 2 for
		// the two reminders.
		assertEquals(2, count(Uri.parse("content://com.android.calendar/reminders"), "minutes = 15"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks posted by the delete, so the adapter is refreshed before it
		// is counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Collect pills", row(0, R.id.textview_reminder_title));
		// The provider itself is left with one event, so confirming the delete removes the stored
		// event as well as the list row.
		assertEquals(1, count(EVENTS, null));
	}

	@Test
	public void anEmptyTitleShowsTheMessageAndAddsNothing() {
		add("", "No title", 5, 10);
		assertEquals(reminders.getString(R.string.message_required), ShadowToast.getTextOfLatestToast());
		// After the rejected add the dialog stays open, so the entries can be corrected.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, count(EVENTS, null));
	}

	@Test
	public void eventsOfOtherAppsAreNotListed() {
		ContentValues other = new ContentValues();
		other.put("calendar_id", 1);
		other.put("title", "Dentist");
		other.put("description", "Another app's event");
		other.put("dtstart", 0L);
		// Inserted straight into the provider rather than through the activity; of the two events,
		// only the one added by the dialog may appear in the list.
		reminders.getContentResolver().insert(EVENTS, other);
		add("Walk", "In the park", 7, 9);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Walk", row(0, R.id.textview_reminder_title));
	}
}
