/*
 * A plain mutable holder for one service location: its coordinates, name, title, address, email,
 * telephone and opening time, all kept as strings.
 */
package nhs.aldershot.eiip.utilities;

public class ServicesData {
	/**
	 * Latitude and longitude are stored as text, so any caller that places the service on a map
	 * must parse them itself; nothing here checks their format.
	 */
	private String latitude;
	private String longitude;
	private String name;
	private String title;
	private String address;
	private String email;
	private String telephone;
	/**
	 * Opening time is kept as the free text it arrived as, not as a parsed time.
	 */
	private String openingtime;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getOpeningtime() {
		return openingtime;
	}

	public void setOpeningtime(String openingtime) {
		this.openingtime = openingtime;
	}
}
