package nhs.aldershot.eiip.utilities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import nhs.aldershot.eiip.activities.ReminderActivity;
import nhs.aldershot.eiip.constants.Constants;

/**
 * Provides Access to Calendar Content Provider
 *
 */
public class CalendarProvider {
	private final static String DEBUG_TAG = "CalendarProvider";
	private final static String COLUMN_ID = "_id";
	private final static String COLUMN_ACCOUNT_TYPE = "account_type";
	/**
	 * Fallback calendar id, used when no calendar with account_type com.google is found.
	 */
	private final static int CALENDAR_ID = 1;
	
	private Activity mActivity;
	
	private int calendarID = CALENDAR_ID;
	private ArrayList<Integer> calIdList;
	
	//CONSTRUCTOR
	public CalendarProvider(Activity activity) {
		mActivity = activity;
		calIdList = new ArrayList<Integer>();
		// Also fills calIdList as a side effect. listAllCalendarEntries later reads events only
		// from the ids collected here.
		int calId = listAllCalendarDetails();
		for (Integer inte : calIdList) {
			Log.e("Calender ID", "Id: "+inte);
		}
		// A negative id means no Google calendar was found.
		if (calId<0) {
			calendarID = CALENDAR_ID;
		} else {
			calendarID = calId;
		}
		Log.i(DEBUG_TAG, "Calendars to be used: "+calendarID);
	}
	
	/** Query all Calendars, collect their ids and return the id of the first Google calendar (negative if none) */
	public int listAllCalendarDetails() {
		// Any negative value means none was found.
		int calId = -10;
		final Cursor managedCursor = getCalendarManagedCursor(null, null, "calendars");
		
        if (managedCursor != null && managedCursor.moveToFirst()) {
            int idCol;
            
            do {
            	// idCol is reset for each row. The account_type check uses the id read earlier in
            	// the same row, so _id must come before account_type in the column order, or calId
            	// becomes 0.
            	idCol = 0;
            	for (int i=0; i<managedCursor.getColumnCount(); i++) {
            		final String columnName = managedCursor.getColumnName(i);
            		final String columnValue = managedCursor.getString(i);
            		
	                if (COLUMN_ID.equals(columnName)) {
	                	// Integer.parseInt throws NumberFormatException if _id is null or not
	                	// numeric.
	                	idCol = Integer.parseInt(columnValue);
	                	calIdList.add(idCol);
	                }	                
	                if (COLUMN_ACCOUNT_TYPE.equals(columnName) && columnValue.equals("com.google")) {
	                	calId = idCol;
	                	// Returns at the first Google calendar, so calendars after it never reach
	                	// calIdList.
	                	return calId;
	                }	              
            	}
            } while (managedCursor.moveToNext());
        } else {
            Log.i(DEBUG_TAG, "No Calendars");
        }
        return calId;
	}
	
	public ArrayList<ReminderData> listAllCalendarEntries() {
		final ArrayList<ReminderData> reminderList = new ArrayList<ReminderData>();
		
		for (int j=0; j<calIdList.size(); j++) {
		
			final Cursor managedCursor = getCalendarManagedCursor(null, "calendar_id="+calIdList.get(j), "events");
			
	        if (managedCursor != null && managedCursor.moveToFirst()) {
	        	
	        	do {
	        		final ReminderData reminderData = new ReminderData(); 
	        		
	        		for (int i=0; i<managedCursor.getColumnCount(); i++) {
	        			
	        			Log.i(DEBUG_TAG, managedCursor.getColumnName(i)+"="+managedCursor.getString(i));
	        			
	        			if (managedCursor.getColumnName(i).equals(COLUMN_ID)) { 
	        				reminderData.setEntryId(Integer.parseInt(managedCursor.getString(i)));
	        			} else if (managedCursor.getColumnName(i).equals("description")) {
	        				reminderData.setDescription(managedCursor.getString(i));
	        			} else if (managedCursor.getColumnName(i).equals("title")) {
	        				reminderData.setTitle(managedCursor.getString(i));
	        			} else if (managedCursor.getColumnName(i).equals("dtstart")) {
	        				// dtstart holds epoch milliseconds. Long.parseLong throws if it is
	        				// null.
	        				reminderData.setDate(ReminderActivity.getDate(Long.parseLong(managedCursor.getString(i))));
	        			}
	        		}
	        		
	        		reminderList.add(reminderData);
	            } while (managedCursor.moveToNext());
	        } else {
	            Log.i(DEBUG_TAG, "No Calendars");
	        }
		}
		
		// Keep only entries created by this app
		final ArrayList<ReminderData> tempReminderList = new ArrayList<ReminderData>();
		// Iterates over a copy, because removing from reminderList while looping over it would
		// throw ConcurrentModificationException.
		tempReminderList.addAll(reminderList);
		for (final ReminderData reminderData : tempReminderList) {
			
			if (null == reminderData.getDescription()) { } else {
				// Only entries that carry the marker added in makeNewCalendarEntry are kept.
				if (!reminderData.getDescription().contains(Constants.REMINDER_DESC_SUFFIX)) {
					reminderList.remove(reminderData);
					continue;
				}
			} 
			
			// Entries with a null description skip the marker check above and are removed here.
			if (null == reminderData.getDescription()) {
				reminderList.remove(reminderData);
			}
		}
        return reminderList;
	}
	
