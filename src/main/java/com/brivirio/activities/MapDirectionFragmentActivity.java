package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brivirio.R;
import com.brivirio.controls.GMapV2Direction;
import com.brivirio.controls.ILocationManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.dialogs.LoadingDialog;
import com.brivirio.objects.DrawableGradient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import org.w3c.dom.Document;

/*
 * 
 * This class shows the driving route on a map from the current
 * location of the user to the targeted location.
 * 
 */

public class MapDirectionFragmentActivity extends BaseFragmentActivity {

	//Define the Google Map to be used
	private GoogleMap googleMap;
	
	//Used to get the current location of the user
	private ILocationManager mLocationManager;
	
	//These constants will show/identify the location in the google map
	public static final String KEY_TITLE = "title";
	/**
	 * These are the intent extra keys read in initAction. Missing coordinates default to 0.
	 */
	public static final String KEY_LATITUDE = "lat";
	public static final String KEY_LONGITUDE = "lon";
	//LatLng object represents a pair of latitude and longitude
	private LatLng mLocation,mDestination;
	
	//this task will query the route from the current location to the targeted location
	private GetDestination myTask;
	
	//LoadingDialog is used to show the loading sign. so the user won't be able to interact with the other components
	//while application is busy on something.
	private LoadingDialog mDialog;
	
