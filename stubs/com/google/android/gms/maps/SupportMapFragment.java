// Stand-in for the Google Maps Android API's SupportMapFragment, written from the app's calls:
// a support Fragment whose view is a plain FrameLayout and whose GoogleMap is made once per fragment.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	public GoogleMap getMap() {
		if (mMap == null)
			mMap = new GoogleMap();
		return mMap;
	}
}
