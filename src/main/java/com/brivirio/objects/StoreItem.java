/*
 * Plain mutable record for one store item: ids, title, media file names, display order, link,
 * stock text, description and price. CoreTest fills it from StoreWSControl.parseStoreItem and
 * keeps it through StoreItemsTableAdapter.
 */
package com.brivirio.objects;

public class StoreItem {

	private long ID;
	/**
	 * StoreItemsTableAdapter clears and lists items by this store id, for example
	 * clearStoreItem(1) and getStoreItems(1).
	 */
	private long storeID;
	/**
	 * Together with storeID, this selects rows in getStoreItems(store, subCategory).
	 */
	private long subCategoryID;
	private String title;
	private String logo;
	private String video;
	/**
	 * Stays 0 when the reply's order element is empty.
	 */
	private long order;
	private String url;
	/**
	 * Kept as text, such as "30", and not as a number.
	 */
	private String inventory;
	private String description;
	/**
	 * Stays 0.0 when the reply's price is not a number.
	 */
	private double price;
	private String sound;
	private String file;

	public StoreItem() {
	}

	public long getID() { return ID; }
	public void setID(long ID) { this.ID = ID; }

	public long getStoreID() { return storeID; }
	public void setStoreID(long storeID) { this.storeID = storeID; }

	public long getSubCategoryID() { return subCategoryID; }
	public void setSubCategoryID(long subCategoryID) { this.subCategoryID = subCategoryID; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getLogo() { return logo; }
	public void setLogo(String logo) { this.logo = logo; }

	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }

	public long getOrder() { return order; }
	public void setOrder(long order) { this.order = order; }

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	public String getInventory() { return inventory; }
	public void setInventory(String inventory) { this.inventory = inventory; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }

	public String getSound() { return sound; }
	public void setSound(String sound) { this.sound = sound; }

	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
}
