/*
 * Stores event categories (id, title, image reference and order) in one table behind the content
 * provider and reads them back as a list sorted by the stored order. Each method builds the table
 * URI and works through the context's ContentResolver; the only state is the context.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.EventCategory;

import java.util.ArrayList;

public class EventCategoryTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_event_category";

	public static final String ID							= "placeapp_id";
	public static final String TITLE						= "placeapp_title";
	/**
	 * The LOGO constant maps to the placeapp_photo column, so the logo value is stored there.
	 */
	public static final String LOGO							= "placeapp_photo";
	public static final String ORDER						= "placeapp_order";

	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_event_category ("
		+"placeapp_id integer primary key,"
		+" placeapp_title text,"
		+" placeapp_photo text,"
		+" placeapp_order integer not null)";

	private Context mContext            				= null;

	public EventCategoryTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * The order argument is the sort key getEventCategories uses; the id is the primary key, so
	 * inserting an existing id conflicts instead of duplicating it.
	 */
	public void addEventCategory(EventCategory item, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(ID, item.getId());
		initialValues.put(TITLE, item.getTitle());
		initialValues.put(LOGO, item.getLogo());
		initialValues.put(ORDER, order);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	/**
	 * Deletes all categories; returns false when there were none.
	 */
	public boolean clearEventCategories() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	public boolean deleteEventCategory(long ID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The parameter shadows the ID constant, hence the class-qualified column name; for 3 the
		// selection is placeapp_id=3.
		int value = mContext.getContentResolver().delete(uri, EventCategoryTableAdapter.ID+"="+ID, null);
		return value > 0;
	}

	/**
	 * Walks the cursor from the first row, so an empty table yields an empty list rather than
	 * null.
	 */
	public ArrayList <EventCategory> getEventCategories() throws SQLException 
	{
		ArrayList <EventCategory> results               = new ArrayList <EventCategory>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				EventCategory object                = new EventCategory();
				object.setId(mCursor.getLong(mCursor.getColumnIndex(ID)));
				object.setTitle(mCursor.getString(mCursor.getColumnIndex(TITLE)));
				object.setLogo(mCursor.getString(mCursor.getColumnIndex(LOGO)));
				results.add(object);
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

}
