/*
 * Shows pill records from a cursor as list rows and turns taps on each row's 28 buttons into
 * stored counts. Each record's "taken" column is a string with one digit per button; bindView
 * shows the digits as button labels and loads the string into a shared PillState grid. A tap
 * rebinds the row, bumps that button's count or wraps it to blank once it passes the tap limit for
 * the record's frequency, and copies the new value into the grid. saveData then writes the grid
 * row, indexed by record id modulo row count, back through PillTrackerDataSource, and the owning
 * activity is asked to refresh. setAnimation builds a vertical slide for a notes image, and
 * onAnimationEnd fixes the image in place once the slide ends.
 */
package nhs.aldershot.eiip.database;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.PillState;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.activities.PillTrackerActivity;

/**
 * Binds each pill record to a row of 28 tap-to-count buttons and writes every tap straight back to
 * the database. The fields holding the current record and the button references are overwritten on
 * every bindView call, so onClick first binds the tapped row again from the requeried cursor.
 */
public class PillTrackerAdapter extends CursorAdapter implements Animation.AnimationListener, View.OnClickListener {

	/**
	 * Taken from the constructor's context once and reused by newView for every row.
	 */
	private LayoutInflater layoutInflater;
	/**
	 * Replaced by a new PillTrackerDataSource on each bindView call, so it is null until a row has
	 * been bound; saveData opens and closes it around every write.
	 */
	private PillTrackerDataSource dataSource;
	/**
	 * Shared grid of counts, one row per record and one column per button. bindView replaces the
	 * grid from the cursor, onClick changes one cell, and saveData turns row id % numbEntries back
	 * into the string it stores.
	 */
	private PillState pillState;
	/**
	 * Must be a PillTrackerActivity, as onClick casts it to one after every tap to call
	 * updateDataArray.
	 */
	private Activity activity;
	/**
	 * Set only by setAnimation and read by onAnimationEnd, so an animation end before any
	 * setAnimation call has no view to act on.
	 */
	private ImageView notesView;
	/**
	 * Vertical distance, in the same units as getTop, that setAnimation adds to or subtracts from
	 * the notes view's top edge.
	 */
	public static final int yTranslationAmount = 200;
	
