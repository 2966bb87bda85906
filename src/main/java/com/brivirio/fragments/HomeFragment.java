/*
 * Shows a home screen with a background photo, a title, up to six social-network icons that open
 * their links in BrowserActivity, and a menu icon that passes navigation to
 * DashboardFragmentActivity. setHomePhotoURL and setTitle only store values, and loadData, run
 * from onActivityCreated, applies them, so they must be set before then to appear. loadData also
 * needs the views found by initComponents and the adapters and background options created by
 * addListener. Each social icon is shown and wired only when its config URL is non-null, and its
 * tag carries the translated network name used as the browser title.
 */
package com.brivirio.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.BrowserActivity;
import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class HomeFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Built in addListener: bg_splash stands in while loading, on failure and for an empty URI,
	 * and images are cached in memory and on disc.
	 */
	private DisplayImageOptions mOptionBg;
	/**
	 * With no URL set, the background shows bg_splash through showImageForEmptyUri.
	 */
	private String homePhotoURL;
	private ImageView mImvBackground;
	private ImageView mImvDailyMotion;
	private ImageView mImvFacebook;
	private ImageView mImvGooglePlus;
	private ImageView mImvLinked;
	private ImageView mImvTwitter;
	private ImageView mImvYoutube;
	private ImageView mImvMenu;
	private TextView mTvTitle;
	private String title;
	private TranslationsTableAdapter mTATranslations;
	private ConfigsTableAdapter mTAConfigs;
	/**
	 * Filled by loadData; a null URL means the matching icon is hidden and has no listener.
	 */
	private String mSFacebookURL;
	private String mSDailyMotionURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSTwitterURL;
	private String mSYoutubeURL;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_home, container, false);
	}



	public void setHomePhotoURL(String homePhotoURL) {
		this.homePhotoURL = homePhotoURL;
	}




	public void setTitle(String title) {
		this.title = title;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}
	@Override
	public void onClick(View v) {
		if(v ==  mImvFacebook){
			// The tag holds the translated label set in loadData; an icon without a tag opens the
			// browser with an empty title.
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSFacebookURL);
		}
		else if (v ==  mImvDailyMotion) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSDailyMotionURL);
		}
		else if (v ==  mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSGooglePlusURL);
		}
		else if (v ==  mImvLinked) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSLinkedURL);
		}
		else if (v ==  mImvTwitter) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSTwitterURL);
		}
		else if (v ==  mImvYoutube) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(),mSYoutubeURL);
		}
		else if(v == mImvMenu){
			((DashboardFragmentActivity)getActivity()).onNavigation(v);
		}
		
	}
	/**
	 * Passes the title and link as "_title" and "_url" without checking the link; whatever string
	 * came from config is sent as it is.
	 */
	private void openBrowser(String title, String link){
		Intent intent = new Intent(getActivity(), BrowserActivity.class);
		intent.putExtra("_title", title);
		intent.putExtra("_url", link);
		getActivity().startActivity(intent);
	}
	@Override
	protected void initComponents() {

		mImvBackground = (ImageView)getView().findViewById(R.id.imv_bg_home);
		mImvDailyMotion = (ImageView)getView().findViewById(R.id.imv_dailymotion);
		mImvFacebook = (ImageView)getView().findViewById(R.id.imv_facebook);
		mImvGooglePlus = (ImageView)getView().findViewById(R.id.imv_googleplus);
		mImvLinked = (ImageView)getView().findViewById(R.id.imv_linked);
		mImvTwitter = (ImageView)getView().findViewById(R.id.imv_twitter);
		mImvYoutube = (ImageView)getView().findViewById(R.id.imv_youtube);
		mImvMenu = (ImageView)getView().findViewById(R.id.imv_menu);
		mTvTitle = (TextView)getView().findViewById(R.id.tv_title);
	}

	@Override
	protected void addListener() {
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		mTATranslations = new TranslationsTableAdapter(getActivity());
		// Only the background options are built here; the menu icon's options are built in
		// loadData each time it runs.
		mOptionBg = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.cacheInMemory()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888).showStubImage(R.drawable.bg_splash)
		.showImageOnFail(R.drawable.bg_splash)
		.showImageForEmptyUri(R.drawable.bg_splash)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
	}
	public void loadData(){
		mSFacebookURL =  mTAConfigs.getConfig("PlaceAppFB", null);
		mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
		mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
		mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
		mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
		mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
		// Only null hides an icon; a non-null but empty URL still shows it and opens the browser
		// with an empty link.
		if(mSFacebookURL==null){
			mImvFacebook.setVisibility(View.GONE);
		}
		else {
			mImvFacebook.setVisibility(View.VISIBLE);
			// The translated label, with its default used as fallback, becomes the BrowserActivity
			// title when tapped.
			mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
			mImvFacebook.setOnClickListener(this);
		}
		if(mSDailyMotionURL==null){
			mImvDailyMotion.setVisibility(View.GONE);
		}
		else {
			mImvDailyMotion.setVisibility(View.VISIBLE);
			mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
			mImvDailyMotion.setOnClickListener(this);
		}
		if(mSYoutubeURL==null){
			mImvYoutube.setVisibility(View.GONE);
		}
		else {
			mImvYoutube.setVisibility(View.VISIBLE);
			mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
			mImvYoutube.setOnClickListener(this);
		}
		if(mSTwitterURL==null){
			mImvTwitter.setVisibility(View.GONE);
		}
		else {
			mImvTwitter.setVisibility(View.VISIBLE);
			mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
			mImvTwitter.setOnClickListener(this);
		}
		if(mSLinkedURL==null){
			mImvLinked.setVisibility(View.GONE);
		}
		else {
			mImvLinked.setVisibility(View.VISIBLE);
			mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
			mImvLinked.setOnClickListener(this);
		}
		if(mSGooglePlusURL==null){
			mImvGooglePlus.setVisibility(View.GONE);
		}
		else {
			mImvGooglePlus.setVisibility(View.VISIBLE);
			mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
			mImvGooglePlus.setOnClickListener(this);
		}
		String color =  mTAConfigs.getConfig("color_text_home", null);
		if(color!=null){
			// As with the other colors, the stored value has no '#', so "FFFFFF" becomes
			// "#FFFFFF"; an unparseable value throws IllegalArgumentException.
			mTvTitle.setTextColor(Color.parseColor("#"+color));
		}
		// If setTitle was never called, title is null and the TextView shows no text.
		mTvTitle.setText(title);
		String menuUrl = mTAConfigs.getConfig("PlaceTabLogo");
		// Without a logo URL the menu ImageView keeps its layout image; the click listener is
		// attached either way.
		if(menuUrl!=null && menuUrl.length()>0){
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheOnDisc()
			.cacheInMemory()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888).showStubImage(R.drawable.ic_three_line)
			.showImageOnFail(R.drawable.ic_three_line)
			.showImageForEmptyUri(R.drawable.ic_three_line)
			.displayer(new SimpleBitmapDisplayer())
			.build();
			// ic_three_line is used while loading, on failure and for an empty URI.
			ImageLoader.getInstance().displayImage(menuUrl, mImvMenu, options);
		}
		mImvMenu.setOnClickListener(this);
		// A later loadData call loads the image again, with mOptionBg's memory and disc caches
		// available to serve it.
		ImageLoader.getInstance().displayImage(homePhotoURL, mImvBackground, mOptionBg);
	}
}
