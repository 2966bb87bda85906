/*
 * Pages through the events in EventsFragment.EVENTS, opening at the "position" extra under the
 * title from the "title" extra. onCreate creates the table adapters before initComponents and
 * setControls, because setControls reads the config colors and the back icon from them. Tapping
 * the back icon closes the screen with a slide animation.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.EventDetailPagerAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.events.EventsFragment;
import com.brivirio.objects.DrawableGradient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class EventDetailActivity extends Activity implements OnClickListener {

	private View mRlBackground;
	private View mRlTitleBackground;
	private TextView mTvTitle;

	private ImageView mImvBack;
	private ViewPager mPager;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		
		mTAConfigs = new ConfigsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		initComponents();
		setControls();
	}

	private void initComponents() {
		mRlBackground = findViewById(R.id.rl_bg);

		mRlTitleBackground = (RelativeLayout) findViewById(R.id.rl_title_bg);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mImvBack = (ImageView) findViewById(R.id.imv_menu);

		// get Title
		String title = getIntent().getStringExtra("title");
		// A missing title extra gives null, which the TextView shows as empty text.
		mTvTitle.setText(title);
		// Set list

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager reads the static EVENTS list held by EventsFragment, so the intent carries
		// only an index into that shared list, not the events.
		mPager.setAdapter(new EventDetailPagerAdapter(EventDetailActivity.this, EventsFragment.EVENTS));
		int position = getIntent().getIntExtra("position", 0);
		// Page 0 is the pager's default, so the current item is set only for a positive index.
		if (position > 0) {
			mPager.setCurrentItem(position);
		}
		
		mImvBack.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void setControls() {
		// Change color of background
		String colorString = mTAConfigs.getConfig("color_bg");
		try {
			// The catch covers a missing or malformed color_bg, leaving the layout's background as
			// it is.
			mRlBackground.setBackgroundColor(Color.parseColor("#" + colorString));

		} catch (Exception e) {
		}

		// Change color of title text
		colorString = mTAConfigs.getConfig("color_nav_text");
		if (colorString != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + colorString));
		}
		
		// Change color of background title
		colorString = mTAConfigs.getConfig("color_nav");

		if (colorString != null) {
			DrawableGradient dr = new DrawableGradient(colorString, 0, 10);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBackground.setBackground(dr);
			} else {// use this for backward compatibility
				mRlTitleBackground.setBackgroundDrawable(dr);
			}
		}

		// Change back icon
		DisplayImageOptions options = null;
		String ic_back = mTAConfigs.getConfig("PlaceBackLogo");
		// Without a configured logo the bundled icon is used; otherwise the image loader fetches
		// the URI with ic_back as the stub, failure and empty-URI image.
		if (ic_back == null) {
			mImvBack.setImageResource(R.drawable.ic_back);
		} else {
			options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showStubImage(R.drawable.ic_back)
			.showImageOnFail(R.drawable.ic_back)
			.showImageForEmptyUri(R.drawable.ic_back)
			.displayer(new SimpleBitmapDisplayer()).build();
			
			ImageLoader.getInstance().displayImage(ic_back, mImvBack, options);	
		}


	}

	@Override
	public void finish() {
		super.finish();
		// Uses the app's own slide animations, unlike the platform ones used by the other
		// activities.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so any other view id falls through and
		// nothing happens.
		switch (v.getId()) {
	
		case R.id.imv_menu:
			finish();
			break;
		}
	}

}
