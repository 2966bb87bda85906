/*
 * Stores and reads languages through the app's content provider, one row per language in the table
 * named below. Each method builds the table's URI by appending the table name to
 * ContentProviderDB.CONTENT_URI and then calls the stored context's ContentResolver. Which
 * database actually receives the rows depends on how the provider handles that path. Languages
 * come back sorted by the order value the caller gave when adding them.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Language;

import java.util.ArrayList;

public class LanguagesTableAdapter {

    private Context mContext;
    /**
     * Also used as the last path segment of every URI built here, so renaming it changes both the
     * table and the provider route.
     */
    public static final String TABLE_NAME = "placeapp_languages";
    /**
     * placeapp_id is a text primary key, so each language ID can occupy only one row;
     * placeapp_order must be given on every insert.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (placeapp_id text primary key, "
            + "placeapp_title text, "
            + "placeapp_order integer not null)";

    public LanguagesTableAdapter(Context context) {
        mContext = context;
    }


    public void addLanguage(Language lan, int order) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);


        ContentValues values = new ContentValues();
        values.put("placeapp_id", lan.getID());
        values.put("placeapp_title", lan.getTitle());
        // The order is stored but is not part of Language; it only drives the sort in
        // getLanguages.
        values.put("placeapp_order", order);

        mContext.getContentResolver().insert(uri, values);

    }


    public boolean clearLanguages() {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, null, null);
        // delete returns the number of removed rows, so an already empty table yields false even
        // though nothing failed.
        return value > 0;

    }

    public boolean deleteLanguage(String ID) {

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        int value = mContext.getContentResolver().delete(uri, "placeapp_id=?", new String[]{ID});
        return value > 0;
    }


    public ArrayList<Language> getLanguages() throws SQLException {

        ArrayList<Language> results = new ArrayList<Language>();

        Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
        Cursor mCursor = mContext.getContentResolver().query(uri, null, null, null, "placeapp_order ASC");

        if (mCursor.moveToFirst()) {
            do {
                // Only ID and title are read back; placeapp_order is used for sorting and then
                // dropped.
                Language object = new Language(mCursor.getString(mCursor.getColumnIndex("placeapp_id")),
                        mCursor.getString(mCursor.getColumnIndex("placeapp_title")));

                results.add(object);
            } while (mCursor.moveToNext());
        }

        mCursor.close();

        return results;
    }


}
