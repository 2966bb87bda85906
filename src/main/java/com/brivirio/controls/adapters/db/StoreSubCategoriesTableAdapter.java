/*
 * Keeps StoreSubCategory objects in one table reached through the Android content resolver, each
 * row tying a sub category to a store and to a parent store category. addStoreSubCategory writes
 * all six columns, and the two clear methods delete all rows or only one store's rows. Three reads
 * rebuild objects from rows: all of a store's sub categories, those under one category, or one sub
 * category by its ID. Lists come back sorted by placeapp_order ascending, and every read closes
 * its cursor before returning.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.StoreSubCategory;

import java.util.ArrayList;

public class StoreSubCategoriesTableAdapter {
	private Context mContext;

	public static final String TABLE_NAME = "placeapp_store_sub_categories";
	/**
	 * placeapp_store_category_id links a row to its parent category and is declared not null, so
	 * an insert must supply it.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (placeapp_id integer primary key, placeapp_title text, placeapp_logo text, placeapp_store_category_id integer not null, placeapp_store_id integer not null, placeapp_order integer not null)";

	public StoreSubCategoriesTableAdapter(Context context) {
		mContext = context;
	}

	public void addStoreSubCategory(StoreSubCategory item) {
		
		ContentValues values = new ContentValues();
		values.put("placeapp_id", item.getID());
		values.put("placeapp_store_id", item.getStoreID());
		values.put("placeapp_store_category_id", item.getStoreCategoryID());
		values.put("placeapp_title", item.getTitle());
		values.put("placeapp_logo", item.getLogo());
		values.put("placeapp_order", item.getOrder());

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		mContext.getContentResolver().insert(
				uri, values);
	}

	/**
	 * True when at least one of this store's rows was removed; false when the store had none.
	 */
	public boolean clearStoreSubCategory(long storeID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_store_id=" + storeID, null);
		return (value>0);
	}

	public boolean clearStoreSubCategory() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return (value>0);
	}

	/**
	 * Filters on store and parent category together; store 2 with category 5 yields only sub
	 * categories of category 5 in store 2, and an empty list means no match.
	 */
	public ArrayList<StoreSubCategory> getStoreSubCategories(long storeID, long storeCategoryID) {
		ArrayList<StoreSubCategory> results = new ArrayList<StoreSubCategory>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID + " AND placeapp_store_category_id=" + storeCategoryID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			do {
				StoreSubCategory item=new StoreSubCategory();              
				item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
				item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
				item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
				item.setStoreCategoryID(cursor.getLong(cursor.getColumnIndex("placeapp_store_category_id")));
				results.add(item);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return results;
	}
	
	/**
	 * Drops the category filter and returns the store's sub categories across all its categories
	 * in one placeapp_order sequence.
	 */
	public ArrayList<StoreSubCategory> getStoreSubCategories(long storeID) {
		ArrayList<StoreSubCategory> results = new ArrayList<StoreSubCategory>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			do {
				StoreSubCategory item=new StoreSubCategory();              
				item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
				item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
				item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
				item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
				item.setStoreCategoryID(cursor.getLong(cursor.getColumnIndex("placeapp_store_category_id")));
				results.add(item);

			} while (cursor.moveToNext());

		}
		cursor.close();
		return results;
	}
	
	/**
	 * Returns null when no row has both this store ID and this ID; since placeapp_id is the
	 * primary key at most one row can match, so only the first cursor row is read.
	 */
	public StoreSubCategory getStoreSubCategory(long storeID, long subCateID) {
		StoreSubCategory item = null;
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor cursor = mContext.getContentResolver().query(uri, null, "placeapp_store_id=" + storeID + " AND placeapp_id=" + subCateID, null, "placeapp_order ASC");

		if (cursor.moveToFirst()) {
			item=new StoreSubCategory();              
			item.setID(cursor.getLong(cursor.getColumnIndex("placeapp_id")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("placeapp_title")));
			item.setLogo(cursor.getString(cursor.getColumnIndex("placeapp_logo")));
			item.setStoreID(cursor.getLong(cursor.getColumnIndex("placeapp_store_id")));
			item.setOrder(cursor.getLong(cursor.getColumnIndex("placeapp_order")));
			item.setStoreCategoryID(cursor.getLong(cursor.getColumnIndex("placeapp_store_category_id")));
		}
		cursor.close();
		return item;
	}

}
