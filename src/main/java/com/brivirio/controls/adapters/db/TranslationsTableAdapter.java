/*
 * Reads and writes key/value translation rows through the app's content provider, addressing the
 * table by appending its name to ContentProviderDB.CONTENT_URI rather than opening the database
 * directly. Rows are inserted one at a time, wiped all at once, counted, and looked up by key. The
 * one-argument lookup returns null on a miss, while the two-argument lookup always returns an
 * object that falls back to a caller default when no usable value is stored.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Translation;

public class TranslationsTableAdapter {
	
	public static final String TABLE_NAME = "placeapp_translations";
	/**
	 * Only placeapp_id is the primary key; placeapp_key is not declared unique, so several rows
	 * may share a key and the lookups below read only the first row the query returns.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_id text primary key, placeapp_key text not null, placeapp_value text)";
	
	private Context mContext;
	
	public TranslationsTableAdapter(Context context) {
		mContext = context;
	}	
	
	public void addTranslation(String id, String key, String value) {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues values = new ContentValues();
		values.put("placeapp_id", id);        
		values.put("placeapp_key", key);
		values.put("placeapp_value", value);
        mContext.getContentResolver().insert(uri, values);
	}
	
	public boolean clearTranslations() {
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
		// True only when at least one row was removed, so clearing an already empty table returns
		// false.
		return value > 0;
	}	
	
	public int getTranslationCount() {
		int count = 0;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, null);
		// On an empty result moveToFirst fails and count stays 0.
		if (mCursor.moveToFirst()) {
			count = mCursor.getCount();
		}
		mCursor.close();
		return count;
	}
	
	public Translation getTranslation(String key) {
		// Stays null when no row has the key, so callers must check before use.
		Translation result = null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The key is passed as a selection argument rather than concatenated into the where
        // clause, so quotes in a key need no escaping.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_key=?", new String[] { key }, null);
		if (mCursor.moveToFirst()) {
			result = new Translation();
			result.setID(mCursor.getString(mCursor.getColumnIndex("placeapp_id")));			
			result.setName(mCursor.getString(mCursor.getColumnIndex("placeapp_key")));
			result.setValue(mCursor.getString(mCursor.getColumnIndex("placeapp_value")));
		}
		mCursor.close();
		return result;
	}
	
	public Translation getTranslation(String key, String defaultValue) {
		// Pre-filled with the key and default so a missing or unusable row still yields an object,
		// in that case with no ID set.
		Translation result = new Translation();
		result.setName(key);
		result.setValue(defaultValue);
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_key=?", new String[] { key }, null);
		if (mCursor.moveToFirst()) {
			String storedValue = mCursor.getString(mCursor.getColumnIndex("placeapp_value"));
			// A stored value counts only if it is non-empty and not the literal anyType{}; for
			// example a row holding an empty string keeps the default value and leaves the ID
			// unset.
			if (storedValue != null && storedValue.length() > 0 && !"anyType{}".equals(storedValue)) {
				result.setID(mCursor.getString(mCursor.getColumnIndex("placeapp_id")));			
				result.setName(mCursor.getString(mCursor.getColumnIndex("placeapp_key")));
				result.setValue(storedValue);
			}
		}
		if ("anyType{}".equals(result.getValue())) {
			result.setValue(defaultValue);
		}
		mCursor.close();
		return result;
	}
	
}