	/** Create a new Calendar Entry based on what is in ReminderData */
	public Uri makeNewCalendarEntry(final ReminderData remiderData, final int interval) {
		ContentValues event = new ContentValues();	

		event.put("calendar_id", calendarID);
		event.put("title", remiderData.getTitle());
		// This suffix is the marker that listAllCalendarEntries uses to tell this app's entries
		// apart from others.
		event.put("description", remiderData.getDescription()+Constants.REMINDER_DESC_SUFFIX);
		event.put("eventLocation", "Reminder");
		
		//If the reminder's date can be parsed, use that date, otherwise use the current date.
		//Also set end time to an hour after the start time.
		long startTime = System.currentTimeMillis();
		// One hour is 1000*60*60 = 3,600,000 ms.
		long endTime = System.currentTimeMillis() + 1000*60*60;
		try {
			// The date is parsed in the device's default time zone. A ParseException leaves the
			// start at the current time.
			final SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
			final Date date = sdf.parse(remiderData.getDate());
			startTime = date.getTime();
			endTime = date.getTime() + 1000*60*60;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		event.put("dtstart", startTime);
		event.put("dtend", endTime);
		
		// An interval of 0 or less creates a one-off event. For example, an interval of 2 gives
		// FREQ=DAILY;INTERVAL=2, which repeats every other day.
		if (interval > 0) {
			//Recurrence rule: daily, every 'interval' days
			final String recurrence = "FREQ=DAILY;INTERVAL="+interval;
			event.put("rrule", recurrence);
		}
		
		event.put("allDay", 0);
		event.put("eventStatus", 1); // tentative (0), confirmed (1) or canceled (2)
		
		// From API 14 the calendar provider requires eventTimezone on insert. The default zone
		// matches the one used to parse the date.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			event.put("eventTimezone", TimeZone.getDefault().getID());
		} else {
			event.put("visibility", 0); // visibility to default (0), confidential (1), private (2), or public (3)
			event.put("transparency", 0); // You can control whether an event consumes time opaque (0) or transparent (1)
		}
		
		//This is to set up notifications
		event.put("hasAlarm", 1);
		
		Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
		Uri insertedUri = mActivity.getContentResolver().insert(eventsUri, event);
		
		if (insertedUri != null) {
		    /* Retrieve id for the just added event */
			long eventId = Long.parseLong(insertedUri.getLastPathSegment());
			
			/* Add the reminder to the event */
			ContentValues values = new ContentValues();
			values.put("event_id", eventId);
			values.put("method", 1);
			// The alarm fires 15 minutes before dtstart.
			values.put("minutes", 15); // 15 minutes
			Uri uri = Uri.parse(getCalendarUriBase() + "reminders");
			mActivity.getContentResolver().insert(uri, values);
		}

		return insertedUri;
	}
	
	/** Update a Calendar Entry based on what is in ReminderData.
	 * Can only update title and dates
	 */
	public int updateCalendarEntry(int entryID, ReminderData remiderData) {
		final ContentValues event = new ContentValues();
		
		event.put("title", remiderData.getTitle());
		event.put("hasAlarm", 1);
		
		//If the reminder's date can be parsed, use that date, otherwise use the current date.
		//Also set end time to an hour after the start time.
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis() + 1000*60*60;
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat(Constants.DATE_FORMAT);
			final Date date = sdf.parse(remiderData.getDate());
			startTime = date.getTime();
			endTime = date.getTime() + 1000*60*60;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		event.put("dtstart", startTime);
		event.put("dtend", endTime);
		
        final Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
        // Builds events/<entryID> so the update touches only that one event.
        final Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
        int iNumRowsUpdated = mActivity.getContentResolver().update(eventUri, event, null, null);

        Log.i(DEBUG_TAG, "Updated " + iNumRowsUpdated + " calendar entry.");
        return iNumRowsUpdated;
	}
	
	/** Delete specified Calendar entry
	* @param entryID:  the ID of the calendar entry
	*/
	public int deleteCalendarEntry(int entryID) {
		
        final Uri eventsUri = Uri.parse(getCalendarUriBase() + "events");
        final Uri eventUri = ContentUris.withAppendedId(eventsUri, entryID);
        
        int iNumRowsDeleted = mActivity.getContentResolver().delete(eventUri, null, null);
        Log.i(DEBUG_TAG, "Deleted " + iNumRowsDeleted + " calendar entry.");
        return iNumRowsDeleted;
	}
	
	/** Delete the first reminder entry whose title contains the given title
	 *  @param title: the title of the event to delete
	 *  @return the number of deleted rows
	 */
	public int deleteCalendarEntry(String title) {
		final ArrayList<ReminderData> reminderList = listAllCalendarEntries();
		for (final ReminderData reminderData : reminderList) {
			if (reminderData.getTitle() != null) {
				if (reminderData.getTitle().contains(title)) {
					return deleteCalendarEntry(reminderData.getEntryId());
				}
			}
		}
		return 0;
	}
	
	
	/** Internal method to return a managed cursor to query Calendar */
	private Cursor getCalendarManagedCursor(String[] projection, String selection, String path) {
        Uri calendars = Uri.parse("content://calendar/"+path);
        Cursor managedCursor = null;
        
        try {
            managedCursor = mActivity.managedQuery(calendars, projection, selection, null, null);
        } catch (IllegalArgumentException e) {
            Log.w(DEBUG_TAG, "Failed to get provider at [" + calendars.toString() + "]");
        }
        
        //If managedCursor is null backup uri is used.
        if (managedCursor == null) {
        	calendars = Uri.parse("content://com.android.calendar/"+path);
        
	        try {
	            managedCursor = mActivity.managedQuery(calendars, projection, selection, null, null);
	        } catch (IllegalArgumentException e) {
	            Log.w(DEBUG_TAG, "Failed to get provider at [" + calendars.toString() + "]");
	        }
        }
        return managedCursor;
	}
	
	
	/** Returns null if Calendar Content Provider is unavailable */
	private String getCalendarUriBase() {
		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = mActivity.managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = mActivity.managedQuery(calendars, null, null, null, null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}
		return calendarUriBase;
	}
}
