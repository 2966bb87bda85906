package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.SplashActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.controls.adapters.db.PicturesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.ContactFragment;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.NewsFragment;
import com.brivirio.fragments.ProgressBarFragment;
import com.brivirio.fragments.events.EventsFragment;
import com.brivirio.objects.MenuItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTestBase {
	private static final String NO_SERVER = "Cannot connect to server. Please check your connection.";
	private Context mContext;
	private SessionManager mSession;
	private ConfigsTableAdapter mConfigs;

	@Before
	public void setUp() {
		mContext = RuntimeEnvironment.getApplication();
		mSession = new SessionManager(mContext);
		mConfigs = new ConfigsTableAdapter(mContext);
	}

	private static SplashActivity splash() {
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	private static void waitStarted(final Activity a) throws Exception {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static AlertDialog dialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage());
		assertEquals("Try Again", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		return dialog;
	}

	private DashboardFragmentActivity restart(String... configs) throws Exception {
		for (int i = 0; i < configs.length; i += 2) {
			mConfigs.deleteConfig(configs[i]);
			mConfigs.addConfig(configs[i], configs[i + 1]);
		}
		final DashboardFragmentActivity d = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
		waitUntil(() -> page(d) != null && !(page(d) instanceof ProgressBarFragment));
		return d;
	}

	private static String photo(DashboardFragmentActivity d) {
		return ReflectionHelpers.getField(page(d), "homePhotoURL");
	}

	private static String homeTitle(DashboardFragmentActivity d) {
		return ((TextView) page(d).getView().findViewById(R.id.tv_title)).getText().toString();
	}

	private static String header(DashboardFragmentActivity d) {
		return ((TextView) d.findViewById(R.id.tv_title_bar)).getText().toString();
	}

	// First run stores translations then configs and marks loaded before the dashboard opens; a later start skips the download
	@Test
	public void firstRunDownloadsOnce() throws Exception {
		SplashActivity s = splash();
		waitStarted(s);
		assertEquals("Accueil", new TranslationsTableAdapter(mContext).getTranslation("menu_home", null).getValue());
		assertEquals("100", mConfigs.getConfig("articleid"));
		assertTrue(mSession.isLoaded());
		assertEquals(1, mSession.getAppVersion());
		assertEquals(DashboardFragmentActivity.class.getName(), started(s));
		assertTrue(s.isFinishing());

		mConfigs.updateConfig("article_titre", "Changed");
		s = splash();
		waitStarted(s);
		assertEquals(DashboardFragmentActivity.class.getName(), started(s));
		assertEquals("Changed", mConfigs.getConfig("article_titre"));
	}

	// No network shows the "Network DisConnected" dialog; Exit closes, Try Again downloads once online
	@Test
	public void noNetworkDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity s = splash();
		dialog("Network DisConnected");
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(s.isFinishing());

		s = splash();
		dialog("Network DisConnected");
		shadowOf(cm).setActiveNetworkInfo(online);
		press(AlertDialog.BUTTON_POSITIVE);
		waitStarted(s);
		assertEquals(DashboardFragmentActivity.class.getName(), started(s));
		assertTrue(mSession.isLoaded());
	}

	// Failed downloads show the dialog when nothing is stored; Try Again retries that download
	@Test
	public void failedDownloadWithoutStoredData() throws Exception {
		breakService();
		SplashActivity s = splash();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		restoreService();
		dialog(NO_SERVER);
		press(AlertDialog.BUTTON_POSITIVE);
		waitStarted(s);
		assertEquals(DashboardFragmentActivity.class.getName(), started(s));

		mConfigs.clearConfig();
		mSession.setLoaded(false);
		breakService();
		final SplashActivity s2 = splash();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		restoreService();
		dialog(NO_SERVER);
		press(AlertDialog.BUTTON_POSITIVE);
		waitStarted(s2);
		assertEquals("100", mConfigs.getConfig("articleid"));
	}

	// With the service down, stored translations and configs let the start go on; the version check toasts and goes home
	@Test
	public void failedServiceGoesOnWithStoredData() throws Exception {
		startApp();
		mSession.setLoaded(false);
		breakService();
		SplashActivity s = splash();
		waitStarted(s);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(mSession.isLoaded());
		final DashboardFragmentActivity d = next(s);
		waitUntil(() -> page(d) instanceof HomeFragment);
		assertEquals(NO_SERVER, ShadowToast.getTextOfLatestToast());
	}

	// Home reruns the version check: a risen section is cleared and its version stored, others kept; a newer app version restarts through Splash
	@Test
	public void versionCheck() throws Exception {
		final DashboardFragmentActivity d = startApp();
		final NewsTableAdapter news = new NewsTableAdapter(mContext);
		final PicturesTableAdapter pictures = new PicturesTableAdapter(mContext);
		openMenu(d, 7);
		waitUntil(() -> !news.getNews(false).isEmpty());
		openMenu(d, 5);
		waitUntil(() -> !pictures.getPictures().isEmpty());
		mSession.setNewVersion(0);
		openMenu(d, 0);
		waitUntil(() -> page(d) instanceof HomeFragment);
		assertTrue(news.getNews(false).isEmpty());
		assertEquals(1, mSession.getNewVersion());
		assertFalse(pictures.getPictures().isEmpty());

		mSession.setAppVersion(0);
		openMenu(d, 0);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("App need update", shadowOf(dialog).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(SplashActivity.class.getName(), started(d));
		assertTrue(d.isFinishing());
		assertFalse(mSession.isLoaded());
		assertEquals(1, mSession.getAppVersion());
	}

	// PlaceHomeTypeId picks the home page
	@Test
	public void homeTypes() throws Exception {
		startApp();
		DashboardFragmentActivity d = restart("SplashScreen", "http://127.0.0.1/sp.jpg", "VerticalMainPhoto", "http://127.0.0.1/vm.jpg");
		assertEquals("http://127.0.0.1/vm.jpg", photo(d));
		d = restart("PlaceHomeTypeId", "SP");
		assertEquals("http://127.0.0.1/sp.jpg", photo(d));
		d = restart("PlaceHomeTypeId", "NW", "PlaceAppMessage", "Bienvenue");
		assertTrue(((NewsFragment) page(d)).isHome());
		assertEquals("Bienvenue", header(d));
		d = restart("PlaceHomeTypeId", "EV");
		assertTrue(((EventsFragment) page(d)).isHome());
		assertEquals("Bienvenue", header(d));
	}

	// A running promotion shows PlacePubScreen and hides the article title; PlaceIsTitle shows article_titre otherwise
	@Test
	public void promotionAndTitle() throws Exception {
		startApp();
		DashboardFragmentActivity d = restart("PlaceIsTitle", "true", "VerticalMainPhoto", "http://127.0.0.1/vm.jpg", "PlacePubScreen", "http://127.0.0.1/pub.jpg");
		assertEquals("Office de tourisme", homeTitle(d));
		d = restart("PlaceIsPub", "true", "PlacePubDateBegin", "2000-01-01T00:00:00", "PlacePubDateEnd", "2099-12-31T00:00:00");
		assertEquals("http://127.0.0.1/pub.jpg", photo(d));
		assertEquals("", homeTitle(d));
		d = restart("PlacePubDateEnd", "2001-01-01T00:00:00");
		assertEquals("http://127.0.0.1/vm.jpg", photo(d));
		assertEquals("Office de tourisme", homeTitle(d));
	}

	// Menu rows follow the flags with config or translated labels; a tap opens the page; back closes the pane, goes home, then exits on a quick second press
	@Test
	public void menuAndBack() throws Exception {
		startApp();
		DashboardFragmentActivity d = restart("PlaceIsShowVideo", "false");
		ListView menu = (ListView) d.findViewById(R.id.lstv_menu);
		assertEquals(15, menu.getCount());
		for (int i = 0; i < menu.getCount(); i++)
			assertTrue(((MenuItem) menu.getItemAtPosition(i)).getID() != 11);
		assertEquals("Boutique", ((MenuItem) menu.getItemAtPosition(1)).getTitle());
		assertEquals("Plan", ((MenuItem) menu.getItemAtPosition(4)).getTitle());

		SlidingPaneLayout pane = (SlidingPaneLayout) d.findViewById(R.id.sliding);
		openMenu(d, 8);
		assertFalse(pane.isOpen());
		assertTrue(page(d) instanceof ContactFragment);
		assertEquals("Contact", header(d));
		d.findViewById(R.id.imv_menu).performClick();
		settle(pane);
		assertTrue(pane.isOpen());
		d.onBackPressed();
		settle(pane);
		assertFalse(pane.isOpen());
		assertTrue(page(d) instanceof ContactFragment);
		d.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(d) instanceof HomeFragment);
		assertEquals("Accueil", header(d));

		d.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		d.onBackPressed();
		assertFalse(d.isFinishing());
		d.onBackPressed();
		assertTrue(d.isFinishing());
	}
}
