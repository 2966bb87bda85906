/*
 * Stores Theme objects keyed by a text code through the Android content resolver and reads them
 * back in placeapp_order order, either all of them or those of one theme category. Both reads
 * share getThemeFromCursor, so a field added there reaches both lists at once. The clear methods
 * delete every row or one category's rows, and deleteTheme deletes by code.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Theme;

import java.util.ArrayList;

public class ThemesTableAdapter {

	private Context mContext;

	public static final String TABLE_NAME = "placeapp_themes";
	/**
	 * Coordinates are declared text, and getThemeFromCursor turns them back into numbers with
	 * getDouble.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME + " (placeapp_code text primary key, placeapp_title text, placeapp_latitude text, placeapp_longitude text, placeapp_theme_category_id integer, placeapp_order integer not null)";

	public ThemesTableAdapter(Context context) {
		mContext = context;
	}

	public void addTheme(Theme theme) {

		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);

		ContentValues values = new ContentValues();
		values.put("placeapp_code", theme.getCode());
		values.put("placeapp_title", theme.getTitle());
		values.put("placeapp_latitude", theme.getLatitude());
		values.put("placeapp_longitude", theme.getLongitude());
		values.put("placeapp_theme_category_id", theme.getThemeCategoryID());
		values.put("placeapp_order", theme.getOrder());

		mContext.getContentResolver().insert(uri, values);
	}

	public boolean clearThemes() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri,  null, null);
		return (value>0);
	}

	/**
	 * True when at least one theme of this category was removed; false when the category had none.
	 */
	public boolean clearThemes(long categoryID) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_theme_category_id=" + categoryID, null);
		return (value>0);

	}

	public boolean deleteTheme(long code) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, "placeapp_code=" + code, null);
		return (value>0);
	}

	public ArrayList<Theme> getThemes() throws SQLException {
		ArrayList<Theme> results=new ArrayList<Theme>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");
		
		if(mCursor.moveToFirst()){
			do{
				results.add(getThemeFromCursor(mCursor));
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

	/**
	 * Only rows whose placeapp_theme_category_id equals categoriesID are mapped, and an empty list
	 * comes back when none match.
	 */
	public ArrayList<Theme> getThemes(long categoriesID) throws SQLException{
		ArrayList<Theme> results=new ArrayList<Theme>();
		
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI,TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_theme_category_id=" + categoriesID, null, "placeapp_order ASC");
		
		if(mCursor.moveToFirst()){
			do{
				results.add(getThemeFromCursor(mCursor));
			}while(mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

	/**
	 * Expects the cursor to be on a row already. It reads code, title, category and coordinates
	 * but not placeapp_order, which the queries use only for sorting.
	 */
	private Theme getThemeFromCursor(Cursor mCursor){
		Theme object=new Theme();              
		object.setCode(mCursor.getString(mCursor.getColumnIndex("placeapp_code")));
		object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
		object.setThemeCategoryID(mCursor.getLong(mCursor.getColumnIndex("placeapp_theme_category_id")));
		object.setLatitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_latitude")));
		object.setLongitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_longitude")));
		return object;
	}
}
