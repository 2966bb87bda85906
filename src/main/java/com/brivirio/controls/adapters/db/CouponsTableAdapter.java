/*
 * Persists coupons in one table behind the content provider, each row tied to an article id that
 * the caller passes in rather than one taken from the coupon. Coupons are added with an explicit
 * order and read back per article in that order. They are removed one at a time, per article, for
 * all articles but one, or all together. Every method rebuilds the table URI and calls the
 * context's ContentResolver, so the adapter holds only the context.
 */
package com.brivirio.controls.adapters.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.brivirio.controls.ContentProviderDB;
import com.brivirio.objects.Coupon;

import java.util.ArrayList;

public class CouponsTableAdapter 
{
	public static final String TABLE_NAME					= "placeapp_coupons";

	public static final String ID							= "placeapp_id";
	public static final String TITLE						= "placeapp_title";
	public static final String ARTICLE						= "placeapp_article_id";
	public static final String TEXT							= "placeapp_text";
	public static final String START_DATE					= "placeapp_start_date";
	public static final String END_DATE						= "placeapp_end_date";
	public static final String PHOTO						= "placeapp_photo";
	public static final String ORDER						= "placeapp_order";

	/**
	 * Article id, both dates and order are NOT NULL, so an insert missing any of them is rejected.
	 */
	public static final String CREATE_TABLE = 
		"CREATE TABLE IF NOT EXISTS placeapp_coupons ("
		+"placeapp_id integer primary key,"
		+" placeapp_title text,"
		+" placeapp_article_id integer not null,"
		+" placeapp_text text,"
		+" placeapp_photo text,"
		+" placeapp_start_date integer not null,"
		+" placeapp_end_date integer not null,"
		+" placeapp_order integer not null)";

	private Context mContext            				= null;

	public CouponsTableAdapter(Context context)
	{
		mContext										= context;
	}

	/**
	 * The order argument becomes the sort key for getCoupons; the coupon id is the primary key, so
	 * reusing an id conflicts with the existing row.
	 */
	public void addCoupon(Coupon item, long articleID, int order)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		ContentValues initialValues = new ContentValues();    
		initialValues.put(ID, item.getID());
		initialValues.put(ARTICLE, articleID);
		initialValues.put(TITLE, item.getTitle());
		initialValues.put(TEXT, item.getText());
		initialValues.put(PHOTO, item.getPhoto());
		initialValues.put(START_DATE, item.getStartDate());
		initialValues.put(END_DATE, item.getEndDate());
		initialValues.put(ORDER, order);
		mContext.getContentResolver().insert(uri, initialValues);
	}

	public boolean clearCoupons(long articleID) 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The selection is built as text, so article 7 gives placeapp_article_id=7; returns false
		// if that article had no coupons.
		int value = mContext.getContentResolver().delete(uri, ARTICLE+"="+articleID, null);
		return value > 0;
	}
	
	public boolean clearCoupons() 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		int value = mContext.getContentResolver().delete(uri, null, null);
		return value > 0;
	}

	public boolean clearCouponsMinus(long articleID) 
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// Keeps only the given article's coupons: for 7 it deletes rows where
		// placeapp_article_id<>7, and it returns false if no other article had any.
		int value = mContext.getContentResolver().delete(uri, ARTICLE+"<>"+articleID, null);
		return value > 0;
	}

	public boolean deleteCoupon(long ID)
	{
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		// The parameter shadows the ID constant, so the column is named through the class.
		int value = mContext.getContentResolver().delete(uri, CouponsTableAdapter.ID+"="+ID, null);
		return value > 0;
	}

	/**
	 * Returns only one article's coupons, ascending by stored order, and an empty list if it has
	 * none; the article id is not copied onto the returned objects.
	 */
	public ArrayList <Coupon> getCoupons(long articleID) throws SQLException 
	{
		ArrayList <Coupon> results		                = new ArrayList <Coupon>();
		Uri uri = Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, TABLE_NAME);
		Cursor mCursor = mContext.getContentResolver().query(uri, null, ARTICLE+"="+articleID, null, ORDER+" ASC");
		if (mCursor.moveToFirst()) 
		{
			do 
			{
				Coupon object                   = new Coupon();
				object.setID(mCursor.getLong(mCursor.getColumnIndex(ID)));
				object.setTitle(mCursor.getString(mCursor.getColumnIndex(TITLE)));
				object.setText(mCursor.getString(mCursor.getColumnIndex(TEXT)));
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
