/*
 * Robolectric tests that drive the app's event and news screens from start to finish. Each test
 * starts the dashboard, opens a menu row or a home type, and checks both the rows shown and what
 * the table adapters stored. Navigation uses the private helpers at the end. tap clicks a row,
 * takes the activity from the inherited next helper and runs the main looper before returning it.
 * click presses a visible button on a detail page and returns the intent it started. Toast checks
 * read the latest shadow toast, so each one must follow directly after the action that raised it.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.EventDetailActivity;
import com.brivirio.activities.EventsActivity;
import com.brivirio.activities.NewsDetailActivity;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.EventCategoryTableAdapter;
import com.brivirio.controls.adapters.db.EventsHomeTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.fragments.NewsFragment;
import com.brivirio.fragments.events.EventsFragment;
import com.brivirio.objects.EventCategory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventsNewsTest extends AppTestBase {

	// Menu row 6 downloads and stores the categories, lists them with "All"; a tap opens EventsActivity for that category
	@Test
	public void eventCategories() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView list = openList(dashboard, 6);
		// The table holds two categories while the list shows three rows, so the "All" row is
		// added by the list and is not stored.
		assertEquals(2, new EventCategoryTableAdapter(dashboard).getEventCategories().size());
		assertEquals(3, list.getCount());
		assertEquals("Concerts", row(list, 0, R.id.tv_category_title));
		assertEquals("All", row(list, 2, R.id.tv_category_title));
		// Row 1 is the second category: its id 2 travels as the serializable "category" extra, and
		// its name becomes the next screen's title.
		EventsActivity events = tap(dashboard, list, 1);
		assertEquals(2L, ((EventCategory) events.getIntent().getSerializableExtra("category")).getId());
		assertEquals("Expositions", text(events.getWindow().getDecorView(), R.id.tv_title));
	}

	// A row whose logo is still loading, reused for a category without a logo, drops that load
	@Test
	public void eventCategoryRowReusedWithoutLogo() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView list = openList(dashboard, 6);
		// Pausing the singleton loader keeps the first row's logo request pending, so a URI is
		// still bound to the logo view when the row is reused.
		ImageLoader.getInstance().pause();
		try {
			// A null convertView makes the adapter inflate a new row, which starts the logo load
			// for position 0.
			View row = list.getAdapter().getView(0, null, list);
			ImageView logo = (ImageView) row.findViewById(R.id.iv_category_logo);
			((EventCategory) list.getItemAtPosition(1)).setLogo("");
			// Passing that same row as convertView for position 1, whose logo was just emptied,
			// must cancel the bound load; a null loading URI shows the view was released.
			list.getAdapter().getView(1, row, list);
			assertNull(ImageLoader.getInstance().getLoadingUriForView(logo));
		} finally {
			// Resuming in finally keeps a failed assertion from leaving the shared loader paused
			// for later tests.
			ImageLoader.getInstance().resume();
		}
	}

	// A category downloads and lists its events with translated dates; "All" downloads the categories not yet stored
	@Test
	public void events() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView categories = openList(dashboard, 6);
		// Tapping category 0 returns its EventsActivity, and list reads the list shown there.
		ListView list = list(tap(dashboard, categories, 0));
		assertEquals(2, list.getCount());
		assertEquals("Concert au parc", row(list, 0, R.id.tv_event_title));
		assertEquals("21 juin 2030", row(list, 0, R.id.tv_event_time));
		EventsTableAdapter stored = new EventsTableAdapter(dashboard);
		// Opening category 1 stores only its own two events, and category 2 stays empty until
		// something fetches it.
		assertEquals(2, stored.getEvents(1).size());
		assertEquals(0, stored.getEvents(2).size());
		// Position 2 is "All": it lists three events, the two stored plus one fetched for category
		// 2, which is why category 2 then holds one.
		assertEquals(3, list(tap(dashboard, categories, 2)).getCount());
		assertEquals(1, stored.getEvents(2).size());
	}

	// Error path: a failed download shows the error on tv_nodata, and a tap there retries
	@Test
	public void eventsErrorRetry() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView categories = openList(dashboard, 6);
		// The service is broken before the tap, so the category's first download fails.
		breakService();
		final TextView nodata = (TextView) tap(dashboard, categories, 0).findViewById(R.id.tv_nodata);
		// Polls until the error is set on tv_nodata, and only then restores the service so that
		// the retry can succeed.
		waitUntil(() -> nodata.getError() != null);
		restoreService();
		// The list is reached through tv_nodata's parent because both live in the same layout.
		ListView list = (ListView) ((View) nodata.getParent()).findViewById(R.id.list);
		assertEquals(View.VISIBLE, nodata.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		// performClick returns true only when a click listener is attached, so this also proves
		// that the retry handler exists.
		assertTrue(nodata.performClick());
		// The retry sets an adapter once its download completes. After that the list must be shown
		// and tv_nodata hidden, the reverse of the error state.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, nodata.getVisibility());
	}

	// Home type EV shows the home events under the social header; back there is the double-press exit
	@Test
	public void eventsHome() throws Exception {
		// startHome stores "EV" as the home type and builds a new dashboard that reads it.
		DashboardFragmentActivity dashboard = startHome("EV");
		ListView list = list(dashboard);
		assertTrue(((EventsFragment) page(dashboard)).isHome());
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(2, new EventsHomeTableAdapter(dashboard).getEvents().size());
		// getCount includes the header, so two stored home events plus one header give 3, and row
		// 2 is the second event.
		assertEquals(3, list.getCount());
		assertEquals("Exposition lumière", row(list, 2, R.id.tv_event_title));
		// After the view is rebuilt, the list is read again and must still carry exactly one
		// header, not a second one added.
		remakeView(dashboard);
		assertEquals(1, list(dashboard).getHeaderViewsCount());
		// The first back press only shows the toast and leaves the activity running; the second
		// press finishes it.
		dashboard.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(dashboard.isFinishing());
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
	}

	// An event tap pages the details at that event; its buttons start calendar, link, maps, booking and media intents
	@Test
	public void eventDetail() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		EventsActivity events = tap(dashboard, openList(dashboard, 6), 0);
		// Tapping event 1 opens the pager already positioned at item 1, the tapped event.
		EventDetailActivity detail = tap(events, list(events), 1);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		// Pages are found by their title text, not by index, so the checks do not depend on which
		// page is current.
		View jazz = page(pager, R.id.tv_event_title, "Jazz sur les quais");
		assertEquals("Quai Saint-Antoine", text(jazz, R.id.tv_event_address));
		// This event has no video, so its button is hidden; click would fail here because it
		// asserts that the button is visible.
		assertEquals(View.GONE, jazz.findViewById(R.id.btn_video).getVisibility());
		View concert = page(pager, R.id.tv_event_title, "Concert au parc");
		assertEquals("Lyon", text(concert, R.id.tv_event_city_zip));
		assertEquals("Orchestre en plein air", text(concert, R.id.tv_event_description));

		Intent calendar = click(detail, concert, R.id.btn_add_to_calendar);
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
		// The expected begin and end, 20:00 and 23:00 on the event day, are turned into epoch
		// milliseconds with this pattern in the default time zone.
		SimpleDateFormat soap = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		assertEquals(soap.parse("2030-06-21T20:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(soap.parse("2030-06-21T23:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Concert au parc", calendar.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Orchestre en plein air", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
		// The calendar location is the event's city alone.
		assertEquals("Lyon", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
		assertEquals("http://127.0.0.1/events/501", click(detail, concert, R.id.btn_more_info).getDataString());
		assertEquals("http://127.0.0.1/billets/501", click(detail, concert, R.id.btn_book).getDataString());

		// With no last known location, the map button starts nothing, so click returns null and a
		// toast explains why.
		assertNull(click(detail, concert, R.id.btn_map));
		assertEquals("Can't find your location", ShadowToast.getTextOfLatestToast());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(45.5);
		here.setLongitude(4.5);
		here.setTime(1);
		// The fix at 45.5,4.5 becomes the shadow's last known GPS location, which the next map
		// click picks up.
		shadowOf((LocationManager) detail.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// saddr is the device fix and daddr is the event's coordinates.
		assertEquals("http://maps.google.com/maps?saddr=45.5,4.5&daddr=45.77722,4.85531", click(detail, concert, R.id.btn_map).getDataString());

		// The video and sound intents carry the media URL with a wildcard MIME type, so any
		// matching player can take them.
		Intent video = click(detail, concert, R.id.btn_video);
		assertEquals("http://fr.media-server.example/upload/EventGroup/501/concert.mp4", video.getDataString());
		assertEquals("video/*", video.getType());
		Intent sound = click(detail, concert, R.id.btn_sound);
		assertEquals("http://fr.media-server.example/upload/EventGroup/501/concert.mp3", sound.getDataString());
		assertEquals("audio/*", sound.getType());
		// without a player app, Video and Sound say so
		shadowOf(detail.getApplication()).checkActivities(true);
		click(detail, concert, R.id.btn_video);
		assertEquals("Can't open video app!", ShadowToast.getTextOfLatestToast());
		click(detail, concert, R.id.btn_sound);
		assertEquals("Can't open audio app!", ShadowToast.getTextOfLatestToast());
	}

	// Menu row 7 downloads the news, stores it as not home and lists title and published date
	@Test
	public void news() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ListView list = openList(dashboard, 7);
		assertEquals(2, list.getCount());
		assertEquals("Fête des Lumières", row(list, 0, R.id.tv_news_title));
		// trim strips the whitespace around the row's date text before the comparison.
		assertEquals("Published on 01 décembre 2030", row(list, 0, R.id.tv_news_time).trim());
		// getNews(false) returns the news stored as not home, which is where both downloaded items
		// went.
		assertEquals(2, new NewsTableAdapter(dashboard).getNews(false).size());
		assertEquals(0, new NewsTableAdapter(dashboard).getNews(true).size());
	}

	// Home type NW downloads the home news, stores it as home and lists it under the social header
	@Test
	public void newsHome() throws Exception {
		DashboardFragmentActivity dashboard = startHome("NW");
		ListView list = list(dashboard);
		assertTrue(((NewsFragment) page(dashboard)).isHome());
		assertEquals(1, list.getHeaderViewsCount());
		// One header plus one home news item gives a count of 2, so the news title sits at row 1.
		assertEquals(2, list.getCount());
		assertEquals("Fête des Lumières", row(list, 1, R.id.tv_news_title));
		// The home download is stored with the home flag set, leaving nothing among the non-home
		// news.
		assertEquals(1, new NewsTableAdapter(dashboard).getNews(true).size());
		assertEquals(0, new NewsTableAdapter(dashboard).getNews(false).size());
		// The rebuilt view must keep exactly one header.
		remakeView(dashboard);
		assertEquals(1, list(dashboard).getHeaderViewsCount());
	}

	// A news tap opens the detail at that news with title, date, description, more info and video
	@Test
	public void newsDetail() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// Row 1 opens the news detail, and the pager starts at that same item.
		NewsDetailActivity detail = tap(dashboard, openList(dashboard, 7), 1);
		assertEquals("Actualités", text(detail.getWindow().getDecorView(), R.id.tv_title));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		View hours = page(pager, R.id.tv_news_title, "Nouveaux horaires");
		assertEquals("L'office ouvre à 9h", text(hours, R.id.tv_news_description));
		assertEquals("Published on 01 avril 2030", text(hours, R.id.tv_news_time).trim());
		// This news item has no photo, so its photo block is removed from the layout.
		assertEquals(View.GONE, hours.findViewById(R.id.layout_news_photo).getVisibility());
		assertEquals("http://127.0.0.1/news/702", click(detail, hours, R.id.btn_more_info).getDataString());
		Intent video = click(detail, hours, R.id.btn_video);
		assertEquals("http://media.example/upload/news/702/horaires.mp4", video.getDataString());
		assertEquals("video/*", video.getType());
		shadowOf(detail.getApplication()).checkActivities(true);
		click(detail, hours, R.id.btn_video);
		assertEquals("Can't open video app!", ShadowToast.getTextOfLatestToast());
		// The other news item has no video, so its video button stays hidden.
		assertEquals(View.GONE, page(pager, R.id.tv_news_title, "Fête des Lumières").findViewById(R.id.btn_video).getVisibility());
	}

	/** Starts the app, stores the given home type, then starts the dashboard again so it reads it. */
	private static DashboardFragmentActivity startHome(String type) throws Exception {
		// The config is written through the first dashboard's context. setup() then runs the full
		// lifecycle on a new dashboard, which builds its home page from the stored type.
		new ConfigsTableAdapter(startApp()).updateConfig("PlaceHomeTypeId", type);
		return Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
	}

	/**
	 * The generic return lets callers receive the expected activity type without a cast; a wrong
	 * type fails at the call site.
	 */
	private static <T extends Activity> T tap(Activity from, ListView list, int position) {
		// No view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		T next = next(from);
		// Running the main looper lets work queued by the new screen finish before the caller
		// reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return next;
	}

	private static Intent click(Activity activity, View page, int buttonId) {
		View button = page.findViewById(buttonId);
		// Asserting visibility first keeps a test from passing by clicking a hidden button.
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.performClick());
		// Returns null when the click started nothing, as the map button does without a location.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String row(ListView list, int position, int id) {
		// A null convertView inflates a new row on each call, so reading a row does not depend on
		// what the ListView has laid out.
		return text(list.getAdapter().getView(position, null, list), id);
	}
}
