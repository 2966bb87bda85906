/*
 * Robolectric tests for the maps, contact, directions, location listener and theme-switching
 * screens. The helpers at the top find fragments by container id, read the GoogleMap of a
 * SupportMapFragment, and flatten markers into "title|snippet|lat,lon" strings for comparison.
 * waitFor polls until a list has an adapter and an exact row count before anything taps it.
 * Location state is set on the shadow LocationManager of the application before the screen that
 * reads it opens. openThemeCategory and clickDialog are shared by the theme tests, and clickDialog
 * checks the confirm message before pressing.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.MapDirectionFragmentActivity;
import com.brivirio.activities.PlaceDetailActivity;
import com.brivirio.activities.PlacesActivity;
import com.brivirio.activities.SplashActivity;
import com.brivirio.activities.ThemesActivity;
import com.brivirio.activities.ThemesMapFragmentActivity;
import com.brivirio.controls.ILocationManager;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.fragments.ContactFragment;
import com.brivirio.fragments.events.MapFragment;
import com.brivirio.objects.MenuItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MapsThemesTest extends AppTestBase {

	private static Fragment page(FragmentActivity activity, int id) {
		// Returns the fragment held in the given container, or null when none is attached there.
		return activity.getSupportFragmentManager().findFragmentById(id);
	}

	private static GoogleMap map(FragmentActivity activity) {
		// The cast fails if that container holds anything other than a SupportMapFragment.
		return ((SupportMapFragment) page(activity, R.id.map)).getMap();
	}

	/**
	 * Marker order follows getMarkers. A marker without a snippet prints "null", which the
	 * directions tests expect.
	 */
	private static List<String> titles(GoogleMap map) {
		List<String> out = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			out.add(m.getTitle() + "|" + m.getSnippet() + "|" + m.getPosition().latitude + "," + m.getPosition().longitude);
		return out;
	}

	private static ShadowLocationManager location() {
		// Shadow of the application's LocationManager, where tests set the last known fixes,
		// simulate new fixes and switch location off.
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static void waitFor(final ListView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the adapter and the exact count are required, because a list without an
				// adapter or only partly filled would shift the tapped positions.
				return list.getAdapter() != null && list.getCount() == count;
			}
		});
	}

	private static ThemesActivity openThemeCategory(DashboardFragmentActivity dashboard, int position) throws Exception {
		openMenu(dashboard, 15);
		ListView categories = (ListView) page(dashboard, R.id.frame_main).getView().findViewById(R.id.list);
		// The theme menu lists two categories, and the chosen category must show one theme before
		// it is returned.
		waitFor(categories, 2);
		categories.performItemClick(null, position, position);
		ThemesActivity themes = next(dashboard);
		waitFor((ListView) themes.findViewById(R.id.list), 1);
		return themes;
	}

	private static void clickDialog(int button) {
		// The message is asserted before pressing, so a missing or different dialog fails here and
		// not at a later check.
		assertEquals("Confirm your choice?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(button);
	}

	// The place marker, one per stored event, camera on the place
	@Test
	public void locationMap() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 6);
		ListView categories = (ListView) page(dashboard, R.id.frame_main).getView().findViewById(R.id.list);
		waitFor(categories, 3);
		// Opening the third category and waiting for its three events stores them, so the map
		// opened next has events to show.
		categories.performItemClick(null, 2, 2);
		Activity events = next(dashboard);
		waitFor((ListView) events.findViewById(R.id.list), 3);
		openMenu(dashboard, 4);
		MapFragment fragment = (MapFragment) page(dashboard, R.id.frame_main);
		// Four markers: the place marker first, then one for each of the three stored events.
		List<String> markers = titles(fragment.getMap());
		assertEquals("1 place Bellecour|Lyon 69002|45.757814,4.832011", markers.get(0));
		assertTrue(markers.contains("Kiosque|Parc de la Tête d'Or,69006 Lyon|45.77722,4.85531"));
		assertEquals(4, markers.size());
		assertEquals(45.757814, fragment.getMap().getCameraPosition().target.latitude, 1e-9);
		// The camera is centred on the place's latitude at zoom 10, both compared exactly.
		assertEquals(10, fragment.getMap().getCameraPosition().zoom, 0);
	}

	// Address text, call, e-mail through a mail app, map to the directions screen
	@Test
	public void contact() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 8);
		View v = ((ContactFragment) page(dashboard, R.id.frame_main)).getView();
		// The address view joins the name, street and city lines with newlines.
		assertEquals("Office de tourisme\n1 place Bellecour\nLyon 69002", ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
		v.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0472776969", dial.getDataString());
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		// A mail activity is registered with a SEND filter for message/rfc822, so the e-mail
		// button finds an app to offer.
		shadowOf(dashboard.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("message/rfc822");
		shadowOf(dashboard.getPackageManager()).addIntentFilterForActivity(mail, filter);
		v.findViewById(R.id.btn_email).performClick();
		// The started intent wraps the send intent in EXTRA_INTENT, which is aimed at the
		// registered mail package.
		Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("org.example.mail", send.getPackage());
		assertEquals("contact@127.0.0.1", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Question depuis l'application", send.getStringExtra(Intent.EXTRA_SUBJECT));
		v.findViewById(R.id.btn_map).performClick();
		Intent map = shadowOf(dashboard).getNextStartedActivity();
		// The map button opens the directions screen with the place's coordinates and city as
		// extras.
		assertEquals(MapDirectionFragmentActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(45.757814, map.getDoubleExtra("lat", 0), 0);
		assertEquals(4.832011, map.getDoubleExtra("lon", 0), 0);
		assertEquals("Lyon", map.getStringExtra("title"));
	}

	// Destination and current-location markers, and the blue route from the replacement service
	@Test
	public void directions() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.75);
		fix.setLongitude(4.85);
		fix.setTime(System.currentTimeMillis());
		// The fix is stored before the app starts, so it is already the last known GPS location
		// when the directions screen opens.
		location().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 8);
		page(dashboard, R.id.frame_main).getView().findViewById(R.id.btn_map).performClick();
		MapDirectionFragmentActivity activity = next(dashboard);
		final GoogleMap map = map(activity);
		// The route arrives after the screen has opened, so the test waits for the first polyline
		// before reading markers.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !map.getPolylines().isEmpty();
			}
		});
		List<String> markers = titles(map);
		assertTrue(markers.contains("Lyon|null|45.757814,4.832011"));
		assertTrue(markers.contains("Your Location|null|45.75,4.85"));
		Polyline route = map.getPolylines().get(0);
		assertEquals(Color.BLUE, route.getColor());
		String points = "";
		for (LatLng p : route.getPoints())
			points += p.latitude + "," + p.longitude + " ";
		// The route goes from the fix, east along latitude 45.75 to the target's longitude
		// 4.832011, then north to the target: three points in that order.
		assertEquals("45.75,4.85 45.75,4.832011 45.757814,4.832011 ", points);
		// With a fix available, the camera centres on the current location, not on the target.
		assertEquals(45.75, map.getCameraPosition().target.latitude, 0);
	}

	// No fix gives the toast and the target alone, with no route asked for; location off gives the dialog whose OK opens the settings
	@Test
	public void directionsWithoutLocation() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 8);
		View mapButton = page(dashboard, R.id.frame_main).getView().findViewById(R.id.btn_map);
		mapButton.performClick();
		MapDirectionFragmentActivity activity = next(dashboard);
		// No fix was set, so opening directions shows the toast.
		assertEquals("Can't find your location!", ShadowToast.getTextOfLatestToast());
		GoogleMap map = map(activity);
		// Only the target marker is drawn, and the camera sits on it.
		assertEquals(1, map.getMarkers().size());
		assertEquals(Arrays.asList("Lyon|null|45.757814,4.832011"), titles(map));
		assertEquals(45.757814, map.getCameraPosition().target.latitude, 0);
		// No dialog appears while location is still enabled.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(map.getPolylines().isEmpty());
		// With location switched off, the next opening raises the "Attention!" dialog.
		location().setLocationEnabled(false);
		mapButton.performClick();
		activity = next(dashboard);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Attention!", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's effect is checked only after the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	// A new fix is reported over an older, slightly more accurate fix of another provider
	@Test
	public void listenerReportsTheNewerFix() {
		final List<Location> reported = new ArrayList<Location>();
		// An anonymous subclass records every fix passed to onLocationChanged.
		new ILocationManager(RuntimeEnvironment.getApplication()) {
			@Override
			public void onLocationChanged(Location location) {
				reported.add(location);
			}
		}.startLocationListener();
		// GPS at time 1000 with accuracy 5, then network at 2000 with accuracy 6, a larger and so
		// less precise radius. The newer fix must still be the last one reported.
		location().simulateLocation(fix(LocationManager.GPS_PROVIDER, 1000, 5));
		location().simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 2000, 6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, reported.get(reported.size() - 1).getTime());
	}

	/**
	 * Only the provider, time and accuracy are set; latitude and longitude stay 0.
	 */
	private static Location fix(String provider, long time, float accuracy) {
		Location fix = new Location(provider);
		fix.setTime(time);
		fix.setAccuracy(accuracy);
		return fix;
	}

	// A marker per place of the group, camera on the first, a tap opens that place
	@Test
	public void placesMap() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 10);
		ListView groups = (ListView) page(dashboard, R.id.frame_main).getView().findViewById(R.id.list);
		waitFor(groups, 3);
		// Tapping the first of the three groups opens its places list.
		groups.performItemClick(null, 0, 0);
		PlacesActivity places = next(dashboard);
		places.findViewById(R.id.btn_map).performClick();
		FragmentActivity mapActivity = next(places);
		GoogleMap map = map(mapActivity);
		// Two place markers; the camera centres on the first place (45.7619) at zoom 13, while the
		// second sits at 45.7608.
		assertEquals(2, map.getMarkers().size());
		Marker second = map.getMarkers().get(1);
		assertEquals(45.7608, second.getPosition().latitude, 0);
		assertEquals(45.7619, map.getCameraPosition().target.latitude, 0);
		assertEquals(13, map.getCameraPosition().zoom, 0);
		// Calling the registered listener directly stands in for a tap on the second marker.
		map.getOnMarkerClickListener().onMarkerClick(second);
		PlaceDetailActivity detail = next(mapActivity);
		// The detail pager opens at item 1, matching the tapped second marker.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.vpg)).getCurrentItem());
	}

	// Menu row 15 shows the theme categories
	@Test
	public void themeCategories() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView menu = (ListView) dashboard.findViewById(R.id.lstv_menu);
		// The theme entry is the last menu row, with id 15.
		MenuItem row = (MenuItem) menu.getItemAtPosition(menu.getCount() - 1);
		assertEquals(15, row.getID());
		assertEquals("Choisir une ville", row.getTitle());
		assertEquals(R.drawable.ic_nav_choose, row.getResourceID());
		openMenu(dashboard, 15);
		ListView categories = (ListView) page(dashboard, R.id.frame_main).getView().findViewById(R.id.list);
		waitFor(categories, 2);
		assertEquals("Villes", categories.getItemAtPosition(0).toString());
		assertEquals("Lacs", categories.getItemAtPosition(1).toString());
	}

	// A category's themes; Cancel keeps the app, Continue switches it and restarts with its content
	@Test
	public void switchTheme() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ThemesActivity themes = openThemeCategory(dashboard, 1);
		ListView list = (ListView) themes.findViewById(R.id.list);
		assertEquals("Annecy", list.getItemAtPosition(0).toString());
		// The session reads the stored app code through the themes activity's context.
		SessionManager session = new SessionManager(themes);
		list.performItemClick(null, 0, 0);
		// Cancel leaves the app code unchanged and starts no activity.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("YOUR_APP_CODE", session.getAppCode());
		assertNull(shadowOf(themes).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		// Continue stores the new code, clears the loaded flag and the stored configs, finishes
		// the themes screen and starts the splash screen.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("THEME_APP_2", session.getAppCode());
		assertFalse(session.isLoaded());
		assertNull(new ConfigsTableAdapter(themes).getConfig("article_titre"));
		assertTrue(themes.isFinishing());
		Intent restart = shadowOf(themes).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		// Delivering RESULT_OK for the themes request back to the dashboard makes it finish as
		// well.
		shadowOf(dashboard).receiveResult(themes.getIntent(), Activity.RESULT_OK, null);
		assertTrue(dashboard.isFinishing());
		// A new start loads the new theme's content: its own config value and its own category
		// list.
		DashboardFragmentActivity restarted = startApp();
		assertEquals("Maison du lac", new ConfigsTableAdapter(restarted).getConfig("article_titre"));
		openMenu(restarted, 15);
		ListView all = (ListView) page(restarted, R.id.frame_main).getView().findViewById(R.id.list);
		waitFor(all, 2);
		assertEquals("Lyon", all.getItemAtPosition(0).toString());
	}

	// A marker per theme; a marker tap asks and switches the app
	@Test
	public void themesMap() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ThemesActivity themes = openThemeCategory(dashboard, 1);
		themes.findViewById(R.id.btn_map).performClick();
		ThemesMapFragmentActivity mapActivity = next(themes);
		GoogleMap map = map(mapActivity);
		// The chosen category has a single theme, so one marker is drawn, and the camera centres
		// on it.
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals(45.899247, marker.getPosition().latitude, 0);
		assertEquals(6.129384, map.getCameraPosition().target.longitude, 0);
		// Calling the marker listener directly raises the same confirm dialog as a list tap.
		// Continue switches the app code, sets RESULT_OK and starts the splash screen.
		map.getOnMarkerClickListener().onMarkerClick(marker);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("THEME_APP_2", new SessionManager(mapActivity).getAppCode());
		assertEquals(Activity.RESULT_OK, shadowOf(mapActivity).getResultCode());
		assertEquals(SplashActivity.class.getName(), shadowOf(mapActivity).getNextStartedActivity().getComponent().getClassName());
	}
}
