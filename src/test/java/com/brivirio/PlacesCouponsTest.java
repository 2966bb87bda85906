/*
 * Robolectric tests for the coupon list and its detail pager, the place groups, a group's places
 * with search and map, and the place detail pages with their call, mail, directions, agenda and
 * coupon actions. Navigation is chained through the private helpers at the end: places opens a
 * group row from menu 10, and detail then opens a place row inside that group. Rows are always
 * built fresh from the adapter, and clicks pass the row view, its position and the adapter's id,
 * as a real tap would. Expected strings are the texts and translations that the test service
 * serves.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivirio.activities.CouponDetailActivity;
import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.MapDirectionFragmentActivity;
import com.brivirio.activities.PlaceDetailActivity;
import com.brivirio.activities.PlacesActivity;
import com.brivirio.activities.PlacesMapFragmentActivity;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.PlaceEventsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlacesCouponsTest extends AppTestBase {

	// Coupons of the configured article, stored, rows with title and date range
	@Test
	public void coupons() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// Menu 9 is the coupons list. The list holds the configured article's two coupons, and the
		// same two are checked in the database below.
		ListView list = openList(dashboard, 9);
		assertEquals(2, list.getCount());
		View row = row(list, 0);
		assertEquals("Visite -10 %", text(row, R.id.tv_title));
		// The date range is shown in the address field of the coupon row.
		assertTrue(text(row, R.id.tv_address).contains("1 January 2030"));
		assertTrue(text(row, R.id.tv_address).contains("31 December 2030"));
		assertEquals(2, new CouponsTableAdapter(dashboard).getCoupons(100).size());
	}

	// Errors: a service error shows web_connexion_problem, an empty reply no_coupon
	@Test
	public void couponsErrors() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		breakService();
		assertEquals("Problème de connexion", noData(dashboard, 9));
		restoreService();
		openMenu(dashboard, 8);
		new ConfigsTableAdapter(dashboard).updateConfig("articleid", "999");
		// After articleid is changed to an article without coupons, reopening the coupons page
		// shows the "no coupon" translation instead of rows.
		assertEquals("Aucun bon plan", noData(dashboard, 9));
	}

	// A coupon tap opens the pager at that coupon with its title, text, dates and photo
	@Test
	public void couponDetail() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// Pausing keeps the photo's display task pending, so its loading URI can still be read.
		ImageLoader.getInstance().pause();
		click(openList(dashboard, 9), 1);
		CouponDetailActivity detail = next(dashboard);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpg);
		// Tapping the second coupon opens the detail pager at index 1, not at the first page.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Bons plans", text(detail.getWindow().getDecorView(), R.id.tv_title_bar));
		// The page is found by its title text rather than by child index, because the pager's
		// child order need not follow item order.
		View page = page(pager, R.id.tv_title, "Café offert");
		assertEquals("Un café offert", text(page, R.id.tv_text));
		assertTrue(text(page, R.id.tv_date).contains("1 January 2030"));
		assertTrue(text(page, R.id.tv_date).contains("30 juin 2030"));
		ImageView photo = (ImageView) page.findViewById(R.id.imv);
		assertEquals(View.VISIBLE, photo.getVisibility());
		// startsWith leaves room for the cache suffix that the loader appends to the URI.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).startsWith("http://coupons.example/upload/coupon/902/cafe.jpg"));
		ImageLoader.getInstance().cancelDisplayTask(photo);
		ImageLoader.getInstance().resume();
	}

	// Place groups, stored, one row per group; a tap opens PlacesActivity for the group
	@Test
	public void placeGroups() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView list = openList(dashboard, 10);
		assertEquals(3, list.getCount());
		assertEquals("Commerces", text(row(list, 0), R.id.tv_title));
		assertEquals("Musées", text(row(list, 1), R.id.tv_title));
		// There are three group rows but five places in total, stored across all groups.
		assertEquals(5, new PlacesTableAdapter(dashboard).getPlaces().size());
		click(list, 1);
		Intent i = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(PlacesActivity.class.getName(), i.getComponent().getClassName());
		// A default of -1 makes a missing extra fail. The group at row 1 carries the id 2.
		assertEquals(2, i.getLongExtra("group_id", -1));
		assertEquals("Musées", i.getStringExtra("title"));
	}

	// The group's places and the map button; an empty group shows no_item and disables the map
	@Test
	public void places() throws Exception {
		PlacesActivity places = places(startApp(), 1);
		ListView list = (ListView) places.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("Musée Gadagne", text(row(list, 1), R.id.tv_title));
		assertEquals("1 place du Petit Collège", text(row(list, 1), R.id.tv_address));
		places.findViewById(R.id.btn_map).performClick();
		Intent i = shadowOf(places).getNextStartedActivity();
		assertEquals(PlacesMapFragmentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getLongExtra("group_id", -1));
		assertEquals("Musées", i.getStringExtra("title"));

		// The activity is built straight from an intent whose long group_id (99L, to match
		// getLongExtra) has no places. This exercises the empty case without going through the
		// menu.
		PlacesActivity empty = Robolectric.buildActivity(PlacesActivity.class,
				new Intent(places, PlacesActivity.class).putExtra("group_id", 99L)).setup().get();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_nodata).getVisibility());
		// The expected text comes from the stored translation, so the check holds in whichever
		// language is loaded.
		assertEquals(noItem(empty), text(empty.getWindow().getDecorView(), R.id.tv_nodata));
		assertFalse(empty.findViewById(R.id.btn_map).isEnabled());
	}

	// Rule: the search field filters by title, case-insensitive
	@Test
	public void searchFilter() throws Exception {
		PlacesActivity places = places(startApp(), 1);
		ListView list = (ListView) places.findViewById(R.id.list);
		// Mixed case "gADAGNE" must still match "Musée Gadagne". A term with no match shows the
		// no-data view and disables the map, and an empty term restores both rows.
		search(places, "gADAGNE");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Musée Gadagne", text(row(list, 0), R.id.tv_title));
		search(places, "zoo");
		assertEquals(View.VISIBLE, places.findViewById(R.id.tv_nodata).getVisibility());
		assertFalse(places.findViewById(R.id.btn_map).isEnabled());
		search(places, "");
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(places.findViewById(R.id.btn_map).isEnabled());
	}

	// The place page in its group's pager, call, contact, and the title-bar back closing both screens
	@Test
	public void placeDetail() throws Exception {
		PlacesActivity places = places(startApp(), 1);
		click((ListView) places.findViewById(R.id.list), 1);
		// peek leaves the intent queued for next(places), and keeping it lets the detail's result
		// be fed back to places below.
		Intent started = shadowOf(places).peekNextStartedActivity();
		PlaceDetailActivity detail = next(places);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpg);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Musées", text(detail.getWindow().getDecorView(), R.id.tv_title_bar));
		View page = page(pager, R.id.tv_title, "Musée Gadagne");
		assertEquals("Histoire de Lyon", text(page, R.id.tv_introduce));
		assertEquals("1 place du Petit Collège", text(page, R.id.tv_address));
		assertEquals("Lyon 69005", text(page, R.id.tv_city));
		assertEquals(View.VISIBLE, page.findViewById(R.id.imv).getVisibility());

		page.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0478000004", call.getDataString());
		page.findViewById(R.id.btn_contact).performClick();
		// The contact button starts a chooser-style intent whose EXTRA_INTENT holds the actual
		// SENDTO mail intent.
		Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("gadagne@127.0.0.1", mail.getData().getSchemeSpecificPart());

		detail.findViewById(R.id.imv_back).performClick();
		assertTrue(detail.isFinishing());
		// The detail's result code is delivered back to places, which must then finish as well, so
		// the title-bar back button closes both screens.
		shadowOf(places).receiveResult(started, shadowOf(detail).getResultCode(), null);
		assertTrue(places.isFinishing());
	}

	// Map: with a fix, "Choisissez" offers the directions map and the navigation intent
	@Test
	public void placeDirections() throws Exception {
		PlaceDetailActivity detail = detail(startApp(), 1, 1);
		// A fresh, accurate GPS fix is pushed into the location manager shadow so the map button
		// has a position to work from.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(45.75);
		fix.setLongitude(4.85);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		View page = page((ViewPager) detail.findViewById(R.id.vpg), R.id.tv_title, "Musée Gadagne");

		AlertDialog choose = choose(page);
		assertEquals("Choisissez", shadowOf(choose).getMessage());
		// The positive button opens the directions map with the place's coordinates (45.7631,
		// 4.8273), not the device fix, and with the place title.
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapDirectionFragmentActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(45.7631, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(4.8273, map.getDoubleExtra("lon", 0), 1e-9);
		assertEquals("Musée Gadagne", map.getStringExtra("title"));

		// A second dialog is opened, and its negative button sends a google.navigation intent to
		// the same coordinates.
		choose(page).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent nav = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertEquals("google.navigation:q=45.7631,4.8273", nav.getDataString());
	}

	// The agenda dialog lists the place's events, stored
	@Test
	public void placeAgenda() throws Exception {
		View page = page((ViewPager) detail(startApp(), 0, 0).findViewById(R.id.vpg), R.id.tv_title, "Cave Mercière");
		ListView list = (ListView) dialog(page, R.id.btn_agenda).findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("Dégustation", text(row(list, 0), R.id.tv_title));
		// Opening the agenda also stores the place's event, with id 601.
		assertEquals(601, new PlaceEventsTableAdapter(page.getContext()).getEvents().get(0).getID());
	}

	// The coupons dialog lists the place's coupons
	@Test
	public void placeCoupons() throws Exception {
		View page = page((ViewPager) detail(startApp(), 0, 0).findViewById(R.id.vpg), R.id.tv_title, "Cave Mercière");
		ListView list = (ListView) dialog(page, R.id.btn_coupon).findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("Verre offert", text(row(list, 0), R.id.tv_title));
		assertEquals("Un verre offert pour deux achetés", text(row(list, 0), R.id.tv_description));
	}

	// Empty place: no call, contact or address; no_event, no_coupon; no fix gives the toast
	@Test
	public void placeWithoutData() throws Exception {
		// The first place of the third group has no phone, mail or address, and no agenda or
		// coupon data.
		View page = page((ViewPager) detail(startApp(), 2, 0).findViewById(R.id.vpg), R.id.tv_title, "Parc de la Tête d'Or");
		assertEquals(View.GONE, page.findViewById(R.id.btn_call).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_contact).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_address).getVisibility());
		assertEquals("Aucun événement", emptyDialog(page, R.id.btn_agenda));
		assertEquals("Aucun bon plan", emptyDialog(page, R.id.btn_coupon));
		page.findViewById(R.id.btn_map).performClick();
		// No location was simulated in this test, so the map button shows the toast instead of the
		// dialog.
		assertEquals("Can't find your location", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps row `group` of the place-group list and returns the PlacesActivity that it started.
	 */
	private static PlacesActivity places(DashboardFragmentActivity dashboard, int group) throws Exception {
		click(openList(dashboard, 10), group);
		return next(dashboard);
	}

	/**
	 * Goes one level further than places by tapping row `place` and returning the started
	 * PlaceDetailActivity.
	 */
	private static PlaceDetailActivity detail(DashboardFragmentActivity dashboard, int group, int place) throws Exception {
		PlacesActivity places = places(dashboard, group);
		click((ListView) places.findViewById(R.id.list), place);
		return next(places);
	}

	/**
	 * Setting the text starts the filtering. The helper returns only after the progress bar is
	 * hidden again, so the list then shows the filtered result.
	 */
	private static void search(final PlacesActivity places, String text) throws Exception {
		((EditText) places.findViewById(R.id.edt)).setText(text);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return places.findViewById(R.id.ln_progressbar).getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * Taps the map button and returns the latest alert dialog. Callers must have simulated a
	 * location first, because otherwise a toast appears.
	 */
	private static AlertDialog choose(View page) {
		page.findViewById(R.id.btn_map).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Taps a dialog button and waits until the dialog's progress bar is gone, so its list or
	 * no-data text is final before it is read.
	 */
	private static Dialog dialog(View page, int button) throws Exception {
		page.findViewById(button).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.findViewById(R.id.ln_progressbar).getVisibility() == View.GONE;
			}
		});
		return dialog;
	}

	/**
	 * Asserts that the dialog shows its no-data text in place of the list, and returns that text.
	 */
	private static String emptyDialog(View page, int button) throws Exception {
		View root = dialog(page, button).getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.list).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.tv_nodata).getVisibility());
		return text(root, R.id.tv_nodata);
	}

	/**
	 * The second argument is the fallback used when no translation is stored.
	 */
	private static String noItem(Activity activity) {
		return new TranslationsTableAdapter(activity).getTranslation("no_item", "No data available!").getValue();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Clicks with the adapter's own item id, so listeners that read the id see the real value.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}
}
