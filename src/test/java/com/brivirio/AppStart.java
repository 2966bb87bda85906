/*
 * Robolectric test that boots the app through AppTestBase.startApp and prints the dashboard's
 * title bar, every menu row, the menu footer and the page shown in frame_main. Its only checks are
 * that this page is HomeFragment and that the menu holds sixteen rows.
 */
package com.brivirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.objects.MenuItem;

import org.junit.Test;

/**
 * The README's start command: runs the app from SplashActivity to the dashboard and prints what the screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		DashboardFragmentActivity dashboard = startApp();
		System.out.println("Title: " + ((TextView) dashboard.findViewById(R.id.tv_title_bar)).getText());
		// The menu list's rows are MenuItem objects, so each row's title can be printed.
		ListAdapter menu = ((ListView) dashboard.findViewById(R.id.lstv_menu)).getAdapter();
		for (int i = 0; i < menu.getCount(); i++)
			System.out.println("Menu: " + ((MenuItem) menu.getItem(i)).getTitle());
		System.out.println("Menu: " + ((TextView) dashboard.findViewById(R.id.tv_left_menu_bottom)).getText());
		// The fragment in frame_main, after startApp has waited past the progress page.
		Fragment page = page(dashboard);
		System.out.println("Page: " + page.getClass().getSimpleName());
		View home = page.getView();
		TextView title = (TextView) home.findViewById(R.id.tv_title);
		// The home layout may lack tv_title, in which case printing is skipped rather than
		// throwing.
		if (title != null)
			System.out.println("Home title: " + title.getText());
		assertTrue(page instanceof HomeFragment);
		assertEquals(16, menu.getCount());
	}
}
