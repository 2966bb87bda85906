/*
 * Shows a swipeable pager of store item details. The intent names a store base id, an optional
 * sub-category id, a mode and a starting position. onCreate binds the views first. initAction then
 * opens the table adapters, reads the extras, sets the title and fills the pager. setDynamicColor
 * runs last because it reads colours through the config adapter that initAction creates. Every way
 * out goes through the overridden finish, so the back button and the early exits all play the same
 * slide animation.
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
import com.brivirio.controls.adapters.StoreItemDetailAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.StoreItemsTableAdapter;
import com.brivirio.controls.adapters.db.StoreSubCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.StoreItem;
import com.brivirio.objects.StoreSubCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class StoreItemDetailActivity extends Activity {

	/**
	 * Intent extra keys read in initAction. When an extra is absent, the mode defaults to 1, the
	 * position to 0 and both ids to -1.
	 */
	public static final String KEY_MODE = "_mode";
	public static final String KEY_POSITION = "_position";
	public static final String KEY_STORE_BASE_ID = "_base_id";
	public static final String KEY_STORE_SUB_CATELOGY_ID = "_sub_cate_id";
	
	private StoreSubCategoriesTableAdapter mSubCategoriesTableAdapter;
	private StoreItemsTableAdapter mStoreItemsTableAdapter;
	private TranslationsTableAdapter mTATranslations;
	
	private ViewPager mViewPager;
	private StoreItemDetailAdapter mAdapter;
	
	private RelativeLayout mRlTitleBar;
	private TextView mTvTitle;
	private ImageView mImvMenu;
	private ImageView mImvBack;
	private ConfigsTableAdapter mTAConfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because window features can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager);
		
		initUI();
		
		initAction();
		
		setDynamicColor();
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color;
		// Config colours are stored without the leading hash, so "FF0000" is parsed as "#FF0000".
		// A value parseColor can't read makes it throw.
		color = mTAConfigs.getConfig("color_bg");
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
			// setBackground exists from API 16; older devices take setBackgroundDrawable instead,
			// which is why the NewApi lint warning is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		// A null or empty URL leaves the back arrow's own image in place. Otherwise the logo
		// replaces it, with ic_three_line shown while loading, on failure or for an empty URI, and
		// the image is cached in memory and on disk.
		if(backUrl != null && backUrl.length() > 0){
			// Getting the image display options
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading()
					.cacheOnDisc()
					.cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer())
					.build();
			ImageLoader.getInstance().displayImage(backUrl, mImvBack, options);
		}
	}

	private void initUI() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mViewPager = (ViewPager) findViewById(R.id.vpg);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		
		// Only the back arrow is shown on this screen; the menu icon is removed from the layout.
		mImvMenu.setVisibility(View.GONE);
		mImvBack.setVisibility(View.VISIBLE);
	}

	private void initAction() {
		mSubCategoriesTableAdapter = new StoreSubCategoriesTableAdapter(this);
		mStoreItemsTableAdapter = new StoreItemsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		
		int mode = getIntent().getIntExtra(KEY_MODE, 1);
		int position = getIntent().getIntExtra(KEY_POSITION, 0);
		long baseID = getIntent().getLongExtra(KEY_STORE_BASE_ID, -1);
		long subCateID = getIntent().getLongExtra(KEY_STORE_SUB_CATELOGY_ID, -1);
		
		// With no base id nothing is loaded, and the activity stays open with an empty pager and
		// its default title.
		if (baseID != -1) {
			if (mode == 1) {
				// Mode 1 lists a single sub-category, so it needs both ids. Without a sub-category
				// id the screen closes at once.
				if (subCateID == -1) {
					finish();
				} else {
					StoreSubCategory item = mSubCategoriesTableAdapter.getStoreSubCategory(baseID, subCateID);
					if (item != null) {
						// If the sub-category row is missing, the default title stays but its
						// items are still loaded.
						mTvTitle.setText(item.getTitle());
					}
					
					ArrayList<StoreItem> lst = mStoreItemsTableAdapter.getStoreItems(baseID, subCateID);
					
					mAdapter = new StoreItemDetailAdapter(this, lst);
					mViewPager.setAdapter(mAdapter);
					
					// Opens on the page the caller asked for; ViewPager clamps a position past
					// either end to the first or last item.
					mViewPager.setCurrentItem(position);
				}
			} else {
				// Any other mode lists every item of the base store. The three store ids come from
				// config with "0" as default, and a non-numeric value makes parseInt throw.
				// Example: with StoreId1 absent, a baseID of 0 matches the first branch.
				int mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
				int mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
				int mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
				// The int ids widen to long for the comparison. The first match picks the
				// TabStore, TabStore2 or TabStore3 config as title, falling back to the
				// menu_store_default translation. With no match the title stays as laid out.
				if (baseID == mStore1ID) {
					// Store 1
					mTvTitle.setText(mTAConfigs.getConfig("TabStore", 
							mTATranslations.getTranslation("menu_store_default", 
									"menu_store_default").getValue()));
				} else if (baseID == mStore2ID) {
					// Store 2
					mTvTitle.setText(mTAConfigs.getConfig("TabStore2", 
							mTATranslations.getTranslation("menu_store_default", 
									"menu_store_default").getValue()));
				} else if (baseID == mStore3ID) {
					// Store 3
					mTvTitle.setText(mTAConfigs.getConfig("TabStore3", 
							mTATranslations.getTranslation("menu_store_default", 
									"menu_store_default").getValue()));
				}
				ArrayList<StoreItem> lst = mStoreItemsTableAdapter.getStoreItems(baseID);
				
				mAdapter = new StoreItemDetailAdapter(this, lst);
				mViewPager.setAdapter(mAdapter);
				
				mViewPager.setCurrentItem(position);
			}
		}
	}

	/**
	 * Takes a View, the signature that an android:onClick attribute calls.
	 */
	public void onBack(View v) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the closing screen slides out to the right while the one
		// beneath slides in from the left.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
