/*
 * Holds one row of the pill tracker table as a mutable bean: row id, title, frequency, taken text
 * and notes, filled from a cursor by PillTrackerDataSource.
 */
package nhs.aldershot.eiip.database;

public class PillTrackerData {
	private long pillID;
	private String pillTitle;
	private float pillFrequency;
	private String pillTaken;
	private String pillNotes;

	public long getPillID() 
	{
		return pillID;
	}
	public void setPillID(long pillID) 
	{
		this.pillID = pillID;
	}
	public String getPillTitle() 
	{
		return pillTitle;
	}
	public void setPillTitle(String pillTitle) 
	{
		this.pillTitle = pillTitle;
	}
	public float getPillFrequency() {
		return pillFrequency;
	}
	public void setPillFrequency(float pillFrequency) {
		this.pillFrequency = pillFrequency;
	}
	public String getPillTaken() {
		return pillTaken;
	}
	public void setPillTaken(String pillTaken) {
		this.pillTaken = pillTaken;
	}
	public String getPillNotes() {
		return pillNotes;
	}
	public void setPillNotes(String pillNotes) {
		this.pillNotes = pillNotes;
	}

	/**
	 * Returns only the title, so anything that renders items through toString shows the pill name;
	 * it gives null if no title was set.
	 */
	@Override
	public String toString() {
		return pillTitle;
	}
}
