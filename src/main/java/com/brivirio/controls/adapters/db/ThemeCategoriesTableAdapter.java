/*
 * Saves and loads ThemeCategory objects through the Android content resolver, keeping an ID, a
 * title and a display order per row. The caller supplies the order at insert time instead of it
 * being read from the object. getThemeCategories uses the order only to sort, so the returned
 * objects carry just ID and title. Deletes remove all rows or the row with one ID.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.ThemeCategory;

import java.util.ArrayList;

public class ThemeCategoriesTableAdapter {

	private Context mContext;

	public static final String TABLE_NAME = "placeapp_theme_categories";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME + " (placeapp_id integer primary key, placeapp_title text, placeapp_order integer not null)";

	public ThemeCategoriesTableAdapter(Context context) {
		mContext = context;
	}

	/**
	 * order goes straight into placeapp_order, which is not null and decides where this category
	 * falls in getThemeCategories.
	 */
	public void addThemeCategory(ThemeCategory category, int order) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		
		ContentValues values = new ContentValues();
		values.put("placeapp_id", category.getID());
		values.put("placeapp_title", category.getTitle());
		values.put("placeapp_order", order);
		
		mContext.getContentResolver()
				.insert(uri, values);
	}

	public boolean clearThemeCategories() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri,  null, null);
		return (value>0);
	}

	/**
	 * True when the row with this primary key existed and was removed.
	 */
	public boolean deleteThemeCategory(long ID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_id=" + ID, null);
		return (value>0);
	}

	/**
	 * Returns an empty list when the table is empty; the cursor is closed after every row has been
	 * mapped.
	 */
	public ArrayList<ThemeCategory> getThemeCategories() throws SQLException {
		ArrayList<ThemeCategory> results=new ArrayList<ThemeCategory>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");
		
		if(mCursor.moveToFirst()){
        	do{
        		ThemeCategory object=new ThemeCategory();              
        		object.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
        		object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
				results.add(object);
            }while(mCursor.moveToNext());
        }
		mCursor.close();
		return results;
	}
}
