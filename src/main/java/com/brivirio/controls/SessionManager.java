/*
 * Stores app-wide flags, registration details, the language and per-content version numbers in one
 * private SharedPreferences file. Each getter reads its key with a fixed default. Each setter
 * writes through the single Editor created in the constructor and commits immediately, so the
 * value is saved before the setter returns. reset removes every key in the file.
 */
package com.brivirio.controls;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
	// Shared Preferences
    private SharedPreferences prefs;
    /**
     * All setters share this one Editor. Because each setter commits right after its put, no
     * change is left pending between calls.
     */
    private SharedPreferences.Editor edt;
    private Context mContext;
     
    // Data loaded flag key
    private static final String KEY_IS_LOADED = "_is_loaded";
    
    //Setting Application Registration
    private static final String KEY_IS_REGISTERED = "_is_registered";
    private static final String KEY_APP_CODE = "_app_code";
    private static final String KEY_DEVICE_ID = "_device_id";
    private static final String KEY_LANGUAGE = "_language";
    
    //Setting Store version
    private static final String STORE1_VERSION_KEY = "_store1_version";
    private static final String STORE2_VERSION_KEY = "_store2_version";
    private static final String STORE3_VERSION_KEY = "_store3_version";
    
  //Setting Application version
    private static final String KEY_APP_VERSION = "_app_version";
    private static final String KEY_NEW_VERSION = "_new_version";
    private static final String KEY_EVENT_VERSION = "_event_version";
    private static final String KEY_GALLERY_VERSION = "_gallery_version";
    private static final String KEY_COUPON_VERSION = "_coupon_version";
    private static final String KEY_PLACE_VERSION = "_place_version";
    private static final String KEY_VIDEO_VERSION = "_video_version";
    private static final String KEY_ALERT_VERSION = "_alert_version";
    
    public SessionManager(Context ctx){
    	mContext = ctx;
    	final String PREF_NAME = "_placeapp_prefrence";
    	// MODE_PRIVATE limits the file to this app. Every SessionManager opens the same named file
    	// whatever Context it receives, so instances see each other's committed values.
    	prefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	edt = prefs.edit();
    }
    
    public boolean isLoaded(){
    	// Returns false until setLoaded(true) has been committed, and again after reset.
    	return prefs.getBoolean(KEY_IS_LOADED, false);
    }
    
    public void setLoaded(boolean loaded){   	
    	edt.putBoolean(KEY_IS_LOADED, loaded);
        // commit writes synchronously and returns a success flag, which is discarded here. A
        // setter called on the main thread therefore waits for the disk write.
        edt.commit();
    }
    
    public boolean isRegistered(){
    	return prefs.getBoolean(KEY_IS_REGISTERED, false);
    }
    
    public void setRegister(boolean isRegistered){
    	edt.putBoolean(KEY_IS_REGISTERED, isRegistered);
        edt.commit();
    }
    
    public String getAppCode(){
    	// Falls back to a placeholder code when none is stored, so callers get a non-null string
    	// even before setAppCode has been called.
    	final String defaultCode = "YOUR_APP_CODE";
    	return prefs.getString(KEY_APP_CODE, defaultCode);
    }
    
    public void setAppCode(String appCode){
    	edt.putString(KEY_APP_CODE, appCode);
        edt.commit();
    }
    
    public String getDeviceID(){
    	// Null means no device ID has been saved yet.
    	return prefs.getString(KEY_DEVICE_ID, null);
    }
    
    public void setDeviceID(String deviceID){
    	edt.putString(KEY_DEVICE_ID, deviceID);
        edt.commit();
    }
    
    /**
     * Lets the caller choose the default for an unset language; the overload without arguments
     * returns null instead.
     */
    public String getLanguage(String defAll){
    	return prefs.getString(KEY_LANGUAGE, defAll);
    }
    
    public String getLanguage(){
    	return prefs.getString(KEY_LANGUAGE, null);
    }
    
    public void setLanguage(String lang){
    	edt.putString(KEY_LANGUAGE, lang);
        edt.commit();
    }
    
    public int getStore1Version(){
    	// -1 means no version is stored under this key, so any stored version other than -1
    	// compares as different. Every version getter below uses the same default.
    	return prefs.getInt(STORE1_VERSION_KEY, -1);
    }
    
    public void setStore1Version(int vs){
    	edt.putInt(STORE1_VERSION_KEY, vs);
    	edt.commit();
    }

    public int getStore2Version(){
    	return prefs.getInt(STORE2_VERSION_KEY, -1);
    }
    
    public void setStore2Version(int vs){
    	edt.putInt(STORE2_VERSION_KEY, vs);
    	edt.commit();
    }
    
    public int getStore3Version(){
    	return prefs.getInt(STORE3_VERSION_KEY, -1);
    }
    
    public void setStore3Version(int vs){
    	edt.putInt(STORE3_VERSION_KEY, vs);
    	edt.commit();
    }
    
    public int getAppVersion(){
    	return prefs.getInt(KEY_APP_VERSION, -1);
    }
    
    public void setAppVersion(int vs){
    	edt.putInt(KEY_APP_VERSION, vs);
    	edt.commit();
    }
    
    public int getNewVersion(){
    	return prefs.getInt(KEY_NEW_VERSION, -1);
    }
    
    public void setNewVersion(int vs){
    	edt.putInt(KEY_NEW_VERSION, vs);
    	edt.commit();
    }
    
    public int getEventVersion(){
    	return prefs.getInt(KEY_EVENT_VERSION, -1);
    }
    
    public void setEventVersion(int vs){
    	edt.putInt(KEY_EVENT_VERSION, vs);
    	edt.commit();
    }
    
    public int getGalleryVersion(){
    	return prefs.getInt(KEY_GALLERY_VERSION, -1);
    }
    
    public void setGalleryVersion(int vs){
    	edt.putInt(KEY_GALLERY_VERSION, vs);
    	edt.commit();
    }
    
    public int getCouponVersion(){
    	return prefs.getInt(KEY_COUPON_VERSION, -1);
    }
    
    public void setCouponVersion(int vs){
    	edt.putInt(KEY_COUPON_VERSION, vs);
    	edt.commit();
    }
    
    public int getPlaceVersion(){
    	return prefs.getInt(KEY_PLACE_VERSION, -1);
    }
    
    public void setPlaceVersion(int vs){
    	edt.putInt(KEY_PLACE_VERSION, vs);
    	edt.commit();
    }
    
    public int getVideoVersion(){
    	return prefs.getInt(KEY_VIDEO_VERSION, -1);
    }
    
    public void setVideoVersion(int vs){
    	edt.putInt(KEY_VIDEO_VERSION, vs);
    	edt.commit();
    }
    
    public int getAlertVersion(){
    	return prefs.getInt(KEY_ALERT_VERSION, -1);
    }
    
    public void setAlertVersion(int vs){
    	edt.putInt(KEY_ALERT_VERSION, vs);
    	edt.commit();
    }
    
    public void reset(){
    	// clear removes every key in this preference file, including registration, device ID and
    	// language, so after the commit every getter returns its default.
    	edt.clear();
    	edt.commit();
    }

}
