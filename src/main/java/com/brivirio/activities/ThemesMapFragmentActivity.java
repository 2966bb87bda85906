/*
 * Shows a list of themes as labelled markers on a Google map and lets the user switch the app to
 * one of them. initAction takes the theme list from the application object. On resume the map is
 * fetched from its fragment and filled by addMarkers, which records each marker id against its
 * Theme. A marker tap opens a confirmation dialog; confirming stores the theme's code in the
 * session, clears stored data and starts SplashActivity. At most one dialog is held in mDialog,
 * and onDestroy dismisses it.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.brivirio.application.IApplication;
import com.brivirio.controls.ContentProviderDB;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Theme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemesMapFragmentActivity extends BaseFragmentActivity implements
		GoogleMap.OnMarkerClickListener {
	/**
	 * Intent extra holding the title bar text.
	 */
	public static final String KEY_TITLE = "title";

	private GoogleMap googleMap;
	private PlacesTableAdapter mTAPlaces;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;
	/**
	 * Maps each marker's id to the Theme it was drawn for, so a tap can find its theme.
	 */
	private HashMap<String, Theme> haspMap;
	/**
	 * The confirmation dialog currently shown, or null when there is none.
	 */
	private AlertDialog mDialog;

	/**
	 * Shared list read from the application object, not from the intent.
	 */
	private ArrayList<Theme> lstTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_direction);

		initComponent();

		initAction();
		
		setDynamicColor();
	}

	@Override
	protected void onResume() {

		// The map is set up once; a later resume keeps its markers and camera. Errors are only
		// logged, so the activity still resumes without a map.
		try {
			if (googleMap == null) initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	/**
	 * function to load map If map is not created it will create it for you
	 * */
	private void initilizeMap() {
		// getMap can return null while the map is not ready. The toast then shows and the field
		// stays null, so the next onResume tries again.
		if (googleMap == null) {
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			googleMap = mapFrag.getMap();

			// check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Runs only once a map exists. Because onResume calls this only while googleMap is null,
		// markers are added once per activity instance.
		if (googleMap != null) {
			googleMap.setOnMarkerClickListener(this);
			addMarkers();
		}
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// Set color for title bar
		String color;
		
		// Unlike the other screens, only the title bar is coloured here; no background colour is
		// set.
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		// A null or empty URL leaves the back arrow unchanged. Otherwise the logo loads into it,
		// with ic_three_line as the loading, failure and empty-URI image.
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		if(backUrl != null && backUrl.length() > 0){
			// Getting the image display options
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading()
					.cacheOnDisc()
					.cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer())
					.build();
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

		// Created here, before onResume can run addMarkers, which writes into it.
		haspMap = new HashMap<String, Theme>();

		lstTheme = ((IApplication) getApplication()).getLstTheme();

		// A null or empty list shows a toast and closes the screen; the title is set only when
		// there are themes to show.
		if (lstTheme == null || lstTheme.isEmpty()) {
			MessageManager.showToast(this, "Wrong input, please try again!");
			finish();
		} else {
			mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
		}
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

	private void addMarkers() {

		if (lstTheme != null && lstTheme.size() > 0) {
			// The camera moves to the first theme with a 50 degree tilt at zoom 13; other themes
			// may lie off screen.
			Theme firstItem = lstTheme.get(0);

			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder()
							.target(new LatLng(firstItem.getLatitude(), firstItem
									.getLongitude())).tilt(50).zoom(13).build()));

			Bitmap iconBitmap = null;
			// Each theme gets a green bubble icon with its title as text. A failure for one item
			// is logged and skipped, so the remaining markers are still added.
			for (Theme item : lstTheme) {
				try {
					IconGenerator iconFactory = new IconGenerator(this);
					iconFactory.setStyle(IconGenerator.STYLE_GREEN);
					iconBitmap = iconFactory.makeIcon(item.getTitle());
					LatLng latlng = new LatLng(item.getLatitude(),
							item.getLongitude());
					MarkerOptions marker = new MarkerOptions();
					marker.position(latlng);
					marker.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
					// addMarker returns the Marker whose id becomes the key that onMarkerClick
					// later looks up.
					haspMap.put(googleMap.addMarker(marker).getId(), item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The translations adapter is created on the first tap and reused after that.
		if (mTATranslations == null) {
			mTATranslations = new TranslationsTableAdapter(this);
		}

		// Dismisses a dialog left open by an earlier tap, so only one is shown at a time.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setMessage(mTATranslations.getTranslation("confirm_choose",
				"Confirm your choice?").getValue());
		// Not cancelable, so the back key and outside touches can't close it; only Continue or
		// Cancel can.
		mDialog.setCancelable(false);
		mDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				mTATranslations.getTranslation("continue", "Continue").getValue(),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
						// Looks up the theme by the id of the tapped marker captured by this
						// listener.
						Theme item = haspMap.get(marker.getId());
						SessionManager mSessionManager = new SessionManager(ThemesMapFragmentActivity.this);
						// Stores the chosen theme's code and marks the session as not loaded, then
						// clears all stored data before SplashActivity is started.
						mSessionManager.setAppCode(item.getCode());
						mSessionManager.setLoaded(false);
						ContentProviderDB.clearAllData(ThemesMapFragmentActivity.this);
						Intent intent = new Intent(ThemesMapFragmentActivity.this, SplashActivity.class);
						startActivity(intent);
						// Gives RESULT_OK to a caller that started this screen for a result,
						// telling it a theme was chosen.
						setResult(RESULT_OK);
						finish();
					}
				});
		mDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				mTATranslations.getTranslation("cancel", "Cancel").getValue(),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
					}
				});
		mDialog.show();
		// Returning false lets the map also run its default marker behaviour, centring on the
		// marker and opening its info window.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open dialog from outliving the activity's window.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}
}
