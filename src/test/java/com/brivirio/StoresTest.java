package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.StoreItemActivity;
import com.brivirio.activities.StoreItemDetailActivity;
import com.brivirio.activities.StoreSubCategoryActivity;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.stores.StoreCategoryFragment;
import com.brivirio.fragments.stores.StoreItemFragment;
import com.brivirio.fragments.stores.StoreSubCategoryFragment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StoresTest extends AppTestBase {
	private static final String ERROR = "Cannot connect to server. Please check your connection.";

	private static ServerSocket holdService() throws Exception {
		ServerSocket held = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		System.setProperty("brivirio.ws.url", "http://127.0.0.1:" + held.getLocalPort() + "/PlaceServiceV3.asmx");
		return held;
	}

	private static void release(ServerSocket held) throws Exception {
		held.setSoTimeout(20000);
		held.accept().close();
		held.close();
	}

	private static List<String> rows(final FragmentActivity activity, final Class<? extends Fragment> page) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = page(activity);
				return page.isInstance(f) && f.getView() != null && list(activity).getVisibility() == View.VISIBLE
						&& list(activity).getAdapter() != null;
			}
		});
		ListView list = list(activity);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString());
		return titles;
	}

	private static ListView list(FragmentActivity activity) {
		View v = page(activity).getView();
		return (ListView) (v.findViewById(R.id.list) != null ? v.findViewById(R.id.list) : v.findViewById(R.id.lstv));
	}

	private static <T extends Activity> T tap(FragmentActivity activity, int position) {
		ListView list = list(activity);
		list.performItemClick(null, position, position);
		return next(activity);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title_bar)).getText().toString();
	}

	private static int visibility(View page, int id) {
		return page.findViewById(id).getVisibility();
	}

	// Menu rows 1-3 show store 1 at level 2 (categories), store 2 at level 1 (sub-categories), store 3 at level 0 (items); stored rows need no download
	@Test
	public void menuOpensStoreAtItsLevel() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 1);
		assertEquals(Arrays.asList("Souvenirs", "Livres", "Cadeaux"), rows(dashboard, StoreCategoryFragment.class));
		openMenu(dashboard, 2);
		assertEquals(Arrays.asList("Vieux Lyon", "Presqu'île"), rows(dashboard, StoreSubCategoryFragment.class));
		openMenu(dashboard, 3);
		assertEquals(Arrays.asList("Saint-Marcellin", "Beaujolais"), rows(dashboard, StoreItemFragment.class));
		breakService();
		openMenu(dashboard, 1);
		assertEquals(3, rows(dashboard, StoreCategoryFragment.class).size());
		openMenu(dashboard, 3);
		assertEquals(2, rows(dashboard, StoreItemFragment.class).size());
	}

	// A category tap lists its sub-categories, stored after the first download; an empty one shows no_item; no extra closes the screen
	@Test
	public void categoryTapOpensSubCategories() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 1);
		rows(dashboard, StoreCategoryFragment.class);
		StoreSubCategoryActivity sub = tap(dashboard, 0);
		assertEquals("Souvenirs", title(sub));
		assertEquals(Arrays.asList("Cartes postales", "Affiches"), rows(sub, StoreSubCategoryFragment.class));

		final StoreSubCategoryActivity empty = tap(dashboard, 2);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE
						&& empty.findViewById(R.id.ln_progressbar).getVisibility() == View.GONE;
			}
		});
		assertEquals("Aucun article", ((TextView) empty.findViewById(R.id.tv_nodata)).getText().toString());

		breakService();
		assertEquals(Arrays.asList("Cartes postales", "Affiches"), rows((StoreSubCategoryActivity) tap(dashboard, 0), StoreSubCategoryFragment.class));

		StoreSubCategoryActivity wrong = Robolectric.buildActivity(StoreSubCategoryActivity.class).setup().get();
		assertEquals("Wrong input, please try again!", ShadowToast.getTextOfLatestToast());
		assertTrue(wrong.isFinishing());
	}

	// A sub-category tap lists its items with title and price
	@Test
	public void subCategoryTapOpensItems() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 2);
		rows(dashboard, StoreSubCategoryFragment.class);
		StoreItemActivity items = tap(dashboard, 0);
		assertEquals("Vieux Lyon", title(items));
		assertEquals(Arrays.asList("Le Petit Bouchon"), rows(items, StoreItemFragment.class));
		ListView list = list(items);
		assertEquals("25.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_price)).getText().toString());
	}

	// An item tap opens the detail pager at that item with the sub-category's or the store's title; empty links hide their buttons
	@Test
	public void itemTapOpensDetail() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		openMenu(dashboard, 2);
		rows(dashboard, StoreSubCategoryFragment.class);
		StoreItemActivity items = tap(dashboard, 0);
		rows(items, StoreItemFragment.class);
		StoreItemDetailActivity detail = tap(items, 0);
		assertEquals("Vieux Lyon", title(detail));
		View page = page((ViewPager) detail.findViewById(R.id.vpg), R.id.tv_title, "Le Petit Bouchon");
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_more));
		assertEquals(View.GONE, visibility(page, R.id.btn_file));
		assertEquals(View.GONE, visibility(page, R.id.btn_view_video));
		assertEquals(View.GONE, visibility(page, R.id.btn_sound));
		page.findViewById(R.id.btn_more).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1/item/2001", open.getDataString());

		openMenu(dashboard, 3);
		rows(dashboard, StoreItemFragment.class);
		detail = tap(dashboard, 1);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vpg);
		assertEquals("Produits", title(detail));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		page = page(pager, R.id.tv_title, "Saint-Marcellin");
		assertEquals("8 4.50 Fromage de vache", text(page, R.id.tv_inventory) + " " + text(page, R.id.tv_price) + " " + text(page, R.id.tv_decription));
		assertEquals(View.GONE, visibility(page, R.id.btn_more));
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_view_video));
		assertEquals(View.VISIBLE, visibility(page, R.id.btn_sound));
	}

	// Loading and error paths: the progress page while loading; a dashboard error goes home with a toast; a screen's error shows on tv_nodata and a tap there reloads
	@Test
	public void loadingAndServiceErrors() throws Exception {
		final DashboardFragmentActivity dashboard = startApp();
		ServerSocket held = holdService();
		openMenu(dashboard, 1);
		View progress = page(dashboard).getView();
		assertEquals("Loading Store...", ((TextView) progress.findViewById(R.id.tv_progressbar)).getText().toString());
		release(held);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return page(dashboard) instanceof HomeFragment;
			}
		});
		assertEquals(ERROR, ShadowToast.getTextOfLatestToast());

		restoreService();
		openMenu(dashboard, 1);
		rows(dashboard, StoreCategoryFragment.class);
		held = holdService();
		final StoreSubCategoryActivity sub = tap(dashboard, 1);
		final TextView noData = (TextView) sub.findViewById(R.id.tv_nodata);
		assertEquals(View.VISIBLE, sub.findViewById(R.id.ln_progressbar).getVisibility());
		release(held);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return noData.getError() != null;
			}
		});
		assertEquals(View.VISIBLE, noData.getVisibility());
		assertEquals(ERROR, noData.getError().toString());
		restoreService();
		noData.performClick();
		assertEquals(Arrays.asList("Guides"), rows(sub, StoreSubCategoryFragment.class));
	}
}
