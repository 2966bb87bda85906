// Stand-in for the Google Maps Android API's Marker, written from the app's calls: a marker put on
// a GoogleMap, with the id the map gave it.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String mId;
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;

	public Marker(String id, MarkerOptions options) {
		mId = id;
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}
