/*
 * Shows the items of one store subcategory, passed in as a parcelable extra, by embedding a
 * StoreItemFragment in load-once mode under a title bar tinted from stored configs. When the extra
 * is missing, a toast is shown and the screen finishes.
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
import com.brivirio.fragments.stores.StoreItemFragment;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.StoreSubCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class StoreItemActivity extends BaseFragmentActivity {
	private TranslationsTableAdapter mTATranslations;
	private ConfigsTableAdapter mTAConfigs;
	public final static String KEY_SUB_CATEGORY_ITEM = "_sub_category_item";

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
		String color = null;
		// This screen also tints the main frame from color_bg, a step the map screen does not
		// take.
		color = mTAConfigs.getConfig("color_bg");
		if (color != null)
			findViewById(R.id.frame_main).setBackgroundColor(
					Color.parseColor("#" + color));

		color = mTAConfigs
				.getConfig("color_nav_text");
		if (color != null)
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		
		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// setBackground needs API 16; older devices fall back to setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mRlTitleBar.setBackground(dr);
			else
				mRlTitleBar.setBackgroundDrawable(dr);
		}
		
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		// The back button image is loaded only for a non-empty configured URL, with ic_three_line
		// as the stub, fail and empty-URI image.
		if (backUrl != null && backUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer()).build();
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
		// mTAConfigs must exist here because setDynamicColor reads it right after initAction.
		mTAConfigs = new ConfigsTableAdapter(this);

		StoreSubCategory curSubCate = getIntent().getParcelableExtra(
				KEY_SUB_CATEGORY_ITEM);
		// finish() does not return from onCreate, so setDynamicColor still runs after this branch.
		if (curSubCate == null) {
			MessageManager.showToast(this,
					"Wrong input, please try again!");
			this.finish();
		} else {
			mTvTitle.setText(curSubCate.getTitle());
			StoreItemFragment frag = new StoreItemFragment();
			frag.setCurSubStoreCategory(curSubCate);
			// The fragment gets the subcategory and the load-once mode before being handed to
			// setNewPage.
			frag.setMode(StoreItemFragment.MODE_LOAD_ONCE);
			setNewPage(frag);
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish applies the slide-out animation to every close, including the back
		// button's onBack.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
