package nhs.aldershot.eiip.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import classes.PillState;

import java.util.ArrayList;
import java.util.Arrays;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.activities.PillTrackerActivity;
import nhs.aldershot.eiip.database.PillTrackerData;
import nhs.aldershot.eiip.database.PillTrackerDataSource;

/**
 * One row per PillTrackerData, each with 28 count buttons backed by one digit per button in the
 * pill taken string. setData, which calls populatePillState, must run before rows are shown or
 * clicked, because mHolderArray and mPillState stay null until then.
 */
public class PillTrackerListAdapter extends BaseAdapter 
implements View.OnClickListener
{

	private Context mContext;
	private int mLayoutResourceId;
	private ArrayList<PillTrackerData> mData;
	private PillTrackerHolder [] mHolderArray;
	/**
	 * Click limit per frequency index, using the int part of a row's frequency. Indices 0 to 8
	 * allow counts up to 1 to 9, index 9 also 9, as each count is saved as one digit, and indices
	 * 10 to 19 allow 1. For index 2 a button cycles 0, 1, 2, 3, 0.
	 */
	private int [] mPillFrequencyIntArray = {1,2,3,4,5,6,7,8,9,9,1,1,1,1,1,1,1,1,1,1};
	private PillState mPillState = null;
	private int [] mIDArray = null;
	private Activity mActivity;
	
	
	public PillTrackerListAdapter(Context context, int layoutResourceId, ArrayList<PillTrackerData> data, Activity activity){
		super();
		this.mLayoutResourceId = layoutResourceId;
		this.mContext = context;
		this.mData = data;
		this.mActivity = activity;
	}
	
	/**
	 * Rebuilds the count grid from the data with each character as one count, so "2010..." gives
	 * 2, 0, 1, 0. A non-digit character throws NumberFormatException and a string longer than 28
	 * overruns the row. A shorter string leaves the rest at 0.
	 */
	public void populatePillState(){
		mPillState = new PillState(getCount());
		int [][] tempArray = new int[getCount()][28];
		
		for(int i=0; i < getCount(); i++){
			//get counts back into the number
			for(int j = 0; j<mData.get(i).getPillTaken().length(); j++)
			{
				tempArray[i][j] = Integer.parseInt(Character.toString(mData.get(i).getPillTaken().charAt(j)));
			}
		}
		
		mPillState.setStateArray(tempArray);
		// Resized with the data. getView fills it by position, so it must exist before the first
		// getView.
		mHolderArray=new PillTrackerHolder[getCount()];
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PillTrackerHolder holder = null;
		
		
		// a new row is inflated and its 'onClick' listeners set up; a recycled row reuses its holder
		if(row == null)	{
			// The context must be an Activity to supply its inflater.
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			row = inflater.inflate(mLayoutResourceId, parent, false);
			

			// font objects
			Typeface font = Typeface.createFromAsset(mContext.getAssets(), "ProximaLight.otf");
			
			// holder objects and construction and labeling
			holder = new PillTrackerHolder();
			holder.position = position;
			holder.title = (TextView)row.findViewById(R.id.pillTrackerTitleTextView);
			holder.frequencyView= (TextView)row.findViewById(R.id.pillTrackerFrequencyTextView);
			holder.notes= (TextView)row.findViewById(R.id.pillTrackerNotesTextView);

			// apply the custom fonts
			holder.title.setTypeface(font);
			holder.frequencyView.setTypeface(font);
			holder.notes.setTypeface(font);

			// create the buttons 
			holder.pillButton01 = (Button)row.findViewById(R.id.pillButton1); holder.pillButton01.setOnClickListener(this);
			holder.pillButton02 = (Button)row.findViewById(R.id.pillButton2); holder.pillButton02.setOnClickListener(this);
			holder.pillButton03 = (Button)row.findViewById(R.id.pillButton3); holder.pillButton03.setOnClickListener(this);
			holder.pillButton04 = (Button)row.findViewById(R.id.pillButton4); holder.pillButton04.setOnClickListener(this);
			holder.pillButton05 = (Button)row.findViewById(R.id.pillButton5); holder.pillButton05.setOnClickListener(this);
			holder.pillButton06 = (Button)row.findViewById(R.id.pillButton6); holder.pillButton06.setOnClickListener(this);
			holder.pillButton07 = (Button)row.findViewById(R.id.pillButton7); holder.pillButton07.setOnClickListener(this);
			holder.pillButton08 = (Button)row.findViewById(R.id.pillButton8); holder.pillButton08.setOnClickListener(this);
			holder.pillButton09 = (Button)row.findViewById(R.id.pillButton9); holder.pillButton09.setOnClickListener(this);
			holder.pillButton10 = (Button)row.findViewById(R.id.pillButton10); holder.pillButton10.setOnClickListener(this);
			holder.pillButton11 = (Button)row.findViewById(R.id.pillButton11); holder.pillButton11.setOnClickListener(this);
			holder.pillButton12 = (Button)row.findViewById(R.id.pillButton12); holder.pillButton12.setOnClickListener(this);
			holder.pillButton13 = (Button)row.findViewById(R.id.pillButton13); holder.pillButton13.setOnClickListener(this);
			holder.pillButton14 = (Button)row.findViewById(R.id.pillButton14); holder.pillButton14.setOnClickListener(this);
			holder.pillButton15 = (Button)row.findViewById(R.id.pillButton15); holder.pillButton15.setOnClickListener(this);
			holder.pillButton16 = (Button)row.findViewById(R.id.pillButton16); holder.pillButton16.setOnClickListener(this);
			holder.pillButton17 = (Button)row.findViewById(R.id.pillButton17); holder.pillButton17.setOnClickListener(this);
			holder.pillButton18 = (Button)row.findViewById(R.id.pillButton18); holder.pillButton18.setOnClickListener(this);
			holder.pillButton19 = (Button)row.findViewById(R.id.pillButton19); holder.pillButton19.setOnClickListener(this);
			holder.pillButton20 = (Button)row.findViewById(R.id.pillButton20); holder.pillButton20.setOnClickListener(this);
			holder.pillButton21 = (Button)row.findViewById(R.id.pillButton21); holder.pillButton21.setOnClickListener(this);
			holder.pillButton22 = (Button)row.findViewById(R.id.pillButton22); holder.pillButton22.setOnClickListener(this);
			holder.pillButton23 = (Button)row.findViewById(R.id.pillButton23); holder.pillButton23.setOnClickListener(this);
			holder.pillButton24 = (Button)row.findViewById(R.id.pillButton24); holder.pillButton24.setOnClickListener(this);
			holder.pillButton25 = (Button)row.findViewById(R.id.pillButton25); holder.pillButton25.setOnClickListener(this);
			holder.pillButton26 = (Button)row.findViewById(R.id.pillButton26); holder.pillButton26.setOnClickListener(this);
			holder.pillButton27 = (Button)row.findViewById(R.id.pillButton27); holder.pillButton27.setOnClickListener(this);
			holder.pillButton28 = (Button)row.findViewById(R.id.pillButton28); holder.pillButton28.setOnClickListener(this);
			
			row.setTag(holder);
		}
		else { // it is already constructed, just retrieve it
			holder =(PillTrackerHolder)row.getTag();
		}
		
		// alternate the row background
		RelativeLayout pillCellLayout = (RelativeLayout)row.findViewById(R.id.pill_cell_layout);
		// Three drawables cycle by position: 0 gets cell_3, 1 gets cell_1, 2 gets cell_2, and 3
		// gets cell_3 again.
		if(position % 3 == 1)
		{pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_1);}
		else if(position % 3 ==2) {pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_2);}
		else {pillCellLayout.setBackgroundResource(R.drawable.pill_tracker_cell_3);}

		// create event tags: {row position, pill number}
		holder.pillButton01.setTag(new int [] {position, 1});
		// These tags are reset on every call, not only on inflation, so a recycled row's buttons
		// report its current position. Pill numbers are 1-based and onClick subtracts 1.
		holder.pillButton02.setTag(new int [] {position, 2});
		holder.pillButton03.setTag(new int [] {position, 3});
		holder.pillButton04.setTag(new int [] {position, 4});
		holder.pillButton05.setTag(new int [] {position, 5});
		holder.pillButton06.setTag(new int [] {position, 6});
		holder.pillButton07.setTag(new int [] {position, 7});
		holder.pillButton08.setTag(new int [] {position, 8});
		holder.pillButton09.setTag(new int [] {position, 9});
		holder.pillButton10.setTag(new int [] {position, 10});
		holder.pillButton11.setTag(new int [] {position, 11});
		holder.pillButton12.setTag(new int [] {position, 12});
		holder.pillButton13.setTag(new int [] {position, 13});
		holder.pillButton14.setTag(new int [] {position, 14});
		holder.pillButton15.setTag(new int [] {position, 15});
		holder.pillButton16.setTag(new int [] {position, 16});
		holder.pillButton17.setTag(new int [] {position, 17});
		holder.pillButton18.setTag(new int [] {position, 18});
		holder.pillButton19.setTag(new int [] {position, 19});
		holder.pillButton20.setTag(new int [] {position, 20});
		holder.pillButton21.setTag(new int [] {position, 21});
		holder.pillButton22.setTag(new int [] {position, 22});
		holder.pillButton23.setTag(new int [] {position, 23});
		holder.pillButton24.setTag(new int [] {position, 24});
		holder.pillButton25.setTag(new int [] {position, 25});
		holder.pillButton26.setTag(new int [] {position, 26});
		holder.pillButton27.setTag(new int [] {position, 27});
		holder.pillButton28.setTag(new int [] {position, 28});
		

		//Get the data
		PillTrackerData pillData = mData.get(position);
		
		holder.ID = (int)pillData.getPillID();
		
		// Gives the pill ID a slot in mIDArray the first time it is shown, in the order rows are
		// first shown. onClick saves row i under the ID of the holder shown at row i.
		holder.idSlot = allocateIndex(holder.ID);
		
		// data out into the holder
		holder.title.setText(pillData.getPillTitle());
		String[] pillFreqArray = mContext.getResources().getStringArray(R.array.add_pill_frequency_string_array);
		// The frequency, cut to an int, indexes the frequency labels, so it must lie inside that
		// resource array.
		holder.frequencyView.setText(pillFreqArray[(int)pillData.getPillFrequency()]);	
		holder.frequency = pillData.getPillFrequency();
		holder.notes.setText(pillData.getPillNotes());
		
		// The string needs at least 28 characters or charAt throws. A '0' shows as a blank button,
		// and any other character is shown as it is.
		String pillText = pillData.getPillTaken();
		char zero = '0';
		holder.pillButton01.setText(Character.toString(pillText.charAt(0)));
		if (pillText.charAt(0) == zero)
			{holder.pillButton01.setText("");}
		holder.pillButton02.setText(Character.toString(pillText.charAt(1)));
		if (pillText.charAt(1) == zero)
			{holder.pillButton02.setText("");}
		holder.pillButton03.setText(Character.toString(pillText.charAt(2)));
		if (pillText.charAt(2) == zero)
			{holder.pillButton03.setText("");}
		holder.pillButton04.setText(Character.toString(pillText.charAt(3)));
		if (pillText.charAt(3) == zero)
			{holder.pillButton04.setText("");}
		holder.pillButton05.setText(Character.toString(pillText.charAt(4)));
		if (pillText.charAt(4) == zero)
			{holder.pillButton05.setText("");}
		holder.pillButton06.setText(Character.toString(pillText.charAt(5)));
		if (pillText.charAt(5) == zero)
			{holder.pillButton06.setText("");}
		holder.pillButton07.setText(Character.toString(pillText.charAt(6)));
		if (pillText.charAt(6) == zero)
			{holder.pillButton07.setText("");}
		holder.pillButton08.setText(Character.toString(pillText.charAt(7)));
		if (pillText.charAt(7) == zero)
			{holder.pillButton08.setText("");}
		holder.pillButton09.setText(Character.toString(pillText.charAt(8)));
		if (pillText.charAt(8) == zero)
			{holder.pillButton09.setText("");}		
		holder.pillButton10.setText(Character.toString(pillText.charAt(9)));
		if (pillText.charAt(9) == zero)
			{holder.pillButton10.setText("");}
		holder.pillButton11.setText(Character.toString(pillText.charAt(10)));
		if (pillText.charAt(10) == zero)
			{holder.pillButton11.setText("");}
		holder.pillButton12.setText(Character.toString(pillText.charAt(11)));
		if (pillText.charAt(11) == zero)
			{holder.pillButton12.setText("");}
		holder.pillButton13.setText(Character.toString(pillText.charAt(12)));
		if (pillText.charAt(12) == zero)
			{holder.pillButton13.setText("");}
		holder.pillButton14.setText(Character.toString(pillText.charAt(13)));
		if (pillText.charAt(13) == zero)
			{holder.pillButton14.setText("");}
		holder.pillButton15.setText(Character.toString(pillText.charAt(14)));
		if (pillText.charAt(14) == zero)
			{holder.pillButton15.setText("");}
		holder.pillButton16.setText(Character.toString(pillText.charAt(15)));
		if (pillText.charAt(15) == zero)
			{holder.pillButton16.setText("");}
		holder.pillButton17.setText(Character.toString(pillText.charAt(16)));
		if (pillText.charAt(16) == zero)
			{holder.pillButton17.setText("");}
		holder.pillButton18.setText(Character.toString(pillText.charAt(17)));
		if (pillText.charAt(17) == zero)
			{holder.pillButton18.setText("");}
		holder.pillButton19.setText(Character.toString(pillText.charAt(18)));
		if (pillText.charAt(18) == zero)
			{holder.pillButton19.setText("");}
		holder.pillButton20.setText(Character.toString(pillText.charAt(19)));
		if (pillText.charAt(19) == zero)
			{holder.pillButton20.setText("");}
		holder.pillButton21.setText(Character.toString(pillText.charAt(20)));
		if (pillText.charAt(20) == zero)
			{holder.pillButton21.setText("");}
		holder.pillButton22.setText(Character.toString(pillText.charAt(21)));
		if (pillText.charAt(21) == zero)
			{holder.pillButton22.setText("");}
		holder.pillButton23.setText(Character.toString(pillText.charAt(22)));
		if (pillText.charAt(22) == zero)
			{holder.pillButton23.setText("");}
		holder.pillButton24.setText(Character.toString(pillText.charAt(23)));
		if (pillText.charAt(23) == zero)
			{holder.pillButton24.setText("");}
		holder.pillButton25.setText(Character.toString(pillText.charAt(24)));
		if (pillText.charAt(24) == zero)
			{holder.pillButton25.setText("");}
		holder.pillButton26.setText(Character.toString(pillText.charAt(25)));
		if (pillText.charAt(25) == zero)
			{holder.pillButton26.setText("");}
		holder.pillButton27.setText(Character.toString(pillText.charAt(26)));
		if (pillText.charAt(26) == zero)
			{holder.pillButton27.setText("");}
		holder.pillButton28.setText(Character.toString(pillText.charAt(27)));
		if (pillText.charAt(27) == zero)
			{holder.pillButton28.setText("");}
		
		// onClick reads a row's title, notes and frequency from the holder stored here, so a row
		// must have been shown before its buttons can act.
		mHolderArray[position] = holder;
		return row;
	}
	
	/**
	 * @return the mContext
	 */
	public Context getmContext() {
		return mContext;
	}

	/**
	 * @param mContext
	 *            the mContext to set
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * @return the mLayoutResourceId
	 */
	public int getLayoutResourceId() {
		return mLayoutResourceId;
	}

	/**
	 * @param layoutResourceId
	 *            the mLayoutResourceId to set
	 */
	public void setLayoutResourceId(int layoutResourceId) {
		mLayoutResourceId = layoutResourceId;
	}

	/**
	 * @return the mData
	 */
	public ArrayList<PillTrackerData> getData() {
		return mData;
	}

	/**
	 * @param data
	 *            the mData to set
	 */
	public void setData(ArrayList<PillTrackerData> data) {
		this.mData = data;
		populatePillState();
	}
	
	
	static class PillTrackerHolder {
		int position;
		int ID;
		int idSlot;
		TextView title;
	    TextView frequencyView;
	    TextView notes;
	    Button pillButton01;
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
	    float frequency;
	}

	/**
	 * Handles a tap on any of the 28 buttons; the {row, pill number} tag set in getView gives the
	 * grid cell. The changed row is written to the database under the row's pill ID, using the title
	 * and notes as shown on screen. The activity, which must be a PillTrackerActivity, is then
	 * asked to refresh its data.
	 */
	@Override
	public void onClick(View v) {
		int[] tagArray = (int[])v.getTag();
		int position= tagArray[0];
		int pillNumber = tagArray[1];

		// increment the count
		int [][] tempArray = mPillState.getStateArray();
		// The count goes up by one and is reset to 0 once it exceeds the limit for the row's
		// frequency. With a frequency of 12 the limit is 1, so taps alternate 0, 1, 0.
		tempArray[position][pillNumber - 1]++;
		mPillState.setStateArray(tempArray);

		// Writes the current ID slots to standard output. mIDArray is only set by allocateIndex,
		// so at least one row must have been shown first.
		printIntArray(mIDArray, "onclick");

		//check if the count is over the frequency
		if(mPillState.getStateArray()[position][pillNumber-1] >= mPillFrequencyIntArray[(int)mHolderArray[position].frequency] + 1)
			{mPillState.getStateArray()[position][pillNumber-1] = 0;}
		// after a click, save the data - send back to database via dao (dataObject)
		saveData(mHolderArray[position].ID, mHolderArray[position].title.getText().toString(), mHolderArray[position].frequency, mHolderArray[position].notes.getText().toString(), mPillState.getStateArray()[position], position);
		
		//Update the DataArray in Pill Tracker Activity
		PillTrackerActivity pillActivity = (PillTrackerActivity) mActivity;
		pillActivity.updateDataArray();
		
		
	}
	
	/**
	 * Joins the first 28 counts into one string with no separators, so {1,0,2,...} becomes
	 * "102...". populatePillState reads it back one character per count, so each count must stay a
	 * single digit. A data source is opened and closed for every save.
	 */
	public void saveData(int id, String title, float frequency, String notes, int [] stateArray, int index){
		//this is the basic concatenation of the int[] PillState into a String
		String taken_string = new String("");
		for(int i = 0; i<28; i++)
			{taken_string += Integer.toString(stateArray[i]);}//basic integer to string concat

		PillTrackerDataSource dao = new PillTrackerDataSource(mContext);
		dao.open();
		dao.updatePillTrackerRecord(id, title, frequency, taken_string, notes);
		dao.close();
	}
	
	/**
	 * Prints the values run together with no separators. The array must not be null.
	 */
	public void printIntArray(int[] inputArray, String at){
		String outputString = new String("");
		for(int i=0; i<inputArray.length;i++){
			outputString+=Integer.toString(inputArray[i]);
		}
		System.out.println("IntArray =" + outputString + ", at point:" + at );
		
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds an array without the given ID, or the same array if the ID has no slot because its
	 * row was never shown. A null mIDArray throws.
	 */
	public void removeIndex(int ID){
		int j = 0;
		int [] tempArray = new int[mIDArray.length];
		for(int i = 0; i < mIDArray.length; i++)
		{
			if(ID != mIDArray[i]) {tempArray[j]=mIDArray[i];j++;}
		}
		
		mIDArray = Arrays.copyOf(tempArray, j);
	}
	//index stuff
	//returns the index of the ID if it is already in the index array,
	//otherwise stores it in the first free (-1) slot and returns that index;
	//returns 0 if there is no free slot
	public int allocateIndex(int ID){
		//setup the index Array if it does not exist
		int index = 0;
		// Created lazily at the current row count with every slot free (-1). An ID of -1 therefore
		// matches the first free slot and leaves it marked free.
		if(mIDArray == null){
			mIDArray = new int[getCount()];
			
			for(int i = 0; i < mIDArray.length; i++){
				mIDArray[i] = -1;
			}
		}
		
		//set the array size to be correct
		if(mIDArray.length < getCount()){
			int [] tempArray = new int[getCount()];
			
			for(int i = 0; i < mIDArray.length; i++){
				tempArray[i] = mIDArray[i];
			}
			
			for(int i = mIDArray.length; i < getCount(); i++){
				tempArray[i] = -1;
			}
			
			mIDArray = tempArray;
		}
		
		//check to see if current ID already exists, otherwise set it in the first free slot
		for( int i = 0; i <mIDArray.length; i++){
			
			// For example, with {7, -1, -1} ID 9 takes slot 1 and returns 1, while ID 7 returns 0
			// and changes nothing.
			if(mIDArray[i] == ID)
			{
				index = i; break;
			}
			if (mIDArray[i] == -1)
			{
				index = i; mIDArray[i] = ID; break;
			}
			
		}
		
		return index;
	}
	
}
