/*
 * Maps StoreCategory objects to and from rows of one table through the Android content resolver,
 * addressing the table by appending TABLE_NAME to ContentProviderDB.CONTENT_URI. The insert writes
 * every column from the object's getters. The deletes drop all rows or only one store's rows. The
 * read rebuilds a store's rows as new objects sorted by placeapp_order ascending. CREATE_TABLE
 * holds the schema whose column names every method repeats as literals, so renaming a column means
 * changing all of them together.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.StoreCategory;

import java.util.ArrayList;

public class StoreCategoriesTableAdapter {
	private Context mContext;

	public static final String TABLE_NAME = "placeapp_store_categories";
	/**
	 * Schema text; IF NOT EXISTS lets it run again on an existing database without error.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (placeapp_id integer primary key, placeapp_title text, placeapp_logo text, placeapp_store_id integer not null, placeapp_order integer not null)";

	public StoreCategoriesTableAdapter(Context context) {
		mContext = context;
	}

	public void addStoreCategory(StoreCategory item) {
		
		ContentValues values = new ContentValues();
		values.put("placeapp_id", item.getID());
		values.put("placeapp_store_id", item.getStoreID());
		values.put("placeapp_title", item.getTitle());
		values.put("placeapp_logo", item.getLogo());
		values.put("placeapp_order", item.getOrder());
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		mContext.getContentResolver().insert(
				uri, values);
	}

	/**
	 * Returns true only when at least one row of the given store was deleted, so a store with no
	 * categories gives false.
	 */
	public boolean clearStoreCategory(long storeID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_store_id=" + storeID, null);
		return (value>0);
	}

	public boolean clearStoreCategory() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return (value>0);
	}


	/**
	 * An empty result leaves moveToFirst false and returns an empty list; otherwise every matching
	 * row becomes one StoreCategory in placeapp_order order, and the cursor is closed before
	 * returning.
	 */
	public ArrayList<StoreCategory> getStoreCategory(long storeID){
		ArrayList<StoreCategory> results = new ArrayList<StoreCategory>();

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			do {
				StoreCategory item=new StoreCategory();              
				item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
				item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
				item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
				results.add(item);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return results;
	}

}
