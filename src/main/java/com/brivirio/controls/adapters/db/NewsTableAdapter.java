/*
 * Caches news items through the app's content provider, keeping two separate lists in one table
 * that are told apart by the placeapp_is_home flag. addNew writes a row into either list,
 * clearNews can wipe both lists or just one, and getNews reads one list back sorted by the order
 * value given at insert time. Every call goes through the stored context's ContentResolver, using
 * the table name appended to ContentProviderDB.CONTENT_URI.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.News;

import java.util.ArrayList;

public class NewsTableAdapter {

    private Context mContext;
    public static final String TABLE_NAME = "placeapp_news";
    /**
     * placeapp_local_id is the row key, and placeapp_id is not unique. The same news ID can
     * therefore appear once in the home list and once in the other list.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (placeapp_local_id integer primary key autoincrement, "
            + "placeapp_id integer not null, "
            + "placeapp_title text, "
            + "placeapp_date integer, "
            + "placeapp_is_home text not null default 'false', " //true, false
            + "placeapp_description text, "
            + "placeapp_url text, "
            + "placeapp_photo text, "
            + "placeapp_video text, "
            + "placeapp_order integer not null)";

    public NewsTableAdapter(Context context) {
        mContext = context;
    }


    public void addNew(News item, int order, boolean isHome) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_id", item.getID());
        values.put("placeapp_title", item.getTitle());
        values.put("placeapp_date", item.getDate());
        values.put("placeapp_description", item.getDescription());
        // The flag is written as the string "true" or "false" to match the text column and the
        // exact-match filters below.
        values.put("placeapp_is_home", isHome ? "true" : "false");
        values.put("placeapp_url", item.getUrl());
        values.put("placeapp_photo", item.getPhoto());
        values.put("placeapp_video", item.getVideo());
        values.put("placeapp_order", order);
        mContext.getContentResolver().insert(uri, values);
    }


    public boolean clearNews() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        return value > 0;
    }

    public boolean clearNews(boolean isHome) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        String whereClause = "placeapp_is_home=?";
        String where = isHome ? "true" : "false";
        // Only rows of the chosen list are removed; for example, clearNews(true) leaves every row
        // whose flag is "false". It returns false when that list was already empty.
        int value = mContext.getContentResolver().delete(uri, whereClause, new String[]{where});
        return value > 0;
    }

    public boolean deleteNew(long ID) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Matches the news ID rather than the local key, so rows with that ID are removed from
        // both lists. Because ID is a long, the concatenated clause is always a numeric literal.
        int value = mContext.getContentResolver().delete(uri, "placeapp_id=" + ID, null);
        return value > 0;
    }


    public ArrayList<News> getNews(boolean isHome) throws SQLException {

        ArrayList<News> results = new ArrayList<News>();

        String where = isHome ? "true" : "false";

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Rows must match the flag string exactly, so a row holding the column default 'false'
        // lands in the non-home list.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, "placeapp_is_home=?", new String[]{where}, "placeapp_order ASC");

        if (mCursor.moveToFirst()) {
            do {
                News object = new News();
                // The flag and the order are not copied into News; the list a row came from is
                // implied only by the isHome argument.
                object.setDate(mCursor.getLong(mCursor.getColumnIndex("placeapp_date")));
                object.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
                object.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
                object.setUrl(mCursor.getString(mCursor.getColumnIndex("placeapp_url")));
                object.setPhoto(mCursor.getString(mCursor.getColumnIndex("placeapp_photo")));
                object.setDescription(mCursor.getString(mCursor.getColumnIndex("placeapp_description")));
                object.setVideo(mCursor.getString(mCursor.getColumnIndex("placeapp_video")));
                results.add(object);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return results;
    }


}
