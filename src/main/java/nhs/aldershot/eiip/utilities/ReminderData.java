/*
 * A plain mutable holder for one reminder entry: an integer id plus a title, description and date,
 * all kept as strings that this class never parses or checks.
 */
package nhs.aldershot.eiip.utilities;

public class ReminderData {
	private int entryId;
	private String title;
	private String description;
	private String date;

	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
