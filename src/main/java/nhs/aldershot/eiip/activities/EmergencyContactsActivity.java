/*
 * Keeps up to four emergency contacts as name and phone string pairs in four numbered slots of a
 * private SharedPreferences file, and shows them in a list. updateDataArray rebuilds the list from
 * the slots on each resume and after every add or delete. A slot is listed only when both its name
 * and phone are present, and its slot number becomes the contact's ID. Adding goes through a
 * dialog that needs both fields non-empty and writes to the first slot with no name. Deletion is
 * confirmed through a managed dialog and then removes that ID's keys; calling dials the stored
 * number.
 */
package nhs.aldershot.eiip.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nhs.aldershot.eiip.R;
import nhs.aldershot.eiip.adapters.ContactListAdapter;
import nhs.aldershot.eiip.constants.Constants;
import nhs.aldershot.eiip.utilities.ContactData;

public class EmergencyContactsActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned in updateDataArray, which runs from onResume; saveContactData and the delete
	 * listener open it themselves if it is still null.
	 */
	private SharedPreferences mContactsPreferences;

	/**
	 * The parent activity when this screen is embedded in another one, otherwise this activity.
	 * The add-contact dialog is built with it.
	 */
	private Activity activity;
	private TextView mTitleTextView;
	private Button mAddContact;
	private Button mAddContactButton;
	/**
	 * Created on the first Add click and reused afterwards; its content view is reset on every
	 * open.
	 */
	private Dialog mAddContactDialog = null;
	private ListView listView;
	private EditText mContactName;
	private EditText mContactNumber;

	/**
	 * The same list instance is given to the adapter and refilled in place by updateDataArray.
	 */
	private ArrayList<ContactData> mContactArray;
	private ContactListAdapter mContactsListAdapter;

	/**
	 * Holds the contact between deletePressed and the confirmation click. The managed delete
	 * dialog is built once and cached, so its listener must read the current target from this
	 * field.
	 */
	private ContactData deleteContactData;

	/**
	 * ID passed to showDialog and matched in onCreateDialog.
	 */
	static final int DELETE_DIALOG = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_contact);

		final Typeface font = Typeface.createFromAsset(getAssets(), "ProximaLight.otf");
        final Typeface boldFont = Typeface.createFromAsset(getAssets(), "ProximaBold.otf");
		
		// getParent() is non-null only when this activity is embedded inside another activity.
		if(getParent() != null){
			activity = getParent();
		} else {
			activity = this;
		}
		
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mTitleTextView.setTypeface(boldFont);

		mContactArray = new ArrayList<ContactData>();

		listView = (ListView) findViewById(R.id.contacts_listview);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The adapter is bound to an empty list here; the contacts are loaded in onResume, which
		// runs after onCreate.
		mContactsListAdapter = new ContactListAdapter(this,
				R.layout.listview_item_contacts, mContactArray);
		listView.setAdapter(mContactsListAdapter);

		mAddContact = (Button) findViewById(R.id.contactsAddButton);
		mAddContact.setOnClickListener(this);
		mAddContact.setTypeface(font);

	}

	@Override
	protected void onResume() {
		Log.e("onResume()", "On resume executed");
		super.onResume();
		// Reloading here means changes made elsewhere in the preferences show up whenever the
		// screen returns.
		updateDataArray();
	}

	/**
	 * Reloads the stored contacts into the list, so changes show without
	 * having to reload the activity.
	 */
	public void updateDataArray() {

		// Also stores the preferences in the field that saveContactData and the delete listener
		// use.
		mContactsPreferences = getSharedPreferences(Constants.PREFERENCES_CONTACTS,
                Context.MODE_PRIVATE);

		String name1 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_1,
				null);
		String phone1 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_PHONE_1,
				null);
		String name2 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_2,
				null);
		String phone2 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_PHONE_2,
				null);
		String name3 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_3,
				null);
		String phone3 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_PHONE_3,
				null);
		String name4 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_4,
				null);
		String phone4 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_PHONE_4,
				null);
		
		// The list is cleared and rebuilt from slots 1 to 4 in order. For example, with slots 1
		// and 3 filled, the list shows two rows with IDs 1 and 3, and slot 2 is skipped.
		mContactArray.clear();
		// Both values must be present; a slot holding only a name is not listed.
		if (name1 != null && phone1 != null) {
			ContactData contact = new ContactData();
			contact.setContactId(1);
			contact.setName(name1);
			contact.setPhoneNumber(phone1);
			mContactArray.add(contact);
		}
		if (name2 != null && phone2 != null) {
			ContactData contact = new ContactData();
			contact.setContactId(2);
			contact.setName(name2);
			contact.setPhoneNumber(phone2);
			mContactArray.add(contact);
		}
		if (name3 != null && phone3 != null) {
			ContactData contact = new ContactData();
			contact.setContactId(3);
			contact.setName(name3);
			contact.setPhoneNumber(phone3);
			mContactArray.add(contact);
		}
		if (name4 != null && phone4 != null) {
			ContactData contact = new ContactData();
			contact.setContactId(4);
			contact.setName(name4);
			contact.setPhoneNumber(phone4);
			mContactArray.add(contact);
		}

		// Notifying the adapter and invalidating the views redraw the list from the refilled array
		// without restarting the activity.
		mContactsListAdapter.setData(mContactArray);
		mContactsListAdapter.notifyDataSetChanged();
		listView.invalidateViews();
	}

	/**
	 * When the user clicks "Add Contact", the dialog pops ups and this is one
	 * of the helper methods that handles it.
	 */
	@Override
	public void onClick(View v) {
		// One listener serves both the screen's Add button and the Add button inside the dialog;
		// they are told apart by comparing against the stored button fields.
		if (v.equals(mAddContact)) {
			if (mAddContactDialog == null) {
				mAddContactDialog = new Dialog(activity);
				mAddContactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			// Setting the layout again on each open yields fresh, empty text fields. The button
			// and field references are re-read because the old views are replaced.
			mAddContactDialog.setContentView(R.layout.add_contact_layout);
			mAddContactButton = (Button) mAddContactDialog
					.findViewById(R.id.addContactsAddButton);
			mAddContactButton.setOnClickListener(this);

			mContactName = (EditText) mAddContactDialog
					.findViewById(R.id.AddContactName);
			mContactNumber = (EditText) mAddContactDialog
					.findViewById(R.id.AddContactNumber);

			mAddContactDialog.setTitle("Add Contact");
			mAddContactDialog.show();

		} else if (v.equals(mAddContactButton)) {

			// Validate the fields are not blank
			String name = mContactName.getText().toString();
			String number = mContactNumber.getText().toString();
			// For example, name "Sam" and an empty number fails the length check, so a toast is
			// shown and the dialog stays open.
			if ((name == null || number == null) || (name.length() < 1)
					|| (number.length() < 1)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.message_required),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				ContactData contactData = new ContactData();
				contactData.setName(name);
				contactData.setPhoneNumber(number);

				// Saved before the dialog closes and before the list is reloaded, so
				// updateDataArray reads the new slot.
				saveContactData(contactData);

				// The dialog is dismissed and the list refreshed even when all four slots were
				// full and nothing was saved; the list then looks unchanged.
				mAddContactDialog.dismiss();
				updateDataArray();
			}
		}
	}

	/**
	 * Saves the contact details to the first free slot in the preferences.
	 * @param contactData the contact to save
	 */
	private void saveContactData(ContactData contactData) {
		// Needed if this runs before updateDataArray has assigned the field.
		if (mContactsPreferences == null) {
			mContactsPreferences = getSharedPreferences(Constants.PREFERENCES_CONTACTS,
                    Context.MODE_PRIVATE);
		}
		final SharedPreferences.Editor contactsEditor = mContactsPreferences
				.edit();

		// Only the name keys decide whether a slot is free. The first slot with no name wins, so
		// after slot 2 is deleted, the next contact added fills slot 2 even if slots 3 and 4 are
		// taken.
		String name1 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_1,
				null);
		String name2 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_2,
				null);
		String name3 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_3,
				null);
		String name4 = mContactsPreferences.getString(Constants.PREFERENCES_CONTACTS_NAME_4,
				null);

		// Ignore the new contact if there are 4 already
		if (name1 == null) {
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_NAME_1, contactData.getName());
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_PHONE_1,
					contactData.getPhoneNumber());
			contactsEditor.commit();
		} else if (name2 == null) {
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_NAME_2, contactData.getName());
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_PHONE_2,
					contactData.getPhoneNumber());
			contactsEditor.commit();
		} else if (name3 == null) {
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_NAME_3, contactData.getName());
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_PHONE_3,
					contactData.getPhoneNumber());
			contactsEditor.commit();
		} else if (name4 == null) {
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_NAME_4, contactData.getName());
			contactsEditor.putString(Constants.PREFERENCES_CONTACTS_PHONE_4,
					contactData.getPhoneNumber());
			contactsEditor.commit();
		}
	}

	/**
	 * It stores the contact data and opens a dialog to confirm if the user
	 * wants to continue or not.
	 * 
	 * @param contactData the contact to delete
	 */
	public void deletePressed(ContactData contactData) {
		// Stored first because the confirmation is answered later, in mDeleteDialogListener.
		deleteContactData = contactData;
		// The dialog for this ID is created by onCreateDialog on first use and then reused.
		showDialog(DELETE_DIALOG);
	}

	/**
	 * Makes a call to the owner of the contact detail.
	 * 
	 * @param contactData the contact to call
	 */
	public void callButtonPressed(ContactData contactData) {
		String telephoneNumber = contactData.getPhoneNumber();
		if (telephoneNumber != null && telephoneNumber != "") {
			// ACTION_CALL places the call directly rather than opening the dialler with the number
			// filled in.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + telephoneNumber));
			startActivity(callIntent);
		}
	}

	// Click listener for dialog buttons
	private DialogInterface.OnClickListener mDeleteDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int item) {
			// Both dialog buttons share this listener, and the button constant received decides
			// the action.
			switch (item) {
			case DialogInterface.BUTTON_POSITIVE:
				// Without a stored target the positive button does nothing beyond closing the
				// dialog.
				if (deleteContactData != null) {
					if (mContactsPreferences == null)
						mContactsPreferences = getSharedPreferences(
								Constants.PREFERENCES_CONTACTS, Context.MODE_PRIVATE);
					final SharedPreferences.Editor contactsEditor = mContactsPreferences
							.edit();

					// The ID is the slot number set in updateDataArray, so both keys of exactly
					// that slot are removed. An ID outside 1 to 4 matches no case and removes
					// nothing.
					int contactId = deleteContactData.getContactId();
					switch (contactId) {
					case 1:
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_NAME_1);
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_PHONE_1);
						contactsEditor.commit();
						break;
					case 2:
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_NAME_2);
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_PHONE_2);
						contactsEditor.commit();
						break;
					case 3:
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_NAME_3);
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_PHONE_3);
						contactsEditor.commit();
						break;
					case 4:
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_NAME_4);
						contactsEditor.remove(Constants.PREFERENCES_CONTACTS_PHONE_4);
						contactsEditor.commit();
						break;
					}

					// Reloads the list so the removed slot disappears at once.
					updateDataArray();
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				// Cancel button was clicked
				dialog.dismiss();
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only DELETE_DIALOG is known here; any other ID returns null.
		switch (id) {
		case DELETE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.delete));
			builder.setMessage(getString(R.string.dialog_reminder_question));
			builder.setPositiveButton(getString(R.string.delete),
					mDeleteDialogListener);
			builder.setNegativeButton(getString(R.string.cancel),
					mDeleteDialogListener);
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
}
