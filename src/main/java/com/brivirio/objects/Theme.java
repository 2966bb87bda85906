/*
 * Plain record for one selectable theme: an app code, a title, coordinates, a category id and a
 * sort position, filled by GetThemesWSControl.parseTheme.
 */
package com.brivirio.objects;

public class Theme {

	/**
	 * App code such as THEME_APP_2, the same kind of code the version and config requests take.
	 */
	private String code;
	private String title;
	private double latitude;
	private double longitude;
	private long themeCategoryID;
	private int order;

	public Theme() {
	}

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public double getLatitude() { return latitude; }
	public void setLatitude(double latitude) { this.latitude = latitude; }

	public double getLongitude() { return longitude; }
	public void setLongitude(double longitude) { this.longitude = longitude; }

	public long getThemeCategoryID() { return themeCategoryID; }
	public void setThemeCategoryID(long themeCategoryID) { this.themeCategoryID = themeCategoryID; }

	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }

	/**
	 * Any default string rendering of a theme, such as an ArrayAdapter row, shows the title, or
	 * "null" when it is unset.
	 */
	public String toString() {
		return title;
	}
}
