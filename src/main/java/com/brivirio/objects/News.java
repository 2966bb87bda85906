/*
 * Plain data holder for one news item, with no logic beyond getters and setters.
 */
package com.brivirio.objects;

public class News {

	private long ID;
	private String title;
	/**
	 * The date is a long, and nothing here fixes its unit.
	 */
	private long date;
	private String description;
	private String url;
	private String photo;
	private String video;

	/**
	 * A new News has a null title, description, url, photo and video, with the id and the date at
	 * 0.
	 */
	public News() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public long getDate() { return date; }
	public void setDate(long date) { this.date = date; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }

	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }
}
