// Stand-in for the Urban Airship client's PushPreferences, written from the app's calls.
package com.urbanairship.push;

import android.content.SharedPreferences;

public class PushPreferences {

	static final String KEY_PUSH_ENABLED = "push_enabled";

	private final SharedPreferences mPrefs;

	PushPreferences(SharedPreferences prefs) {
		mPrefs = prefs;
	}

	public boolean isPushEnabled() {
		return mPrefs.getBoolean(KEY_PUSH_ENABLED, false);
	}
}
