/*
 * Shows every place in one group as pages of a swipeable pager, opened at the place whose id
 * arrives in the intent. onCreate builds views (initUI), loads data and the adapter (initAction),
 * then applies stored colours (setDynamicColor). setDynamicColor depends on the config table
 * created in initAction, so the order matters. The back icon and the system back key close the
 * screen with different result codes. The launching list uses those codes to decide whether it
 * closes too.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.adapters.PlaceDetailAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Place;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class PlaceDetailActivity extends FragmentActivity {
	/**
	 * Intent extra key for the id of the place to open, read as a long.
	 */
	public static final String KEY_PLACE_ID = "place_id";

	private ViewPager mViewPager;
	private PlaceDetailAdapter mAdapter;
	private ImageView mImvBack, mImvMenu;
	private PlacesTableAdapter mTAPlaces;
	private TextView mTvTitle;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;

	private RelativeLayout mRlTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; Android rejects window feature requests after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager);

		// If the place is not found, initAction calls finish(), yet setDynamicColor still runs on
		// the views that were already bound.
		initUI();
		initAction();
		setDynamicColor();
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color = mTAConfigs.getConfig("color_bg");
		if (color != null) {
			mViewPager.setBackgroundColor(Color.parseColor("#" + color));
		}
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}

		// An empty or missing URL leaves the back icon's layout image unchanged. Only a non-empty
		// value is loaded, with ic_three_line as the placeholder and fallback.
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		if (backUrl != null && backUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance()
					.displayImage(backUrl, mImvBack, options);
		}
	}

	private void initUI() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mViewPager = (ViewPager) findViewById(R.id.vpg);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);

		mImvMenu.setVisibility(View.GONE);
		mImvBack.setVisibility(View.VISIBLE);

	}

	private void initAction() {
		mTAPlaces = new PlacesTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);

		// A missing extra yields 0, which goes through the same lookup as any other id.
		long placeID = getIntent().getLongExtra(KEY_PLACE_ID, 0);
		Place mPlace = mTAPlaces.getPlace(placeID);
		if (mPlace != null) {
			mTvTitle.setText(mPlace.getGroupTitle());

			ArrayList<Place> lst = mTAPlaces.getPlacesByGroupID(mPlace
					.getGroupID());

			mAdapter = new PlaceDetailAdapter(getSupportFragmentManager(), lst);
			mViewPager.setAdapter(mAdapter);

			// Linear scan for the requested place within its group. Example: if the id is third in
			// the list, the pager opens at index 2. If the id is absent, the pager stays on page
			// 0.
			for (int i = 0; i < lst.size(); i++) {
				if (lst.get(i).getID() == placeID) {
					mViewPager.setCurrentItem(i);
					break;
				}
			}

		} else {
			// The user-facing text is fixed here and not looked up in the translation table.
			MessageManager.showToast(this, "Wrong input, please try again!");
			finish();
		}
	}

	/**
	 * Result 0 (RESULT_CANCELED) tells PlacesActivity.onActivityResult to close as well, so this
	 * back icon returns two screens. The same code is the default result when this screen finishes
	 * without calling setResult, for example after bad input.
	 */
	public void onBack(View v) {
		setResult(0);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The system back key reports -1 (RESULT_OK), so the calling list stays open.
		setResult(-1);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

}
