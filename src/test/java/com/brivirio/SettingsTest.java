package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivirio.activities.AlertActivity;
import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.SplashActivity;
import com.brivirio.controls.ContentProviderDB;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.AlertsTableAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.SettingFragment;
import com.brivirio.objects.AlertSetting;
import com.brivirio.sevices.RegisterDeviceService;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;
import com.urbanairship.push.PushManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	/**
	 * Eighteen table names, without the "placeapp_" prefix that is added when each one is queried.
	 */
	private static final String[] TABLES = { "translations", "configs", "store_categories", "store_sub_categories", "store_items",
			"alerts", "languages", "pictures", "videos", "places", "event_category", "events", "events_home", "place_events",
			"coupons", "news", "theme_categories", "themes" };

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Uri table(String name) {
		return Uri.parse("content://com.brivirio.database/" + name);
	}

	/** Opens the settings page from the menu's bottom row. */
	private static ListView openSettings(DashboardFragmentActivity dashboard) {
		// Each tap is followed by settle so that the pane's slide finishes and the page swap is
		// done before the fragment is read.
		SlidingPaneLayout pane = dashboard.findViewById(R.id.sliding);
		dashboard.findViewById(R.id.imv_menu).performClick();
		settle(pane);
		dashboard.findViewById(R.id.tv_left_menu_bottom).performClick();
		settle(pane);
		SettingFragment page = (SettingFragment) page(dashboard);
		return page.getView().findViewById(R.id.lstv);
	}

	/** Taps a settings row and gives the intent it started, if any. */
	private static Intent tapSetting(DashboardFragmentActivity dashboard, int row) {
		// The null view with row as both position and id is enough for the list's click listener.
		// The looper idle lets any dialog or activity start happen, and peek keeps the intent
		// queued for next().
		openSettings(dashboard).performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dashboard).peekNextStartedActivity();
	}

	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			out.add(String.valueOf(list.getItemAtPosition(i)));
		return out;
	}

	/** Runs the splash screen the given activity started, until it opens the dashboard. */
	private static void throughSplash(Activity from) throws Exception {
		final SplashActivity splash = next(from);
		// The splash screen is done once it has started its next activity, which is the dashboard.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
	}

	/** Runs the registration service the app started, as the system would, until the device is registered. */
	private static ServiceController<RegisterDeviceService> runRegistration() {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(RegisterDeviceService.class.getName(), started.getComponent().getClassName());
		// The service is created with the very intent the app queued, then receives one start
		// command with flags 0 and start id 1.
		return Robolectric.buildService(RegisterDeviceService.class, started).create().startCommand(0, 1);
	}

	private static String register() throws Exception {
		runRegistration();
		final SessionManager session = new SessionManager(app());
		waitUntil(session::isRegistered);
		return session.getDeviceID();
	}

	@Test
	public void settingsRowOpensSettingsWithLanguagesOnlyWhenConfigured() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// With PlaceIsLangue set to true, the settings list has three rows, the last being
		// Languages.
		assertEquals(Arrays.asList("Reboot", "Alert Config", "Languages"), texts(openSettings(dashboard)));

		ContentValues off = new ContentValues();
		off.put("placeapp_value", "false");
		// The config is switched off directly through the provider. Going home through menu 0
		// before reopening settings makes the list be rebuilt from the new value.
		app().getContentResolver().update(table("placeapp_configs"), off, "placeapp_key=?", new String[] { "PlaceIsLangue" });
		openMenu(dashboard, 0);
		waitUntil(() -> page(dashboard) instanceof HomeFragment);
		assertEquals(Arrays.asList("Reboot", "Alert Config"), texts(openSettings(dashboard)));
	}

	@Test
	public void rebootClearsEverythingAndDownloadsAgain() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		tapSetting(dashboard, 0);
		assertEquals("Reboot", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Confirming the reboot must finish the dashboard, mark the session unloaded and empty the
		// configs and translations. The splash then downloads everything again, restoring
		// PlaceIsLangue to "true".
		press(AlertDialog.BUTTON_POSITIVE);

		SessionManager session = new SessionManager(app());
		ConfigsTableAdapter configs = new ConfigsTableAdapter(app());
		assertTrue(dashboard.isFinishing());
		assertFalse(session.isLoaded());
		assertEquals(0, configs.getCount());
		assertEquals(0, new TranslationsTableAdapter(app()).getTranslationCount());
		throughSplash(dashboard);
		assertTrue(session.isLoaded());
		assertEquals("true", configs.getConfig("PlaceIsLangue"));
	}

	// Download, toggle two rows, save both, change one back and save, and a fresh download shows the choice
	@Test
	public void alertsDownloadToggleAndSave() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// Registering first gives the alerts screen a device id to download with.
		register();
		tapSetting(dashboard, 1);
		AlertActivity alerts = next(dashboard);
		final ListView list = alerts.findViewById(R.id.lstv);
		waitUntil(() -> list.getCount() == 3);
		assertEquals(3, new AlertsTableAdapter(app()).getAlerts().size());
		for (int row : new int[] { 1, 2 }) {
			View view = list.getAdapter().getView(row, null, list);
			boolean before = ((CheckBox) view.findViewById(R.id.cb_is_selected)).isChecked();
			view.performClick();
			// A tap on a row flips its checkbox.
			assertEquals(!before, ((CheckBox) view.findViewById(R.id.cb_is_selected)).isChecked());
		}
		alerts.findViewById(R.id.SAVEALERT).performClick();
		final AlertsTableAdapter stored = new AlertsTableAdapter(app());
		// Saving is asynchronous, so the test waits until the stored third alert has changed
		// before it compares all three.
		waitUntil(() -> !stored.getAlerts().get(2).isSelected());
		assertEquals(Arrays.asList(true, true, false), selections(stored.getAlerts()));
		// Tapping row 1 again and saving must leave exactly the first alert selected.
		list.getAdapter().getView(1, null, list).performClick();
		alerts.findViewById(R.id.SAVEALERT).performClick();
		waitUntil(() -> !stored.getAlerts().get(1).isSelected());
		assertEquals(Arrays.asList(true, false, false), selections(stored.getAlerts()));

		// Once the local alerts are cleared, the fresh screen must download them again, and
		// showing the saved choice proves the server kept it.
		stored.clearAlerts();
		AlertActivity again = Robolectric.buildActivity(AlertActivity.class).setup().get();
		final ListView fresh = again.findViewById(R.id.lstv);
		waitUntil(() -> fresh.getCount() == 3);
		List<AlertSetting> shown = new ArrayList<AlertSetting>();
		for (int i = 0; i < fresh.getCount(); i++)
			shown.add((AlertSetting) fresh.getItemAtPosition(i));
		assertEquals(Arrays.asList(true, false, false), selections(shown));
	}

	// Alerts opened offline are saved for this device once the network is back; leaving during a save drops its reply
	@Test
	public void alertsSavedAfterOfflineOpenOrLeftWhileSaving() throws Exception {
		startApp();
		register();
		// A first screen downloads the alerts so that the table holds three rows.
		final ListView downloaded = Robolectric.buildActivity(AlertActivity.class).setup().get().findViewById(R.id.lstv);
		waitUntil(() -> downloaded.getCount() == 3);
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The network is absent only while the second screen is built, and is back before its save
		// is pressed.
		shadowOf(cm).setActiveNetworkInfo(null);
		AlertActivity offline = Robolectric.buildActivity(AlertActivity.class).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		final AlertsTableAdapter stored = new AlertsTableAdapter(app());
		// chosen is the opposite of the stored state, so a successful save of the one tap is
		// visible in the table.
		final boolean chosen = !stored.getAlerts().get(0).isSelected();
		ListView list = offline.findViewById(R.id.lstv);
		list.getAdapter().getView(0, null, list).performClick();
		offline.findViewById(R.id.SAVEALERT).performClick();
		waitUntil(() -> stored.getAlerts().get(0).isSelected() == chosen);
		stored.clearAlerts();
		final ListView fresh = Robolectric.buildActivity(AlertActivity.class).setup().get().findViewById(R.id.lstv);
		waitUntil(() -> fresh.getCount() == 3);
		assertEquals(chosen, ((AlertSetting) fresh.getItemAtPosition(0)).isSelected());

		// The test taps row 0 once more and saves, then destroys the screen while the save dialog
		// is showing and before the request completes. The dialog must close, and the table must
		// still hold chosen, so the late reply changed nothing.
		ActivityController<AlertActivity> leaving = Robolectric.buildActivity(AlertActivity.class).setup();
		list = leaving.get().findViewById(R.id.lstv);
		list.getAdapter().getView(0, null, list).performClick();
		leaving.get().findViewById(R.id.SAVEALERT).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		assertTrue(saving.isShowing());
		leaving.pause().stop().destroy();
		finishRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(saving.isShowing());
		assertEquals(chosen, stored.getAlerts().get(0).isSelected());
	}

	private static List<Boolean> selections(List<AlertSetting> alerts) {
		List<Boolean> out = new ArrayList<Boolean>();
		for (AlertSetting a : alerts)
			out.add(a.isSelected());
		return out;
	}

	// Without a device id: nothing is downloaded
	@Test
	public void alertsWithoutDeviceIdDownloadNothing() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		tapSetting(dashboard, 1);
		AlertActivity alerts = next(dashboard);
		// No registration ran in this test, so there is no device id. The screen hides its
		// progress bar and save button, and two seconds of looper time bring no rows.
		assertNull(new SessionManager(app()).getDeviceID());
		assertEquals(View.GONE, alerts.findViewById(R.id.ln_progressbar).getVisibility());
		assertEquals(View.GONE, alerts.findViewById(R.id.SAVEALERT).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, ((ListView) alerts.findViewById(R.id.lstv)).getCount());
		assertEquals(0, new AlertsTableAdapter(app()).getAlerts().size());
	}

	@Test
	public void choosingAnotherLanguageReloadsInIt() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		register();
		// The request intent is kept so that the languages screen's result can be delivered to the
		// dashboard later.
		Intent request = tapSetting(dashboard, 2);
		Activity languages = next(dashboard);
		final ListView list = languages.findViewById(R.id.lstv);
		waitUntil(() -> list.getCount() == 2);
		// Tapping row 0 raises no confirmation dialog, while row 1 asks for one.
		list.performItemClick(null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		list.performItemClick(null, 1, 1);
		assertEquals("Are you sure to validate this choice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		SessionManager session = new SessionManager(app());
		// Confirming switches the session to "en", marks it unloaded, empties configs and returns
		// RESULT_OK. Delivering that result makes the dashboard finish, and the splash then loads
		// English texts and configs.
		assertEquals("en", session.getLanguage());
		assertFalse(session.isLoaded());
		assertEquals(0, new ConfigsTableAdapter(app()).getCount());
		assertEquals(Activity.RESULT_OK, shadowOf(languages).getResultCode());
		shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, null);
		assertTrue(dashboard.isFinishing());
		throughSplash(languages);
		assertEquals("Settings", new TranslationsTableAdapter(app()).getTranslation("setting").getValue());
		assertEquals("Shop", new ConfigsTableAdapter(app()).getConfig("TabStore"));
	}

	// The app starts the service; offline it waits, then registers the push APID and stops
	@Test
	public void registersThePushApidOnceOnline() throws Exception {
		ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the service runs for six seconds of looper time: it stores the
		// push APID as the device id and enables push, but does not register.
		shadowOf(cm).setActiveNetworkInfo(null);
		ServiceController<RegisterDeviceService> service = runRegistration();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		SessionManager session = new SessionManager(app());
		String apid = PushManager.shared().getAPID();
		assertTrue(PushManager.shared().getPreferences().isPushEnabled());
		assertEquals(apid, session.getDeviceID());
		assertFalse(session.isRegistered());

		// When the network returns, the waiting service registers the APID with the server and
		// stops itself.
		shadowOf(cm).setActiveNetworkInfo(online);
		waitUntil(session::isRegistered);
		assertTrue(server.getRegisteredDevices().contains(apid));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	// A reply that the device is not registered keeps the service, which tries again
	@Test
	public void retriesWhenRegistrationIsRefused() throws Exception {
		ServiceController<RegisterDeviceService> service = runRegistration();
		// A "<result>false</result>" reply to REGISTER_DEVICE must not stop the service. A later
		// attempt succeeds and only then stops it.
		service.get().onConnectionDone(WebServiceFlag.REGISTER_DEVICE, "<result>false</result>");
		assertFalse(shadowOf(service.get()).isStoppedBySelf());
		waitUntil(new SessionManager(app())::isRegistered);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void openedNotificationStartsSplash() {
		// A received push starts nothing. An opened notification starts the splash with
		// ACTION_MAIN and FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity
		// from a non-activity context.
		app().sendBroadcast(new Intent("com.urbanairship.push.PUSH_RECEIVED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		app().sendBroadcast(new Intent("com.urbanairship.push.NOTIFICATION_OPENED"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, opened.getAction());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	// Query, insert, update and delete by table uri; an unknown table is refused
	@Test
	public void providerServesTablesByUri() {
		ContentResolver resolver = app().getContentResolver();
		ContentValues row = new ContentValues();
		row.put("placeapp_id", "de");
		row.put("placeapp_title", "Deutsch");
		row.put("placeapp_order", 0);
		Uri added = resolver.insert(table("placeapp_languages"), row);
		// The returned URI carries the new row id 1 under the authority, not under the table path.
		assertEquals("content://com.brivirio.database/1", added.toString());
		row.put("placeapp_title", "German");
		assertEquals(1, resolver.update(table("placeapp_languages"), row, "placeapp_id=?", new String[] { "de" }));
		Cursor c = resolver.query(table("placeapp_languages"), null, "placeapp_id=?", new String[] { "de" }, null);
		assertTrue(c.moveToFirst());
		assertEquals("German", c.getString(c.getColumnIndex("placeapp_title")));
		c.close();
		// A null selection deletes every row, and the count of 1 shows that the inserted row was
		// the only one.
		assertEquals(1, resolver.delete(table("placeapp_languages"), null, null));
		// A table name the provider does not know is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> resolver.query(table("placeapp_nothing"), null, null, null, null));
	}

	// clearAllData empties all eighteen tables
	@Test
	public void clearAllDataEmptiesEveryTable() {
		ContentResolver resolver = app().getContentResolver();
		// For each table, one row with "1" in every column is inserted, with the columns read from
		// an empty query, so clearAllData has data to remove everywhere.
		for (String name : TABLES) {
			Cursor c = resolver.query(table("placeapp_" + name), null, null, null, null);
			ContentValues row = new ContentValues();
			for (String column : c.getColumnNames())
				row.put(column, "1");
			c.close();
			resolver.insert(table("placeapp_" + name), row);
		}
		ContentProviderDB.clearAllData(app());
		for (String name : TABLES) {
			Cursor c = resolver.query(table("placeapp_" + name), null, null, null, null);
			// The table name is the assertion message, so a failure names the table that was left
			// non-empty.
			assertEquals(name, 0, c.getCount());
			c.close();
		}
	}
}
