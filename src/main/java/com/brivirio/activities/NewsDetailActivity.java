/*
 * Shows a swipeable news detail screen under a title bar, with colours and the back icon taken
 * from stored configuration. onCreate opens the config and translation tables, then initComponents
 * wires views, pager and click handling from the launching intent. setControls then applies the
 * stored colours and back-icon image to those views. Tapping the back icon calls finish, which
 * also plays a slide-out transition.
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
import com.brivirio.controls.adapters.NewsDetailPagerAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.NewsFragment;
import com.brivirio.objects.DrawableGradient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class NewsDetailActivity extends Activity implements OnClickListener {

	private View mRlBackground;
	private TextView mTvTitle;
	private ImageView mImvBack;
	private ViewPager mPager;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;
	private RelativeLayout mRlTitleBackground;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		// The table adapters are created before either setup method runs because setControls reads
		// from mTAConfigs.
		mTAConfigs = new ConfigsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);

		// initComponents must run first: setControls writes to the view fields it assigns.
		initComponents();
		setControls();
	}

	private void initComponents() {
		mRlBackground = findViewById(R.id.rl_bg);
		mRlTitleBackground = (RelativeLayout) findViewById(R.id.rl_title_bg);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mImvBack = (ImageView) findViewById(R.id.imv_menu);
		// A missing "title" extra gives null, which leaves the title text empty.
		String title = getIntent().getStringExtra("title");
		mTvTitle.setText(title);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(new NewsDetailPagerAdapter(this, NewsFragment.NEWS));
		// The pager already starts on page 0, so only a positive "position" extra needs an
		// explicit jump.
		int position = getIntent().getIntExtra("position", 0);
		if (position > 0) {
			mPager.setCurrentItem(position);
		}
		mImvBack.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public void setControls() {
		String color = mTAConfigs.getConfig("color_bg");
		// The stored value holds no leading "#", so it is prefixed: "FF0000" becomes "#FF0000". If
		// parsing throws, for example on a null value read as "#null", the exception is swallowed
		// and the layout's own background stays.
		try {
			mRlBackground.setBackgroundColor(Color.parseColor("#" + color));
		} catch (Exception e) {
		}

		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}

		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// View.setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable to apply the same gradient.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBackground.setBackground(dr);
			} else {
				mRlTitleBackground.setBackgroundDrawable(dr);
			}
		}

		// With no "PlaceBackLogo" config the bundled ic_back drawable is shown. Otherwise the
		// value is loaded as an image URI.
		String ic_back = mTAConfigs.getConfig("PlaceBackLogo");
		if (ic_back == null) {
			mImvBack.setImageResource(R.drawable.ic_back);
		} else {
			// ic_back is also the stub, failure and empty-URI image, so the back button stays
			// visible while loading or when loading fails.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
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
		// The transition is set right after super.finish() so this animation replaces the default
		// one for closing the screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_menu:
			finish();
			break;

		default:
			break;
		}
	}
}
