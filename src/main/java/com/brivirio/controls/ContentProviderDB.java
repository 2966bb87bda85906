package com.brivirio.controls;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.brivirio.controls.adapters.db.AlertsTableAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.EventCategoryTableAdapter;
import com.brivirio.controls.adapters.db.EventsHomeTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.controls.adapters.db.LanguagesTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.controls.adapters.db.PicturesTableAdapter;
import com.brivirio.controls.adapters.db.PlaceEventsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.StoreCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.StoreItemsTableAdapter;
import com.brivirio.controls.adapters.db.StoreSubCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.ThemeCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.ThemesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.adapters.db.VideosTableAdapter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ContentProviderDB extends ContentProvider {
	/**
	 * Every table name in TABLES and in the schema starts with this prefix, and so does every
	 * column constant except COL_PLACE_CATEGORY_ID.
	 */
	public static final String PREFIX = "placeapp_";

	/**
	 * These strings are the exact column names used in the CREATE TABLE statements of
	 * DatabaseHelper.onCreate, so changing a value means changing the schema too.
	 */
	public static final String COL_ID = PREFIX + "id";
	public static final String COL_TITLE = PREFIX + "title";
	public static final String COL_INTRODUCE = PREFIX + "introduce";
	public static final String COL_THUMNAIL = PREFIX + "thumnail";
	public static final String COL_VERSION = PREFIX + "version";
	public static final String COL_PRICE = PREFIX + "price";
	public static final String COL_SOUND = PREFIX + "sound";
	public static final String COL_VIDEO = PREFIX + "video";
	public static final String COL_PHONE = PREFIX + "phone";
	public static final String COL_EMAIL = PREFIX + "email";
	public static final String COL_ADDRESS = PREFIX + "address";
	public static final String COL_LOCATION = PREFIX + "location";
	public static final String COL_LATITUDE = PREFIX + "latitude";
	public static final String COL_LONGITUDE = PREFIX + "longitude";
	public static final String COL_PHOTO = PREFIX + "photo";
	public static final String COL_PLACE_GROUP_ID = PREFIX + "p_group_id";
	public static final String COL_PLACE_GROUP_TITLE = PREFIX + "p_group_title";
	public static final String COL_STORE_ID = PREFIX + "store_id";
	public static final String COL_SUB_STORE_CATEGORY_ID = PREFIX + "sub_store_categoty_id";
	public static final String COL_INVENTORY = PREFIX + "inventory";
	public static final String COL_URL = PREFIX + "url";
	public static final String COL_ORDER = PREFIX + "order";
	public static final String COL_CODE = PREFIX + "code";
	public static final String COL_STORE_CATEGORY_ID = PREFIX + "store_category_id";
	/**
	 * Carries no prefix, matching the places table schema, which declares place_category_id
	 * without one.
	 */
	public static final String COL_PLACE_CATEGORY_ID = "place_category_id";
	public static final String COL_LOCAL_ID = PREFIX + "local_id";
	public static final String COL_ADDRESS_TYPE = PREFIX + "address_type";
	public static final String COL_KEY = PREFIX + "key";
	public static final String COL_VALUE = PREFIX + "value";
	public static final String COL_IS_ACTIVE = PREFIX + "is_active";
	public static final String COL_IS_REQUIRED = PREFIX + "is_required";
	public static final String COL_IS_SELECTED = PREFIX + "is_selected";
	public static final String COL_DISTANCE = PREFIX + "distance";
	public static final String COL_ARTICLE_ID = PREFIX + "article_id";
	public static final String COL_CITY = PREFIX + "city";
	public static final String COL_CITY_CP = PREFIX + "city_cp";
	public static final String COL_START_DATE = PREFIX + "start_date";
	public static final String COL_END_DATE = PREFIX + "end_date";
	public static final String COL_IS_HOME = PREFIX + "is_home";
	public static final String COL_FILE = PREFIX + "file";
	public static final String COL_LOGO = PREFIX + "logo";
	public static final String COL_PHOTO_URL = PREFIX + "photo_url";
	public static final String COL_LOCATION_BILLET = PREFIX + "location_billet";
	public static final String COL_ZIP = PREFIX + "zip";
	public static final String COL_PLACE_GROUP_LOGO = PREFIX + "p_group_logo";
	public static final String COL_DATE = PREFIX + "date";
	public static final String COL_TEXT = PREFIX + "text";
	public static final String COL_CATEGORY_ID = PREFIX + "category_id";
	public static final String COL_DESCRIPTION = PREFIX + "description";
	
	/**
	 * Flags are kept as text: alerts and news declare is_active, is_required, is_selected and
	 * is_home as text defaulting to 'false', so these strings are the values to write and compare.
	 */
	public static final String KEY_TRUE = "true";
	public static final String KEY_FALSE = "false";

	/**
	 * The authority for this provider
	 */
	public static final String AUTHORITY = "com.brivirio.database";

	/**
	 * A content:// style uri to the authority for this provider
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Whitelist of table names that getTableName accepts, so a URI naming anything else fails
	 * before any SQL runs. It holds eighteen names, one for each CREATE TABLE in
	 * DatabaseHelper.onCreate, and a new table must be added in both places.
	 */
	private static final Set<String> TABLES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
			PREFIX + "translations", PREFIX + "configs", PREFIX + "store_categories",
			PREFIX + "store_sub_categories", PREFIX + "store_items", PREFIX + "alerts",
			PREFIX + "languages", PREFIX + "pictures", PREFIX + "videos", PREFIX + "places",
			PREFIX + "event_category", PREFIX + "events", PREFIX + "events_home",
			PREFIX + "place_events", PREFIX + "coupons", PREFIX + "news",
			PREFIX + "theme_categories", PREFIX + "themes")));

	/**
	 * Created in onCreate, and every data method goes through it, so none of them may run before
	 * onCreate.
	 */
	private DatabaseHelper mDbHelper;

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// With a null where clause SQLite deletes every row of the table, and the count of removed
		// rows is returned. No change notification is sent here.
		String table = getTableName(uri);
		SQLiteDatabase dataBase = mDbHelper.getWritableDatabase();
		return dataBase.delete(table, where, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase mDB = mDbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 when a row cannot be added, for example on a NOT NULL
		// or duplicate primary key violation, and any id not above zero raises SQLException. The
		// returned URI ends in the id, so passing it back here makes getTableName throw: "42" is
		// not in TABLES.
		long rowID = mDB.insert(getTableName(uri), null, values);
		if (rowID > 0) {
            // The returned URI is the authority plus the row id, without the table name. The
            // table URI is notified, so that its observers see the new row.
            Uri resultUri = ContentUris.withAppendedId(CONTENT_URI, rowID);            
            getContext().getContentResolver().notifyChange(uri, null);
           
            return resultUri;
        } else {
            throw new SQLException("Failed to add a record into " + uri);
        }
	}

	@Override
	public boolean onCreate() {
		// The constructor does not open the file. createDataBase does the first open and the asset
		// copy, so the copy happens when the provider starts, before any query.
		mDbHelper = new DatabaseHelper(getContext());
		boolean error = false;
		if (mDbHelper != null) {
			mDbHelper.createDataBase();
		} else {
			error = true;
		}
		return !error;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTableName(uri);
		SQLiteDatabase database = mDbHelper.getReadableDatabase();

		// groupBy and having are fixed to null, so callers can filter and sort but not group. A
		// null projection returns all columns.
		return database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = getTableName(uri);
		SQLiteDatabase database = mDbHelper.getWritableDatabase();
		// Returns the number of rows changed; a null selection updates every row of the table.
		return database.update(table, values, selection, selectionArgs);
	}

	// the table name is the last path segment of the uri
	public String getTableName(Uri uri) {
		String value = uri.getLastPathSegment();
		if (value == null || !TABLES.contains(value)) {
			throw new IllegalArgumentException("Unknown table in " + uri);
		}
		return value;
	}

	/**
	 * Owns the database file. It defines the schema for a newly created file, and createDataBase
	 * replaces that file with the bundled asset when none exists yet.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		/** The Constant DATABASE_NAME. */
		private static final String DATABASE_NAME = "PlaceAppDatabase";

		/** The Constant DATABASE_VERSION. */
		private static final int DATABASE_VERSION = 2;

		/**
		 * Built from the package name when the helper is constructed. The existence check and the
		 * copy both use DB_PATH + DATABASE_NAME, which has to be the same file SQLiteOpenHelper
		 * opens under DATABASE_NAME.
		 */
		private String DB_PATH = "/data/data/" + getContext().getApplicationContext().getPackageName() + "/databases/";

		private SQLiteDatabase dataBase;

		/**
		 * Instantiates a new data base helper.
		 * 
		 * @param context
		 *            the context
		 */
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs when SQLiteOpenHelper opens a file whose version is 0, which includes the empty
		 * file createDataBase opens before the asset copy. IF NOT EXISTS lets each statement pass
		 * when the table is already there.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {
			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_translations"
					+ " (placeapp_id text primary key, placeapp_key text not null, placeapp_value text)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_configs"
					+ " (placeapp_key text primary key, placeapp_value text)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_store_categories"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_logo text, placeapp_store_id integer not null, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_store_sub_categories"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_logo text, placeapp_store_category_id integer not null, placeapp_store_id integer not null, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_store_items"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_description text, placeapp_inventory text, placeapp_url text, placeapp_price text, placeapp_sound text, placeapp_video text, placeapp_logo text, placeapp_file text, placeapp_sub_store_categoty_id integer not null, placeapp_store_id integer not null, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_alerts"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_distance integer not null, placeapp_is_active text not null default 'false', placeapp_is_required text not null default 'false', placeapp_is_selected text not null default 'false', placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_languages"
					+ " (placeapp_id text primary key, placeapp_title text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_pictures"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_article_id integer not null, placeapp_url text, placeapp_city text, placeapp_city_cp text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_videos"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_article_id integer not null, placeapp_video text, placeapp_thumnail text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_places"
					+ " (placeapp_id integer primary key autoincrement, placeapp_article_id integer, placeapp_title text, placeapp_introduce text, placeapp_latitude text, placeapp_longitude text, placeapp_phone text, placeapp_email text, placeapp_address text, placeapp_photo text, placeapp_p_group_id integer not null, placeapp_p_group_title text, placeapp_p_group_logo text, place_category_id integer not null, placeapp_version integer not null, placeapp_city text, placeapp_city_cp text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_event_category"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_photo text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_events"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_description text, placeapp_category_id integer, placeapp_start_date integer, placeapp_end_date integer, placeapp_photo text, placeapp_photo_url text, placeapp_address text, placeapp_address_type integer, placeapp_city text, placeapp_zip text, placeapp_location text, placeapp_location_billet text, placeapp_latitude text, placeapp_longitude text, placeapp_sound text, placeapp_url text, placeapp_video text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_events_home"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_description text, placeapp_start_date integer, placeapp_end_date integer, placeapp_photo text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_place_events"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_description text, placeapp_start_date integer, placeapp_end_date integer, placeapp_photo text, placeapp_photo_url text, placeapp_address text, placeapp_address_type integer, placeapp_city text, placeapp_zip text, placeapp_location text, placeapp_location_billet text, placeapp_latitude text, placeapp_longitude text, placeapp_sound text, placeapp_url text, placeapp_video text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_coupons"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_article_id integer not null, placeapp_text text, placeapp_photo text, placeapp_start_date integer not null, placeapp_end_date integer not null, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_news"
					+ " (placeapp_local_id integer primary key autoincrement, placeapp_id integer not null, placeapp_title text, placeapp_date integer, placeapp_is_home text not null default 'false', placeapp_description text, placeapp_url text, placeapp_photo text, placeapp_video text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_theme_categories"
					+ " (placeapp_id integer primary key, placeapp_title text, placeapp_order integer not null)");

			database.execSQL("CREATE TABLE IF NOT EXISTS placeapp_themes"
					+ " (placeapp_code text primary key, placeapp_title text, placeapp_latitude text, placeapp_longitude text, placeapp_theme_category_id integer, placeapp_order integer not null)");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public synchronized void close() {
			// Closes the held database, if one was set, before SQLiteOpenHelper closes its own.
			if (dataBase != null)
				dataBase.close();
			super.close();
		}

		public boolean createDataBase() {
			// When the file already opens, nothing is copied and true is returned, so an existing
			// database is never overwritten by the asset.
			boolean dbExist = checkDataBase();
			if (!dbExist) {
				// Opening once makes SQLiteOpenHelper create the databases directory and an empty
				// file, so the FileOutputStream below has a path to write to. It is closed again so
				// that the next open reads the copy, not the empty file.
				this.getReadableDatabase().close();
				try {
					// On an IOException the stack trace is printed and false is returned. The file
					// made by the open above stays in place, holding only the tables from
					// onCreate.
					copyDataBase();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}

		// Check database already exist or not
		private boolean checkDataBase() {
			boolean checkDB = false;
			SQLiteDatabase checkDBase = null;
			int dk = 0;
			try {

				String myPath = DB_PATH + DATABASE_NAME;
				// Opening read-only throws SQLiteException when the file is missing, which leaves
				// checkDBase null and the result false. A successful open is closed at once, since
				// only existence matters.
				checkDBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

			} catch (SQLiteException e) {
				checkDB = false;
				if (dk != 0)
					checkDBase.close();
			}
			if (checkDBase != null) {
				checkDB = true;
				checkDBase.close();
			}
			return checkDB;
		}

		// Copy database from asset folder to application folder
		private void copyDataBase() throws IOException {
			// Open your local db as the input stream
			InputStream myInput = getContext().getAssets().open(DATABASE_NAME);
			// Path to the just created empty db
			String outFileName = DB_PATH + DATABASE_NAME;
			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies up to 1024 bytes at a time until read signals end of stream with -1.
			// FileOutputStream truncates the target, so the copy replaces the empty file from its
			// first byte.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			// Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
	}

	// clear all data
	public static void clearAllData(Context mContext) {
		// Calls a clear method on eighteen table adapters, each created from the given context.
		// The method is static and needs no provider instance.
		new StoreCategoriesTableAdapter(mContext).clearStoreCategory();
		new StoreSubCategoriesTableAdapter(mContext).clearStoreSubCategory();
		new StoreItemsTableAdapter(mContext).clearStoreItem();
		new AlertsTableAdapter(mContext).clearAlerts();
		new LanguagesTableAdapter(mContext).clearLanguages();
		new PicturesTableAdapter(mContext).clearPictures();
		new VideosTableAdapter(mContext).clearVideos();
		new PlacesTableAdapter(mContext).clearPlace();
		new EventCategoryTableAdapter(mContext).clearEventCategories();
		new EventsTableAdapter(mContext).clearEvents();
		new EventsHomeTableAdapter(mContext).clearEvents();
		new PlaceEventsTableAdapter(mContext).clearEvents();
		new CouponsTableAdapter(mContext).clearCoupons();
		new NewsTableAdapter(mContext).clearNews();
		new ThemeCategoriesTableAdapter(mContext).clearThemeCategories();
		new ThemesTableAdapter(mContext).clearThemes();
		new TranslationsTableAdapter(mContext).clearTranslations();
		new ConfigsTableAdapter(mContext).clearConfig();
	}

}
