/*
 * Exercises the emergency contacts screen through Robolectric. Contacts are added through a
 * dialog, read back from rows built straight from the list adapter, called through a row button,
 * and deleted after a confirmation dialog. The tests also fix two input rules: an empty field
 * leaves the dialog open with a toast, and only four contacts are kept.
 */
package nhs.aldershot.eiip.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nhs.aldershot.eiip.R;

@RunWith(RobolectricTestRunner.class)
public class EmergencyContactsActivityTest {

	private EmergencyContactsActivity contacts;
	private ListView list;

	@Before
	public void open() {
		contacts = Robolectric.buildActivity(EmergencyContactsActivity.class).setup().get();
		list = (ListView) contacts.findViewById(R.id.contacts_listview);
	}

	/**
	 * Fills in and submits the add dialog, and returns it so a caller can check whether it closed.
	 */
	private Dialog add(String name, String number) {
		contacts.findViewById(R.id.contactsAddButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.AddContactName)).setText(name);
		((EditText) dialog.findViewById(R.id.AddContactNumber)).setText(number);
		dialog.findViewById(R.id.addContactsAddButton).performClick();
		return dialog;
	}

	private String row(int position, int viewId) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
	}

	private void pressDeleteAndAnswer(int position, int which) {
		// The delete button must first ask the reminder-question text as its confirmation; after
		// the chosen button is clicked, idling the main looper runs anything its handler posted
		// before the caller reads the counts.
		list.getAdapter().getView(position, null, list).findViewById(R.id.btn_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(contacts.getString(R.string.dialog_reminder_question), shadowOf(confirm).getMessage().toString());
		confirm.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void addCallAndDeleteContacts() {
		add("Mum", "01252 000001");
		add("Care team", "01252 000002");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Care team", row(1, R.id.textview_contact_name));
		assertEquals("01252 000002", row(1, R.id.textview_phone_number));

		// Row 0's view is passed in as the convertView for row 1, so the call button must still
		// dial the second contact after its view is reused.
		list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01252 000002", call.getDataString());

		// Negative keeps both contacts; positive then removes row 0 and leaves the second contact
		// first.
		pressDeleteAndAnswer(0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list.getAdapter().getCount());
		pressDeleteAndAnswer(0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Care team", row(0, R.id.textview_contact_name));
	}

	@Test
	public void anEmptyFieldShowsTheMessageAndKeepsTheDialog() {
		Dialog dialog = add("Mum", "");
		assertEquals(contacts.getString(R.string.message_required), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aFifthContactIsNotStored() {
		for (int i = 1; i <= 5; i++) {
			add("Contact " + i, "0000" + i);
		}
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Contact 4", row(3, R.id.textview_contact_name));
	}
}