	//Database controls
	private ConfigsTableAdapter mTAConfigs;
	
	
	/*
	 * 
	 *On Create function is used to start the activity.
	 *This OnCreate function is used to declare the components
	 *and it also receive the intent values.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initComponent must run first, because initAction and setDynamicColor use the title views
		// it finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_direction);
		initComponent();
		initAction();
		setDynamicColor();
	}

	
	/*
	 * onResume function is a call back function.
	 * This will initialize the GoogleMap.
	 * */
	@Override
	protected void onResume() {
		// The map is set up once; a later resume keeps its markers, camera and route.
		try{
			if (googleMap == null) initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	
	
	/*
	 * onDestroy function is the last function that may be used
	 * before the activity is destroyed. 
	 * The location listener is stopped and a running task is cancelled.
	 * 
	 * */
	@Override
	protected void onDestroy() {
		// This stops the listener started in initAction.
		mLocationManager.stopLocationListener();
		// cancel(true) interrupts the worker, and a cancelled AsyncTask skips onPostExecute.
		if (myTask != null) myTask.cancel(true);
		// The cancelled task no longer dismisses its loading dialog, so it is dismissed here.
		if (mDialog != null) mDialog.dismiss();
		super.onDestroy();
	}

	
	/*
	 * initilizeMap function is used to create and load 
	 * the google map of application. The onResume function will call this
	 * initilizeMap function. 
	 * */
	private void initilizeMap() {
        //Check if there's google map instance. If none. We will create one 
		if (googleMap == null) {
			SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			// getMap returns null while the map is not available. googleMap then stays null and
			// the next resume tries again.
			googleMap = mapFrag.getMap();
            // check if map is created successfully or not
			if (googleMap == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
		//If google map instance is not null then we will create marker for the target and the current location
		if (googleMap != null) {
			//Add marker on the targeted location, thru LatLng object we get the latitude and longitude
			googleMap.addMarker(new MarkerOptions().position(mDestination).title(mTvTitle.getText()+""));
			
			// Without a current location the camera shows the target, and no route is asked for.
			if (mLocation == null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mDestination, 15));
				return;
			}

			// Move the camera instantly to target with a zoom of 15.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, 15));

			// Zoom out to level 10, animating the camera.
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

			// add marker on google map for current location
			googleMap.addMarker(new MarkerOptions().position(mLocation).title("Your Location"));
			
			//Then we start the GetDestination task to load the route
			if (myTask != null){
				// A previous route request is cancelled so that only one result reaches the map.
				myTask.cancel(true);
				myTask = null;
			}
			
			myTask = new GetDestination();
			myTask.execute();
		}
	}
	
	
	/*
	 * 
	 * initComponent function is used to declare or initialize the components
	 * they are declared.
	 * 
	 */
	private void initComponent(){
		
		//This component will show the title of the title bar
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		
		//Image view for the button in this specific activity
		mImvBack=(ImageView) findViewById(R.id.imv_back);
		// These title bar fields are inherited from BaseFragmentActivity, not declared here.
		mImvMenu=(ImageView) findViewById(R.id.imv_menu);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		
		mImvBack.setVisibility(View.VISIBLE);
		// Only the back button shows in this screen's title bar.
		mImvMenu.setVisibility(View.GONE);
		
		
		
	}
	
	
	/*
	 * 
	 * initAction function is used to set the other necessary data
	 * to be used by other components within the application.
	 * 
	 */
	
	private void initAction(){
		//Database Adapter is used in this specific Activity
		mTAConfigs = new ConfigsTableAdapter(this);
		// The listener starts before checkGPS and getCurrentLocation are called below, and it is
		// stopped in onDestroy.
		mLocationManager = new ILocationManager(this);
		mLocationManager.startLocationListener();
		mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
		
		//LatLng object represents a pair of latitude 
		mDestination = new LatLng(getIntent().getDoubleExtra(KEY_LATITUDE,0),getIntent().getDoubleExtra(KEY_LONGITUDE,0));
		
		//Function to be used to check the Current Location of the application
		if (mLocationManager.checkGPS()){
			// mLocation stays null when GPS is off or no fix is available. Map setup then shows
			// only the target.
			Location local = mLocationManager.getCurrentLocation();
			if (local != null){
				//LatLng object represents a pair of latitude 
				mLocation = new LatLng(local.getLatitude(), local.getLongitude());
			}else{
				Toast.makeText(this, "Can't find your location!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 * 
	 * onBack function is used to finish the activity using the back button
	 * it will lead the user to previous event or function.
	 */
	public void onBack(View v){
		finish();
	}
	
	/*
	 * 
	 * setDynamicColor function sets the colors and the back image of the title bar
	 * 
	 */
	@SuppressLint("NewApi")
	private void setDynamicColor(){
		//Getting the data from Config Table of Database
		String color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) mTvTitle.setTextColor(Color.parseColor("#"+color));
		color = mTAConfigs.getConfig("color_nav");
		if (color != null){
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mRlTitleBar.setBackground(dr);
			else
				mRlTitleBar.setBackgroundDrawable(dr);
		}
		
		//Image source in the Config Table of Database
		String back = mTAConfigs.getConfig("PlaceBackLogo");
		// An empty URI is skipped as well, so the layout's own back image stays.
		if (back != null && back.length() > 0){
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
			// ic_three_line replaces the image while loading, on failure and for an empty URI.
			ImageLoader.getInstance().displayImage(back, mImvBack, options);
		}
	}
	
	
	
	/*
	 * This GetDestination class is used to get the PolylineOptions of the route
	 * from current location of the application to targeted location.
	 * 
	 */
	
	public class GetDestination extends AsyncTask<Void, Void, PolylineOptions> {
		
		//This function is used to invoke. loading dialog.
		protected void onPreExecute() {
			
			//Check if there's loading dialog before then will continue the task
			if(mDialog==null){
				// The dialog is not cancelable, so the user cannot dismiss it while the route
				// loads.
				mDialog = new LoadingDialog(MapDirectionFragmentActivity.this);
				mDialog.setCancelable(false);
				mDialog.show();
			}else if (!mDialog.isShowing()) {
				
				//The old dialog is not showing, so it is dismissed and dropped
				mDialog.dismiss();
				// An existing dialog that is still showing is reused, while a hidden one is
				// replaced.
				mDialog=null;
				
				//Then we create a new loading dialog
				mDialog = new LoadingDialog(MapDirectionFragmentActivity.this);
				mDialog.setCancelable(false);
				mDialog.show();
			}
			super.onPreExecute();
		}

		/**
		 * This runs on a worker thread. Any exception yields null, so no route is drawn.
		 */
		protected PolylineOptions doInBackground(Void... params) {
			PolylineOptions polylineopt = null;
			try {
				//Used to get the direction according to the two parameter of google map
				GMapV2Direction md = new GMapV2Direction();
				
				//Getting the document of direction
				Document doc = md.getDocument(mLocation, mDestination, "driving");
				
				//Get the direction according
				ArrayList<LatLng> directionPoint = md.getDirection(doc);
				
				// The route is drawn 3 pixels wide in blue.
				polylineopt = new PolylineOptions().width(3).color(Color.BLUE);
				
				//Checking the list of direction
				for (int i = 0; i < directionPoint.size(); i++) {
					polylineopt.add(directionPoint.get(i));
				}
			} catch (Exception e) {
				polylineopt = null;
			}
			return polylineopt;
		}

		/*
		 * onPostExecute is invoked after the route has been loaded
		 * */
		protected void onPostExecute(PolylineOptions polylineOptions) {
			// The dialog is dismissed whether or not a route was found.
			if (mDialog != null) mDialog.dismiss();
			
			//Add the polylineOptions according to the direction on the google map
			if (polylineOptions != null) googleMap.addPolyline(polylineOptions);
		}
	}
	
	
	
	/*
	 * 
	 * finish function closes this activity with a slide animation
	 * 
	 */
	
	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition applies only when called right after finish, so it follows
		// super.finish().
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
