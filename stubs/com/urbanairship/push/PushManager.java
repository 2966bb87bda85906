// Stand-in for the Urban Airship client's PushManager, written from the app's calls: enablePush
// turns push on and makes this device's APID (a UUID), both kept in SharedPreferences.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	private static final String PREFS_NAME = "com.urbanairship.push";
	private static final String KEY_APID = "apid";

	private final SharedPreferences mPrefs;
	private final PushPreferences mPreferences;

	private PushManager(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		mPreferences = new PushPreferences(mPrefs);
	}

	/** Reads and writes the preferences of the application given to UAirship.takeOff. */
	public static PushManager shared() {
		return new PushManager(UAirship.shared().getApplicationContext());
	}

	public static void enablePush() {
		PushManager manager = shared();
		SharedPreferences.Editor editor = manager.mPrefs.edit().putBoolean(PushPreferences.KEY_PUSH_ENABLED, true);
		if (manager.getAPID() == null)
			editor.putString(KEY_APID, UUID.randomUUID().toString());
		editor.commit();
	}

	/** Null until push has been enabled once on this device. */
	public String getAPID() {
		return mPrefs.getString(KEY_APID, null);
	}

	public PushPreferences getPreferences() {
		return mPreferences;
	}
}
