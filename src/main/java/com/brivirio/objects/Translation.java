/*
 * Plain record for one translated text: an id, the key name (for example menu_home) and the text
 * shown for it.
 */
package com.brivirio.objects;

public class Translation {

	private String ID;
	private String name;
	private String value;

	public Translation() {
	}

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
