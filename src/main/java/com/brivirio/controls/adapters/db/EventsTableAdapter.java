/*
 * Stores full event records, including address, coordinates and media references, in one table
 * behind the content provider, each row filed under a category id supplied by the caller. Events
 * are added one at a time with an explicit order and read back either for one category or all
 * together, each sorted by that order. Both readers walk the cursor and hand every row to
 * getEventFrocursor, so the column-to-field mapping lives in one place and must match the columns
 * addEvent writes. Deletes work per event id, per category, or on the whole table.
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

public class EventsTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_events";

	public static final String ID							= "placeapp_id";
	public static final String TITLE						= "placeapp_title";
	public static final String DESCRIPTION					= "placeapp_description";
	public static final String CATEGORY						= "placeapp_category_id";
	public static final String START_DATE					= "placeapp_start_date";
	public static final String END_DATE						= "placeapp_end_date";
	public static final String PHOTO						= "placeapp_photo";
	public static final String PHOTO_URL					= "placeapp_photo_url";
	public static final String ADDRESS						= "placeapp_address";
	public static final String ADDRESS_TYPE					= "placeapp_address_type";
	public static final String CITY							= "placeapp_city";
	public static final String ZIP							= "placeapp_zip";
	public static final String LOCATION						= "placeapp_location";
	public static final String LOCATION_BILLET				= "placeapp_location_billet";
	public static final String LATITUDE						= "placeapp_latitude";
	public static final String LONGITUDE					= "placeapp_longitude";
	public static final String SOUND						= "placeapp_sound";
	public static final String URL							= "placeapp_url";
	public static final String VIDEO						= "placeapp_video";
	public static final String ORDER						= "placeapp_order";

	/**
	 * Only the order column is NOT NULL; coordinates are kept in text columns rather than real
	 * ones.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_events ("
		+"placeapp_id integer primary key,"
		+" placeapp_title text,"
		+" placeapp_description text,"
		+" placeapp_category_id integer,"
		+" placeapp_start_date integer,"
		+" placeapp_end_date integer,"
		+" placeapp_photo text,"
		+" placeapp_photo_url text,"
		+" placeapp_address text,"
		+" placeapp_address_type integer,"
		+" placeapp_city text,"
		+" placeapp_zip text,"
		+" placeapp_location text,"
		+" placeapp_location_billet text,"
		+" placeapp_latitude text,"
		+" placeapp_longitude text,"
		+" placeapp_sound text,"
		+" placeapp_url text,"
		+" placeapp_video text,"
		+" placeapp_order integer not null)";

	private Context mContext            				= null;

	public EventsTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * The category comes from the argument, not from the event, and order is the sort key for both
	 * readers; the id is the primary key, so an existing id conflicts.
	 */
	public void addEvent(Event item, long categoryID, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(ID, item.getID());
		initialValues.put(TITLE, item.getTitle());
		initialValues.put(DESCRIPTION, item.getDescription());
		initialValues.put(START_DATE, item.getStartDate());
		initialValues.put(END_DATE, item.getEndDate());
		initialValues.put(CATEGORY, categoryID);
		initialValues.put(PHOTO, item.getPhoto());
		initialValues.put(PHOTO_URL, item.getPhotoUrl());
		initialValues.put(ADDRESS, item.getAddress());
		initialValues.put(ADDRESS_TYPE, item.getAddressType());
		initialValues.put(CITY, item.getCity());
		initialValues.put(ZIP, item.getZip());
		initialValues.put(LOCATION, item.getLocation());
		initialValues.put(LOCATION_BILLET, item.getLocationBillet());
		initialValues.put(LATITUDE, item.getLatitude());
		initialValues.put(LONGITUDE, item.getLongitude());
		initialValues.put(SOUND, item.getSound());
		initialValues.put(URL, item.getUrl());
		initialValues.put(VIDEO, item.getVideo());
		initialValues.put(ORDER, order);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	public boolean clearEvents() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	/**
	 * Despite its name, the argument is matched against the category column, so this removes every
	 * event of one category and returns false if it had none.
	 */
	public boolean clearEvents(long ID) 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, CATEGORY+"=?", new String [] { String.valueOf(ID) });
		return value > 0;
	}

	public boolean deleteEvent(long ID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The parameter shadows the ID constant, so the column is named through the class; for 12
		// the selection is placeapp_id=12.
		int value = mContext.getContentResolver().delete(uri, EventsTableAdapter.ID+"="+ID, null);
		return value > 0;
	}

	public ArrayList <Event> getEvents(long categoryID) throws SQLException 
	{
		ArrayList <Event> results		                = new ArrayList <Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The category id is bound as a string; the column's integer affinity converts it before
		// comparing, so "5" matches rows stored with 5.
		Cursor mCursor = mContext.getContentResolver().query(uri, null, CATEGORY+"=?", new String[] { String.valueOf(categoryID) }, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				results.add(getEventFrocursor(mCursor));
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

	/**
	 * Uses the same row mapping as getEvents but with no category filter, so every stored event is
	 * returned in order.
	 */
	public ArrayList <Event> getAllEvents() throws SQLException 
	{
		ArrayList <Event> results		                = new ArrayList <Event>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				results.add(getEventFrocursor(mCursor));
			} 
			while (mCursor.moveToNext());
		}
		mCursor.close();
		return results;
	}

	/**
	 * Reads the row the cursor currently points at without moving it, so callers handle
	 * positioning and closing.
	 */
	private Event getEventFrocursor(Cursor mCursor)
	{
		Event object                                    = new Event();
		object.setID(mCursor.getLong(mCursor.getColumnIndex(ID)));
		object.setTitle(mCursor.getString(mCursor.getColumnIndex(TITLE)));
		object.setDescription(mCursor.getString(mCursor.getColumnIndex(DESCRIPTION)));
		object.setStartDate(mCursor.getLong(mCursor.getColumnIndex(START_DATE)));
		object.setEndDate(mCursor.getLong(mCursor.getColumnIndex(END_DATE)));
		object.setPhoto(mCursor.getString(mCursor.getColumnIndex(PHOTO)));
		object.setPhotoUrl(mCursor.getString(mCursor.getColumnIndex(PHOTO_URL)));
		object.setAddress(mCursor.getString(mCursor.getColumnIndex(ADDRESS)));
		// A null address type reads as 0 with Android's SQLite cursor, as do null dates.
		object.setAddressType(mCursor.getInt(mCursor.getColumnIndex(ADDRESS_TYPE)));
		object.setCity(mCursor.getString(mCursor.getColumnIndex(CITY)));
		object.setZip(mCursor.getString(mCursor.getColumnIndex(ZIP)));
		object.setLocation(mCursor.getString(mCursor.getColumnIndex(LOCATION)));
		object.setLocationBillet(mCursor.getString(mCursor.getColumnIndex(LOCATION_BILLET)));
		// Coordinates were stored as text and are read back as doubles; SQLite converts a numeric
		// string such as "48.85" to 48.85.
		object.setLatitude(mCursor.getDouble(mCursor.getColumnIndex(LATITUDE)));
		object.setLongitude(mCursor.getDouble(mCursor.getColumnIndex(LONGITUDE)));
		object.setSound(mCursor.getString(mCursor.getColumnIndex(SOUND)));
		object.setUrl(mCursor.getString(mCursor.getColumnIndex(URL)));
		object.setVideo(mCursor.getString(mCursor.getColumnIndex(VIDEO)));
		// The category column is left out of this mapping, so the returned event does not carry it
		// from this table.
		return object;
	}

}
