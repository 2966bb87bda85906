// Stand-in for the Google Maps Android API's CameraUpdate, written from the app's calls: the
// camera target, zoom and tilt to set, each left as it is when not given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng mTarget; // null keeps the current target
	private final float mZoom; // NaN keeps the current zoom
	private final float mTilt; // NaN keeps the current tilt

	CameraUpdate(LatLng target, float zoom, float tilt) {
		mTarget = target;
		mZoom = zoom;
		mTilt = tilt;
	}

	CameraPosition apply(CameraPosition current) {
		return new CameraPosition(mTarget != null ? mTarget : current.target,
				Float.isNaN(mZoom) ? current.zoom : mZoom, Float.isNaN(mTilt) ? current.tilt : mTilt);
	}
}
