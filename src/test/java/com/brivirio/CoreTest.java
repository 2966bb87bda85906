/*
 * Tests each web-service control against the replacement server that AppTestBase starts once per
 * class, then the parsers on hand-made and broken XML, the SOAP date parser and the database table
 * adapters. A control is built with the shared Reply listener, and its request call returns before
 * the answer. The answer arrives through onConnectionDone or onConnectionError, so Reply.await
 * runs the main looper until one is there, checks its flag and clears it. Expected values are
 * compared as one space-joined string made by s, so one assertEquals covers many fields. The
 * expected numbers and texts are those of the sample data in stubs/data.
 */
package com.brivirio;

import static com.brivirio.utils.WebServiceCommunicator.WebServiceFlag.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.StoreItemsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.*;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.*;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.Arrays;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CoreTest extends AppTestBase {

	/** A screen's listener: keeps the last reply and its flag. */
	static class Reply implements WebServiceCommunicatorListener {
		/**
		 * Volatile, so a callback's write is seen by the loop in waitUntil that polls xml.
		 */
		volatile WebServiceFlag flag;
		volatile String xml;

		/**
		 * Only the end of a request matters here, so opening is ignored.
		 */
		public void onConnectionOpen(WebServiceFlag f) {}
		/**
		 * Errors also fill xml, with an "error " prefix, so await returns at once instead of
		 * running out its 60 s. The parser then gets text that is not XML, and the field asserts
		 * fail.
		 */
		public void onConnectionError(WebServiceFlag f, String message) { flag = f; xml = "error " + message; }
		public void onConnectionDone(WebServiceFlag f, String response) { flag = f; xml = response; }

		/**
		 * Holds a single reply, so each request must be awaited before the next one on the same
		 * Reply. Clearing xml stops a second await, as after the second getAlertDevice, from
		 * returning the previous answer.
		 */
		String await(WebServiceFlag expected) throws Exception {
			waitUntil(() -> xml != null);
			assertEquals(expected, flag);
			String reply = xml;
			xml = null;
			return reply;
		}
	}

	/**
	 * JUnit makes a new test instance per test method, so every test starts with a fresh Reply.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final Reply r = new Reply();

	/**
	 * Joins the parts with single spaces through StringBuilder.append, so null prints as "null"
	 * and doubles print in Java form. For example, s(2, "fr", 45.5, 0.0) gives "2 fr 45.5 0.0".
	 */
	private static String s(Object... parts) {
		StringBuilder sb = new StringBuilder();
		for (Object o : parts)
			sb.append(sb.length() > 0 ? " " : "").append(o);
		return sb.toString();
	}

	/**
	 * Wraps result rows in a SOAP envelope. The asserts below show the parsers reading the result
	 * elements inside this made-up XResult wrapper.
	 */
	private static String env(String results) {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><XResult>" + results + "</XResult></soap:Body></soap:Envelope>";
	}

	/**
	 * Takes months from 1 and converts them to Calendar's 0-based months, in the JVM's time zone.
	 * For example, date(2030, 12, 1, 9, 0, 0) builds GregorianCalendar(2030, 11, 1, 9, 0, 0).
	 */
	private static long date(int y, int mo, int d, int h, int mi, int sec) {
		return new GregorianCalendar(y, mo - 1, d, h, mi, sec).getTimeInMillis();
	}

	// Start, dashboard, languages, push registration and alerts, as Splash, Dashboard, LanguageActivity, RegisterDeviceService and AlertActivity call them
	@Test
	public void startAndDeviceControls() throws Exception {
		TranslationsWSControl tr = new TranslationsWSControl(ctx, r);
		tr.getTranslation("fr", "fr");
		// Index 1 is the second row: ID "2", name menu_event, value Agenda.
		List<Translation> ts = tr.parseTranslations(r.await(GET_TRANSLATION));
		assertTrue(ts.size() > 10);
		assertEquals("2 menu_event Agenda", s(ts.get(1).getID(), ts.get(1).getName(), ts.get(1).getValue()));

		ConfigsWSControl cf = new ConfigsWSControl(ctx, r);
		cf.getConfigs("YOUR_APP_CODE", "en", "fr");
		HashMap<String, String> configs = new HashMap<String, String>();
		// The pair items are not typed as strings, so toString turns each key and value into map
		// entries.
		for (IPair p : cf.parseConfigs(r.await(GET_CONFIG_LANGUAGE)))
			configs.put(p.getFirstItem().toString(), p.getSecondItem().toString());
		assertEquals("Question from the app 333333 100", s(configs.get("answer_subject"), configs.get("color_text"), configs.get("articleid")));

		GetVersionWSControl vs = new GetVersionWSControl(ctx, r);
		vs.getVersions("THEME_APP_2", "fr");
		// Maps version names to numbers. The sample reply holds eleven of them.
		HashMap<String, Integer> versions = vs.parseStoreVersion(r.await(GET_VERSION));
		assertEquals("11 2 1", s(versions.size(), versions.get("PlaceNewsVersion"), versions.get("PlaceMainVersion")));

		new GetLanguageDeviceWSControl(ctx, r).getLanguage("YOUR_APP_CODE", "fr");
		// Unlike most parse methods here, parseLanguages is static.
		List<Language> langs = GetLanguageDeviceWSControl.parseLanguages(r.await(GET_LANGUAGE));
		assertEquals("2 fr Français en English", s(langs.size(), langs.get(0).getID(), langs.get(0).getTitle(), langs.get(1).getID(), langs.get(1).getTitle()));

		RegisterDeviceWSControl reg = new RegisterDeviceWSControl(ctx, r);
		reg.registerDevice("YOUR_APP_CODE", "apid-core", "AD", "fr");
		assertTrue(reg.parseRegistered(r.await(REGISTER_DEVICE)));
		// The server records the device id, and that state lasts for the rest of the class because
		// the server starts only once.
		assertTrue(server.getRegisteredDevices().contains("apid-core"));

		GetAlertDeviceWSControl ga = new GetAlertDeviceWSControl(ctx, r);
		ga.getAlertDevice("YOUR_APP_CODE", "apid-core", "fr", "en");
		List<AlertSetting> alerts = ga.parseAlertSettings(r.await(GET_ALERT_SETTINGS));
		AlertSetting a = alerts.get(2);
		// The alert at index 1 starts unselected. The alert at index 2 is active, obligatory and
		// selected, with distance 0.
		assertEquals("3 false 3 Practical news 0 true true true", s(alerts.size(), alerts.get(1).isSelected(), a.getId(), a.getName(), a.getDistance(), a.isActive(), a.isObligatoire(), a.isSelected()));
		new SaveAlertDeviceWSControl(ctx, r).saveAlert("YOUR_APP_CODE", "apid-core", 2, true, "fr");
		assertTrue(SaveAlertDeviceWSControl.isSaveOk(r.await(SAVE_ALERT_SETTINGS)));
		new SaveAlertDeviceWSControl(ctx, r).saveAlert("YOUR_APP_CODE", "apid-core", 9, true, "fr");
		// Saving alert id 9 gets a reply that isSaveOk reads as failure.
		assertFalse(SaveAlertDeviceWSControl.isSaveOk(r.await(SAVE_ALERT_SETTINGS)));
		ga.getAlertDevice("YOUR_APP_CODE", "apid-core", "fr", "en");
		// After alert 2 is saved as selected, the refetched list shows index 1 selected. So the
		// save of id 2 reached the row at that position.
		assertTrue(ga.parseAlertSettings(r.await(GET_ALERT_SETTINGS)).get(1).isSelected());
	}

	// Content pages: news (list and home), gallery, videos, places, a place's agenda and coupons
	@Test
	public void contentControls() throws Exception {
		GetNewsWSControl nw = new GetNewsWSControl(ctx, r);
		nw.getNews("100", "fr", "en");
		List<News> news = nw.parseNews(r.await(GET_NEWS));
		News n = news.get(0);
		// The description keeps "<full>" as plain text after parsing, and the second news item's
		// video is checked here too.
		assertEquals("2 701 Festival of Lights The <full> programme is online http://127.0.0.1/news/701 lumieres.jpg horaires.mp4",
				s(news.size(), n.getID(), n.getTitle(), n.getDescription(), n.getUrl(), n.getPhoto(), news.get(1).getVideo()));
		// NewsDate is converted to local milliseconds, the same way getSOAPDateLong works.
		assertEquals(date(2030, 12, 1, 9, 0, 0), n.getDate());
		nw.getNewsHome("100", "fr", 10);
		news = nw.parseNews(r.await(GET_NEWS_HOME));
		// With language arguments fr and en, getNews gave the English title. getNewsHome with fr
		// gives the French title of the same news.
		assertEquals("1 Fête des Lumières", s(news.size(), news.get(0).getTitle()));

		PicturesWSControl pw = new PicturesWSControl(ctx, r);
		pw.getPictures("100", "fr");
		List<Picture> pics = pw.parsePictures(r.await(GET_PICTURE));
		Picture p = pics.get(1);
		// The second picture's fields, with order 1.
		assertEquals("2 2 Fourvière 100 fourviere.jpg Lyon 69005 1", s(pics.size(), p.getID(), p.getTitle(), p.getArticleID(), p.getUrl(), p.getCity(), p.getCityCP(), p.getOrder()));

		GetVideosWSControl vw = new GetVideosWSControl(ctx, r);
		vw.getVideos("100", "fr");
		List<Video> videos = vw.parseVideos(r.await(GET_VIDEO));
		Video v = videos.get(1);
		assertEquals("2 2 Les traboules 100 traboules.mp4 http://127.0.0.1/videos/traboules.jpg", s(videos.size(), v.getID(), v.getTitle(), v.getArticleID(), v.getVideo(), v.getThumbnail()));

		GetPlaceWSControl plw = new GetPlaceWSControl(ctx, r);
		plw.getPlace("YOUR_APP_CODE", "fr", "fr");
		List<Place> places = plw.parsePlaces(r.await(GET_PLACE));
		Place pl = places.get(0);
		// Every Place field in one string for the first place. The last value is the third place's
		// group title, which differs from the first place's group.
		assertEquals("5 201 Cave Mercière Vins de la région 45.7619 4.8334 0478000001 cave@127.0.0.1 3 rue Mercière cave.jpg 1 Lyon 69002 1 Commerces commerces.png 1 Musées",
				s(places.size(), pl.getArticleID(), pl.getTitle(), pl.getIntroduce(), pl.getLatitude(), pl.getLongitude(), pl.getPhone(), pl.getEmail(), pl.getAddress(), pl.getImage(),
						pl.getVersion(), pl.getCityName(), pl.getCityCP(), pl.getGroupID(), pl.getGroupTitle(), pl.getGroupLogo(), pl.getPlaceCatelogyID(), places.get(2).getGroupTitle()));

		GetPlaceEventsWSControl pe = new GetPlaceEventsWSControl(ctx, r);
		// 201 is the first place's article id from the reply above.
		pe.getEvents(201, "fr");
		List<Event> agenda = pe.parseEvents(r.await(GET_EVENT));
		Event e = agenda.get(0);
		assertEquals("1 601 Dégustation 3 rue Mercière 1 Lyon 69002 Cave 45.7619 4.8334 http://127.0.0.1/events/601",
				s(agenda.size(), e.getID(), e.getTitle(), e.getAddress(), e.getAddressType(), e.getCity(), e.getZip(), e.getLocation(), e.getLatitude(), e.getLongitude(), e.getUrl()));

		GetCouponsWSControl cw = new GetCouponsWSControl(ctx, r);
		cw.getCoupons(100, "fr");
		List<Coupon> coupons = cw.parseCoupons(r.await(GET_COUPON));
		Coupon c = coupons.get(1);
		assertEquals("2 902 Café offert Un café offert cafe.jpg", s(coupons.size(), c.getID(), c.getTitle(), c.getText(), c.getPhoto()));
		// The coupon's end date is read to the second, 23:59:59.
		assertEquals(date(2030, 6, 30, 23, 59, 59), c.getEndDate());
	}

	// Stores (categories, sub-categories, items on one reused control), events (categories, by language, home) and the theme chooser
	@Test
	public void catalogueControls() throws Exception {
		// One control serves three requests in a row. Each reply is awaited before the next call,
		// because Reply holds only one.
		StoreWSControl st = new StoreWSControl(ctx, r);
		st.getStoreCategory(1, "en", "fr");
		List<StoreCategory> cats = st.parseStoreCategories(r.await(GET_STORE_CATEGORY));
		StoreCategory c = cats.get(1);
		assertEquals("3 12 Books 1 2", s(cats.size(), c.getID(), c.getTitle(), c.getStoreID(), c.getOrder()));
		// Asks for sub-categories of category 11 in store 1, and the second result carries
		// category 11 and store 1 back.
		st.getStoreSubCategory(1, 11, "en", "fr");
		List<StoreSubCategory> subs = st.parseStoreSubCategories(r.await(GET_STORE_SUB_CATEGORY));
		StoreSubCategory sub = subs.get(1);
		assertEquals("2 112 Posters 11 1 2", s(subs.size(), sub.getID(), sub.getTitle(), sub.getStoreCategoryID(), sub.getStoreID(), sub.getOrder()));
		// Sub-category 121 of store 1 yields the pocket-guide item priced 9.9.
		st.getStoreItems(1, 121, "en", "fr");
		StoreItem it = st.parseStoreItem(r.await(GET_STORE_ITEM)).get(0);
		assertEquals("1003 City guide guide.jpg 30 Pocket guide 9.9 guide.pdf 1", s(it.getID(), it.getTitle(), it.getLogo(), it.getInventory(), it.getDescription(), it.getPrice(), it.getFile(), it.getStoreID()));

		GetEventCategoriesWSControl ec = new GetEventCategoriesWSControl(ctx, r);
		ec.getEventCategories(100, "fr", "en");
		List<EventCategory> ecs = ec.parseEventCategories(r.await(GET_EVENT_CATEGORY));
		assertEquals("2 2 Exhibitions expos.png", s(ecs.size(), ecs.get(1).getId(), ecs.get(1).getTitle(), ecs.get(1).getLogo()));

		// The static parseEvents reads the events-by-language reply. The first event carries a
		// ticket link, photo, video, sound and latitude.
		new GetEventsLanguageWSControl(ctx, r).getEvents(100, 0, "fr", "fr");
		List<Event> events = GetEventsLanguageWSControl.parseEvents(r.await(GET_EVENT_LANGUAGE));
		Event e = events.get(0);
		assertEquals("3 501 Concert au parc http://127.0.0.1/billets/501 concert.jpg concert.mp4 concert.mp3 45.77722",
				s(events.size(), e.getID(), e.getTitle(), e.getLocationBillet(), e.getPhoto(), e.getVideo(), e.getSound(), e.getLatitude()));
		// The event start is compared as local milliseconds.
		assertEquals(date(2030, 6, 21, 20, 0, 0), e.getStartDate());
		GetEventsHomeWSControl eh = new GetEventsHomeWSControl(ctx, r);
		eh.getEvents(100, "en", 10);
		events = eh.parseEvents(r.await(GET_EVENT_HOME));
		// The home events in English hold 501 and 503, and 503's title comes back in English.
		assertEquals("2 501 503 Light exhibition", s(events.size(), events.get(0).getID(), events.get(1).getID(), events.get(1).getTitle()));

		GetThemeCategoriesWSControl tc = new GetThemeCategoriesWSControl(ctx, r);
		tc.getThemeCategories("YOUR_API_TOKEN", "en", "fr");
		List<ThemeCategory> tcs = tc.parseThemeCategories(r.await(GET_THEME_CATEGORY));
		// Two theme categories, ids 1 and 2.
		assertEquals("2 1 Towns 2 Lakes", s(tcs.size(), tcs.get(0).getID(), tcs.get(0).getTitle(), tcs.get(1).getID(), tcs.get(1).getTitle()));
		GetThemesWSControl th = new GetThemesWSControl(ctx, r);
		th.getThemes("YOUR_API_TOKEN", 2, "fr");
		Theme t = th.parseTheme(r.await(GET_THEME)).get(0);
		assertEquals("THEME_APP_2 Annecy 45.899247 6.129384", s(t.getCode(), t.getTitle(), t.getLatitude(), t.getLongitude()));
		// Category 2 gave THEME_APP_2 (Annecy). Category 1's first theme has the code
		// YOUR_APP_CODE.
		th.getThemes("YOUR_API_TOKEN", 1, "fr");
		assertEquals("YOUR_APP_CODE", th.parseTheme(r.await(GET_THEME)).get(0).getCode());
	}

	// Parsers: a bad number keeps the field's default and the list is kept; an unparseable reply gives an empty list (or false)
	@Test
	public void badRowsAndBadReplies() {
		// An empty CouponId leaves the id 0, and a start date of "0" gives 0. The second row still
		// parses with id 9, so one bad field drops neither its row nor the later rows.
		List<Coupon> cs = new GetCouponsWSControl(ctx, r).parseCoupons(env("<result><CouponId/><CouponTitle>A</CouponTitle><CouponDateStart>0</CouponDateStart></result><result><CouponId>9</CouponId></result>"));
		assertEquals("0 A 0 9", s(cs.get(0).getID(), cs.get(0).getTitle(), cs.get(0).getStartDate(), cs.get(1).getID()));
		// Latitude "n/a" gives 0.0 and groupid "x" gives 0, while the valid longitude 4.5 is kept.
		// In the second row a bad articleid gives 0 but the title B stays.
		List<Place> ps = new GetPlaceWSControl(ctx, r).parsePlaces(env("<result><articleid>1</articleid><article_latitude>n/a</article_latitude><article_longitude>4.5</article_longitude><groupid>x</groupid></result><result><articleid>y</articleid><article_titre>B</article_titre></result>"));
		assertEquals("1 0.0 4.5 0 0 B", s(ps.get(0).getArticleID(), ps.get(0).getLatitude(), ps.get(0).getLongitude(), ps.get(0).getGroupID(), ps.get(1).getArticleID(), ps.get(1).getTitle()));
		List<Picture> pics = new PicturesWSControl(ctx, r).parsePictures(env("<result><PictureId>x</PictureId><articleid/><PictureUrl>a.jpg</PictureUrl></result><result><PictureId>2</PictureId></result>"));
		// The second row has no order element, yet its order reads 1.
		assertEquals("0 0 a.jpg 2 1", s(pics.get(0).getID(), pics.get(0).getArticleID(), pics.get(0).getUrl(), pics.get(1).getID(), pics.get(1).getOrder()));
		List<Video> vs = new GetVideosWSControl(ctx, r).parseVideos(env("<result><VideoId>x</VideoId><VideoFile>v.mp4</VideoFile></result><result><VideoId>2</VideoId></result>"));
		assertEquals("0 v.mp4 2", s(vs.get(0).getID(), vs.get(0).getVideo(), vs.get(1).getID()));
		List<News> ns = new GetNewsWSControl(ctx, r).parseNews(env("<result><NewsId>x</NewsId><NewsDate>0</NewsDate><NewsTitle>N</NewsTitle></result><result><NewsId>7</NewsId></result>"));
		assertEquals("0 0 N 7", s(ns.get(0).getID(), ns.get(0).getDate(), ns.get(0).getTitle(), ns.get(1).getID()));
		// A latitude of "-" gives 0.0, and the valid longitude 2.5 is kept.
		List<Theme> ts = new GetThemesWSControl(ctx, r).parseTheme(env("<result><AppCode>A</AppCode><AppLatitude>-</AppLatitude><AppLongitude>2.5</AppLongitude></result><result><AppCode>B</AppCode></result>"));
		assertEquals("A 0.0 2.5 B", s(ts.get(0).getCode(), ts.get(0).getLatitude(), ts.get(0).getLongitude(), ts.get(1).getCode()));
		List<ThemeCategory> tcs = new GetThemeCategoriesWSControl(ctx, r).parseThemeCategories(env("<result><ThemeCategoryId>x</ThemeCategoryId><ThemeCategoryTitle>T</ThemeCategoryTitle></result><result><ThemeCategoryId>2</ThemeCategoryId></result>"));
		assertEquals("0 T 2", s(tcs.get(0).getID(), tcs.get(0).getTitle(), tcs.get(1).getID()));
		// Price "n/a" gives 0.0 and an empty order gives 0.
		List<StoreItem> its = new StoreWSControl(ctx, r).parseStoreItem(env("<result><MagasinItemId>1</MagasinItemId><MagasinItemPrice>n/a</MagasinItemPrice><MagasinItemOrder/></result><result><MagasinItemId>2</MagasinItemId></result>"));
		assertEquals("1 0.0 0 2", s(its.get(0).getID(), its.get(0).getPrice(), its.get(0).getOrder(), its.get(1).getID()));
		// Unlike the other parsers, a bad version number drops its key, so only PlaceMainVersion=3
		// remains.
		HashMap<String, Integer> versions = new GetVersionWSControl(ctx, r).parseStoreVersion(env("<result><PlaceNewsVersion>x</PlaceNewsVersion><PlaceMainVersion>3</PlaceMainVersion></result>"));
		assertEquals("{PlaceMainVersion=3}", versions.toString());

		// The envelope is never closed. Every parser must return an empty collection instead of
		// throwing, and the version map is checked through its keySet so it fits the same loop.
		String bad = "<soap:Envelope><result>";
		for (Collection<?> empty : Arrays.asList(new ConfigsWSControl(ctx, r).parseConfigs(bad), new TranslationsWSControl(ctx, r).parseTranslations(bad),
				new GetVersionWSControl(ctx, r).parseStoreVersion(bad).keySet(), new GetNewsWSControl(ctx, r).parseNews(bad), new GetPlaceWSControl(ctx, r).parsePlaces(bad),
				new GetPlaceEventsWSControl(ctx, r).parseEvents(bad), new PicturesWSControl(ctx, r).parsePictures(bad), new GetVideosWSControl(ctx, r).parseVideos(bad),
				new GetThemeCategoriesWSControl(ctx, r).parseThemeCategories(bad), new GetThemesWSControl(ctx, r).parseTheme(bad),
				new GetCouponsWSControl(ctx, r).parseCoupons(bad), new StoreWSControl(ctx, r).parseStoreCategories(bad)))
			assertTrue(empty.isEmpty());
		assertFalse(SaveAlertDeviceWSControl.isSaveOk(bad));
		// The two yes/no parsers answer false for the same broken text.
		assertFalse(new RegisterDeviceWSControl(ctx, r).parseRegistered(bad));
	}

	// getSOAPDateLong: the local date in ms, and 0 for "0" (the dashboard's "no date")
	@Test
	public void soapDate() {
		// The string has no zone, so it is read as local time, the same zone that date uses.
		assertEquals(date(2030, 1, 31, 8, 5, 9), BaseWSControl.getSOAPDateLong("2030-01-31T08:05:09"));
		// The int 0 widens to long, so this compares against the 0 that "0" yields.
		assertEquals(0, BaseWSControl.getSOAPDateLong("0"));
	}

	// Table adapters through ContentProviderDB: values read back, "anyType{}" and empty values, clears per key
	@Test
	public void tableAdapters() {
		// The count of 2 checked below (three configs added, one deleted) depends on the table
		// starting empty in this test.
		ConfigsTableAdapter cf = new ConfigsTableAdapter(ctx);
		cf.addConfig("color_text", "333333");
		cf.addConfig("PlaceAppSite", "anyType{}");
		cf.addConfig("TabNews", "");
		assertEquals("333333 http://x anyType{} News", s(cf.getConfig("color_text", "0"), cf.getConfig("PlaceAppSite", "http://x"), cf.getConfig("PlaceAppSite"), cf.getConfig("TabNews", "News")));
		cf.updateConfig("color_text", "FF0000");
		// updateConfig replaces the value stored under the same key.
		assertEquals("FF0000", cf.getConfig("color_text"));
		assertTrue(cf.deleteConfig("color_text"));
		// After a successful delete, the key reads as null.
		assertNull(cf.getConfig("color_text"));
		assertEquals(2, cf.getCount());

		TranslationsTableAdapter tr = new TranslationsTableAdapter(ctx);
		tr.addTranslation("1", "menu_home", "Accueil");
		tr.addTranslation("2", "menu_news", "anyType{}");
		// The two-argument form returns a Translation whose value is the default when the stored
		// value is "anyType{}" or the name is missing. The one-argument form gives null for a
		// missing name.
		assertEquals("Accueil News Def", s(tr.getTranslation("menu_home", "Home").getValue(), tr.getTranslation("menu_news", "News").getValue(), tr.getTranslation("x", "Def").getValue()));
		assertNull(tr.getTranslation("x"));

		NewsTableAdapter nt = new NewsTableAdapter(ctx);
		News n = new News();
		n.setID(701);
		n.setTitle("Lumières");
		n.setDate(5000L);
		// The same news item is stored twice, under the flags true and false.
		nt.addNew(n, 0, true);
		nt.addNew(n, 0, false);
		assertTrue(nt.clearNews(true));
		List<News> kept = nt.getNews(false);
		// clearNews(true) removed only the rows stored with true. The other copy keeps its id,
		// title and date of 5000 ms.
		assertEquals("0 1 701 Lumières 5000", s(nt.getNews(true).size(), kept.size(), kept.get(0).getID(), kept.get(0).getTitle(), kept.get(0).getDate()));

		EventsTableAdapter et = new EventsTableAdapter(ctx);
		Event e1 = new Event();
		e1.setID(501);
		e1.setLatitude(45.5);
		Event e2 = new Event();
		e2.setID(503);
		e2.setLongitude(4.25);
		e2.setAddressType(1);
		et.addEvent(e1, 1, 1);
		et.addEvent(e2, 2, 0);
		// getEvents(1) finds the event added with 1, 1 and reads back its latitude.
		assertEquals(45.5, et.getEvents(1).get(0).getLatitude(), 0);
		assertTrue(et.clearEvents(1));
		List<Event> left = et.getAllEvents();
		// clearEvents(1) removed that event. The event added with 2, 0 remains, with its longitude
		// and address type.
		assertEquals("1 503 4.25 1", s(left.size(), left.get(0).getID(), left.get(0).getLongitude(), left.get(0).getAddressType()));

		PlacesTableAdapter pt = new PlacesTableAdapter(ctx);
		long[] groups = { 7, 3, 7 };
		for (int i = 0; i < 3; i++) {
			Place p = new Place();
			p.setArticleID(201 + i);
			p.setTitle("P" + i);
			p.setGroupID(groups[i]);
			p.setLatitude(45.5 + i);
			pt.addPlace(p, i);
		}
		// Groups 7, 3, 7 give one place per group in insertion order: 201 for group 7 and 202 for
		// group 3. 203 is left out because group 7 already has a place.
		List<Place> firsts = pt.getGroupPlaces();
		assertEquals("2 201 7 202 3", s(firsts.size(), firsts.get(0).getArticleID(), firsts.get(0).getGroupID(), firsts.get(1).getArticleID(), firsts.get(1).getGroupID()));
		// Group 7 holds 201 and 203, so index 1 is 203. Its ID is never set by the test and comes
		// from the table read.
		Place third = pt.getPlace(pt.getPlacesByGroupID(7).get(1).getID());
		// 203 was added with latitude 45.5 + 2, which is 47.5.
		assertEquals("203 P2 47.5", s(third.getArticleID(), third.getTitle(), third.getLatitude()));

		StoreItemsTableAdapter si = new StoreItemsTableAdapter(ctx);
		for (int i = 1; i <= 2; i++) {
			StoreItem it = new StoreItem();
			it.setID(1000 + i);
			it.setStoreID(i);
			it.setSubCategoryID(111);
			// Item 1001 sits in store 1 at 4.5, and item 1002 in store 2 at 9.0, both in
			// sub-category 111.
			it.setPrice(4.5 * i);
			si.addStoreItem(it);
		}
		assertTrue(si.clearStoreItem(1));
		assertTrue(si.getStoreItems(1).isEmpty());
		// Clearing store 1 left store 2's item, whose price reads back 9.0 through the store and
		// sub-category lookup.
		assertEquals(9.0, si.getStoreItems(2, 111).get(0).getPrice(), 0);
	}
}
