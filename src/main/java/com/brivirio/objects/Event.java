/*
 * Plain data holder for one event. Lists of it come from GetEventsLanguageWSControl.parseEvents,
 * which GetPlaceEventsWSControl also uses. It holds the event's timing, media, address and
 * coordinates, with no logic beyond getters and setters.
 */
package com.brivirio.objects;

public class Event {

	/**
	 * The id is a long and stays 0 until it is set.
	 */
	private long ID;
	private String title;
	private String description;
	/**
	 * The start and end are plain long values, and nothing here checks that the start comes first.
	 */
	private long startDate;
	private long endDate;
	private String photo;
	private String photoUrl;
	private String address;
	/**
	 * The address type is an int whose meaning is not defined in this class.
	 */
	private int addressType;
	private String city;
	private String zip;
	private String location;
	private String locationBillet;
	/**
	 * The latitude and longitude default to 0.0 until they are set, so 0.0 cannot be told apart
	 * from "no value".
	 */
	private double latitude;
	private double longitude;
	private String url;
	private String video;
	private String sound;

	/**
	 * The no-argument constructor leaves every String null and every number 0.
	 */
	public Event() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public long getStartDate() { return startDate; }
	public void setStartDate(long startDate) { this.startDate = startDate; }

	public long getEndDate() { return endDate; }
	public void setEndDate(long endDate) { this.endDate = endDate; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }

	public String getPhotoUrl() { return photoUrl; }
	public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }

	public int getAddressType() { return addressType; }
	public void setAddressType(int addressType) { this.addressType = addressType; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getZip() { return zip; }
	public void setZip(String zip) { this.zip = zip; }

	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }

	public String getLocationBillet() { return locationBillet; }
	public void setLocationBillet(String locationBillet) { this.locationBillet = locationBillet; }

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }

	public String getSound() { return sound; }
	public void setSound(String sound) { this.sound = sound; }
}
