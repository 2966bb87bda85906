/*
 * Shows the article's coupons as swipeable pages, opening at the index passed in the KEY_POSITION
 * extra. onCreate first finds the views, then opens the tables and fills the pager, and finally
 * applies the configured colors and back icon. Each exit through finish uses a slide animation.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.CouponDetailAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Coupon;
import com.brivirio.objects.DrawableGradient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class CouponDetailActivity extends Activity {

	private ViewPager mViewPager;

	private ImageView mImvMenu;
	private ImageView mImvBack;
	private TextView mTvTitle;

	private RelativeLayout mRlTitleBar;

	private CouponDetailAdapter mAdapter;
	
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;
	private CouponsTableAdapter mTACoupons;
	
	/**
	 * Intent extra key for the page to open; when it is absent, the first page is shown.
	 */
	public static final String KEY_POSITION = "_position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager);

		initUI();
		
		initAction();
		
		// Must run after initAction, which creates mTAConfigs; called earlier, it would throw a
		// NullPointerException.
		setDynamicColor();
		
	}
	
	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// Change color of background
		String color = mTAConfigs.getConfig("color_bg");
		if (color != null)
			mViewPager.setBackgroundColor(Color.parseColor("#" + color));
		
		// Change color of title
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}
		
		// Change color of title background
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {// use this for backward compatibility
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		
		// Change back icon
		color = mTAConfigs.getConfig("PlaceBackLogo");
		// The back icon is replaced only for a non-empty URI, keeping the layout's image
		// otherwise; ic_three_line is shown while loading, on failure or for an empty URI.
		if (color != null && color.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showStubImage(R.drawable.ic_three_line)
			.showImageOnFail(R.drawable.ic_three_line)
			.showImageForEmptyUri(R.drawable.ic_three_line)
			.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(color, mImvBack, options);	
		}
	}

	private void initUI() {
		// Initialize components
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mImvBack = (ImageView) findViewById(R.id.imv_back);

		mViewPager = (ViewPager) findViewById(R.id.vpg);

		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);

		// Set visible/gone
		mImvMenu.setVisibility(View.GONE);
		mImvBack.setVisibility(View.VISIBLE);
	}

	private void initAction() {
		// Open the database tables
		mTACoupons = new CouponsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		
		// Initialize components
		int position = getIntent().getIntExtra(KEY_POSITION, 0);
		
		// The title prefers the TabCoupon config value, with the menu_discount_coupon translation
		// passed as its fallback.
		mTvTitle.setText(mTAConfigs.getConfig("TabCoupon", 
				mTATranslations.getTranslation("menu_discount_coupon", "menu_discount_coupon").getValue()));
		
		// The articleid config selects whose coupons are loaded, with "0" as its default; a
		// non-numeric value makes Long.parseLong throw NumberFormatException.
		ArrayList<Coupon> lst = mTACoupons.getCoupons(Long.parseLong(mTAConfigs.getConfig("articleid", "0")));
		
		mAdapter = new CouponDetailAdapter(this, lst);
		mViewPager.setAdapter(mAdapter);

		// The page is chosen only after the adapter is set, so the pager has pages to move to.
		mViewPager.setCurrentItem(position);

	}

	/**
	 * Public with a single View parameter, which is the form a layout onClick attribute requires.
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish puts the slide animation on every path that closes this screen.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
