/*
 * Stores and reads alert settings in one table reached through the content provider, at the
 * provider's base URI with the table name appended. Each method rebuilds that URI and inserts,
 * updates, deletes or queries through the context's ContentResolver, so the only state is the
 * context. Flags are written as the strings "true" and "false" and turned back into booleans on
 * read. Lists come back sorted by the order value the caller gave at insert.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.AlertSetting;

import java.util.ArrayList;

public class AlertsTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_alerts";

	public static final String ID							= "placeapp_id";
	public static final String TITLE						= "placeapp_title";
	public static final String DISTANCE						= "placeapp_distance";
	public static final String ACTIVE						= "placeapp_is_active";
	public static final String SELECTED						= "placeapp_is_selected";
	public static final String MANDATORY					= "placeapp_is_required";
	public static final String ORDER						= "placeapp_order";

	/**
	 * Flags are text columns defaulting to 'false'; distance and order are NOT NULL, so a row
	 * lacking either is rejected by the schema.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_alerts ("
		+"placeapp_id integer primary key,"
		+" placeapp_title text,"
		+" placeapp_distance integer not null,"
		+" placeapp_is_active text not null default 'false',"
		+" placeapp_is_required text not null default 'false',"
		+" placeapp_is_selected text not null default 'false',"
		+" placeapp_order integer not null)";

	private Context mContext            				= null;

	public AlertsTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * The order argument becomes the sort key for getAlerts, so inserting with 0, 1, 2 reproduces
	 * that sequence. The id is the primary key, so an id already stored conflicts instead of
	 * adding a second row.
	 */
	public void addAlert(AlertSetting item, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(ID, item.getId());
		initialValues.put(TITLE, item.getName());
		initialValues.put(DISTANCE, item.getDistance());
		initialValues.put(ACTIVE, (item.isActive() ? "true" : "false"));
		initialValues.put(SELECTED, (item.isSelected() ? "true" : "false"));
		initialValues.put(MANDATORY, (item.isObligatoire() ? "true" : "false"));
		initialValues.put(ORDER, order);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	/**
	 * Changes only the selected flag of the row with this id, bound as a parameter; when no row
	 * matches, nothing is written and the caller is not told.
	 */
	public void save(long AlertID, boolean selected)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(SELECTED, (selected ? "true" : "false"));
		mContext.getContentResolver().update(uri, initialValues, ID+"=?", new String[] {String.valueOf(AlertID)});
	}

	/**
	 * Deletes every row; returns false when the table was already empty.
	 */
	public boolean clearAlerts() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	public boolean deleteAlert(long ID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The parameter shadows the ID constant, so the column is named through the class; for id
		// 42 the selection is placeapp_id=42.
		int value = mContext.getContentResolver().delete(uri, AlertsTableAdapter.ID+"="+ID, null);
		return value > 0;
	}

	public ArrayList <AlertSetting> getAlerts() throws SQLException 
	{
		ArrayList <AlertSetting> results                = new ArrayList <AlertSetting>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				AlertSetting object                     = new AlertSetting();
				object.setId(mCursor.getLong(mCursor.getColumnIndex(ID)));
				object.setName(mCursor.getString(mCursor.getColumnIndex(TITLE)));
				// Distance sits in an integer column but is read as text, so 500 comes back as
				// "500".
				object.setDistance(mCursor.getString(mCursor.getColumnIndex(DISTANCE)));
				// Any stored value other than exactly "true", including null, reads back as false.
				object.setActive("true".equals(mCursor.getString(mCursor.getColumnIndex(ACTIVE))));
				object.setSelected("true".equals(mCursor.getString(mCursor.getColumnIndex(SELECTED))));
				object.setObligatoire("true".equals(mCursor.getString(mCursor.getColumnIndex(MANDATORY))));
				results.add(object);
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

}
