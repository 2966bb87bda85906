/*
 * Plain data holder for one coupon, with no logic beyond getters and setters.
 */
package com.brivirio.objects;

public class Coupon {

	private long ID;
	private String title;
	private String text;
	/**
	 * Both dates are held as long values, and nothing here fixes their unit or checks that the
	 * start comes before the end.
	 */
	private long startDate;
	private long endDate;
	private String photo;

	public Coupon() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	public long getStartDate() { return startDate; }
	public void setStartDate(long startDate) { this.startDate = startDate; }

	public long getEndDate() { return endDate; }
	public void setEndDate(long endDate) { this.endDate = endDate; }

	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
}
