/*
 * Sets the pill tracker database's file name, version, table and column names, and creates or
 * rebuilds the table when Android's open helper calls in. PillTrackerDataSource builds its queries
 * and projection from these column constants.
 */
package nhs.aldershot.eiip.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

	  public static final String TABLE_NAME = "pilltracker";
	  /**
	   * _id is the key column name that Android cursor adapters expect.
	   */
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_TITLE = "pilltitle";
	  public static final String COLUMN_FREQUENCY = "pillfrequency";
	  public static final String COLUMN_TAKEN = "pilltaken";
	  public static final String COLUMN_NOTES = "pillnotes";

	  /**
	   * Raising this number makes onUpgrade run on the next open, and that drops the table with
	   * every stored pill.
	   */
	  private static final int DATABASE_VERSION = 1;
	  private static final String DATABASE_NAME = "pilltracker.db";

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_NAME + "(" 
	      + COLUMN_ID + " integer primary key autoincrement, " 
	      + COLUMN_TITLE + " text, " 
	      + COLUMN_FREQUENCY + " float, "
	      + COLUMN_TAKEN + " text, "
	      + COLUMN_NOTES + " text);";

		public SQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			// Runs only when the database file does not exist yet.
			database.execSQL(DATABASE_CREATE);
			System.out.println("Database created");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    Log.w(SQLiteHelper.class.getName(),
			        "Upgrading database from version " + oldVersion + " to "
			            + newVersion + ", which will destroy all old data");
			    // Dropping the table and then calling onCreate leaves a fresh empty table with the
			    // current schema; no rows are carried over.
			    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			    onCreate(db);
		}

	}
