/*
 * Stores StoreItem objects as rows of one table through the Android content resolver and reads
 * them back for a store, optionally narrowed to one sub category. The insert copies thirteen
 * fields into columns, and the two deletes remove every row or only those of one store. The two
 * reads run the same row-to-object mapping over different filters, each sorted by placeapp_order
 * ascending. Column names appear as literals in the schema, the insert and both reads, so they
 * must stay identical across all four, including the placeapp_sub_store_categoty_id spelling.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.StoreItem;

import java.util.ArrayList;

public class StoreItemsTableAdapter {
	private Context mContext;

	public static final String TABLE_NAME = "placeapp_store_items";
	/**
	 * Price is declared text, so the numeric price is kept as its string form and reads turn it
	 * back into a number with getDouble.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (placeapp_id integer primary key, placeapp_title text, placeapp_description text, placeapp_inventory text, placeapp_url text, placeapp_price text, placeapp_sound text, placeapp_video text, placeapp_logo text, placeapp_file text, placeapp_sub_store_categoty_id integer not null, placeapp_store_id integer not null, placeapp_order integer not null)";
	
	public StoreItemsTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Returns the item's own ID as passed in, not a row ID produced by the insert, so the result
	 * does not depend on what the insert did.
	 */
	public long addStoreItem(StoreItem item) {
		long returnID = item.getID();
		
		ContentValues values = new ContentValues();
		values.put("placeapp_id", item.getID());
		values.put("placeapp_store_id", item.getStoreID());
		values.put("placeapp_sub_store_categoty_id", item.getSubCategoryID());
		values.put("placeapp_title", item.getTitle());
		values.put("placeapp_logo", item.getLogo());
		values.put("placeapp_video", item.getVideo());
		values.put("placeapp_order", item.getOrder());
		values.put("placeapp_url", item.getUrl());
		values.put("placeapp_inventory", item.getInventory());
		values.put("placeapp_description", item.getDescription());
		// Concatenating with an empty string turns the price into text to match the column type; a
		// price whose string form is "9.5" is stored as that text.
		values.put("placeapp_price", ""+item.getPrice());
		values.put("placeapp_sound", item.getSound());
		values.put("placeapp_file", item.getFile());

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		mContext.getContentResolver().insert(
				uri, values);
		return returnID;
	}

	/**
	 * True when at least one row with this store ID was removed; false when none matched.
	 */
	public boolean clearStoreItem(long storeID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_store_id=" + storeID, null);
		return (value>0);
	}

	/**
	 * Removes every item row regardless of store; true only if the table held at least one row.
	 */
	public boolean clearStoreItem() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return (value>0);
	}

	/**
	 * Both IDs must match, joined with AND; store 3 with sub category 8 returns only items filed
	 * under 8 in store 3, ordered by placeapp_order, and an empty list when none match.
	 */
	public ArrayList<StoreItem> getStoreItems(long storeID, long storeSubCategoryID) {
		ArrayList<StoreItem> results = new ArrayList<StoreItem>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID + " AND placeapp_sub_store_categoty_id=" + storeSubCategoryID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			do {
				StoreItem item=new StoreItem();              
				item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
				item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
				item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
				item.setSubCategoryID(cursor.getLong(cursor.getColumnIndex("placeapp_sub_store_categoty_id")));
				item.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_video")));
				item.setSound(cursor.getString(cursor.getColumnIndex("placeapp_sound")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_url")));
				item.setInventory(cursor.getString(cursor.getColumnIndex("placeapp_inventory")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_description")));
				item.setFile(cursor.getString(cursor.getColumnIndex("placeapp_file")));
				// getDouble reads back the text written by addStoreItem as a number.
				item.setPrice(cursor.getDouble(cursor.getColumnIndex("placeapp_price")));
				
				results.add(item);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return results;
	}
	
	/**
	 * Same mapping as the two-ID overload, but every sub category of the store is included, still
	 * in placeapp_order order; the cursor is closed after the last row is read.
	 */
	public ArrayList<StoreItem> getStoreItems(long storeID) {
		ArrayList<StoreItem> results = new ArrayList<StoreItem>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			do {
				StoreItem item=new StoreItem();              
				item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
				item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
				item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
				item.setSubCategoryID(cursor.getLong(cursor.getColumnIndex("placeapp_sub_store_categoty_id")));
				item.setVideo(cursor.getString(cursor.getColumnIndex("placeapp_video")));
				item.setSound(cursor.getString(cursor.getColumnIndex("placeapp_sound")));
				item.setUrl(cursor.getString(cursor.getColumnIndex("placeapp_url")));
				item.setInventory(cursor.getString(cursor.getColumnIndex("placeapp_inventory")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("placeapp_description")));
				item.setFile(cursor.getString(cursor.getColumnIndex("placeapp_file")));
				item.setPrice(cursor.getDouble(cursor.getColumnIndex("placeapp_price")));
				
				results.add(item);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return results;
	}
}
