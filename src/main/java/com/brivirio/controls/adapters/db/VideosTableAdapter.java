/*
 * Stores and retrieves video rows through the content provider, using
 * ContentProviderDB.CONTENT_URI plus the table name as the address for every call. Callers insert
 * videos with an explicit position, delete one by ID or all at once, and read them back as Video
 * objects sorted by that position.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Video;

import java.util.ArrayList;

public class VideosTableAdapter {
    public static final String TABLE_NAME = "placeapp_videos";
    /**
     * placeapp_order is required and is the only column getVideos sorts by; the column name
     * placeapp_thumnail is spelled this way and must match the keys used in addVideo and
     * getVideos.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (placeapp_id integer primary key, placeapp_title text, placeapp_article_id integer not null, placeapp_video text, placeapp_thumnail text, placeapp_order integer not null)";
    
    private Context mContext;
    
    public VideosTableAdapter(Context context) {
        mContext = context;
    }    
    
    /**
     * order is stored beside the Video's own fields and is not read back into the object; it only
     * decides list position in getVideos.
     */
    public void addVideo(Video video, int order) {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        ContentValues values = new ContentValues();
        values.put("placeapp_id", video.getID());        
        values.put("placeapp_title", video.getTitle());
        values.put("placeapp_article_id", video.getArticleID());
        values.put("placeapp_video", video.getVideo());
        values.put("placeapp_thumnail", video.getThumbnail());
        values.put("placeapp_order", order);
        mContext.getContentResolver().insert(uri, values);        
    }
    
    /**
     * True only if at least one row was deleted.
     */
    public boolean clearVideos() {
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        return value > 0;
    }    
    
    public boolean deleteVideo(long ID) { 
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // The where clause is built by concatenating the numeric ID, e.g. ID 42 gives
        // placeapp_id=42; the result is true only if a row matched.
        int value = mContext.getContentResolver().delete(uri, "placeapp_id" + "=" + ID, null);
        return value > 0;
    }
    
    public ArrayList<Video> getVideos() throws SQLException { 
        ArrayList<Video> results = new ArrayList<Video>();
        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        // Ascending order, so videos added with order 0, 1, 2 come back in that sequence whatever
        // order they were inserted in.
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");
        // An empty table skips the loop and returns an empty list, never null.
        if (mCursor.moveToFirst()) {
            do {
                Video video = new Video();
                video.setID(mCursor.getLong(mCursor.getColumnIndex("placeapp_id")));
                video.setTitle(mCursor.getString(mCursor.getColumnIndex("placeapp_title")));
                video.setArticleID(mCursor.getInt(mCursor.getColumnIndex("placeapp_article_id")));
                video.setThumbnail(mCursor.getString(mCursor.getColumnIndex("placeapp_thumnail")));
                video.setVideo(mCursor.getString(mCursor.getColumnIndex("placeapp_video")));
                results.add(video);    
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return results;
    }
    
}
