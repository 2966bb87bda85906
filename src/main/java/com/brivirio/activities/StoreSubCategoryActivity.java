/*
 * Hosts one store sub-category fragment for the StoreCategory passed in the intent, under a title
 * bar coloured from config. onCreate binds the inherited title bar views first. initAction then
 * creates the config adapter and installs the fragment. setDynamicColor comes last because it
 * needs that adapter. A missing category closes the screen with a toast.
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
import com.brivirio.fragments.stores.StoreSubCategoryFragment;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.StoreCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class StoreSubCategoryActivity extends BaseFragmentActivity {
	
	/**
	 * Extra key under which callers must put a parcelable StoreCategory.
	 */
	public static final String KEY_CATEGORY_ITEM = "_category_item";
	
	private ConfigsTableAdapter mTAConfigs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_store);
		
		initComponent();
		
		initAction();
		
		setDynamicColor();
	}

	private void initComponent() {
		// These view fields are inherited from BaseFragmentActivity. They are filled here, before
		// initAction sets the title text on them.
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		
		mImvBack.setVisibility(View.VISIBLE);
		mImvMenu.setVisibility(View.GONE);
	}
	
	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color;
		color = mTAConfigs.getConfig("color_bg");
		if (color != null) {
			// Here the background colour goes on the frame_main container.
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
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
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

	private void initAction() {
		mTAConfigs = new ConfigsTableAdapter(this);
		
		// getParcelableExtra gives null when the extra is absent. That shows a toast and closes
		// the screen instead of opening the fragment.
		StoreCategory curCate = getIntent().getParcelableExtra(KEY_CATEGORY_ITEM);
		if (curCate == null) {
			MessageManager.showToast(this, "Wrong input, please try again!");
			finish();
		} else {
			mTvTitle.setText(curCate.getTitle());
			// The fragment gets its category and mode before setNewPage receives it, so both are
			// in place when it is shown.
			StoreSubCategoryFragment frag = new StoreSubCategoryFragment();
			frag.setCurrentStoreCategory(curCate);
			frag.setMode(StoreSubCategoryFragment.MODE_LOAD_ONCE);
			setNewPage(frag);
		}
	}

	public void onBack(View v) {
		finish();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close slides out to the right, including onBack and the early exit in initAction.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
