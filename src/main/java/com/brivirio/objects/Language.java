/*
 * Holds a language id and its display title.
 */
package com.brivirio.objects;

public class Language {

	private String ID;
	private String title;

	public Language() {
	}

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	/**
	 * Sets both fields at once. The no-argument form leaves both null.
	 */
	public Language(String ID, String title) {
		this.ID = ID;
		this.title = title;
	}
}
