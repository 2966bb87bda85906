/*
 * Wraps the system LocationManager to collect position fixes and report one chosen fix to an
 * overridable onLocationChanged. startLocationListener registers a listener for each enabled
 * provider, and each listener stores its latest fix in the shared locations map, picks among the
 * stored fixes and forwards the pick. stopLocationListener unregisters them all. checkGPS asks the
 * user to enable location, and getInforAtPoint turns a LatLng into an address line.
 */
package com.brivirio.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class ILocationManager {
	private LocationManager mLoccationManager;
	private ArrayList<LocationListener> locationListeners;
	/**
	 * Latest fix per provider name, written by each MyLocationListener and compared when choosing
	 * a fix. stopLocationListener does not empty it.
	 */
	private Hashtable<String, Location> locations;
	private Context mContext;
	private Location lastLocation;
	private double velocity = 0;

	public ILocationManager(Context mContext) {
		this.mContext = mContext;
		this.mLoccationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		this.locationListeners = new ArrayList<LocationListener>(3);
		this.locations = new Hashtable<String, Location>(3);
	}

	// check if any location provider is enabled, otherwise offer the location settings
	public boolean checkGPS() {

		boolean gps_enabled = false;
		// A single enabled provider is enough for true. Otherwise a dialog whose OK opens the
		// system location settings is shown, and false is returned without waiting for the user.
		List<String> matchingProviders = mLoccationManager.getAllProviders();
		for (String provider : matchingProviders) {

			if (mLoccationManager.isProviderEnabled(provider)) {
				if (!gps_enabled) {
					gps_enabled = true;
				}
			}
		}

		if (!gps_enabled) {

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("Attention!");
			builder.setMessage("Sorry, location is not determined. Please enable location providers");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			builder.setNegativeButton("Cancel", null);
			AlertDialog mAlertDialog = builder.create();
			mAlertDialog.show();
		} else {
			return true;
		}

		return false;
	}

	// called with the chosen location; subclasses override it
	public void onLocationChanged(Location location) {

	}

	public void stopLocationListener() {

		if (mLoccationManager != null) {

			for (LocationListener lsn : locationListeners) {
				mLoccationManager.removeUpdates(lsn);
			}
			locationListeners.clear();

		}

	}

	public double getVelocity() {
		return velocity;
	}

	public void setVelocity(double velocity) {
		this.velocity = velocity;
	}

	public boolean startLocationListener() {

		boolean gps_enabled = false;
		List<String> matchingProviders = mLoccationManager.getAllProviders();
		for (String provider : matchingProviders) {

			if (mLoccationManager.isProviderEnabled(provider)) {
				if (!gps_enabled)
					gps_enabled = true;
				MyLocationListener lsn = new MyLocationListener(provider);
				locationListeners.add(lsn);

				// Zero minimum time and distance ask for every update. A second call without
				// stopLocationListener registers another listener per provider, and stop removes
				// all of them.
				mLoccationManager.requestLocationUpdates(provider, 0, 0, lsn);

			}
		}

		return gps_enabled;

	}

	public Location getCurrentLocation() {
		Location result = null;

		float tmpBest = Float.MAX_VALUE;
		long tmpLast = 0;

		List<String> matchingProviders = mLoccationManager.getAllProviders();
		for (String provider : matchingProviders) {
			Location location = mLoccationManager.getLastKnownLocation(provider);
			if (location != null) {
				float accuracy = location.getAccuracy();
				long time = location.getTime();

				// A fix replaces the pick only if it is both newer and more accurate, so the order
				// matters: gps (time 1000, accuracy 20) then network (time 2000, accuracy 50)
				// keeps gps, and the reverse order keeps network.
				if (time > tmpLast && accuracy < tmpBest) {
					tmpLast = time;
					tmpBest = accuracy;
					result = location;
				}
			}
		}

		return result;
	}

	private class MyLocationListener implements LocationListener {

		private String provider;

		public MyLocationListener(String provider) {
			this.provider = provider;
		}

		@Override
		public void onLocationChanged(Location location) {

			if (location == null) {
				return;
			}

			Location loca = location;

			locations.put(provider, location);

			// The new fix is reported unless a stored fix of another provider is both newer and
			// more accurate than the pick so far, as in getCurrentLocation.
			for (Location stored : locations.values()) {

				if (stored != null) {
					if (stored.getTime() > loca.getTime() && stored.getAccuracy() < loca.getAccuracy())
						loca = stored;
				}
			}

			ILocationManager.this.onLocationChanged(loca);

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle bundle) {
			// Any status change re-registers listeners for each provider enabled at that moment.
			stopLocationListener();
			startLocationListener();
		}

	}

	public String getInforAtPoint(LatLng p) {

		String infor = "NA";

		if (p == null)
			return infor;

		try {
			Geocoder geoCoder = new Geocoder(mContext, Locale.getDefault());

			// At most one result is requested. Its lines are joined with " - ", so "12 High St"
			// and "Leeds" give "12 High St - Leeds". No result, or any exception, gives "NA".
			List<Address> addresses = geoCoder.getFromLocation(p.latitude, p.longitude, 1);

			StringBuffer add = new StringBuffer();

			if (addresses.size() > 0) {

				Address address = addresses.get(0);

				for (int j = 0; j <= address.getMaxAddressLineIndex(); j++) {

					add.append(address.getAddressLine(j) + " - ");
				}

				infor = add.toString();

				// drop the trailing " - "
				if (infor.length() > 4)
					infor = infor.substring(0, infor.length() - 3);
			}

		} catch (Exception e) {
			return "NA";
		}

		return infor;
	}
}
