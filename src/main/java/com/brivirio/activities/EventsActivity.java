package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.events.EventsFragment;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.EventCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/*
 * 
 * This class is used for showing the events of one category
 * inside an EventsFragment.
 * 
 */

public class EventsActivity extends FragmentActivity implements View.OnClickListener {
	
	//Define resources name
	private ImageView mImvBack;
	private TextView mTvTitle;
	private View mRlBackground,mRlTitleBackground;
	
	//Define object received through the intent
	private EventCategory mCategory;
	
	//Database adapter for "config" table
	private ConfigsTableAdapter mTAConfigs;
	
	//Database adapter for "translation" table
	private TranslationsTableAdapter mTATranslations;

	/*
	 * 
	 *On Create function is used to start the activity.
	 *This OnCreate function is used to declare the components
	 *and it also receive the intent values.
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		// The caller must pass an EventCategory under the key "category". Its title and the
		// fragment below both depend on it.
		mCategory = (EventCategory) getIntent().getSerializableExtra("category");
		// initComponents must run first, because setControls reads the views and the config
		// adapter it creates.
		initComponents();
		setControls();
		
		//Show the events of the category in this fragment
		EventsFragment frm = new EventsFragment();
		frm.setCategory(mCategory);
		frm.setTitle(mCategory.getTitle());
		// Replace, rather than add, drops any fragment already in frm_main, so recreating the
		// activity does not stack a second list.
		getSupportFragmentManager().beginTransaction().replace(R.id.frm_main, frm).commit();
	}
	

	/*
	 * 
	 * initComponents function is used to declare or initialize the component
	 * they are declared.
	 * 
	 */
	@SuppressLint("NewApi")
	public void initComponents(){
		mRlBackground = (RelativeLayout) findViewById(R.id.rl_bg);
		mRlTitleBackground = (RelativeLayout) findViewById(R.id.rl_title_bg);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mImvBack = (ImageView) findViewById(R.id.imv_menu);
		mImvBack.setOnClickListener(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
	}
	
	
	/*
	 * 
	 * setControls function is used to set the components to be used.
	 * 
	 */
	
	@SuppressLint("NewApi")
	public void setControls(){
		String color = mTAConfigs.getConfig("color_bg");
		try{
			// A missing value becomes "#null", which Color.parseColor rejects. The catch then
			// leaves the layout's own background.
			mRlBackground.setBackgroundColor(Color.parseColor("#"+color));
		}catch (Exception e) {
			
		}
		
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) mTvTitle.setTextColor(Color.parseColor("#"+color));
		color = mTAConfigs.getConfig("color_nav");
		if (color != null){
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable. This branch is why NewApi is suppressed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mRlTitleBackground.setBackground(dr);
			else
				mRlTitleBackground.setBackgroundDrawable(dr);
		}
		
		String ic_back = mTAConfigs.getConfig("PlaceBackLogo");
		if (ic_back == null) {
			mImvBack.setImageResource(R.drawable.ic_back);
		}else{
			// ic_back stands in while loading, on failure and for an empty URI, so the button
			// always has an icon.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheInMemory()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showStubImage(R.drawable.ic_back)
			.showImageOnFail(R.drawable.ic_back)
			.showImageForEmptyUri(R.drawable.ic_back)
			.displayer(new SimpleBitmapDisplayer())
			.build();
			ImageLoader.getInstance().displayImage(ic_back,mImvBack,options);
		}
		mTvTitle.setText(mCategory.getTitle());
	}


	/*
	 * 
	 * onClick function is the event handler. 
	 * Switch cases are used to declare or implement the
	 * events or functions of each button.
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The back image closes this screen and returns to the caller.
		case R.id.imv_menu:
			finish();
			break;
			
		default:
			break;
		}
		
	}
		
}
