/*
 * Keeps a separate, smaller table of events holding only id, title, description, dates, photo and
 * order, reached through the content provider. Events are inserted with a caller-chosen order,
 * returned together sorted by it, and removed singly or all at once. The context's ContentResolver
 * does every operation, so the adapter holds no other state.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Event;

import java.util.ArrayList;

public class EventsHomeTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_events_home";

	public static final String ID							= "placeapp_id";
	public static final String TITLE						= "placeapp_title";
	public static final String DESCRIPTION					= "placeapp_description";
	public static final String START_DATE					= "placeapp_start_date";
	public static final String END_DATE						= "placeapp_end_date";
	public static final String PHOTO						= "placeapp_photo";
	public static final String ORDER						= "placeapp_order";

	/**
	 * Unlike the order column, both dates may be null in this table.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_events_home ("
		+"placeapp_id integer primary key,"
		+" placeapp_title text,"
		+" placeapp_description text,"
		+" placeapp_start_date integer,"
		+" placeapp_end_date integer,"
		+" placeapp_photo text,"
		+" placeapp_order integer not null)";

	private Context mContext            				= null;

	public EventsHomeTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * Only this table's columns are saved; any other fields of the event are not restored by
	 * getEvents. The id is the primary key, so an existing id conflicts.
	 */
	public void addEvent(Event item, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(ID, item.getID());
		initialValues.put(TITLE, item.getTitle());
		initialValues.put(DESCRIPTION, item.getDescription());
		initialValues.put(START_DATE, item.getStartDate());
		initialValues.put(END_DATE, item.getEndDate());
		initialValues.put(PHOTO, item.getPhoto());
		initialValues.put(ORDER, order);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	public boolean clearEvents() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	public boolean deleteEvent(long ID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The parameter shadows the ID constant, so the column name is qualified with the class.
		int value = mContext.getContentResolver().delete(uri, EventsHomeTableAdapter.ID+"="+ID, null);
		return value > 0;
	}

	/**
	 * Returns an empty list when the table is empty, otherwise every row ascending by order.
	 */
	public ArrayList <Event> getEvents() throws SQLException 
	{
		ArrayList <Event> results		                = new ArrayList <Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				Event object                            = new Event();
				object.setID(mCursor.getLong(mCursor.getColumnIndex(ID)));
				object.setTitle(mCursor.getString(mCursor.getColumnIndex(TITLE)));
				object.setDescription(mCursor.getString(mCursor.getColumnIndex(DESCRIPTION)));
				// Dates are read with getLong; with Android's SQLite cursor a null date reads as
				// 0.
				object.setStartDate(mCursor.getLong(mCursor.getColumnIndex(START_DATE)));
				object.setEndDate(mCursor.getLong(mCursor.getColumnIndex(END_DATE)));
				object.setPhoto(mCursor.getString(mCursor.getColumnIndex(PHOTO)));
				results.add(object);
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

}
