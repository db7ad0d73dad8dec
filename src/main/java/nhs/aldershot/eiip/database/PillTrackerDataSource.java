/*
 * Wraps the pill tracker SQLite table with create, read, update and delete calls, built on
 * SQLiteHelper's table and column names. open() must run before any other data call, because it
 * sets the database field that every query uses; close() closes the helper's database. Rows read
 * back become PillTrackerData through cursorToPillTracker, which reads columns by position, so it
 * depends on allColumns keeping the order id, title, frequency, taken, notes.
 */
package nhs.aldershot.eiip.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PillTrackerDataSource {

	// Database fields
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	/**
	 * The order is load-bearing: cursorToPillTracker and the log lines read indexes 0 to 4 by
	 * position, so a projection passed to setAllColumns with another order or fewer columns puts
	 * values in the wrong fields or fails.
	 */
	private String[] allColumns = { SQLiteHelper.COLUMN_ID,
			SQLiteHelper.COLUMN_TITLE, SQLiteHelper.COLUMN_FREQUENCY, SQLiteHelper.COLUMN_TAKEN, SQLiteHelper.COLUMN_NOTES };

	public PillTrackerDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}
	
	public String[] getAllColumns() {
		return allColumns;
	}

	public void setAllColumns(String[] allColumns) {
		this.allColumns = allColumns;
	}

	public void open() throws SQLException {
		// On first use getWritableDatabase creates the table through SQLiteHelper.onCreate.
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public PillTrackerData createPill(String title, float frequency, String taken, String Notes) {
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_TITLE, title);
		values.put(SQLiteHelper.COLUMN_FREQUENCY, frequency);
		values.put(SQLiteHelper.COLUMN_TAKEN, taken);
		values.put(SQLiteHelper.COLUMN_NOTES, Notes);
		// insert returns the autoincrement id of the new row, or -1 if it fails. The row is read
		// back by that id so the caller gets an object with its stored id; with -1 the query
		// matches nothing and reading the empty cursor throws.
		long insertId = database.insert(SQLiteHelper.TABLE_NAME, null,
				values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME,
				allColumns, SQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		PillTrackerData newPillTrackerData = cursorToPillTracker(cursor);
		cursor.close();
		return newPillTrackerData;
	}

	public void deletePillTracker(PillTrackerData pillTrackerData) {
		// Only the id of the passed object is used, so its other fields need not match the stored
		// row.
		long pillId = pillTrackerData.getPillID();
		System.out.println("Deleted row with ID:" + pillId);
		database.delete(SQLiteHelper.TABLE_NAME, SQLiteHelper.COLUMN_ID
				+ " = " + pillId, null);
	}
	
	/**
	 * Overwrites title, frequency, taken and notes of the row whose id equals pillId; if no row
	 * has that id, nothing changes.
	 */
	public void updatePillTrackerRecord(int pillId, String pillTitle, float pillFrequency, String pillTaken, String pillNotes)
	{
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_TITLE, pillTitle);
		values.put(SQLiteHelper.COLUMN_FREQUENCY, pillFrequency);
		values.put(SQLiteHelper.COLUMN_TAKEN, pillTaken);
		values.put(SQLiteHelper.COLUMN_NOTES, pillNotes);
		final String updateString = "update "+ SQLiteHelper.TABLE_NAME +" set "+SQLiteHelper.COLUMN_TAKEN+" = '"+ pillTaken +"' where "+ SQLiteHelper.COLUMN_ID +" = " +pillId;
		// The values are bound through the ? placeholders, so quotes in them need no escaping. All
		// four columns are written by this statement.
		database.execSQL("update "+ SQLiteHelper.TABLE_NAME +" set "+SQLiteHelper.COLUMN_TITLE+" = ?, "+SQLiteHelper.COLUMN_FREQUENCY+" = ?, "
				+SQLiteHelper.COLUMN_TAKEN+" = ?, "+SQLiteHelper.COLUMN_NOTES+" = ? where "+ SQLiteHelper.COLUMN_ID +" = " +pillId,
				new Object[] { pillTitle, pillFrequency, pillTaken, pillNotes });
		// updateString is only logged here and never executed, so the logged text shows just the
		// taken column.
		Log.e("update", updateString);
	}
	
	/**
	 * Does the same delete as deletePillTracker but takes the id directly; an id that is not in
	 * the table deletes nothing.
	 */
	public void deleteEntryWithID(int id) {
		System.out.println("Deleted row with ID:" + id);
		database.delete(SQLiteHelper.TABLE_NAME, SQLiteHelper.COLUMN_ID
				+ " = " + id, null);
	}

	public ArrayList<PillTrackerData> getAllData() {
		ArrayList<PillTrackerData> data = new ArrayList<PillTrackerData>();

		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME,
				allColumns, null, null, null, null, null);

		// On an empty table moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PillTrackerData pillTrackerData = cursorToPillTracker(cursor);
			data.add(pillTrackerData);
			 Log.e("Database", "id="+cursor.getInt(0)+", title="+cursor.getString(1)+", freq="+cursor.getFloat(2)+", taken="+cursor.getString(3)+", notes="+cursor.getString(4));
			cursor.moveToNext();
		}
		cursor.close();
		return data;
	}
	
	/** Return a cursor to retrieve all data. The cursor must be managed by the calling Activity. */
	public Cursor getDataCursor() {
		// The whole table is walked once for logging, then rewound with moveToFirst, so the caller
		// gets an open cursor on the first row.
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME,
				allColumns, null, null, null, null, null);
		if (cursor != null) { cursor.moveToFirst(); }
		while (!cursor.isAfterLast()) {
			 Log.e("Database", "id="+cursor.getInt(0)+", title="+cursor.getString(1)+", freq="+cursor.getFloat(2)+", taken="+cursor.getString(3)+", notes="+cursor.getString(4));
			cursor.moveToNext();
		}
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Reads the current row by column index in allColumns order; the cursor must be on a valid
	 * row.
	 */
	private PillTrackerData cursorToPillTracker(Cursor cursor) {
		PillTrackerData pillTrackerData = new PillTrackerData();
		pillTrackerData.setPillID(cursor.getLong(0));
		pillTrackerData.setPillTitle(cursor.getString(1));
		pillTrackerData.setPillFrequency(cursor.getFloat(2));
		pillTrackerData.setPillTaken(cursor.getString(3));
		pillTrackerData.setPillNotes(cursor.getString(4));
		return pillTrackerData;
	}
}
