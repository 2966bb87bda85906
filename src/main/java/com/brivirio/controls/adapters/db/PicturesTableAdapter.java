/*
 * Persists Picture objects through the app's content provider in a single table and reads them all
 * back sorted by each picture's own order value. Writes, deletes and queries all go through the
 * stored context's ContentResolver, at ContentProviderDB.CONTENT_URI plus the table name. Each
 * delete method reports whether at least one row was removed.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Picture;

import java.util.ArrayList;

public class PicturesTableAdapter {

    private Context mContext;
    public static final String TABLE_NAME = "placeapp_pictures";
    /**
     * placeapp_id is the picture's own ID and serves as the primary key. placeapp_article_id links
     * each picture to an article, and both the article ID and the order are required.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (placeapp_id integer primary key, "
            + "placeapp_title text, "
            + "placeapp_article_id integer not null, "
            + "placeapp_url text, "
            + "placeapp_city text, "
            + "placeapp_city_cp text, "
            + "placeapp_order integer not null)";

    public PicturesTableAdapter(Context context) {
        mContext = context;
    }

    public void addPicture(Picture item) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_id", item.getID());
        values.put("placeapp_title", item.getTitle());
        values.put("placeapp_article_id", item.getArticleID());
        values.put("placeapp_url", item.getUrl());
        values.put("placeapp_city", item.getCity());
        values.put("placeapp_city_cp", item.getCityCP());
        // Unlike the other adapters, the order is taken from the item itself rather than passed in
        // by the caller.
        values.put("placeapp_order", item.getOrder());
        mContext.getContentResolver().insert(uri, values);
    }

    public boolean clearPictures() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        // Returns false when the table was already empty, since the provider then reports zero
        // removed rows.
        return value > 0;
    }

    public boolean deletePicture(long ID) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The long ID is concatenated as a numeric literal compared with the primary key, so at
        // most one row can match.
        int value = mContext.getContentResolver().delete(uri, "placeapp_id=" + ID, null);
        return value > 0;
    }


    public ArrayList<Picture> getPictures() throws SQLException {

        ArrayList<Picture> results = new ArrayList<Picture>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // No article filter is applied, so pictures of all articles come back in one list ordered
        // by placeapp_order.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");

        if (mCursor.moveToFirst()) {
            do {
                Picture object = new Picture();
                object.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
                object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
                object.setArticleID(mCursor.getInt(mCursor.getColumnIndex("placeapp_article_id")));
                object.setUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_url")));
                object.setCity(mCursor.getString(mCursor.getColumnIndex("placeapp_city")));
                // placeapp_order is used only for sorting and is not copied back into the Picture.
                object.setCityCP(mCursor.getString(mCursor.getColumnIndex("placeapp_city_cp")));
                results.add(object);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return results;
    }


}
