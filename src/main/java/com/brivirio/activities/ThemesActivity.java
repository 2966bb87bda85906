/*
 * Shows the themes of one ThemeCategory, read from the intent, inside a ThemesFragment under a
 * config-coloured title bar. Views are bound first. initAction then creates the table adapters,
 * sets the title and installs the fragment. setDynamicColor runs last because it reads through the
 * config adapter that initAction created. A missing category closes the screen with a toast.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.themes.ThemesFragment;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.ThemeCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ThemesActivity extends BaseFragmentActivity {
	
	/**
	 * Holds the same string as StoreSubCategoryActivity.KEY_CATEGORY_ITEM, so each screen relies
	 * on its caller putting the right parcelable type under this key.
	 */
	public static final String KEY_THEME_CATEGORY_ITEM = "_category_item";
	
	private TranslationsTableAdapter mTATranslations;
	private ConfigsTableAdapter mTAConfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_store);
		
		initComponent();
		
		initAction();
		
		setDynamicColor();
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color;
		
		// Colour values are hex without the hash, so "#" is prepended before parsing; a malformed
		// value makes parseColor throw.
		color = mTAConfigs.getConfig("color_bg");
		if (color != null) {
			findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#" + color));
		}
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// setBackground needs API 16; the else branch serves older devices, which is why
				// the NewApi lint warning is suppressed.
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		// Skipped for a null or empty URL. Otherwise the logo replaces the back arrow image, with
		// ic_three_line shown while loading, on failure or for an empty URI.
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

	private void initComponent() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		
		mImvBack.setVisibility(View.VISIBLE);
		mImvMenu.setVisibility(View.GONE);
	}
	
	private void initAction() {
		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		// Null when the extra is absent or holds nothing parcelable under this key.
		ThemeCategory curThemeCate = getIntent().getParcelableExtra(KEY_THEME_CATEGORY_ITEM);
		if (curThemeCate == null) {
			MessageManager.showToast(this, "Wrong input, please try again!");
			finish();
		} else {
			mTvTitle.setText(curThemeCate.getTitle());
			
			// Category and load mode are set on the fragment before it is passed to setNewPage.
			ThemesFragment frag = new ThemesFragment();
			frag.setCurThemeCategory(curThemeCate);
			frag.setMode(ThemesFragment.MODE_LOAD_ONCE);
			setNewPage(frag);
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Uses the same exit animation as the other detail screens: slide out right, slide in from
		// left.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
