/*
 * A plain mutable holder for one contact: an integer id, a name and a phone number, each read and
 * written through its own getter and setter.
 */
package nhs.aldershot.eiip.utilities;

public class ContactData {
	private int contactId;
	private String name;
	private String phoneNumber;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
