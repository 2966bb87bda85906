/*
 * Caches places through the app's content provider and serves them in several views: all places,
 * one representative per group, the places of one group, or a single place by its local row ID.
 * Each query sorts by the caller-supplied order value and converts rows with the shared
 * getPlaceForCursor helper, so every read fills Place the same way. Calls go through the stored
 * context's ContentResolver at ContentProviderDB.CONTENT_URI plus the table name.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Place;

import java.util.ArrayList;

public class PlacesTableAdapter {

    private Context mContext;
    public static final String TABLE_NAME = "placeapp_places";
    /**
     * placeapp_id is an autoincrement local key, separate from placeapp_article_id. Group ID,
     * category ID, version and order are required on insert.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (placeapp_id integer primary key autoincrement, "
            + "placeapp_article_id integer, "
            + "placeapp_title text, "
            + "placeapp_introduce text, "
            + "placeapp_latitude text, "
            + "placeapp_longitude text, "
            + "placeapp_phone text, "
            + "placeapp_email text, "
            + "placeapp_address text, "
            + "placeapp_photo text, "
            + "placeapp_p_group_id integer not null, "
            + "placeapp_p_group_title text, "
            + "placeapp_p_group_logo text, "
            + "place_category_id integer not null, "
            + "placeapp_version integer not null, "
            + "placeapp_city text, "
            + "placeapp_city_cp text, "
            + "placeapp_order integer not null)";

    public PlacesTableAdapter(Context context) {
        mContext = context;
    }


    public void addPlace(Place item, int order) {

        // placeapp_id is not put, so the row key is assigned on insert and any ID the Place
        // carries is ignored. getPlace and deletePlace look rows up by that assigned key.
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_article_id", item.getArticleID());
        values.put("placeapp_title", item.getTitle());
        values.put("placeapp_introduce", item.getIntroduce());
        values.put("placeapp_latitude", item.getLatitude());
        values.put("placeapp_longitude", item.getLongitude());
        values.put("placeapp_phone", item.getPhone());
        values.put("placeapp_email", item.getEmail());
        values.put("placeapp_address", item.getAddress());
        values.put("placeapp_photo", item.getImage());
        values.put("placeapp_p_group_id", item.getGroupID());
        values.put("placeapp_p_group_title", item.getGroupTitle());
        values.put("placeapp_p_group_logo", item.getGroupLogo());
        values.put("place_category_id", item.getPlaceCatelogyID());
        values.put("placeapp_version", item.getVersion());
        values.put("placeapp_city", item.getCityName());
        values.put("placeapp_city_cp", item.getCityCP());
        // The order is supplied by the caller and drives the sort in every query below.
        values.put("placeapp_order", order);
        mContext.getContentResolver().insert(uri, values);

    }


    public boolean clearPlace() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        // An already empty table returns false, since no rows were removed.
        return value > 0;

    }

    public boolean deletePlace(long ID) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Matches the locally assigned key, not the article ID, and the long is concatenated as a
        // numeric literal.
        int value = mContext.getContentResolver().delete(uri, "placeapp_id=" + ID, null);
        return value > 0;
    }


    public ArrayList<Place> getPlaces() throws SQLException {

        ArrayList<Place> results = new ArrayList<Place>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");

        if (mCursor.moveToFirst()) {
            do {
                results.add(getPlaceForCursor(mCursor));

            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return results;
    }


    // Returns only the first place of each group, in display order
    public ArrayList<Place> getGroupPlaces() throws SQLException {

        // Collects one Place per group, in the order the cursor delivers them.
        ArrayList<Place> results = new ArrayList<Place>();
        // Holds the group IDs already represented. The values are boxed Longs, so contains
        // compares them by value through equals, and each call scans the whole list.
        ArrayList<Long> keys = new ArrayList<Long>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");
        if (mCursor.moveToFirst()) {
            do {
                long groupID = mCursor.getLong(mCursor.getColumnIndex("placeapp_p_group_id"));

                // Rows arrive in ascending order, so the first row seen for a group is its
                // lowest-order place. For example, rows with groups 5, 5, 7, 5, 7 yield only the
                // first and third rows.
                if (!keys.contains(groupID)) {
                    results.add(getPlaceForCursor(mCursor));
                    keys.add(groupID);
                }

            } while (mCursor.moveToNext());
        }

        mCursor.close();
        return results;
    }

    public ArrayList<Place> getPlacesByGroupID(long groupID) throws SQLException {
        ArrayList<Place> results = new ArrayList<Place>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // groupID is a long, so the concatenated clause is a numeric comparison; an unknown group
        // returns an empty list.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_p_group_id=" + groupID, null, "placeapp_order ASC");
        if (mCursor.moveToFirst()) {
            do {
                results.add(getPlaceForCursor(mCursor));
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return results;
    }

    public Place getPlace(long ID) throws SQLException {

        Place result = null;

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The ID is the unique local key, so at most one row matches and the sort has no effect.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_id=" + ID, null, "placeapp_order ASC");
        if (mCursor.moveToFirst())
            result = getPlaceForCursor(mCursor);

        mCursor.close();

        // Returns null when no row has that ID.
        return result;
    }

    /**
     * Reads only the cursor's current row, so callers must position the cursor first.
     * placeapp_order is not copied into the Place.
     */
    private Place getPlaceForCursor(Cursor mCursor) throws SQLException {
        Place object = new Place();
        object.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
        object.setArticleID(mCursor.getLong(mCursor.getColumnIndex("placeapp_article_id")));
        object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
        object.setIntroduce(mCursor.getString(mCursor.getColumnIndex("placeapp_introduce")));
        object.setImage(mCursor.getString(mCursor.getColumnIndex("placeapp_photo")));
        // Coordinates are stored in text columns and read with getDouble, which relies on SQLite
        // converting the text to a number.
        object.setLatitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_latitude")));
        object.setLongitude(mCursor.getDouble(mCursor.getColumnIndex("placeapp_longitude")));
        object.setPhone(mCursor.getString(mCursor.getColumnIndex("placeapp_phone")));
        object.setEmail(mCursor.getString(mCursor.getColumnIndex("placeapp_email")));
        object.setAddress(mCursor.getString(mCursor.getColumnIndex("placeapp_address")));
        object.setGroupID(mCursor.getLong(mCursor.getColumnIndex("placeapp_p_group_id")));
        object.setGroupTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_p_group_title")));
        object.setGroupLogo(mCursor.getString(mCursor.getColumnIndex("placeapp_p_group_logo")));
        object.setPlaceCatelogyID(mCursor.getLong(mCursor.getColumnIndex("place_category_id")));
        object.setVersion(mCursor.getLong(mCursor.getColumnIndex("placeapp_version")));
        object.setCityName(mCursor.getString(mCursor.getColumnIndex("placeapp_city")));
        object.setCityCP(mCursor.getString(mCursor.getColumnIndex("placeapp_city_cp")));
        return object;
    }


}
