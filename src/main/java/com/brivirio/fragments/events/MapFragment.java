/*
 * Displays a Google map that marks one configured address plus every stored event. onCreateView
 * places the SupportMapFragment's view inside the inflated layout and reads the address and
 * coordinates from the config table. It then loads the events and draws once, and onResume draws
 * again. initilizeMap obtains the GoogleMap on first use, clears it and re-adds every marker, so
 * repeated draws never stack markers.
 */
package com.brivirio.fragments.events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.objects.Event;

import java.util.List;

public class MapFragment extends SupportMapFragment {

	/**
	 * Fallback coordinates, kept when the configured ones fail to parse.
	 */
	private double lat = 33.650000d;
	private double lon = 111.420000d;
	private GoogleMap mMap;
	
	ConfigsTableAdapter mTAConfigs;
	private String addr, cityName, cityCP;
	List<Event> mEvents;
	
	private View mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map view built by the base class is placed inside the custom layout, and
		// onCreateView returns that layout instead of this view.
		mMapView = super.onCreateView(inflater, container, savedInstanceState);
		
		View v = inflater.inflate(R.layout.fragment_map, container, false);
		
		FrameLayout layout = (FrameLayout) v.findViewById(R.id.map);
		
		layout.addView(mMapView);
		
		// Transparent overlay placed above the map view
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// It is added after the map view, so it lies on top of it, and at FILL_PARENT both ways it
		// covers the whole frame.
		layout.addView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		
		addr = mTAConfigs.getConfig("article_adresse", "Adress");
		cityName = mTAConfigs.getConfig("ville_nom", "City");
		cityCP = mTAConfigs.getConfig("ville_cp", "City CP");
		
		// Both are set only when both parse; otherwise lat and lon keep their fallbacks.
		try {
			// A null or malformed value makes parseDouble throw, and the empty catch then leaves
			// the fallbacks in place.
			double latitude = Double.parseDouble(mTAConfigs.getConfig("article_latitude"));
			lon = Double.parseDouble(mTAConfigs.getConfig("article_longitude"));
			lat = latitude;
		} catch (Exception e) {
			
		}
		
		// Read once per view creation; onResume redraws from this same list.
		mEvents = new EventsTableAdapter(getActivity()).getAllEvents();
		
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initilizeMap();
	}
	
	private void initilizeMap() {        
        if (mMap == null) {            
        	mMap = getMap();
        }
            
        if (mMap != null){
            // Clearing first keeps the draws from onCreateView and onResume from duplicating
            // markers.
            mMap.clear();

            LatLng markerPosition = new LatLng(lat, lon);
            
            try {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	            mMap.addMarker(new MarkerOptions().position(markerPosition).title(addr).snippet(cityName + " " + cityCP));
	    
	            // Centres on the configured point at zoom 15, then animates out to zoom 10 over
	            // 2000 ms.
	            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerPosition, 15));
	            mMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
            } catch(Exception e){}
            
            for(int i = 0; i < mEvents.size(); i++) {
            	// Each event has its own try, so an event with a null field or bad data is skipped
            	// while the rest are still drawn.
            	try {
            		Event e = mEvents.get(i);
            		
		            String loc = e.getLocation();
		            String cit = e.getCity();
		            String zip = e.getZip();
		            String adres = e.getAddress();
		            
		            // The literal text anyType{} counts as empty. For address 1 Main St, zip
		            // anyType{} and city Lyon, the snippet becomes "1 Main St, Lyon".
		            if(zip.equals("anyType{}"))
		            	zip = "";
		            
		            if(loc.equals("anyType{}"))
		            	loc = "";
		            
		            if(cit.equals("anyType{}"))
		            	cit = "";
		            
		            if(adres.equals("anyType{}"))
		            	adres = "";
		            
		            markerPosition = new LatLng(e.getLatitude(), e.getLongitude()); 
		            
		            mMap.addMarker(new MarkerOptions().position(markerPosition).title(loc).snippet(adres + "," + zip + " " + cit));
            	} catch(Exception e) {
            		
            	}
            }        
        }
    }
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
	public void onDestroyView() {
		((ViewGroup)getView().getParent()).removeView(getView()); 
		// Nulling the handle after the view is detached makes the next initilizeMap call getMap
		// again instead of reusing the old handle.
		mMap = null;
		super.onDestroyView();
	}

}
