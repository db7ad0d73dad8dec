/*
 * Lists the reminders stored through CalendarProvider and lets the user add or delete them. Every
 * list refresh goes through updateDataArray, which reloads all entries from CalendarProvider and
 * hands them to the adapter. It runs on each resume and after every add or delete. Adding uses one
 * Dialog that is built on first use and then reused; its button is routed back into this
 * activity's onClick. Deleting needs two steps in order: deletePressed stores the target in a
 * field, then shows a managed alert dialog whose listener reads that field when the user confirms.
 */
package nhs.aldershot.eiip.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.adapters.ReminderListAdapter;
import nhs.aldershot.eiip.constants.Constants;
import nhs.aldershot.eiip.utilities.CalendarProvider;
import nhs.aldershot.eiip.utilities.ReminderData;

public class ReminderActivity extends Activity implements
		View.OnClickListener {

	private TextView mTitleTextView;

	private ReminderListAdapter mReminderListAdapter;
	/**
	 * Set by deletePressed and read by the delete listener on confirm; it is not cleared
	 * afterwards, so it always holds the last reminder offered for deletion.
	 */
	private ReminderData deleteReminderData;

	private ArrayList<ReminderData> remindersArray;

	/**
	 * The hosting parent when this activity is embedded in another, otherwise this activity; used
	 * as the context for CalendarProvider and the add dialog.
	 */
	private Activity activity;

	private Button addReminder, addReminderButton;
	private ListView listView;
	/**
	 * Created on the first add click and kept for every later one.
	 */
	private Dialog reminderDialog = null;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private EditText mReminderTitle, mReminderDescription;

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	static final int DELETE_DIALOG = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call has to come before
		// the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reminder_layout);

		final Typeface font = Typeface.createFromAsset(getAssets(),
				"ProximaLight.otf");
		final Typeface boldFont = Typeface.createFromAsset(getAssets(),
				"ProximaBold.otf");

		if (getParent() != null) {
			activity = getParent();
		} else {
			activity = this;
		}

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mTitleTextView.setTypeface(boldFont);

		remindersArray = new ArrayList<ReminderData>();

		listView = (ListView) findViewById(R.id.reminder_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The adapter starts on an empty list; it is filled on the first onResume.
		mReminderListAdapter = new ReminderListAdapter(this,
				R.layout.listview_item_reminder, remindersArray);
		listView.setAdapter(mReminderListAdapter);

		addReminder = (Button) findViewById(R.id.reminderAddButton);
		addReminder.setOnClickListener(this);
		addReminder.setTypeface(font);

	}

	@Override
	protected void onResume() {
		Log.e("onResume()", "On resume executed");
		super.onResume();
		// Reloading on every resume picks up calendar entries that changed while the screen was
		// hidden.
		updateDataArray();
	}

	public void updateDataArray() {
		CalendarProvider calProvider = new CalendarProvider(activity);
		// This replaces the field with a new list, so setData is needed to keep the adapter on the
		// same list as the field.
		remindersArray = calProvider.listAllCalendarEntries();
		mReminderListAdapter.setData(remindersArray);
		mReminderListAdapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	public void onClick(View v) {
		if (v.equals(addReminder)) { // Show a dialog to enter the new reminder's details
			// Only the dialog window is reused; its content is rebuilt below each time.
			if (reminderDialog == null) {
				reminderDialog = new Dialog(activity);
				reminderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			// Setting the content on every open gives empty text fields and fresh pickers, and the
			// widget fields below are rebound to the new views.
			reminderDialog.setContentView(R.layout.add_reminder_layout);

			addReminderButton = (Button) reminderDialog
					.findViewById(R.id.addReminderAddButton);
			// Clicks on the save button come back here and match the second branch.
			addReminderButton.setOnClickListener(this);

			mReminderTitle = (EditText) reminderDialog
					.findViewById(R.id.AddReminderTitle);
			mReminderDescription = (EditText) reminderDialog
					.findViewById(R.id.AddReminderDescription);
			mDatePicker = (DatePicker) reminderDialog
					.findViewById(R.id.reminderDatePicker);
			mTimePicker = (TimePicker) reminderDialog
					.findViewById(R.id.reminderTimePicker);

			reminderDialog.setTitle("Add Reminder");
			reminderDialog.show();
		} else if (v.equals(addReminderButton)) {
			String title = mReminderTitle.getText().toString();
			String description = mReminderDescription.getText().toString();
			// An empty title shows a toast and leaves the dialog open with its input intact.
			if (title != null && title.length() > 0) {

				ReminderData reminderData = new ReminderData();
				reminderData.setTitle(title);
				reminderData.setDescription(description);
				// Built as day/month/year hour:minute with no zero padding, and the picker's
				// zero-based month is shifted by one; for example day 5, picker month 2 and 14:07
				// give "5/3/" then the year and " 14:7".
				String dateString = new StringBuilder().append(
						mDatePicker.getDayOfMonth()).append("/")
						.append(mDatePicker.getMonth() + 1).append("/")
						.append(mDatePicker.getYear()).append(" ")
						.append(mTimePicker.getCurrentHour()).append(":")
						.append(mTimePicker.getCurrentMinute()).toString();
				reminderData.setDate(dateString);

				CalendarProvider calProvider = new CalendarProvider(activity);
				Uri calEntryUri = calProvider.makeNewCalendarEntry(
						reminderData, 0);
				Log.e("ReminderActivity", "Added Reminder ID: "
						+ calEntryUri.getLastPathSegment());
				reminderDialog.dismiss();
				// Reloads the whole list, so the new entry appears in the order CalendarProvider
				// returns.
				updateDataArray();
			} else {
				// Display a message if the title is empty
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_required),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Get a date as string from a millisecond.
	 * 
	 * @param milliSeconds
	 * @return Date as string.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds) {
		// HH is the 24-hour clock, as the time picker and CalendarProvider use. The device's default
		// time zone applies.
		SimpleDateFormat formatter = new SimpleDateFormat(Constants.DATE_FORMAT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * The target must be stored before showDialog, because the listener reads it only when a
	 * button is pressed.
	 */
	public void deletePressed(ReminderData reminderData) {
		deleteReminderData = reminderData;
		showDialog(DELETE_DIALOG);
	}

	private DialogInterface.OnClickListener mDeleteDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int item) {
			switch (item) {
			case DialogInterface.BUTTON_POSITIVE:
				// Positive / Yes
				if (deleteReminderData != null) {
					Log.e("ReminderActivity", "Delete Reminder ID: "
							+ deleteReminderData.getEntryId());
					CalendarProvider calProvider = new CalendarProvider(
							ReminderActivity.this);
					calProvider.deleteCalendarEntry(deleteReminderData
							.getEntryId());
					// The alert dialog closes on its own after a button press, so only the list
					// needs refreshing here.
					updateDataArray();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Negative / Cancel / No
				dialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Called by showDialog only the first time an id is used; the built dialog is then reused,
	 * which is why the target reminder is kept in a field and not in the dialog itself.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog;

		// Create an alert Dialog depending on type of dialog
		switch (id) {
		case DELETE_DIALOG:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.delete))
					.setMessage(getString(R.string.dialog_reminder_question))
					.setPositiveButton(getString(R.string.delete), mDeleteDialogListener)
					.setNegativeButton(getString(R.string.cancel),
							mDeleteDialogListener).create();
			break;
		default:
			// Any other id yields no dialog.
			dialog = null;
		}
		return dialog;
	}
}
