/*
 * Shows a list of stored pills and lets the user add or delete them through two reusable dialogs.
 * onResume reloads every row from PillTrackerDataSource into mPillsArray and hands it to the list
 * adapter. Add and delete write to the data source, and onClick then calls updateDataArray again
 * so the list matches storage. Adding can also create a repeating calendar reminder through
 * CalendarProvider, and deleting asks CalendarProvider to remove an entry by the pill's title.
 * Each database call opens the data source and closes it afterwards, creating the data source
 * first if it does not exist yet.
 */
package nhs.aldershot.eiip.activities;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.adapters.PillTrackerListAdapter;
import nhs.aldershot.eiip.database.PillTrackerAdapter;
import nhs.aldershot.eiip.database.PillTrackerData;
import nhs.aldershot.eiip.database.PillTrackerDataSource;
import nhs.aldershot.eiip.database.SQLiteHelper;
import nhs.aldershot.eiip.utilities.CalendarProvider;
import nhs.aldershot.eiip.utilities.ReminderData;

/**
 * Pill Tracker Activity:
 * 
 * 
 * Allows the patient to track the pills they are taking throughout the day, providing them with a 
 * calendar to monitor their pill taking on a daily basis.
 * 
 * 
 */

public class PillTrackerActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Initial taken value stored for every newly added pill; onClick passes it unchanged to
	 * addItem.
	 */
	public static final String EMPTY_PILL_TAKEN_STRING  = "0000000000000000000000000000";
	private PillTrackerAdapter mAdapter;
	private PillTrackerDataSource mDataSource;
	private ListView mListView;
	private ArrayList<PillTrackerData> mPillsArray;
	/**
	 * Both dialogs are created on first use and then reused; their content view is set again each
	 * time they are shown.
	 */
	private Dialog mNewPillDialog = null;
	private Dialog mDeletePillDialog = null;
	/**
	 * Context for the dialogs and for calendar access: the parent activity when one exists,
	 * otherwise this activity.
	 */
	private Activity mActivity;
	private Button mAddPillButton;
	private Button mAddPillDialogButton;
	private Button mDeletePillButton;
	private Button mDeletePillDialogButton;
	private TimePicker mPillTrackTimePicker;
	private CheckBox mAddAlertCheckbox;
	private Spinner mDeleteSpinner;
	/**
	 * Database IDs of the stored pills in data-source cursor order, filled by getCurrentPillIDs so
	 * a delete-spinner position can be turned into an ID.
	 */
	private int[] mCurrentPillIDs;
	private PillTrackerListAdapter mListAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pill_tracker_layout);
		Typeface font = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");

		// An embedded activity has a parent, and the dialogs are then attached to that parent
		// rather than to this activity.
		if(this.getParent() != null) mActivity = this.getParent();
		else mActivity = this;
	
		mAddPillButton = (Button) findViewById(R.id.pillTrackerAddPillButton);
		mAddPillButton.setOnClickListener(this);
		mAddPillButton.setTypeface(font);
		mDeletePillButton = (Button) findViewById(R.id.pillTrackerDeleteButton);
		mDeletePillButton.setOnClickListener(this);
		mDeletePillButton.setTypeface(font);
		// The list starts empty; rows are first loaded in onResume through updateDataArray.
		mPillsArray = new ArrayList<>();
		mListView = (ListView) findViewById(R.id.pillTrackerListView);
		// A transparent cache colour hint keeps the layout background visible while scrolling.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		
		// getActivity() returns mActivity, so this must come after mActivity is assigned above.
		mListAdapter = new PillTrackerListAdapter(this,R.layout.pill_tracker_cell_layout,mPillsArray,getActivity());
		mListView.setAdapter(mListAdapter);
	}
	
	/**
	 * Replaces the adapter's data with a fresh read of all rows; called from onResume and after
	 * each add or delete so the list reflects storage.
	 */
	public void updateDataArray(){
	
		if(mDataSource == null){
			mDataSource = new PillTrackerDataSource (this);
		}
		
		mDataSource.open();
		mPillsArray = mDataSource.getAllData();
		mDataSource.close();
		
		mListAdapter.setData(mPillsArray);
		mListAdapter.notifyDataSetChanged();
		// invalidateViews forces the visible rows to redraw even when the row count has not
		// changed.
		mListView.invalidateViews();
	
	}

	@Override
	protected void onDestroy() {
		// The data source exists only if some database call has already run.
		if(mDataSource != null){
			mDataSource.close();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		updateDataArray();
	}

	/**
	 * Stores a new pill and can schedule a calendar reminder for it. theFrequency is the spinner
	 * position from the add dialog, and theDate is the string onClick builds when a reminder is
	 * requested.
	 */
	public void addItem(String theTitle, float theFrequency, String theTaken, String theNotes, String theDate, boolean addReminder){
		
		if(mDataSource == null){
			mDataSource = new PillTrackerDataSource (this);
		}
		mDataSource.open();
		mDataSource.createPill(theTitle, theFrequency, theTaken, theNotes);
		Cursor cursor = mDataSource.getDataCursor();
		// startManagingCursor ties this cursor's lifecycle to the activity.
		startManagingCursor(cursor);
		mListAdapter.notifyDataSetChanged();
		mListView.setAdapter(mListAdapter);
		
		if(addReminder == true){
			String calTitle = "Dont forget " + theTitle;
			String calDesc = "Please update the tracker for "+theTitle+", if you haven't already.";
			String calDate = theDate;
			
			ReminderData theData = new ReminderData();
			theData.setTitle(calTitle);
			theData.setDescription(calDesc);
			theData.setDate(calDate);
			CalendarProvider calProvider = new CalendarProvider(mActivity);
			int intFrequency;
			// Spinner positions 0 to 9 give a repeat value of 1, and higher positions subtract 8,
			// so position 10 gives 2 and position 12 gives 4.
			if(theFrequency<=9){
				intFrequency = 1;
			}
			else{
				intFrequency = (int)theFrequency-8;
			}
			
			Uri result = calProvider.makeNewCalendarEntry(theData, intFrequency);
			Log.e("ReminderActivity","Added Reminder ID: "+result.getLastPathSegment());
		}
		
		// At least one pill now exists, so deleting is possible again.
		mDeletePillButton.setEnabled(true);
		mDataSource.close();
	}
	
	/**
	 * theID is a database ID, not a list position. The delete button is disabled once the list is
	 * empty.
	 */
	public void deleteItem(int theID){
		if(mDataSource == null){
			mDataSource = new PillTrackerDataSource (this);
		}
		mDataSource.open();
		mDataSource.deleteEntryWithID(theID);
		Cursor cursor = mDataSource.getDataCursor();
		startManagingCursor(cursor);
		mListAdapter.removeIndex(theID);
		mListAdapter.notifyDataSetChanged();
		mListView.setAdapter(mListAdapter);
		
		// Checked after the adapter update, so the count already excludes the deleted row.
		if(mListView.getCount() <1){
			mDeletePillButton.setEnabled(false);
		}
		mDataSource.close();
	}
	
	/**
	 * Rebuilds mCurrentPillIDs from column 0 of the data cursor, one entry per row in cursor
	 * order; an empty cursor gives a zero-length array. The delete spinner also reads
	 * getDataCursor, so index i here lines up with spinner position i.
	 */
	public void getCurrentPillIDs(){
		if(mDataSource == null){
			mDataSource = new PillTrackerDataSource (this);
		}
		mDataSource.open();
		
		Cursor cursor = mDataSource.getDataCursor();
		mCurrentPillIDs = new int[cursor.getCount()];
		
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				mCurrentPillIDs[i] = cursor.getInt(0);
            	cursor.moveToNext();
            }
        }
		// This cursor is not passed to startManagingCursor, so it is closed here.
		cursor.close();
		mDataSource.close();
	}

	/**
	 * Branches on which of the four buttons was clicked. The two dialog-button fields stay null
	 * until their dialog has been shown once.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.equals(mAddPillDialogButton)){
			EditText pillTitle = (EditText) mNewPillDialog.findViewById(R.id.AddPillName);
			EditText pillNotes = (EditText) mNewPillDialog.findViewById(R.id.AddPillNotes);
			Spinner pillSpinner = (Spinner) mNewPillDialog.findViewById(R.id.addPillSpinner);
			CheckBox addReminderCheckBox = (CheckBox) mNewPillDialog.findViewById(R.id.AddReminderCheckBox);
			boolean shouldAddReminder = addReminderCheckBox.isChecked();
			// Stays empty when no reminder is requested; addItem reads it only when adding a
			// reminder.
			String dateString = "";
			
			if(shouldAddReminder == true){
				Calendar now = Calendar.getInstance();
			
				// Builds today's date and the picker's time as day/month/year hour:minute with no
				// zero padding, so a minute of 7 appears as ":7". Calendar.MONTH counts from zero,
				// hence the +1.
				dateString = now.get(Calendar.DATE)+"/"+
					(now.get(Calendar.MONTH)+1)+"/"+now.get(Calendar.YEAR)+" "+mPillTrackTimePicker.getCurrentHour()+":"+
						mPillTrackTimePicker.getCurrentMinute();
				
			}
			
			// The spinner's selected position is passed as the frequency.
			addItem(pillTitle.getText().toString(), pillSpinner.getSelectedItemPosition(), EMPTY_PILL_TAKEN_STRING, pillNotes.getText().toString(), dateString,shouldAddReminder);
			mNewPillDialog.dismiss();

			updateDataArray();
			
		}
		else if(v.equals(mAddPillButton)){
			
			if(mNewPillDialog == null){
				mNewPillDialog = new Dialog(mActivity);
				mNewPillDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
			// Setting the content view again resets the fields, so the button listener and the
			// picker and checkbox references are bound afresh to the new views.
			mNewPillDialog.setContentView(R.layout.add_pill_layout);
			mAddPillDialogButton = (Button) mNewPillDialog.findViewById(R.id.addPillAddButton);
			mAddPillDialogButton.setOnClickListener(this);
			mPillTrackTimePicker = (TimePicker) mNewPillDialog.findViewById(R.id.pillTrackerTimePicker);
			mAddAlertCheckbox = (CheckBox) mNewPillDialog.findViewById(R.id.AddReminderCheckBox);
			// The time picker is visible only while a reminder is requested.
			mAddAlertCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					if(isChecked){
						
						mPillTrackTimePicker.setVisibility(View.VISIBLE);
						
					}
					else{
						mPillTrackTimePicker.setVisibility(View.GONE);
					}
					
				}
			});
			
			mNewPillDialog.setTitle("Adding a new Pill");
			mNewPillDialog.show();
			
		}
		else if(v.equals(mDeletePillButton)){

			// With no rows there is nothing to pick, so a toast is shown instead of the dialog.
			if(mListView.getCount() > 0){

				if(mDeletePillDialog == null){
					mDeletePillDialog = new Dialog(mActivity);
					mDeletePillDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				
				mDeletePillDialog.setContentView(R.layout.delete_pill_layout);
				
				if(mDataSource == null){
					mDataSource = new PillTrackerDataSource (this);
				}
				mDataSource.open();
				mDeleteSpinner = (Spinner) mDeletePillDialog.findViewById(R.id.deletePillSpinner);
		
				Cursor theCursor = mDataSource.getDataCursor();
				theCursor.moveToFirst(); //just in case it isn't already
				startManagingCursor(theCursor);
				
				// SimpleCursorAdapter requires the cursor to have an "_id" column.
				String[] from = { SQLiteHelper.COLUMN_TITLE};   
				int[] to = { android.R.id.text1 };  
				// Each spinner row shows a pill's title taken from the data cursor.
				SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, theCursor, from, to, 0);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mDeleteSpinner.setAdapter(adapter);
				mDeletePillDialogButton = (Button) mDeletePillDialog.findViewById(R.id.deletePillDialogButton);
				mDeletePillDialogButton.setOnClickListener(this);
				mDeletePillDialog.setTitle("Deleting a pill");
				mDeletePillDialog.show();
				
				mDataSource.close();	
			}
			else Toast.makeText(this, "No pills added.", Toast.LENGTH_SHORT).show();
		}
		else if(v.equals(mDeletePillDialogButton)){
			
			// Refreshes the ID table so the spinner position maps to a current database ID.
			getCurrentPillIDs();
			
			// For a cursor-backed spinner, the selected item is the cursor moved to the selected
			// row, so the title is read before the row is deleted.
			Cursor theCursor = (Cursor) mDeleteSpinner.getSelectedItem();
			String title = theCursor.getString(theCursor.getColumnIndex(SQLiteHelper.COLUMN_TITLE));
			CalendarProvider calProvider = new CalendarProvider(mActivity);
			// The calendar entry is looked up by the pill title alone; the returned value is only
			// printed.
			int calDeleteReturn = calProvider.deleteCalendarEntry(title);
			System.out.println("Deleted Entry "+calDeleteReturn);
			
			// The spinner position indexes mCurrentPillIDs to get the database ID, so picking the
			// third entry deletes the row whose ID is mCurrentPillIDs[2].
			deleteItem(mCurrentPillIDs[mDeleteSpinner.getSelectedItemPosition()]);
			mDeletePillDialog.dismiss();
			updateDataArray();
			
		}
		
	}

	/**
	 * These accessors expose and replace the fields that the handlers above read directly, so a
	 * replacement takes effect on the next click or reload.
	 */
	public PillTrackerDataSource getDataSource() {
		return mDataSource;
	}

	public void setDataSource(PillTrackerDataSource dataSource) {
		mDataSource = dataSource;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public PillTrackerAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(PillTrackerAdapter adapter) {
		mAdapter = adapter;
	}

	public Dialog getNewPillDialog() {
		return mNewPillDialog;
	}

	public void setNewPillDialog(Dialog newPillDialog) {
		mNewPillDialog = newPillDialog;
	}

	public Dialog getDeletePillDialog() {
		return mDeletePillDialog;
	}

	public void setDeletePillDialog(Dialog deletePillDialog) {
		mDeletePillDialog = deletePillDialog;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public Button getAddPillButton() {
		return mAddPillButton;
	}

	public void setAddPillButton(Button addPillButton) {
		mAddPillButton = addPillButton;
	}

	public Button getAddPillDialogButton() {
		return mAddPillDialogButton;
	}

	public void setAddPillDialogButton(Button addPillDialogButton) {
		mAddPillDialogButton = addPillDialogButton;
	}

	public Button getDeletePillButton() {
		return mDeletePillButton;
	}

	public void setDeletePillButton(Button deletePillButton) {
		mDeletePillButton = deletePillButton;
	}

	public Button getDeletePillDialogButton() {
		return mDeletePillDialogButton;
	}

	public void setDeletePillDialogButton(Button deletePillDialogButton) {
		mDeletePillDialogButton = deletePillDialogButton;
	}

	public Spinner getDeleteSpinner() {
		return mDeleteSpinner;
	}

	public void setDeleteSpinner(Spinner deleteSpinner) {
		this.mDeleteSpinner = deleteSpinner;
	}

	public void setCurrentPillIDs(int[] currentPillIDs) {
		this.mCurrentPillIDs = currentPillIDs;
	}


}
