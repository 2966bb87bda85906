/*
 * Broadcast receiver for Urban Airship push events: opening a notification launches SplashActivity
 * in a new task, while a received push does nothing.
 */
package com.brivirio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirio.activities.SplashActivity;
import com.urbanairship.UAirship;

public class IntentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.urbanairship.push.NOTIFICATION_OPENED")) {
        	Intent i = new Intent(Intent.ACTION_MAIN);
        	i.setClass(UAirship.shared().getApplicationContext(), SplashActivity.class);
        	// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
        	// application context rather than from an activity.
        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	UAirship.shared().getApplicationContext().startActivity(i);
        }
        else if (action.equals("com.urbanairship.push.PUSH_RECEIVED")) {

        }
	}
}
