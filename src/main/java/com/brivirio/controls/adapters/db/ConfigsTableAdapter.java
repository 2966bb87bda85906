/*
 * Keeps string settings as key/value rows in one table behind the content provider, with the key
 * as primary key. A value is created with addConfig, changed with updateConfig, which touches only
 * an existing row, and read with either getConfig overload. Every call goes through the context's
 * ContentResolver, so nothing is cached here.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;

public class ConfigsTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_configs";

	public static final String KEY							= "placeapp_key";
	public static final String VALUE						= "placeapp_value";

	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_configs ("
		+"placeapp_key text primary key,"
		+" placeapp_value text)";

	private Context mContext            				= null;

	public ConfigsTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * The key is the primary key, so adding a key that already exists conflicts with the stored
	 * row; use updateConfig to change its value.
	 */
	public void addConfig(String key, String value)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(KEY, key);
		initialValues.put(VALUE, value);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	/**
	 * Updates only a row already created by addConfig; for a missing key zero rows change and the
	 * new value is not stored.
	 */
	public void updateConfig(String key, String value)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(VALUE, value);
		mContext.getContentResolver().update(uri, initialValues, KEY+"=?", new String[] { key });
	}

	public boolean clearConfig() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	public boolean deleteConfig(String key)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, KEY+"=?", new String[] { key });
		return value > 0;
	}

	/**
	 * Returns null both when the key is absent and when its stored value is null.
	 */
	public String getConfig(String key)
	{
		String result									= null;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, KEY+"=?", new String[] { key }, null);
		if (mCursor.moveToFirst())
		{
			result										= mCursor.getString(mCursor.getColumnIndex(VALUE));
		}
		mCursor.close();
		return result;
	}

	/**
	 * Starts from the default and replaces it only with a usable stored value; a missing key,
	 * null, "" or the empty-marker string all yield default_.
	 */
	public String getConfig(String key, String default_)
	{
		String result									= default_;
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, KEY+"=?", new String[] { key }, null);
		if (mCursor.moveToFirst())
		{
			String storedValue							= mCursor.getString(mCursor.getColumnIndex(VALUE));
			// an empty SOAP value is stored as "anyType{}" and falls back to the default
			if (storedValue != null && storedValue.length()>0 && !"anyType{}".equals(storedValue))
			{
				result									= storedValue;
			}
		}
		mCursor.close();
		return result;
	}

	
	/**
	 * Counts all rows; moveToFirst fails on an empty cursor, which leaves the count at 0.
	 */
	public int getCount()
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		
		int count									= 0;
		Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
		if (cursor.moveToFirst())
		{
			count									= cursor.getCount();
		}
		cursor.close();
		return count;
	}
	
}
