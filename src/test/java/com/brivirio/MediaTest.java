/*
 * Robolectric tests for the dashboard's media pages: the picture gallery, the video list, the
 * embedded site pages, the home page's social icons and the in-app browser. Each test starts the
 * app, opens a menu entry through open, and then checks views, the intents recorded by the
 * activity shadow and the URIs that the shared ImageLoader was asked to display. Tests that read
 * loading URIs pause that singleton first and resume it in finally blocks, so a failed assertion
 * does not leave it paused. The pinch, touch and pages helpers build raw multi-touch events to
 * drive zooming and paging.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.BrowserActivity;
import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PicturesTableAdapter;
import com.brivirio.fragments.GalleryFragment;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.SiteFragment;
import com.brivirio.fragments.VideosFragment;
import com.brivirio.objects.Picture;
import com.brivirio.views.AViewPager;
import com.brivirio.views.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MediaTest extends AppTestBase {

	/**
	 * Selects the menu entry and polls until the current page is a cls instance whose view exists,
	 * so the returned fragment's getView can be used at once and the final cast cannot fail.
	 */
	private static <T extends Fragment> T open(final DashboardFragmentActivity dashboard, int menuId, final Class<T> cls) throws Exception {
		openMenu(dashboard, menuId);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cls.isInstance(page(dashboard)) && page(dashboard).getView() != null;
			}
		});
		return cls.cast(page(dashboard));
	}

	/** A two-finger gesture whose fingers move from half-distance a to b around (200, 200). */
	private static void pinch(View v, float a, float b) {
		// Event order is first finger down, second finger down, ten moves, second finger up, then
		// first finger up. With a=150 and b=450 the moves set half to 180, 210 … 450, so the
		// fingers' spread grows from 300 to 900 pixels.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, a));
		// The pointer index shifted into the action marks pointer 1, the second finger, as the one
		// going down; the matching POINTER_UP below releases the same finger.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, a));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, a + (b - a) * i / 10));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, b));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, b));
	}

	/**
	 * Places the fingers symmetrically on the line y=200: pointer 0 at 200-half and pointer 1 at
	 * 200+half. With count 1 only pointer 0 exists, so touch(ACTION_DOWN, 1, 0) is one finger at
	 * (200, 200). The trailing obtain arguments are meta state, button state, x and y precision 1,
	 * device, edge flags, source and flags, all zero apart from the precisions.
	 */
	private static MotionEvent touch(int action, int count, float half) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 200 + (i == 0 ? -half : half);
			coords[i].y = 200;
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The test reads true as "the pager accepts a swipe" and false as "paging is blocked", by
	 * feeding one single-finger down event to the pager's own onTouchEvent.
	 */
	private static boolean pages(AViewPager pager) {
		return pager.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 0));
	}

	// Gallery downloads the pictures, one page each with the image URL; zooming in stops paging, zooming out allows it
	@Test
	public void gallery() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// While the loader is paused, display tasks stay pending, so getLoadingUriForView still
		// reports the URI assigned to each page's image.
		ImageLoader.getInstance().pause();
		List<TouchImageView> images = new ArrayList<TouchImageView>();
		try {
			final AViewPager pager = (AViewPager) open(dashboard, 5, GalleryFragment.class).getView().findViewById(R.id.vpg);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Both pictures must have their page views laid out before their image views
					// are collected below.
					return pager.getChildCount() == 2;
				}
			});
			assertEquals(2, pager.getAdapter().getCount());
			Set<String> urls = new HashSet<String>();
			for (int i = 0; i < pager.getChildCount(); i++) {
				images.add((TouchImageView) pager.getChildAt(i).findViewById(R.id.imv));
				String uri = ImageLoader.getInstance().getLoadingUriForView(images.get(i));
				// The loading URI carries the loader's memory-cache suffix after the last
				// underscore, so ".../bellecour.jpg_<size>" is cut back to ".../bellecour.jpg"
				// before the set comparison.
				urls.add(uri.substring(0, uri.lastIndexOf('_')));
			}
			Set<String> expected = new HashSet<String>();
			expected.add("http://media-server.example/upload/location/100/bellecour.jpg");
			expected.add("http://media-server.example/upload/location/100/fourviere.jpg");
			assertEquals(expected, urls);
			assertTrue(pages(pager));
			// Spreading the fingers from 150 to 450 zooms the first image in, which must stop the
			// pager from paging; pinching from 450 down to 100 zooms it back out.
			pinch(images.get(0), 150, 450);
			assertFalse(pages(pager));
			pinch(images.get(0), 450, 100);
			assertTrue(pages(pager));
		} finally {
			// Pending display tasks for the collected views are cancelled before resuming, so the
			// loader does not go on to load them after the test.
			for (TouchImageView image : images)
				ImageLoader.getInstance().cancelDisplayTask(image);
			ImageLoader.getInstance().resume();
		}
		// After the view is rebuilt, the new pager's adapter must still report both pictures.
		remakeView(dashboard);
		AViewPager remade = (AViewPager) page(dashboard).getView().findViewById(R.id.vpg);
		assertEquals(2, remade.getAdapter().getCount());
		// A pager built with swipe_enable set to "false" and sharing the same adapter must refuse
		// the touch even though no image is zoomed.
		AViewPager fixed = new AViewPager(dashboard, Robolectric.buildAttributeSet().addAttribute(R.attr.swipe_enable, "false").build());
		fixed.setAdapter(remade.getAdapter());
		assertFalse(pages(fixed));
	}

	// A picture request still running when the dashboard is destroyed no longer reaches it
	@Test
	public void galleryRequestEndsWithTheDashboard() throws Exception {
		startApp();
		// A second dashboard, driven by its own controller, starts the gallery request and is then
		// destroyed before finishRequests lets any reply complete.
		ActivityController<DashboardFragmentActivity> dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class).setup();
		dashboard.get().onGallery();
		dashboard.pause().stop().destroy();
		finishRequests();
		// Running the queued main-looper work delivers whatever the finished request posted. An
		// empty pictures table shows that the reply was not stored.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new PicturesTableAdapter(dashboard.get()).getPictures().isEmpty());
	}

	// A new picture list replaces the pages already shown
	@Test
	public void galleryShowsNewPictures() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		ImageLoader.getInstance().pause();
		try {
			GalleryFragment gallery = open(dashboard, 5, GalleryFragment.class);
			final AViewPager pager = (AViewPager) gallery.getView().findViewById(R.id.vpg);
			waitUntil(() -> pager.getChildCount() == 2);
			ArrayList<Picture> pictures = new ArrayList<Picture>();
			for (String name : new String[] { "terreaux.jpg", "confluence.jpg" }) {
				Picture p = new Picture();
				p.setArticleID(100);
				p.setUrl(name);
				pictures.add(p);
			}
			// Two new pictures under article 100 replace the list. reload and the looper idle then
			// rebuild the pager's pages from it.
			gallery.setLstGallery(pictures);
			gallery.reload();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, pager.getChildCount());
			for (int i = 0; i < pager.getChildCount(); i++)
				assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) pager.getChildAt(i).findViewById(R.id.imv)).matches(".*/100/(terreaux|confluence)\\.jpg_.*"));
		} finally {
			ImageLoader.getInstance().resume();
		}
	}

	// Videos are downloaded and listed with title and thumbnail; a tap opens the video link as video/*
	@Test
	public void videos() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		final ListView list = (ListView) open(dashboard, 11, VideosFragment.class).getView().findViewById(R.id.list);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// A row built with a null convertView tests the adapter itself, independent of what the
		// ListView has laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lyon vu du ciel", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.imv)).startsWith("http://127.0.0.1/videos/ciel.jpg_"));
		list.performItemClick(row, 0, 0);
		// getNextStartedActivity removes the intent from the shadow's queue, so later checks see
		// only newer intents.
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://fr.media.example/upload/videos/100/ciel.mp4", intent.getDataString());
		assertEquals("video/*", intent.getType());
	}

	// Errors: a videos service error shows web_connexion_problem; an article without pictures or videos shows no_item
	@Test
	public void galleryAndVideosEmptyOrFailing() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// While the service is broken, the videos page must show the connection-problem text.
		// After it is restored, articleid 999 selects an article that the tests treat as having
		// neither pictures nor videos.
		breakService();
		assertEquals("Problème de connexion", noData(dashboard, 11));
		restoreService();
		new ConfigsTableAdapter(dashboard).updateConfig("articleid", "999");
		View gallery = open(dashboard, 5, GalleryFragment.class).getView();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.tv_nodata).getVisibility());
		// With no pictures, the no-data text replaces the pager rather than showing next to it.
		assertEquals(View.GONE, gallery.findViewById(R.id.vpg).getVisibility());
		assertEquals("Aucun article", text(gallery, R.id.tv_nodata));
		assertEquals("Aucun article", noData(dashboard, 11));
	}

	// Each site row loads its link; back goes through the page's history first, then home
	@Test
	public void sites() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		// Menu ids 14, 13 and 12 map to site3, site2 and site1 through id-11, so the loop ends
		// with the site1 page as the current page.
		for (int id = 14; id >= 12; id--) {
			WebView web = (WebView) open(dashboard, id, SiteFragment.class).getView().findViewById(R.id.webview);
			assertEquals("http://127.0.0.1/site" + (id - 11) + ".html", shadowOf(web).getLastLoadedUrl());
		}
		WebView web = (WebView) page(dashboard).getView().findViewById(R.id.webview);
		// Two history entries give the web view something to go back to. The first back press must
		// call goBack once and stay on the site page. The second, with no further handling,
		// returns to home after the sliding pane settles.
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/site1.html");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1/page2.html");
		dashboard.onBackPressed();
		assertTrue(page(dashboard) instanceof SiteFragment);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		dashboard.onBackPressed();
		settle((SlidingPaneLayout) dashboard.findViewById(R.id.sliding));
		assertTrue(page(dashboard) instanceof HomeFragment);
	}

	// Only the configured social icons show; a tap opens BrowserActivity with the translated title and the link
	@Test
	public void socialIcons() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		View home = page(dashboard).getView();
		// These icons have no configured link, so they stay hidden, while twitter and facebook are
		// shown.
		int[] hidden = { R.id.imv_dailymotion, R.id.imv_googleplus, R.id.imv_linked, R.id.imv_youtube };
		for (int id : hidden)
			assertEquals(View.GONE, home.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.imv_twitter).getVisibility());
		home.findViewById(R.id.imv_facebook).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Page Facebook", intent.getStringExtra("_title"));
		// The browser receives the title and link as the "_title" and "_url" string extras.
		assertEquals("http://127.0.0.1/facebook.html", intent.getStringExtra("_url"));
	}

	// The browser shows the title and loads the link
	@Test
	public void browser() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		page(dashboard).getView().findViewById(R.id.imv_twitter).performClick();
		// The started intent is turned into the running BrowserActivity, whose title bar and web
		// view are then checked.
		BrowserActivity browser = next(dashboard);
		assertEquals("Twitter", ((TextView) browser.findViewById(R.id.tv_title_bar)).getText().toString());
		assertEquals("http://127.0.0.1/twitter.html", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
