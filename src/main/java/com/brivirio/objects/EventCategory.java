/*
 * Serializable holder for one event category, with an id, a title and a logo.
 */
package com.brivirio.objects;

import java.io.Serializable;

public class EventCategory implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String title;
	private String logo;

	public EventCategory() {
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }
}
