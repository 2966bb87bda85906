/*
 * Fixed menu entry whose fields can only be set in the constructor.
 */
package com.brivirio.objects;

public class MenuItem {

	/**
	 * All four fields are final and have getters only, so an item never changes after
	 * construction.
	 */
	private final int ID;
	private final int resourceID;
	private final String title;
	private final String url;

	public MenuItem(int ID, int resourceID, String title, String url) {
		this.ID = ID;
		this.resourceID = resourceID;
		this.title = title;
		this.url = url;
	}

	public int getID() { return ID; }

	public int getResourceID() { return resourceID; }

	public String getTitle() { return title; }

	public String getUrl() { return url; }
}
