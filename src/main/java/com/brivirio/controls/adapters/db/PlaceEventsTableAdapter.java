/*
 * Caches place events through the app's content provider. addEvent flattens an Event into one row,
 * and getEvents rebuilds Event objects from every row in ascending order of the caller-supplied
 * value. The clear and delete methods remove either all rows or one row by ID. For every call, the
 * table name appended to ContentProviderDB.CONTENT_URI selects the table, and the stored context
 * supplies the ContentResolver. Mapping rows back to objects lives in one private helper, which is
 * the single place where read columns and setters must stay aligned.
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

public class PlaceEventsTableAdapter {

    private Context mContext;
    public static final String TABLE_NAME = "placeapp_place_events";
    /**
     * placeapp_id is the event's own ID and serves as the primary key. Dates are integer columns
     * while coordinates are text columns, which shapes how getEventFrocursor reads them.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (placeapp_id integer primary key, "
            + "placeapp_title text, "
            + "placeapp_description text, "
            + "placeapp_start_date integer, "
            + "placeapp_end_date integer, "
            + "placeapp_photo text, "
            + "placeapp_photo_url text, "
            + "placeapp_address text, "
            + "placeapp_address_type integer, "
            + "placeapp_city text, "
            + "placeapp_zip text, "
            + "placeapp_location text, "
            + "placeapp_location_billet text, "
            + "placeapp_latitude text, "
            + "placeapp_longitude text, "
            + "placeapp_sound text, "
            + "placeapp_url text, "
            + "placeapp_video text, "
            + "placeapp_order integer not null)";

    public PlaceEventsTableAdapter(Context context) {
        mContext = context;
    }


    public void addEvent(Event item, int order) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_id", item.getID());
        values.put("placeapp_title", item.getTitle());
        values.put("placeapp_description", item.getDescription());
        values.put("placeapp_start_date", item.getStartDate());
        values.put("placeapp_end_date", item.getEndDate());
        values.put("placeapp_photo", item.getPhoto());
        values.put("placeapp_photo_url", item.getPhotoUrl());
        values.put("placeapp_address", item.getAddress());
        values.put("placeapp_address_type", item.getAddressType());
        values.put("placeapp_city", item.getCity());
        values.put("placeapp_zip", item.getZip());
        values.put("placeapp_location", item.getLocation());
        values.put("placeapp_location_billet", item.getLocationBillet());
        values.put("placeapp_latitude", item.getLatitude());
        values.put("placeapp_longitude", item.getLongitude());
        values.put("placeapp_sound", item.getSound());
        values.put("placeapp_url", item.getUrl());
        values.put("placeapp_video", item.getVideo());
        // The order comes from the caller, not from the Event, and is the only value getEvents
        // sorts on.
        values.put("placeapp_order", order);
        mContext.getContentResolver().insert(uri, values);
    }


    public boolean clearEvents() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        // Reports true only when at least one row was removed; an empty table gives false.
        return value > 0;
    }

    public boolean deleteEvent(long ID) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // ID is a long, so the concatenated clause is always a numeric comparison on the primary
        // key.
        int value = mContext.getContentResolver().delete(uri, "placeapp_id=" + ID, null);
        return value > 0;
    }


    public ArrayList<Event> getEvents() throws SQLException {

        ArrayList<Event> results = new ArrayList<Event>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");

        // moveToFirst returns false for an empty result, which leaves the list empty instead of
        // entering the loop.
        if (mCursor.moveToFirst()) {
            do {
                // The helper reads the cursor's current row, so it must be called only while the
                // cursor sits on a row, as it does inside this loop.
                results.add(getEventFrocursor(mCursor));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return results;
    }


    /**
     * Looks up each column index by name on every call. Column order in CREATE_TABLE therefore
     * does not matter, but a renamed column must also be renamed here.
     */
    private Event getEventFrocursor(Cursor mCursor) {

        Event object = new Event();

        object.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
        object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
        object.setDescription(mCursor.getString(mCursor.getColumnIndex("placeapp_description")));
        // Dates are read as longs from the integer columns, matching the values addEvent wrote.
        object.setStartDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_start_date")));
        object.setEndDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_end_date")));
        object.setPhoto(mCursor.getString(mCursor.getColumnIndex("placeapp_photo")));
        object.setPhotoUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_photo_url")));
        object.setAddress(mCursor.getString(mCursor.getColumnIndex("placeapp_address")));
        object.setAddressType(mCursor.getInt(mCursor.getColumnIndex("placeapp_address_type")));
        object.setCity(mCursor.getString(mCursor.getColumnIndex("placeapp_city")));
        object.setZip(mCursor.getString(mCursor.getColumnIndex("placeapp_zip")));
        object.setLocation(mCursor.getString(mCursor.getColumnIndex("placeapp_location")));
        object.setLocationBillet(mCursor.getString(mCursor.getColumnIndex("placeapp_location_billet")));
        // Latitude and longitude are stored in text columns but read with getDouble, so SQLite
        // converts the stored text to a number on read.
        object.setLatitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_latitude")));
        object.setLongitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_longitude")));
        object.setSound(mCursor.getString(mCursor.getColumnIndex("placeapp_sound")));
        object.setUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_url")));
        // placeapp_order is not copied into the Event; it only sets the sort.
        object.setVideo(mCursor.getString(mCursor.getColumnIndex("placeapp_video")));

        return object;

    }
}
