/*
 * Shows a list of contacts, each row with a bold name, a phone number, and delete and call
 * buttons. getView inflates a row only when none is recycled, caches its views in a holder stored
 * as the row's tag, and gives both buttons one shared click listener. On a click, the listener
 * reads the holder's position, looks up that contact in the current list and passes it to the
 * hosting activity. The context must be an Activity for inflating rows and an
 * EmergencyContactsActivity for button clicks, or the casts throw.
 */
package nhs.aldershot.eiip.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.activities.EmergencyContactsActivity;
import nhs.aldershot.eiip.utilities.ContactData;

public class ContactListAdapter extends BaseAdapter {
	
	Context mContext;
	int layoutResourceId;
	private ArrayList<ContactData> data;
	
	public ContactListAdapter(Context context, int layoutResourceId, ArrayList<ContactData> data){
		super();
		
		this.layoutResourceId = layoutResourceId;
		this.mContext = context;
		this.data = data;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ContactListHolder holder = null;
		
		if(row == null)	{
			LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			// Both fonts are loaded from assets only when a new row is inflated; recycled rows
			// keep the typefaces already set.
			Typeface font = Typeface.createFromAsset(mContext.getAssets(), "ProximaLight.otf");
			Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "ProximaBold.otf");
			holder = new ContactListHolder();
			holder.position = position;
			holder.nameTextView = (TextView)row.findViewById(R.id.textview_contact_name);
			holder.nameTextView.setTypeface(boldFont);
			holder.phoneNumberTextView = (TextView)row.findViewById(R.id.textview_phone_number);
			holder.phoneNumberTextView.setTypeface(font);
			holder.deleteButton = (ImageButton)row.findViewById(R.id.btn_delete);
			holder.deleteButton.setOnClickListener(mOnButtonClickListener);
			// Each button's tag and the row's tag are the same holder object, so updating
			// holder.position below also changes which contact the buttons act on.
			holder.deleteButton.setTag(holder);
			holder.phoneButton = (ImageButton)row.findViewById(R.id.btn_call);
			holder.phoneButton.setOnClickListener(mOnButtonClickListener);
			holder.phoneButton.setTag(holder);
			row.setTag(holder);
		}
		else {
			holder =(ContactListHolder)row.getTag();
		}
		
		// The text and position are rebound on every call, so a recycled row shows, calls and
		// deletes the contact for its new position.
		holder.position = position;
		ContactData contactData = data.get(position);
		
		holder.nameTextView.setText(contactData.getName());
		holder.phoneNumberTextView.setText(contactData.getPhoneNumber());
		
		return row;
	}
	
	/**
	 * Once replaced, the new list is what getCount, getView and later clicks read.
	 */
	public void setData(ArrayList<ContactData> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when earlier items are removed.
		return position;
	}
	
	
	static class ContactListHolder {
	    int position;
	    TextView nameTextView;
	    TextView phoneNumberTextView;
	    ImageButton deleteButton;
	    ImageButton phoneButton;
	}
	
	
	private View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ContactListHolder holder = (ContactListHolder)v.getTag();
	    	final int position = holder.position;
	    	// The contact is looked up at click time from the current list, not fixed when the row
	    	// was built.
	    	ContactData contactData = data.get(position);
    	
			// Only the delete and call ids are handled; any other view id does nothing.
			switch (v.getId()) {
			case R.id.btn_delete:
				EmergencyContactsActivity thisActivity = (EmergencyContactsActivity)mContext;
				thisActivity.deletePressed(contactData);
				break;
			case R.id.btn_call:
				thisActivity = (EmergencyContactsActivity)mContext;
				thisActivity.callButtonPressed(contactData);
		    	break;
			}
		}
	};

}
