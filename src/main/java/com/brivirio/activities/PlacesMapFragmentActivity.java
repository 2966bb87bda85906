/*
 * Shows the places of one group as labelled markers on a map, and opens a detail screen when a
 * marker is tapped. onCreate binds the title bar views, creates the config and place table
 * adapters, sets the title from the intent, and then tints the bar from stored config values. Each
 * onResume gets the map from the fragment if it does not have one yet, then reloads the places for
 * the group id extra: it clears the map, centres the camera on the first place and adds one marker
 * per place. The marker-id-to-place map filled there is what onMarkerClick reads to build the
 * detail intent.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Place;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class PlacesMapFragmentActivity extends BaseFragmentActivity implements
		GoogleMap.OnMarkerClickListener {
	private GoogleMap googleMap;
	public static final String KEY_TITLE = "title";
	public static final String KEY_PLACE_GROUP_ID = "group_id";
	private LatLng mDestination, mLocation;
	private PlacesTableAdapter mTAPlaces;
	/**
	 * Maps each marker id to its place; addMarkers fills it and onMarkerClick reads it. It is
	 * created in initAction with initial capacity 100.
	 */
	private HashMap<String, Place> haspMap;
	private ConfigsTableAdapter mTAConfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_direction);
		initComponent();
		// initComponent must run before initAction, which writes the title into mTvTitle.
		// initAction must run before setDynamicColor, which reads from mTAConfigs.
		initAction();
		setDynamicColor();
	}
	
	@Override
	protected void onResume() {
		try {
			// Any exception from getting the map or loading places is printed and swallowed, so
			// the activity still resumes.
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
	
	private void initilizeMap() {
		// The map is fetched only on the first successful resume; later resumes reuse it and only
		// reload the markers.
		if (googleMap == null) {
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			googleMap = mapFrag.getMap();
			// When no map can be obtained, a toast is shown and no markers are added. The next
			// resume tries again.
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
		
		if (googleMap != null) {
			googleMap.setOnMarkerClickListener(this);
			// A missing group id extra falls back to 0.
			addMarkers(mTAPlaces.getPlacesByGroupID(getIntent().getLongExtra(KEY_PLACE_GROUP_ID, 0)));
		}
	}
	
	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color = null;
		// Config colours are stored without the leading '#', which is added before parsing.
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null)
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable;
			// this is why NewApi is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mRlTitleBar.setBackground(dr);
			else
				mRlTitleBar.setBackgroundDrawable(dr);
		}
		
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		// The back button image is loaded from the configured URL only when it is non-empty. While
		// loading, on failure and for an empty URI, ic_three_line is shown.
		if (backUrl != null && backUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(backUrl, mImvBack, options);
		}
	}
	
	private void initComponent() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		mImvBack.setVisibility(View.VISIBLE);
		mImvMenu.setVisibility(View.GONE);
	}
	
	private void initAction() {
		mTAConfigs = new ConfigsTableAdapter(this);
		mTAPlaces = new PlacesTableAdapter(this);
		mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
		haspMap = new HashMap<String, Place>(100);
	}
	
	public void onBack(View v) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	
	private void addMarkers(ArrayList<Place> lstPlace) {
		// Clearing first keeps markers from doubling when onResume reloads. An empty or null list
		// leaves the map blank.
		googleMap.clear();
		if (lstPlace == null || lstPlace.size() <= 0)
			return;
		Place firstItem = lstPlace.get(0);
		
		// The camera centres on the first place only, at zoom 13 and tilt 50; it does not fit all
		// the markers.
		googleMap
				.animateCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition.Builder()
								.target(new LatLng(firstItem.getLatitude(),
										firstItem.getLongitude())).tilt(50)
								.zoom(13).build()));
		
		for (Place item : lstPlace) {
			// Each marker is built in its own try, so one bad place does not stop the rest.
			try {
				IconGenerator iconFactory = new IconGenerator(this);
				iconFactory.setStyle(IconGenerator.STYLE_GREEN);
				// The marker label shows the title on one line and the address on the next.
				Bitmap iconBitmap = iconFactory.makeIcon(item.getTitle() + "\n" + item.getAddress());
				LatLng latlng = new LatLng(item.getLatitude(), item.getLongitude());
				MarkerOptions marker = new MarkerOptions();
				marker.position(latlng);
				marker.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
				haspMap.put(googleMap.addMarker(marker).getId(), item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		Place item = haspMap.get(marker.getId());
		Intent i = new Intent(this, PlaceDetailActivity.class);
		i.putExtra("place_id", item.getID());
		startActivityForResult(i, 1);
		// Returning false lets the map also run its default marker handling after the detail
		// screen is started.
		return false;
	}
}
