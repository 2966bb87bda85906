/*
 * Sets up the whole process before any screen runs. onCreate records the screen width in a static
 * field, configures the shared ImageLoader singleton that the activities and adapters later use,
 * then starts Urban Airship and RegisterDeviceService. It also holds a theme list that other
 * components set and read through the application object.
 */
package com.brivirio.application;

import android.app.Application;
import android.content.Intent;

import com.brivirio.objects.Theme;
import com.brivirio.sevices.RegisterDeviceService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.urbanairship.UAirship;

import java.util.ArrayList;

public class IApplication extends Application {

	/**
	 * Screen width in pixels, set once in onCreate.
	 */
	public static int SCREEN_WIDTH;

	private ArrayList<Theme> mLstTheme;

	@Override
	public void onCreate() {
		super.onCreate();

		SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;

		// ImageLoader must be initialised before displayImage is used, so it is done here, before
		// any screen loads images.
		initImageLoader();

		UAirship.takeOff(this);
		startService(new Intent(this, RegisterDeviceService.class));
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

		// Caps the memory cache at 2 MB and the disc cache at 50 MB. Loader threads run below
		// normal priority. LIFO loads the most recently requested images first, such as rows just
		// scrolled into view.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.memoryCacheSize(2 * 1024 * 1024)
			.discCacheSize(50 * 1024 * 1024)
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.defaultDisplayImageOptions(options)
			.build();
		ImageLoader.getInstance().init(config);
	}

	public ArrayList<Theme> getLstTheme() {
		// Null until setLstTheme is called.
		return mLstTheme;
	}

	public void setLstTheme(ArrayList<Theme> lstTheme) {
		mLstTheme = lstTheme;
	}
}
