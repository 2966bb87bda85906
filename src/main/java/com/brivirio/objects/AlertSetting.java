/*
 * Plain holder for one alert option, with no logic beyond getters and setters. It carries the
 * alert id that SaveAlertDeviceWSControl sends, along with flags for display and selection state.
 */
package com.brivirio.objects;

public class AlertSetting {

	private long id;
	private String name;
	private String distance;
	private boolean active;
	/**
	 * The selected value is the kind of flag that saveAlert sends as isselected.
	 */
	private boolean selected;
	private boolean obligatoire;
	/**
	 * Only its setter changes this flag. Nothing here resets it after a save.
	 */
	private boolean changed;

	public AlertSetting() {
	}

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getDistance() { return distance; }
	public void setDistance(String distance) { this.distance = distance; }

	public boolean isActive() { return active; }
	public void setActive(boolean active) { this.active = active; }

	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }

	public boolean isObligatoire() { return obligatoire; }
	public void setObligatoire(boolean obligatoire) { this.obligatoire = obligatoire; }

	public boolean isChanged() { return changed; }
	public void setChanged(boolean changed) { this.changed = changed; }
}
