/*
 * Plain data holder for one gallery picture, filled by PicturesWSControl.parsePictures.
 */
package com.brivirio.objects;

public class Picture {

	private long ID;
	private String title;
	private long articleID;
	private String url;
	private String city;
	private String cityCP;
	/**
	 * PicturesWSControl sets this to the row's index in its reply, starting from 0.
	 */
	private long order;

	public Picture() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public long getArticleID() { return articleID; }
	public void setArticleID(long articleID) { this.articleID = articleID; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }

	public String getCityCP() { return cityCP; }
	public void setCityCP(String cityCP) { this.cityCP = cityCP; }

	public long getOrder() { return order; }
	public void setOrder(long order) { this.order = order; }
}
