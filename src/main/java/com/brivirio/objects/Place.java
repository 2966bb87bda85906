/*
 * Plain mutable record for one place: its ids, title, intro text, coordinates, contact details,
 * image, group, category, version and city. CoreTest shows it filled from service replies by
 * GetPlaceWSControl.parsePlaces and stored and read back through PlacesTableAdapter.
 */
package com.brivirio.objects;

public class Place {

	/**
	 * Key that PlacesTableAdapter.getPlace looks a row up by. CoreTest never sets it and reads it
	 * back from getPlacesByGroupID, so it is separate from articleID.
	 */
	private long ID;
	/**
	 * Article id from the reply. GetPlaceEventsWSControl.getEvents takes this number (201 in
	 * CoreTest) to fetch the place's agenda.
	 */
	private long articleID;
	private String title;
	private String introduce;
	/**
	 * Coordinates stay 0.0 when the reply's value is not a number, as with "n/a".
	 */
	private double latitude;
	private double longitude;
	private String phone;
	private String email;
	private String address;
	private String image;
	/**
	 * Places sharing this id form one group, and getGroupPlaces keeps the first place of each
	 * group. An unparseable value leaves it 0.
	 */
	private long groupID;
	private String groupTitle;
	private String groupLogo;
	private long placeCatelogyID;
	private long version;
	private String cityName;
	private String cityCP;

	/**
	 * Numeric fields start at 0 and text fields at null until a setter runs.
	 */
	public Place() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public long getArticleID() { return articleID; }
	public void setArticleID(long articleID) { this.articleID = articleID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getIntroduce() { return introduce; }
	public void setIntroduce(String introduce) { this.introduce = introduce; }

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }

	public long getGroupID() { return groupID; }
	public void setGroupID(long groupID) { this.groupID = groupID; }

	public String getGroupTitle() { return groupTitle; }
	public void setGroupTitle(String groupTitle) { this.groupTitle = groupTitle; }

	public String getGroupLogo() { return groupLogo; }
	public void setGroupLogo(String groupLogo) { this.groupLogo = groupLogo; }

	public long getPlaceCatelogyID() { return placeCatelogyID; }
	public void setPlaceCatelogyID(long placeCatelogyID) { this.placeCatelogyID = placeCatelogyID; }

	public long getVersion() { return version; }
	public void setVersion(long version) { this.version = version; }

	public String getCityName() { return cityName; }
	public void setCityName(String cityName) { this.cityName = cityName; }

	public String getCityCP() { return cityCP; }
	public void setCityCP(String cityCP) { this.cityCP = cityCP; }
}
