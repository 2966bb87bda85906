package com.brivirio.controls;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MessageManager {
	/**
	 * One toast is shared by all calls, so a new message replaces the shown text instead of
	 * queuing another toast.
	 */
	private static Toast TOAST;

	@SuppressWarnings("deprecation")
	public static void showToast(Context mContext, String st) {
		try {

			TOAST.getView().isShown(); // throws if the toast is not usable yet
			TOAST.setText(st);

		} catch (Exception e) {
			// create a new toast, on the application context so the shared toast keeps no activity
			TOAST = Toast.makeText(mContext.getApplicationContext(), st, Toast.LENGTH_SHORT);
			TOAST.setGravity(Gravity.CENTER, 0, 0);
		}

		TOAST.show(); // finally display it
	}
}