	// Various member variables for updating display
	private int numbEntries;
	/**
	 * Column 0 of the row bound last. It picks the row background, the PillState row (currentID %
	 * numbEntries) and the record that saveData updates.
	 */
	private int currentID;
	/**
	 * Parsed from column 2 and used as an index into both pillFrequencyArray and
	 * pillFrequencyIntArray, so it must be a valid index in each.
	 */
	private int currentPillFrequency;
	/**
	 * Frequency labels, loaded again from resources on each bind and indexed by
	 * currentPillFrequency for the row's frequency text.
	 */
	private String[] pillFrequencyArray;
	/**
	 * Tap limit per button, indexed by the same frequency index as
	 * add_pill_frequency_string_array. It must have at least as many entries as that array. Index
	 * 2 allows counts up to 3, index 9 up to 9 as each count is saved as one digit; indices 10 to
	 * 19 allow only 1.
	 */
	private int[] pillFrequencyIntArray = {1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	/**
	 * Copied from column 1 so saveData can write the title back unchanged together with the new
	 * taken string.
	 */
	private String currentTitle;
	/**
	 * Copied from column 4 for the same reason as currentTitle: every save rewrites the notes as
	 * they were read.
	 */
	private String currentNotes;
	
	// Declare all the views
	Button pillButton01;
	/**
	 * Like pillButton01, these point into whichever row bindView handled last, so onClick rebinds
	 * the tapped row before reading or changing any of them.
	 */
	Button pillButton02;
	Button pillButton03;
	Button pillButton04;
	Button pillButton05;
	Button pillButton06;
	Button pillButton07;
	Button pillButton08;
	Button pillButton09;
	Button pillButton10;
	Button pillButton11;
	Button pillButton12;
	Button pillButton13;
	Button pillButton14;
	Button pillButton15;
	Button pillButton16;
	Button pillButton17;
	Button pillButton18;
	Button pillButton19;
	Button pillButton20;
	Button pillButton21;
	Button pillButton22;
	Button pillButton23;
	Button pillButton24;
	Button pillButton25;
	Button pillButton26;
	Button pillButton27;
	Button pillButton28;
	
	/**
	 * Keeps the passed PillState reference and the activity. The cursor must supply id, title,
	 * frequency index, taken string and notes in columns 0 to 4, as bindView reads them by
	 * position.
	 */
	public PillTrackerAdapter(Context context, Cursor cursor, Activity activity, PillState pillState) {
		// The third argument turns on CursorAdapter's auto-requery, so the cursor is requeried
		// when its content changes.
		super(context, cursor, true);
		
		// Cache the LayoutInflater to avoid asking for a new one each time.
        layoutInflater = LayoutInflater.from(context);
        this.activity = activity;
        this.pillState = pillState;
	}
	
	/**
	 * Returns the grid that saveData turns into a string; it is the same object bindView fills and
	 * onClick changes.
	 */
	public PillState getPillState() {
		return pillState;
	}

	/**
	 * Replaces the grid used by later binds, taps and saves; counts held in the old grid are not
	 * carried over.
	 */
	public void setPillState(PillState pillState) {
		this.pillState = pillState;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates without attaching to parent, as the list attaches the row itself; bindView
		// fills it in afterwards.
		return layoutInflater.inflate(R.layout.pill_tracker_cell_layout, parent, false);
	}

	/**
	 * Fills one row from the cursor's current position and overwrites the shared fields
	 * (currentID, frequency, title, notes, button references) with that row's values. It needs a
	 * taken string of at least 28 characters, since charAt(27) is read, and a frequency column
	 * that parses as an int.
	 */
	@Override
	public void bindView(final View view, Context context, Cursor cursor) {		
		// Pills database stuff.
		numbEntries = cursor.getCount();
		// A new data source is built on every bind, so saveData always uses the one built for the
		// most recently bound row's context.
		dataSource = new PillTrackerDataSource(context);
		
		// Initiate the pill frequency string array
		pillFrequencyArray = context.getResources().getStringArray(R.array.add_pill_frequency_string_array);
		
		// Find the pill layout
		RelativeLayout pillCellLayout = (RelativeLayout) view.findViewById(R.id.pill_cell_layout);
		// The row keeps its cursor position, so onClick can bind it again.
		view.setTag(R.id.pill_cell_layout, cursor.getPosition());
		
		// Change the cell background colour depending on the record id.
		currentID = cursor.getInt(0);
		// Colour follows the id modulo 3: id 7 gives 1 and cell_1, id 8 gives 2 and cell_2, id 9
		// gives 0 and falls to cell_3, as does any negative remainder.
		if(currentID%3 == 1) {
			pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_1);
		} else if (currentID%3 == 2) {
			pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_2);
		} else {
			pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_3);
		}
		
		// Find the textviews
		TextView title = (TextView) view.findViewById(R.id.pillTrackerTitleTextView);
		TextView frequency = (TextView) view.findViewById(R.id.pillTrackerFrequencyTextView);
		TextView notes = (TextView) view.findViewById(R.id.pillTrackerNotesTextView);		
		
		// Set the Views to data retrieved from the database
		currentTitle = cursor.getString(1);
		// Shown as read; a null title from the cursor gives an empty TextView.
		title.setText(currentTitle);
		// Stored as text, so "2" becomes index 2, which selects the third label and, in
		// pillFrequencyIntArray, a limit of 3 taps.
		currentPillFrequency = Integer.parseInt(cursor.getString(2));
		// An index beyond the resource array's length throws ArrayIndexOutOfBoundsException here.
		frequency.setText(pillFrequencyArray[currentPillFrequency]);
		// Column 4 holds the notes; column 3, the taken string, is read further down.
		currentNotes = cursor.getString(4);
		notes.setText(currentNotes);
		
		// Call the stringToStateArray in pill state to update the PillState
        String taken = cursor.getString(3);		
        // The taken string, record id and row count go to stringToStateArray, and the grid it
        // returns replaces PillState's whole array before onClick or saveData reads row currentID
        // % numbEntries.
        pillState.setStateArray(pillState.stringToStateArray(taken, currentID, numbEntries));
        
        
        // Declare all the button elements and link them to a button id
        pillButton01 = (Button) view.findViewById(R.id.pillButton1);
        // Buttons 2 to 28 are looked up the same way; each id must exist in
        // pill_tracker_cell_layout, or the setTag calls below fail on null.
        pillButton02 = (Button) view.findViewById(R.id.pillButton2);
        pillButton03 = (Button) view.findViewById(R.id.pillButton3);
        pillButton04 = (Button) view.findViewById(R.id.pillButton4);
        pillButton05 = (Button) view.findViewById(R.id.pillButton5);
        pillButton06 = (Button) view.findViewById(R.id.pillButton6);
        pillButton07 = (Button) view.findViewById(R.id.pillButton7);
        pillButton08 = (Button) view.findViewById(R.id.pillButton8);
        pillButton09 = (Button) view.findViewById(R.id.pillButton9);
        pillButton10 = (Button) view.findViewById(R.id.pillButton10);
        pillButton11 = (Button) view.findViewById(R.id.pillButton11);
        pillButton12 = (Button) view.findViewById(R.id.pillButton12);
        pillButton13 = (Button) view.findViewById(R.id.pillButton13);
        pillButton14 = (Button) view.findViewById(R.id.pillButton14);
        pillButton15 = (Button) view.findViewById(R.id.pillButton15);
        pillButton16 = (Button) view.findViewById(R.id.pillButton16);
        pillButton17 = (Button) view.findViewById(R.id.pillButton17);
        pillButton18 = (Button) view.findViewById(R.id.pillButton18);
        pillButton19 = (Button) view.findViewById(R.id.pillButton19);
        pillButton20 = (Button) view.findViewById(R.id.pillButton20);
        pillButton21 = (Button) view.findViewById(R.id.pillButton21);
        pillButton22 = (Button) view.findViewById(R.id.pillButton22);
        pillButton23 = (Button) view.findViewById(R.id.pillButton23);
        pillButton24 = (Button) view.findViewById(R.id.pillButton24);
        pillButton25 = (Button) view.findViewById(R.id.pillButton25);
        pillButton26 = (Button) view.findViewById(R.id.pillButton26);
        pillButton27 = (Button) view.findViewById(R.id.pillButton27);
        pillButton28 = (Button) view.findViewById(R.id.pillButton28);
        
        // Set a tag for each button, unique within this view
     	pillButton01.setTag(0);
     	// Tags 0 to 27 are the button's position in the taken string and the case labels in
     	// onClick. The row's own position uses the keyed tag R.id.pill_cell_layout, so the two
     	// tags never collide.
     	pillButton02.setTag(1);
     	pillButton03.setTag(2);
     	pillButton04.setTag(3);
     	pillButton05.setTag(4);
     	pillButton06.setTag(5);
     	pillButton07.setTag(6);
     	pillButton08.setTag(7);
     	pillButton09.setTag(8);
     	pillButton10.setTag(9);
     	pillButton11.setTag(10);
     	pillButton12.setTag(11);
     	pillButton13.setTag(12);
     	pillButton14.setTag(13);
     	pillButton15.setTag(14);
     	pillButton16.setTag(15);
     	pillButton17.setTag(16);
     	pillButton18.setTag(17);
     	pillButton19.setTag(18);
     	pillButton20.setTag(19);
     	pillButton21.setTag(20);
     	pillButton22.setTag(21);
     	pillButton23.setTag(22);
     	pillButton24.setTag(23);
     	pillButton25.setTag(24);
     	pillButton26.setTag(25);
     	pillButton27.setTag(26);
     	pillButton28.setTag(27);
        
        // Set the text of the buttons
     	pillButton01.setText(Character.toString(taken.charAt(0)));
     	if(taken.charAt(0) == '0') {
     		pillButton01.setText("");
     	}
    	pillButton02.setText(Character.toString(taken.charAt(1)));
    	if(taken.charAt(1) == '0') {
    		pillButton02.setText("");
    	}
    	pillButton03.setText(Character.toString(taken.charAt(2)));
    	if(taken.charAt(2) == '0') {
    		pillButton03.setText("");
    	}
    	pillButton04.setText(Character.toString(taken.charAt(3)));
    	if(taken.charAt(3) == '0') {
    		pillButton04.setText("");
    	}
    	pillButton05.setText(Character.toString(taken.charAt(4)));
    	if(taken.charAt(4) == '0') {
    		pillButton05.setText("");
    	}
    	pillButton06.setText(Character.toString(taken.charAt(5)));
    	if(taken.charAt(5) == '0') {
    		pillButton06.setText("");
    	}
    	pillButton07.setText(Character.toString(taken.charAt(6)));
    	if(taken.charAt(6) == '0') {
    		pillButton07.setText("");
    	}
    	pillButton08.setText(Character.toString(taken.charAt(7)));
    	if(taken.charAt(7) == '0') {
    		pillButton08.setText("");
    	}
    	pillButton09.setText(Character.toString(taken.charAt(8)));
    	if(taken.charAt(8) == '0') {
    		pillButton09.setText("");
    	}
    	pillButton10.setText(Character.toString(taken.charAt(9)));
    	if(taken.charAt(9) == '0') {
    		pillButton10.setText("");
    	}
    	// Positions 10 to 27 follow the same rule; any string shorter than 28 characters throws
    	// StringIndexOutOfBoundsException at the first missing index.
    	pillButton11.setText(Character.toString(taken.charAt(10)));
         	if(taken.charAt(10) == '0') {
     		pillButton11.setText("");
     	}
    	pillButton12.setText(Character.toString(taken.charAt(11)));
    	if(taken.charAt(11) == '0') {
    		pillButton12.setText("");
    	}
    	pillButton13.setText(Character.toString(taken.charAt(12)));
    	if(taken.charAt(12) == '0') {
    		pillButton13.setText("");
    	}
    	pillButton14.setText(Character.toString(taken.charAt(13)));
    	if(taken.charAt(13) == '0') {
    		pillButton14.setText("");
    	}
    	pillButton15.setText(Character.toString(taken.charAt(14)));
    	if(taken.charAt(14) == '0') {
    		pillButton15.setText("");
    	}
    	pillButton16.setText(Character.toString(taken.charAt(15)));
    	if(taken.charAt(15) == '0') {
    		pillButton16.setText("");
    	}
    	pillButton17.setText(Character.toString(taken.charAt(16)));
    	if(taken.charAt(16) == '0') {
    		pillButton17.setText("");
    	}
    	pillButton18.setText(Character.toString(taken.charAt(17)));
    	if(taken.charAt(17) == '0') {
    		pillButton18.setText("");
    	}
    	pillButton19.setText(Character.toString(taken.charAt(18)));
    	if(taken.charAt(18) == '0') {
    		pillButton19.setText("");
    	}
    	pillButton20.setText(Character.toString(taken.charAt(19)));
    	if(taken.charAt(19) == '0') {
    		pillButton20.setText("");
    	}
    	pillButton21.setText(Character.toString(taken.charAt(20)));
    	if(taken.charAt(20) == '0') {
    		pillButton21.setText("");
    	}
    	pillButton22.setText(Character.toString(taken.charAt(21)));
    	if(taken.charAt(21) == '0') {
    		pillButton22.setText("");
    	}
    	pillButton23.setText(Character.toString(taken.charAt(22)));
    	if(taken.charAt(22) == '0') {
    		pillButton23.setText("");
    	}
    	pillButton24.setText(Character.toString(taken.charAt(23)));
    	if(taken.charAt(23) == '0') {
    		pillButton24.setText("");
    	}
    	pillButton25.setText(Character.toString(taken.charAt(24)));
    	if(taken.charAt(24) == '0') {
    		pillButton25.setText("");
    	}
    	pillButton26.setText(Character.toString(taken.charAt(25)));
    	if(taken.charAt(25) == '0') {
    		pillButton26.setText("");
    	}
    	pillButton27.setText(Character.toString(taken.charAt(26)));
    	if(taken.charAt(26) == '0') {
    		pillButton27.setText("");

    	}
    	// The last index read is 27, which is why the taken string needs at least 28 characters.
    	pillButton28.setText(Character.toString(taken.charAt(27)));
    	if(taken.charAt(27) == '0') {
    		pillButton28.setText("");
    	}
    	
    	// Set on click listeners for each button
    	pillButton01.setOnClickListener(this);
    	pillButton02.setOnClickListener(this);
    	pillButton03.setOnClickListener(this);
    	pillButton04.setOnClickListener(this);
    	pillButton05.setOnClickListener(this);
    	pillButton06.setOnClickListener(this);
    	pillButton07.setOnClickListener(this);
    	pillButton08.setOnClickListener(this);
    	pillButton09.setOnClickListener(this);
    	pillButton10.setOnClickListener(this);
    	pillButton11.setOnClickListener(this);
    	pillButton12.setOnClickListener(this);
    	pillButton13.setOnClickListener(this);
    	pillButton14.setOnClickListener(this);
    	pillButton15.setOnClickListener(this);
    	pillButton16.setOnClickListener(this);
    	pillButton17.setOnClickListener(this);
    	pillButton18.setOnClickListener(this);
    	pillButton19.setOnClickListener(this);
    	pillButton20.setOnClickListener(this);
    	pillButton21.setOnClickListener(this);
    	pillButton22.setOnClickListener(this);
    	pillButton23.setOnClickListener(this);
    	pillButton24.setOnClickListener(this);
    	pillButton25.setOnClickListener(this);
    	pillButton26.setOnClickListener(this);
    	pillButton27.setOnClickListener(this);
    	pillButton28.setOnClickListener(this);
	}

	/**
	 * Handles a tap on any of the 28 buttons. It finds the row, rebinds it from a fresh cursor,
	 * raises or wraps the tapped count both on screen and in PillState, saves the record, and then
	 * asks the activity to refresh.
	 */
	@Override
	public void onClick(View v) {
         // The tapped row is bound again from the saved records, so the fields below are its own.
         View row = v;
         while (row.getTag(R.id.pill_cell_layout) == null) row = (View) row.getParent();
         // Requery comes first so the rebind below reads the taken string that the last save
         // wrote, not a stale copy; moveToPosition must follow it.
         getCursor().requery();
         // Moves to the row's saved position so the next bindView reads that row's record and no
         // other.
         getCursor().moveToPosition((Integer) row.getTag(R.id.pill_cell_layout));
         // Rebinding resets currentID, currentPillFrequency, currentTitle, currentNotes, the grid
         // and the pillButton fields to this row's values before the switch reads them.
         bindView(row, row.getContext(), getCursor());
         // The button tag, 0 to 27, picks both the button field and the column of the PillState
         // row.
         switch ((Integer) v.getTag()) {
         // Worked case with frequency index 1, limit 2: blank becomes "1" with count 1, "1"
         // becomes "2" with count 2, and "2" becomes "3", which meets 2 + 1, so the label clears
         // and the count resets to 0.
         case 0:
        	 // An empty label counts as zero, so the first tap always shows "1".
        	 if(pillButton01.getText().equals("")) {
            	 pillButton01.setText("1");
             } else {
            	 // The cast holds because the label was set from a String; the label plus one
            	 // becomes the new text.
            	 pillButton01.setText(Integer.toString(Integer.parseInt((String) pillButton01.getText()) + 1));
             }
        	 // A count above the record's limit wraps back to zero, so each button only shows
        	 // values from 1 to the limit, or blank.
        	 if(Integer.parseInt((String) pillButton01.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton01.setText("");
        		 // Blank on screen is stored as 0, the same digit bindView shows as blank.
        		 pillState.setPillStateElement((currentID)%numbEntries, 0, 0);
        	 } else {
        		 // The new value is the grid's stored count plus one, not the label; both come
        		 // from the same rebind, so they agree.
        		 pillState.setPillStateElement((currentID)%numbEntries, 0, pillState.getStateArray()[currentID%numbEntries][0]+1);
        	 }
        	 
        	 // Every tap saves the whole row right away, so the next requery already sees this
        	 // change.
        	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
         	 break;   
         // Cases 1 to 27 repeat case 0 for their own button, using the tag value as the column.
         case 1:
        	 if(pillButton02.getText().equals("")) {
            	 pillButton02.setText("1");
             } else {
            	 pillButton02.setText(Integer.toString(Integer.parseInt((String) pillButton02.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton02.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton02.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 1, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 1, pillState.getStateArray()[currentID%numbEntries][1]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         // Case 2 follows the same steps for the third button and column 2.
         case 2:
        	 if(pillButton03.getText().equals("")) {
            	 pillButton03.setText("1");
             } else {
            	 pillButton03.setText(Integer.toString(Integer.parseInt((String) pillButton03.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton03.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton03.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 2, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 2, pillState.getStateArray()[currentID%numbEntries][2]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 3:
        	 if(pillButton04.getText().equals("")) {
            	 pillButton04.setText("1");
             } else {
            	 pillButton04.setText(Integer.toString(Integer.parseInt((String) pillButton04.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton04.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton04.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 3, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 3, pillState.getStateArray()[currentID%numbEntries][3]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 4:
        	 if(pillButton05.getText().equals("")) {
            	 pillButton05.setText("1");
             } else {
            	 pillButton05.setText(Integer.toString(Integer.parseInt((String) pillButton05.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton05.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton05.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 4, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 4, pillState.getStateArray()[currentID%numbEntries][4]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 5:
        	 if(pillButton06.getText().equals("")) {
            	 pillButton06.setText("1");
             } else {
            	 pillButton06.setText(Integer.toString(Integer.parseInt((String) pillButton06.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton06.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton06.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 5, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 5, pillState.getStateArray()[currentID%numbEntries][5]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 6:
        	 if(pillButton07.getText().equals("")) {
            	 pillButton07.setText("1");
             } else {
            	 pillButton07.setText(Integer.toString(Integer.parseInt((String) pillButton07.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton07.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton07.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 6, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 6, pillState.getStateArray()[currentID%numbEntries][6]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 7:
        	 if(pillButton08.getText().equals("")) {
            	 pillButton08.setText("1");
             } else {
            	 pillButton08.setText(Integer.toString(Integer.parseInt((String) pillButton08.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton08.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton08.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 7, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 7, pillState.getStateArray()[currentID%numbEntries][7]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 8:
        	 if(pillButton09.getText().equals("")) {
            	 pillButton09.setText("1");
             } else {
            	 pillButton09.setText(Integer.toString(Integer.parseInt((String) pillButton09.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton09.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton09.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 8, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 8, pillState.getStateArray()[currentID%numbEntries][8]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         // With frequency index 9 the limit is 9, so the counts here stay one digit, from 1 to 9.
         case 9:
        	 if(pillButton10.getText().equals("")) {
            	 pillButton10.setText("1");
             } else {
            	 pillButton10.setText(Integer.toString(Integer.parseInt((String) pillButton10.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton10.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton10.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 9, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 9, pillState.getStateArray()[currentID%numbEntries][9]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         // Frequency indices 10 to 19 have limit 1, so any button, including this one, just
         // toggles between "1" and blank.
         case 10:
        	 if(pillButton11.getText().equals("")) {
            	 pillButton11.setText("1");
             } else {
            	 pillButton11.setText(Integer.toString(Integer.parseInt((String) pillButton11.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton11.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton11.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 10, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 10, pillState.getStateArray()[currentID%numbEntries][10]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 11:
        	 if(pillButton12.getText().equals("")) {
            	 pillButton12.setText("1");
             } else {
            	 pillButton12.setText(Integer.toString(Integer.parseInt((String) pillButton12.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton12.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton12.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 11, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 11, pillState.getStateArray()[currentID%numbEntries][11]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 12:
        	 if(pillButton13.getText().equals("")) {
            	 pillButton13.setText("1");
             } else {
            	 pillButton13.setText(Integer.toString(Integer.parseInt((String) pillButton13.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton13.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton13.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 12, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 12, pillState.getStateArray()[currentID%numbEntries][12]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 13:
        	 if(pillButton14.getText().equals("")) {
            	 pillButton14.setText("1");
             } else {
            	 pillButton14.setText(Integer.toString(Integer.parseInt((String) pillButton14.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton14.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton14.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 13, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 13, pillState.getStateArray()[currentID%numbEntries][13]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 14:
        	 if(pillButton15.getText().equals("")) {
            	 pillButton15.setText("1");
             } else {
            	 pillButton15.setText(Integer.toString(Integer.parseInt((String) pillButton15.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton15.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton15.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 14, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 14, pillState.getStateArray()[currentID%numbEntries][14]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 15:
        	 if(pillButton16.getText().equals("")) {
            	 pillButton16.setText("1");
             } else {
            	 pillButton16.setText(Integer.toString(Integer.parseInt((String) pillButton16.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton16.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton16.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 15, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 15, pillState.getStateArray()[currentID%numbEntries][15]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 16:
        	 if(pillButton17.getText().equals("")) {
            	 pillButton17.setText("1");
             } else {
            	 pillButton17.setText(Integer.toString(Integer.parseInt((String) pillButton17.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton17.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton17.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 16, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 16, pillState.getStateArray()[currentID%numbEntries][16]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 17:
        	 if(pillButton18.getText().equals("")) {
            	 pillButton18.setText("1");
             } else {
            	 pillButton18.setText(Integer.toString(Integer.parseInt((String) pillButton18.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton18.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton18.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 17, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 17, pillState.getStateArray()[currentID%numbEntries][17]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 18:
        	 if(pillButton19.getText().equals("")) {
            	 pillButton19.setText("1");
             } else {
            	 pillButton19.setText(Integer.toString(Integer.parseInt((String) pillButton19.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton19.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton19.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 18, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 18, pillState.getStateArray()[currentID%numbEntries][18]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 19:
        	 if(pillButton20.getText().equals("")) {
            	 pillButton20.setText("1");
             } else {
            	 pillButton20.setText(Integer.toString(Integer.parseInt((String) pillButton20.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton20.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton20.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 19, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 19, pillState.getStateArray()[currentID%numbEntries][19]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 20:
        	 if(pillButton21.getText().equals("")) {
            	 pillButton21.setText("1");
             } else {
            	 pillButton21.setText(Integer.toString(Integer.parseInt((String) pillButton21.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton21.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton21.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 20, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 20, pillState.getStateArray()[currentID%numbEntries][20]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 21:
        	 if(pillButton22.getText().equals("")) {
            	 pillButton22.setText("1");
             } else {
            	 pillButton22.setText(Integer.toString(Integer.parseInt((String) pillButton22.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton22.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton22.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 21, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 21, pillState.getStateArray()[currentID%numbEntries][21]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 22:
        	 if(pillButton23.getText().equals("")) {
            	 pillButton23.setText("1");
             } else {
            	 pillButton23.setText(Integer.toString(Integer.parseInt((String) pillButton23.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton23.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton23.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 22, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 22, pillState.getStateArray()[currentID%numbEntries][22]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 23:
        	 if(pillButton24.getText().equals("")) {
            	 pillButton24.setText("1");
             } else {
            	 pillButton24.setText(Integer.toString(Integer.parseInt((String) pillButton24.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton24.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton24.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 23, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 23, pillState.getStateArray()[currentID%numbEntries][23]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 24:
        	 if(pillButton25.getText().equals("")) {
            	 pillButton25.setText("1");
             } else {
            	 pillButton25.setText(Integer.toString(Integer.parseInt((String) pillButton25.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton25.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton25.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 24, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 24, pillState.getStateArray()[currentID%numbEntries][24]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 25:
        	 if(pillButton26.getText().equals("")) {
            	 pillButton26.setText("1");
             } else {
            	 pillButton26.setText(Integer.toString(Integer.parseInt((String) pillButton26.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton26.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton26.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 25, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 25, pillState.getStateArray()[currentID%numbEntries][25]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         case 26:
        	 if(pillButton27.getText().equals("")) {
            	 pillButton27.setText("1");
             } else {
            	 pillButton27.setText(Integer.toString(Integer.parseInt((String) pillButton27.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton27.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton27.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 26, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 26, pillState.getStateArray()[currentID%numbEntries][26]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         // The last case, column 27, matches the last character bindView reads.
         case 27:
        	 if(pillButton28.getText().equals("")) {
            	 pillButton28.setText("1");
             } else {
            	 pillButton28.setText(Integer.toString(Integer.parseInt((String) pillButton28.getText()) + 1));
             }
        	 if(Integer.parseInt((String) pillButton28.getText()) >= pillFrequencyIntArray[currentPillFrequency] + 1 ) {
        		 pillButton28.setText("");
        		 pillState.setPillStateElement((currentID)%numbEntries, 27, 0);
        	 } else {
        		 pillState.setPillStateElement((currentID)%numbEntries, 27, pillState.getStateArray()[currentID%numbEntries][27]+1);
        	 }
           	 saveData(currentID, currentTitle, currentPillFrequency, currentNotes);
             break; 
         }
         
         ((PillTrackerActivity) activity).updateDataArray();
	}
	
	public void setRespectivePillButtonFuncitonality(View view, String taken) {
		
	}
	
	public void savePillData() {
		
	}
	
	/**
	 * Rebuilds the taken string from PillState row id % numbEntries and writes it with the given
	 * title, frequency and notes to record id. bindView must have run first, since dataSource and
	 * numbEntries are set there; a numbEntries of 0 throws ArithmeticException on the modulo.
	 */
	public void saveData(int id, String title, float frequency, String notes) {
		// The source is opened for this one update and closed at the end of the method.
		dataSource.open();
		
        // Data to save.
        String taken = new String("");
        
        
        // Picks the same grid row bindView and onClick use: id 5 with 3 records gives row 2.
        int IDModded = id%numbEntries;
        
        //Loop through and append all data to a string to save it to the database
        for(int i=0; i < (getPillState().getStateArray()[0].length); i++) {
        	// Each count is appended with Integer.toString. A row of [0, 2, 1] gives "021". The
        	// tap limits keep every count a single digit, as bindView reads them with charAt.
        	taken = taken + Integer.toString(getPillState().getStateArray()[IDModded][i]);
        }
        // Logs the built string and this adapter's identity at error level for each save.
        Log.e("saving", "taken=" + taken + ", this=" + this);
        // The frequency arrives as a float, widened from the int index onClick passes, and goes on
        // to the data source unchanged.
        dataSource.updatePillTrackerRecord(id, title, frequency, taken, notes);
        // Closed after every write, which is why saveData opens it again each time.
        dataSource.close();
	}
	
	/**
	 * Builds a one-second slide for the given notes view and stores the view for onAnimationEnd.
	 * The x start and end values are equal, so only y changes: true goes from top to top plus 200,
	 * false from top to top minus 200; a top of 40 gives 40 to 240 or 40 to -160. A null showNote
	 * throws on unboxing.
	 */
	public TranslateAnimation setAnimation(Boolean showNote, ImageView notesView) {
		TranslateAnimation animation;
		this.notesView = notesView;
		if(showNote) {
			animation = new TranslateAnimation(notesView.getLeft(), notesView.getLeft(), notesView.getTop(), notesView.getTop() + yTranslationAmount);
		} else {
			animation = new TranslateAnimation(notesView.getLeft(), notesView.getLeft(), notesView.getTop(), notesView.getTop() - yTranslationAmount);
		}
		// Fill-after keeps the end transform on screen until onAnimationEnd clears it.
		animation.setFillAfter(true);
		// The duration is in milliseconds, so each slide lasts one second.
		animation.setDuration(1000);
        // The adapter listens for itself, so onAnimationEnd runs when the slide finishes.
        animation.setAnimationListener(this);
		return animation;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing the animation drops the fill-after transform, and the fixed margins below then
		// set the position. This acts on the notesView field, the view last passed to
		// setAnimation.
		notesView.clearAnimation();
        // New params keep the view's current width and height in pixels. As the margins are fixed,
        // the view ends in the same place whether it slid down or up.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(notesView.getWidth(), notesView.getHeight());
        // Left margin 50 and top margin 100, in pixels, with no right or bottom margin.
        layoutParams.setMargins(50, 100, 0, 0);
        // Applying the params requests a new layout, which moves the view to its final spot after
        // the transform is cleared.
        notesView.setLayoutParams(layoutParams);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
