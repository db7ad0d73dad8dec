/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which
 * Robolectric does not have: calendars, events and reminders kept in SQLite with the columns
 * that the app writes and reads. It holds one local calendar, as a phone's calendar does. The
 * start and the tests register it with Robolectric as the device would offer it.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table calendars (_id integer primary key autoincrement, account_type text, name text)");
				db.execSQL("create table events (_id integer primary key autoincrement, calendar_id integer, title text,"
						+ " description text, eventLocation text, dtstart integer, dtend integer, rrule text, allDay integer,"
						+ " eventStatus integer, eventTimezone text, visibility integer, transparency integer, hasAlarm integer)");
				db.execSQL("create table reminders (_id integer primary key autoincrement, event_id integer, method integer, minutes integer)");
				ContentValues local = new ContentValues();
				local.put("account_type", "LOCAL");
				local.put("name", "Phone");
				db.insert("calendars", null, local);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** events/7 selects the row with _id 7 of the events table; events alone selects by the selection given. */
	private static boolean byId(Uri uri) {
		return uri.getPathSegments().size() > 1;
	}

	private static String where(Uri uri, String selection) {
		return byId(uri) ? "_id = ?" : selection;
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		return byId(uri) ? new String[] { uri.getLastPathSegment() } : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(uri.getPathSegments().get(0), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
