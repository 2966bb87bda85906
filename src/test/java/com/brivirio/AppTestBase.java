package com.brivirio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.SplashActivity;
import com.brivirio.objects.MenuItem;
import com.brivirio.stubs.ReplacementServer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.NetworkDeniedImageDownloader;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app under Robolectric against the replacement service (stubs/) on 127.0.0.1,
 * with the sample data of stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ReplacementServer server;
	private final String mServiceUrl = System.getProperty("brivirio.ws.url");

	@BeforeClass
	public static void startServer() throws Exception {
		server = ReplacementServer.start(new File("stubs/data"), 0);
		String base = "http://127.0.0.1:" + server.getPort();
		System.setProperty("brivirio.ws.url", base + ReplacementServer.SOAP_PATH);
		System.setProperty("brivirio.directions.url", base + ReplacementServer.DIRECTIONS_PATH);
	}

	/** Images load from the hosts written in the code; here every image request fails without leaving the machine. */
	@Before
	public void keepImagesLocal() {
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication())
				.imageDownloader(new NetworkDeniedImageDownloader(new BaseImageDownloader(RuntimeEnvironment.getApplication()))).build());
	}

	/** Requests the last test left queued finish first: one that the stop cuts off holds the app's task queue for the 30 s socket timeout. */
	@AfterClass
	public static void stopServer() throws Exception {
		finishRequests();
		server.stop();
	}

	/** Waits until every request queued so far has been answered; their replies wait on the main looper. */
	protected static void finishRequests() throws Exception {
		FutureTask<Void> queued = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get();
	}

	/** Points the app at a port where nothing answers, until restoreService. */
	protected static void breakService() {
		System.setProperty("brivirio.ws.url", "http://127.0.0.1:1/none");
	}

	/** Points the app back at the replacement service; runs after every test too. */
	@After
	public void restoreService() {
		System.setProperty("brivirio.ws.url", mServiceUrl);
	}

	/** Runs the main looper (and the fake clock) until the condition holds, for at most 60 s of real time. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Taps a button of the latest alert dialog. */
	protected static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the menu pane with the title bar's menu button and taps the row of the given menu id; the page loads when the pane has closed. */
	protected static void openMenu(DashboardFragmentActivity dashboard, int menuId) throws Exception {
		final SlidingPaneLayout pane = (SlidingPaneLayout) dashboard.findViewById(R.id.sliding);
		dashboard.findViewById(R.id.imv_menu).performClick();
		settle(pane);
		ListView menu = (ListView) dashboard.findViewById(R.id.lstv_menu);
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuItem) menu.getItemAtPosition(i)).getID() == menuId)
				menu.performItemClick(null, i, i);
		settle(pane);
	}

	/** Nothing draws under Robolectric, so the pane's slide is stepped by hand until it rests. */
	protected static void settle(SlidingPaneLayout pane) {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pane.computeScroll();
		}
	}

	protected static Fragment page(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame_main);
	}

	/** Destroys the page's view and makes it again, as a detach and an attach do, while the fragment itself stays. */
	protected static void remakeView(FragmentActivity activity) {
		Fragment page = page(activity);
		activity.getSupportFragmentManager().beginTransaction().detach(page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	/** The pager's page whose titleId view shows the title, once it is there. */
	protected static View page(final ViewPager pager, final int titleId, final String title) throws Exception {
		final View[] found = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++)
					if (title.equals(text(pager.getChildAt(i), titleId)))
						found[0] = pager.getChildAt(i);
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The view's text, or null when the root has no such view. */
	protected static String text(View root, int id) {
		TextView tv = (TextView) root.findViewById(id);
		return tv == null ? null : tv.getText().toString();
	}

	/** Opens the menu row and returns its page's no-data text once loading has ended. */
	protected static String noData(DashboardFragmentActivity dashboard, int menuId) throws Exception {
		openMenu(dashboard, menuId);
		final View root = page(dashboard).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE && root.findViewById(R.id.ln_progressbar).getVisibility() == View.GONE;
			}
		});
		return text(root, R.id.tv_nodata);
	}

	protected static ListView openList(DashboardFragmentActivity dashboard, int menuId) throws Exception {
		openMenu(dashboard, menuId);
		return list(dashboard);
	}

	/** The screen's list, once it has its rows. */
	protected static ListView list(final Activity activity) throws Exception {
		waitUntil(() -> activity.findViewById(R.id.list) != null && ((ListView) activity.findViewById(R.id.list)).getAdapter() != null);
		return (ListView) activity.findViewById(R.id.list);
	}

	/** The app's start: SplashActivity downloads and opens the dashboard, whose version check then shows home. */
	protected static DashboardFragmentActivity startApp() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		final DashboardFragmentActivity dashboard = next(splash);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !(page(dashboard) instanceof com.brivirio.fragments.ProgressBarFragment);
			}
		});
		return dashboard;
	}
}
