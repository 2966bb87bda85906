/*
 * Hosts the app's main screen: a sliding side menu built from stored configuration flags, with the
 * chosen page shown as a fragment in the main frame. Picking a menu row records its numeric ID and
 * closes the pane, and closing the pane runs the switch that shows that page. Store and gallery
 * pages come from local tables when those hold rows, and otherwise from a web request whose result
 * is saved and then shown. The home entry first asks the server for content versions, clears each
 * cached table whose server version is higher than the stored one, offers an app update when the
 * main version is higher, and then shows the home screen.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirio.R;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.NavigationMenuAdapter;
import com.brivirio.controls.adapters.db.AlertsTableAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.EventCategoryTableAdapter;
import com.brivirio.controls.adapters.db.EventsHomeTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.controls.adapters.db.PicturesTableAdapter;
import com.brivirio.controls.adapters.db.PlaceEventsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.StoreCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.StoreItemsTableAdapter;
import com.brivirio.controls.adapters.db.StoreSubCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.adapters.db.VideosTableAdapter;
import com.brivirio.controls.ws.BaseWSControl;
import com.brivirio.controls.ws.GetVersionWSControl;
import com.brivirio.controls.ws.PicturesWSControl;
import com.brivirio.controls.ws.StoreWSControl;
import com.brivirio.fragments.ContactFragment;
import com.brivirio.fragments.CouponsFragment;
import com.brivirio.fragments.GalleryFragment;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.NewsFragment;
import com.brivirio.fragments.PlaceGroupsFragment;
import com.brivirio.fragments.ProgressBarFragment;
import com.brivirio.fragments.SettingFragment;
import com.brivirio.fragments.SiteFragment;
import com.brivirio.fragments.VideosFragment;
import com.brivirio.fragments.events.EventCategoriesFragment;
import com.brivirio.fragments.events.EventsFragment;
import com.brivirio.fragments.events.MapFragment;
import com.brivirio.fragments.stores.StoreCategoryFragment;
import com.brivirio.fragments.stores.StoreItemFragment;
import com.brivirio.fragments.stores.StoreSubCategoryFragment;
import com.brivirio.fragments.themes.ThemeCategoriesFragment;
import com.brivirio.fragments.themes.ThemesFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.MenuItem;
import com.brivirio.objects.Picture;
import com.brivirio.objects.StoreCategory;
import com.brivirio.utils.Configs;
import com.brivirio.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as the menu's click listener, the sliding pane's listener and the listener for the three
 * web service controls created in initAction.
 */
@SuppressLint("NewApi")
public class DashboardFragmentActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, SlidingPaneLayout.PanelSlideListener  {
	
	/* OTHERS */
	private ConfigsTableAdapter mTAConfigs;
	/**
	 * Local tables for store levels, pictures and translated labels; each is created once in
	 * initAction and is then reused by the menu, the store flow and the version check.
	 */
	private StoreCategoriesTableAdapter mTAStoreCategories;
	private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
	private StoreItemsTableAdapter mTAStoreItems;
	private PicturesTableAdapter mTAPictures;
	private TranslationsTableAdapter mTATranslations;
	private SessionManager mSessionManager;
	
	/* CONTROLS */
	private StoreWSControl mWSStores;
	/**
	 * Version request issued by menu entry 0; its answer drives the cache clearing and update
	 * prompt in onConnectionDone.
	 */
	private GetVersionWSControl mWSGetVersions;
	private PicturesWSControl mWSPictures;
	
	/**
	 * Double back press flag; set by the first back press on a home screen and cleared by
	 * mCDTDoubleBack when it finishes.
	 */
	private boolean ready = false;
	/**
	 * Read from PlaceAppIsChooseTheme in initMenu; it selects which of the two theme fragments
	 * showThemes opens.
	 */
	private boolean isChooseTheme;
	
	/**
	 * Label at the bottom of the side menu; its text also becomes the header title in onSettings.
	 */
	private TextView mTvSettings;
	
	/**
	 * Kept so that a second update prompt dismisses the first one instead of stacking on top of
	 * it.
	 */
	private AlertDialog mAlertDialog; 
	private CountDownTimer mCDTDoubleBack;
	
	//PUBLICITY
	private boolean isPub = false;
	/**
	 * Home page type code from PlaceHomeTypeId; showHome knows SP, NW and EV and sends any other
	 * value, null included, to the vertical main photo.
	 */
	private String homeType = null;
	/**
	 * Title passed to the home fragment and used as the header on news or events home pages; it
	 * stays null when no message or fallback is configured.
	 */
	private String homeTitle;
	
	/**
	 * Store shown by onStore; onPanelClosed copies one of the three configured store IDs here
	 * before it calls onStore.
	 */
	private int mCurrentStoreID = 0; 
	/**
	 * Depth at which the current store opens: 2 shows categories, 1 sub categories and 0 items, as
	 * showStore decides.
	 */
	private int mCurrentStoreLevel = 0; 
	/**
	 * ID of the last chosen menu entry, which onPanelClosed maps to a page: 0 home, 1 to 3 stores,
	 * 4 map, 5 gallery, 6 events, 7 news, 8 contact, 9 coupons, 10 place groups, 11 videos, 12 to
	 * 14 sites, 15 themes and 16 settings.
	 */
	private int mCurrentMenuID = 0; 
	
	/**
	 * IDs and opening levels of the three stores, read once from configuration so that the menu
	 * switch and the version check use the same values.
	 */
	private int mStore1ID;
	private int mStore2ID;
	private int mStore3ID;
	private int mStore1Level;
	private int mStore2Level;
	private int mStore3Level;

	/**
	 * The four setup steps must run in this order: initAction sets the menu listener on the views
	 * that initUI finds, setDynamicColor and initMenu read the table adapters that initAction
	 * creates, and initMenu ends by loading the first page.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        initUI();
        initAction();
        setDynamicColor();
        initMenu();
	}
	
	/**
	 * The title, menu list, pane, menu icon and back icon fields are declared in
	 * BaseFragmentActivity and are bound here from activity_main.
	 */
	private void initUI(){
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mTvSettings = (TextView) findViewById(R.id.tv_left_menu_bottom);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		mSplMenu = (SlidingPaneLayout) findViewById(R.id.sliding);
		mLvMenu = (ListView) findViewById(R.id.lstv_menu);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
	}
	
	/**
	 * Builds the table adapters, session, web controls and back press timer, and reads the
	 * configuration values that the rest of the activity uses.
	 */
	private void initAction(){		
		if(Configs.isNetworkAvailable(this)){
			// The image disc cache is cleared only when a network is available, so that offline
			// starts can still show images that were cached earlier.
			ImageLoader.getInstance().clearDiscCache();  
		}

		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		mTAStoreCategories = new StoreCategoriesTableAdapter(this);
		mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(this);
		mTAStoreItems = new StoreItemsTableAdapter(this);
		mTAPictures = new PicturesTableAdapter(this);
		
		mSessionManager = new SessionManager(this);
		
		// The two arguments are this activity as context and as listener, so every web result
		// arrives back in onConnectionOpen, onConnectionError or onConnectionDone.
		mWSStores = new StoreWSControl(this, this);
		mWSGetVersions = new GetVersionWSControl(this, this);
		mWSPictures = new PicturesWSControl(this, this);
		
		// The first argument is the total run time of 1000 ms, so about one second after start()
		// onFinish clears ready and the next back press shows the toast again; onTick has no work
		// to do.
		mCDTDoubleBack = new CountDownTimer(1000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {  }
			@Override
			public void onFinish() {
				ready = false;
			}
		};
		
		//CHECK PUBLICITY
		if("true".equals(mTAConfigs.getConfig("PlaceIsPub"))){
			// Publicity applies only when PlaceIsPub is "true" and now lies inside the configured
			// window; both dates are converted through BaseWSControl.getSOAPDateLong.
			long currentLong = Calendar.getInstance(Locale.getDefault()).getTimeInMillis();
			long beginLong = BaseWSControl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateBegin", "0"));
			long endLong = BaseWSControl.getSOAPDateLong(mTAConfigs.getConfig("PlacePubDateEnd", "0"));
			// A begin value above 0 is required, and an end value below 1 means the window has no
			// end; for example, with begin 1000, end 0 and now 2000 publicity is on, and with end
			// 1500 it is off.
			if(beginLong > 0 && currentLong >= beginLong && (endLong < 1 || (endLong > 0 && currentLong <= endLong))){
				isPub = true;
			}
		}
		
		mLvMenu.setOnItemClickListener(this);
	
		// Integer.parseInt throws NumberFormatException when a stored store ID or level is not a
		// plain integer; "0" is used when the key is missing.
		mStore1ID = Integer.parseInt(mTAConfigs.getConfig("StoreId1", "0"));
		mStore2ID = Integer.parseInt(mTAConfigs.getConfig("StoreId2", "0"));
		mStore3ID = Integer.parseInt(mTAConfigs.getConfig("StoreId3", "0"));
		mStore1Level = Integer.parseInt(mTAConfigs.getConfig("StoreLevel", "0"));
		mStore2Level = Integer.parseInt(mTAConfigs.getConfig("StoreLevel2", "0"));
		mStore3Level = Integer.parseInt(mTAConfigs.getConfig("StoreLevel3", "0"));
		
		homeType = mTAConfigs.getConfig("PlaceHomeTypeId");
		// The app message comes first; the nested if below only runs when that message is null,
		// and then uses article_titre, or "Home" when that key is missing, provided PlaceIsTitle
		// is "true" and publicity is off.
		homeTitle = mTAConfigs.getConfig("PlaceAppMessage",null);
		if(homeTitle == null)
		if("true".equals(mTAConfigs.getConfig("PlaceIsTitle")) && !isPub){
			homeTitle = mTAConfigs.getConfig("article_titre", "Home");
		}
	}
	
	private void setDynamicColor(){
		// Colours are stored as hex digits without the leading '#', so one is added before
		// Color.parseColor, which throws IllegalArgumentException for text it cannot parse; a
		// missing key leaves the layout's colour in place.
		String color = mTAConfigs.getConfig("color_bg");
		if(color != null)
		findViewById(R.id.frame_main).setBackgroundColor(Color.parseColor("#"+color));
		
		color = mTAConfigs.getConfig("color_nav_text");
		if(color != null)
		mTvTitle.setTextColor(Color.parseColor("#"+color));
		
		color = mTAConfigs.getConfig("color_nav");
		if(color != null){
			// The navigation colour fills both the title bar, as a gradient drawable, and the side
			// menu list.
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// View.setBackground exists from Jelly Bean onward, so older devices fall back to
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
				mRlTitleBar.setBackground(dr);
			}else{
				mRlTitleBar.setBackgroundDrawable(dr);
			}
			
			mLvMenu.setBackgroundColor(Color.parseColor("#"+color));
		}
		
		// An optional remote logo replaces the menu button icon; without a URL the icon from the
		// layout stays in place.
		String menuUrl = mTAConfigs.getConfig("PlaceTabLogo");
		if(menuUrl != null && menuUrl.length() > 0){
			// The stub, failure and empty URI images are all the three line icon, so the menu
			// button still shows an icon while the logo loads or when it fails to load.
			DisplayImageOptions options  = new DisplayImageOptions.Builder()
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
			ImageLoader.getInstance().displayImage(menuUrl, mImvMenu, options);
		}
	}

	// Called when creating side menu. Filling up the Item
	private void initMenu() {
		// Entries are added in a fixed order and each one only when its "Place..." flag equals
		// "true"; the row position and the entry ID therefore differ whenever an entry is left
		// out.
		ArrayList<MenuItem> lstMenu = new ArrayList<MenuItem>();
		// Home is always added first, so row 0 is always home; onHome relies on this when it
		// selects position 0.
		MenuItem itemHome = new MenuItem(0, R.drawable.ic_nav_home, mTATranslations.getTranslation("menu_home", "Home").getValue(), mTAConfigs.getConfig("TabHomeLogo"));
		lstMenu.add(itemHome);
		
		//Menu store 1
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowMag"))){
			// Each entry label comes from its Tab... config key, and falls back to a translated
			// default when that key is missing.
			lstMenu.add(new MenuItem(1, R.drawable.ic_nav_store, mTAConfigs.getConfig("TabStore", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()), mTAConfigs.getConfig("TabLogoStore")));
		}
		
		//Menu store 2
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowMag2"))){
			lstMenu.add(new MenuItem(2, R.drawable.ic_nav_store, mTAConfigs.getConfig("TabStore2", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()), mTAConfigs.getConfig("TabLogoStore2")));
		}
		
		//Menu store 3
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowMag3"))){
			lstMenu.add(new MenuItem(3, R.drawable.ic_nav_store, mTAConfigs.getConfig("TabStore3", mTATranslations.getTranslation("menu_store_default", "menu_store_default").getValue()), mTAConfigs.getConfig("TabLogoStore3")));
		}	
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsMap"))){
			lstMenu.add(new MenuItem(4, R.drawable.ic_nav_location, mTAConfigs.getConfig("TabLocation", mTATranslations.getTranslation("menu_location", "menu_location").getValue()), mTAConfigs.getConfig("TabLogoLocation")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsGallery"))){
			lstMenu.add(new MenuItem(5, R.drawable.ic_nav_gallery, mTAConfigs.getConfig("TabGallery", mTATranslations.getTranslation("menu_galery", "menu_galery").getValue()), mTAConfigs.getConfig("TabLogoGallery")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowEvent"))){
			lstMenu.add(new MenuItem(6, R.drawable.ic_nav_event, mTAConfigs.getConfig("TabEvent", mTATranslations.getTranslation("menu_event", "menu_event").getValue()), mTAConfigs.getConfig("TabLogoEvent")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowNews"))){
			lstMenu.add(new MenuItem(7, R.drawable.ic_nav_new, mTAConfigs.getConfig("TabNews", mTATranslations.getTranslation("menu_news", "menu_news").getValue()), mTAConfigs.getConfig("TabLogoNews")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsContact"))){
			lstMenu.add(new MenuItem(8, R.drawable.ic_nav_contact, mTAConfigs.getConfig("TabContact", mTATranslations.getTranslation("menu_contact", "menu_contact").getValue()), mTAConfigs.getConfig("TabLogoContact")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowCoupon"))){
			lstMenu.add(new MenuItem(9, R.drawable.ic_nav_coupon, mTAConfigs.getConfig("TabCoupon", mTATranslations.getTranslation("menu_discount_coupon", "menu_discount_coupon").getValue()), mTAConfigs.getConfig("TabLogoCoupon")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowPlace"))){
			lstMenu.add(new MenuItem(10, R.drawable.ic_nav_place, mTAConfigs.getConfig("TabPlace", mTATranslations.getTranslation("menu_place", "menu_place").getValue()), mTAConfigs.getConfig("TabLogoPlace")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowVideo"))){
			lstMenu.add(new MenuItem(11, R.drawable.ic_nav_video, mTAConfigs.getConfig("TabVideo", mTATranslations.getTranslation("menu_video", "menu_video").getValue()), mTAConfigs.getConfig("TabLogoVideo")));
		}
		
		if("true".equals(mTAConfigs.getConfig("PlaceIsShowSite"))){
			lstMenu.add(new MenuItem(12, R.drawable.ic_nav_site, mTAConfigs.getConfig("TabSite", mTATranslations.getTranslation("menu_site", "menu_site").getValue()), mTAConfigs.getConfig("TabLogoSite")));
		}

		if("true".equals(mTAConfigs.getConfig("PlaceIsShowSite2"))){
			lstMenu.add(new MenuItem(13, R.drawable.ic_nav_site, mTAConfigs.getConfig("TabSite2", mTATranslations.getTranslation("menu_site", "menu_site").getValue()), mTAConfigs.getConfig("TabLogoSite2")));
		}

		if("true".equals(mTAConfigs.getConfig("PlaceIsShowSite3"))){
			lstMenu.add(new MenuItem(14, R.drawable.ic_nav_site, mTAConfigs.getConfig("TabSite3", mTATranslations.getTranslation("menu_site", "menu_site").getValue()), mTAConfigs.getConfig("TabLogoSite3")));
		}

		if("true".equals(mTAConfigs.getConfig("PlaceIsShowChoose"))){
			lstMenu.add(new MenuItem(15, R.drawable.ic_nav_choose, mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose", "menu_choose").getValue()), mTAConfigs.getConfig("TabLogoChoose")));
		}
		
		// Read here rather than in showThemes so that the theme fragment choice is fixed for the
		// activity's lifetime.
		isChooseTheme = "true".equals(mTAConfigs.getConfig("PlaceAppIsChooseTheme"));

		mTvSettings.setText(mTATranslations.getTranslation("setting", "Settings").getValue());
		
		// Row 0 is marked current and the header shows the home label; onPanelClosed is then
		// called directly while mCurrentMenuID is still 0, which issues the version request that
		// leads to the home page.
		mNMAdapter = new NavigationMenuAdapter(this, lstMenu);
		mNMAdapter.setCurrentPos(0);
		mLvMenu.setAdapter(mNMAdapter);
		setHeaderTitle(itemHome.getTitle());
		
		//Load the page of the current menu entry
		onPanelClosed(null);
	}
	
	/**
	 * Uses cached categories of mCurrentStoreID when any exist; otherwise it asks the server, and
	 * the answer reaches onConnectionDone under GET_STORE_CATEGORY, which saves and shows it.
	 */
	public void onStore(){	
		ArrayList<StoreCategory> lstStore = mTAStoreCategories.getStoreCategory(mCurrentStoreID);
		if(lstStore != null && !lstStore.isEmpty()){
			showStore(lstStore);
		}else{
			mWSStores.getStoreCategory(mCurrentStoreID,mSessionManager.getLanguage("fr"),"fr");
		}
	}
	
	/**
	 * The URL comes from PlaceAppSite, PlaceAppSite2 or PlaceAppSite3 and is null when that key is
	 * missing; a new SiteFragment is always created, even if a site is already shown.
	 */
	public void onSite(String url){
		SiteFragment frag = new SiteFragment();
		frag.setUrl(url);
		setNewPage(frag);
	}
	
	/**
	 * Returns the menu selection and header to the home row before showing the home page; back
	 * presses, failed requests and the version check all land here.
	 */
	public void onHome(){
		Log.e(mSessionManager.getAppCode(), "---------------------------");
		Log.e(mSessionManager.getLanguage("fr"), "---------------------------");	
		Log.e("fr", "---------------------------");
		Log.e(mSessionManager.getDeviceID()+"", "---------------------------");
		// The adapter can still be null only before initMenu has run.
		if(mNMAdapter != null){
			mNMAdapter.setCurrentPos(0);
			mNMAdapter.notifyDataSetChanged();
			setHeaderTitle(mNMAdapter.getItem(0).getTitle());
		}
		
		showHome();
	}
	
	/**
	 * Picks the home page from the publicity flag and homeType; the NW and EV branches set the
	 * header title before they show their fragment, and showEventsHome reads that title back from
	 * the header.
	 */
	public void showHome(){
		// Leaves the page untouched when a home page is already shown, so that a second home
		// request does not replace it.
		if(isCurrentHomeScreen())
			return;
		
		if(isPub){
			showHomeScreen(mTAConfigs.getConfig("PlacePubScreen"));
		}else{
			if("SP".equals(homeType)){
				showHomeScreen(mTAConfigs.getConfig("SplashScreen"));
			}else if("NW".equals(homeType)){
				if(homeTitle != null && homeTitle.length()>=1){
					setHeaderTitle(homeTitle);
				}else{
					setHeaderTitle(mTAConfigs.getConfig("article_titre", "Home"));
				}
				showNews(true);
			}else if("EV".equals(homeType)){
				if(homeTitle != null && homeTitle.length()>=1){
					setHeaderTitle(homeTitle);
				}else{
					setHeaderTitle(mTAConfigs.getConfig("article_titre", "Home"));
				}
				showEventsHome();
			}else{
				// Any homeType other than SP, NW or EV, null included, shows the vertical main
				// photo.
				showHomeScreen(mTAConfigs.getConfig("VerticalMainPhoto"));
			}
		}
	}
	
	// Settings page
	public void showSettings(){
		// Shows settings only when another page is in the frame.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(!(currentFragment instanceof SettingFragment)){
			SettingFragment fragment = new SettingFragment();
			if(fragment != null){
				if(mNMAdapter != null){
					// Position -1 matches no menu row, so no entry is marked current while
					// settings are shown.
					mNMAdapter.setCurrentPos(-1);
					mNMAdapter.notifyDataSetChanged();
				}
				setNewPage(fragment);
			}
		}
	}
	
	// Setting up home fragment page 
	private void showHomeScreen(String bgURL){
		// Reuses a HomeFragment already in the frame, updating its photo and title and reloading
		// it; otherwise a new one is set up and handed to setNewPage. The other show methods
		// follow the same pattern.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof HomeFragment){
			HomeFragment fragment = (HomeFragment) currentFragment;
			fragment.setHomePhotoURL(bgURL);
			fragment.setTitle(homeTitle);
			fragment.loadData();
		}else{
			HomeFragment fragment = new HomeFragment();
			fragment.setTitle(homeTitle);
			fragment.setHomePhotoURL(bgURL);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	
	/**
	 * Cached pictures are shown when the table has any; otherwise they are requested for the
	 * configured articleid, and the answer comes back under GET_PICTURE.
	 */
	public void onGallery(){
		ArrayList<Picture> mList = mTAPictures.getPictures();
		if(mList != null && !mList.isEmpty()){
			showGallery(mList);
		}else{
			mWSPictures.getPictures(mTAConfigs.getConfig("articleid","0"),"fr");
		}
	}
	
	/**
	 * Also called with the freshly parsed list from onConnectionDone, so an open gallery is
	 * refreshed in place.
	 */
	public void showGallery(ArrayList<Picture> lst){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof GalleryFragment){
			GalleryFragment fragment = (GalleryFragment) currentFragment;
			fragment.setLstGallery(lst);
			fragment.reload();
		}else{
			GalleryFragment fragment = new GalleryFragment();
			fragment.setLstGallery(lst);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	/**
	 * When a map is already shown nothing changes; only a different page gets replaced.
	 */
	public void showMap(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof MapFragment){
			MapFragment fragment = (MapFragment) currentFragment;
		}else{
			MapFragment fragment = new MapFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}	
	
	public void showContact(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof ContactFragment){
			ContactFragment fragment = (ContactFragment) currentFragment;
			fragment.reload();
		}else{
			ContactFragment fragment = new ContactFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	public void showEventCategory(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof EventCategoriesFragment){
			EventCategoriesFragment fragment = (EventCategoriesFragment) currentFragment;
		}else{
			EventCategoriesFragment fragment = new EventCategoriesFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	/**
	 * The header text is passed on as the fragment title, so callers must set the header before
	 * calling this.
	 */
	public void showEventsHome(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof EventsFragment){
			EventsFragment fragment = (EventsFragment) currentFragment;
			fragment.setTitle(mTvTitle.getText().toString());
			fragment.setHome(true);
			fragment.loadData();
		}else{
			EventsFragment fragment = new EventsFragment();
			fragment.setTitle(mTvTitle.getText().toString());
			fragment.setHome(true);
			if(fragment != null){				
				setNewPage(fragment);
			}
		}
	}
	
	public void showVideo(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof VideosFragment){
			VideosFragment fragment = (VideosFragment) currentFragment;
		}else{
			VideosFragment fragment = new VideosFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}	
		
	public void showPlaceGroups(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof PlaceGroupsFragment){
			PlaceGroupsFragment fragment = (PlaceGroupsFragment) currentFragment;
		}else{
			PlaceGroupsFragment fragment = new PlaceGroupsFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	/**
	 * isHome marks a news page opened as the home page; isCurrentHomeScreen and onBackPressed read
	 * that flag back from the fragment.
	 */
	public void showNews(boolean isHome){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof NewsFragment){
			NewsFragment fragment = (NewsFragment) currentFragment;
			fragment.setHome(isHome);
			fragment.loadData();
		}else{
			NewsFragment fragment = new NewsFragment();
			fragment.setHome(isHome);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	public void showCoupons(){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof CouponsFragment){
			CouponsFragment fragment = (CouponsFragment) currentFragment;
		}else{
			CouponsFragment fragment = new CouponsFragment();
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	public void showThemes(){
		// Configurations that let the user choose a theme open the theme categories; others open
		// all themes at once with MODE_LOAD_ALL.
		if(isChooseTheme){
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
			if(currentFragment instanceof ThemeCategoriesFragment){
				ThemeCategoriesFragment fragment = (ThemeCategoriesFragment) currentFragment;
			}else{
				ThemeCategoriesFragment fragment = new ThemeCategoriesFragment();
				if(fragment != null){
					setNewPage(fragment);
				}
			}
		}else{
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
			if(currentFragment instanceof ThemesFragment){
				ThemesFragment fragment = (ThemesFragment) currentFragment;
				fragment.setMode(ThemesFragment.MODE_LOAD_ALL);
				fragment.reload();
			}else{
				ThemesFragment fragment = new ThemesFragment();
				fragment.setMode(ThemesFragment.MODE_LOAD_ALL);
				if(fragment != null){
					setNewPage(fragment);
				}
			}
		}
	}
	
	/**
	 * The level of the current store decides which fragment gets the categories; a level other
	 * than 0, 1 or 2 shows nothing.
	 */
	public void showStore(ArrayList<StoreCategory> lstStore){
		if(mCurrentStoreLevel == 2){
			showStoreCategory(lstStore);
		}else if(mCurrentStoreLevel == 1){
			showStoreSubCategory(lstStore);
		}else if(mCurrentStoreLevel == 0){
			showStoreItem(lstStore);
		}
	}
	
	/**
	 * The category, sub category and item methods below each reuse a fragment of their own type
	 * when present, and otherwise create one.
	 */
	public void showStoreCategory(ArrayList<StoreCategory> lst){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof StoreCategoryFragment){
			StoreCategoryFragment fragment = (StoreCategoryFragment) currentFragment;
			fragment.setLstItem(lst);
			fragment.reload();
		}else{
			StoreCategoryFragment fragment = new StoreCategoryFragment();
			fragment.setLstItem(lst);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	public void showStoreSubCategory(ArrayList<StoreCategory> lst){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof StoreSubCategoryFragment){
			StoreSubCategoryFragment fragment = (StoreSubCategoryFragment) currentFragment;
			fragment.setLstStoreCategory(lst);
			fragment.setMode(StoreSubCategoryFragment.MODE_LOAD_ALL);
			fragment.reload();
		}else{
			StoreSubCategoryFragment fragment = new StoreSubCategoryFragment();
			fragment.setMode(StoreSubCategoryFragment.MODE_LOAD_ALL);
			fragment.setLstStoreCategory(lst);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	public void showStoreItem(ArrayList<StoreCategory> lst){
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		if(currentFragment instanceof StoreItemFragment){
			StoreItemFragment fragment = (StoreItemFragment) currentFragment;
			fragment.setLstCategory(lst);
			fragment.setMode(StoreItemFragment.MODE_LOAD_ALL);
			fragment.reload();
		}else{
			StoreItemFragment fragment = new StoreItemFragment();
			fragment.setMode(StoreItemFragment.MODE_LOAD_ALL);
			fragment.setLstCategory(lst);
			if(fragment != null){
				setNewPage(fragment);
			}
		}
	}
	
	/**
	 * Cancels any pending request of the three web controls before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if(mWSGetVersions != null) mWSGetVersions.cancel();
		if(mWSStores != null) mWSStores.cancel();
		if(mWSPictures != null) mWSPictures.cancel();
		super.onDestroy();
	}
	
	/**
	 * Expose the store chosen in onPanelClosed to other code.
	 */
	public int getCurrentStoreID(){
		return mCurrentStoreID;
	}
	
	public int getCurrentStoreLevel(){
		return mCurrentStoreLevel;
	}
	
	public void setHeaderTitle(String title){
		mTvTitle.setText(title);
	}
	
	/**
	 * A page counts as home when it is a HomeFragment, or a news or events fragment flagged as
	 * home; any other page, or an empty frame, is not home.
	 */
	private boolean isCurrentHomeScreen(){
		Fragment mFrag =  getSupportFragmentManager().findFragmentById(R.id.frame_main);
		return (mFrag instanceof HomeFragment ?
				true :
				mFrag instanceof NewsFragment ? 
						((NewsFragment) mFrag).isHome() :
						mFrag instanceof EventsFragment ? 
								((EventsFragment) mFrag).isHome():
								false);
	}
	
	/**
	 * Saves the new main version, clears the loaded flag in the session, restarts through
	 * SplashActivity and closes this activity.
	 */
	private void updateApp(int version){
		mSessionManager.setAppVersion(version);
		mSessionManager.setLoaded(false);
		startActivity(new Intent(this, SplashActivity.class));
		finish();
	}
	
	/**
	 * The first press arms ready, shows a toast and starts the timer; a second press before the
	 * timer finishes closes the activity.
	 */
	private void exit(){
		if(ready){
			finish();
		} else {
			ready = true;
			Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
			mCDTDoubleBack.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open side menu is closed first, so a back press never leaves the app while the menu
		// is open.
		if(mSplMenu.isOpen()){
			mSplMenu.closePane();
		} else{
			Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
			// Home pages lead to the double press exit; news and events count only when flagged as
			// home, and otherwise go to home like any other page.
			if(currentFragment instanceof HomeFragment){
				exit();
			}else if(currentFragment instanceof NewsFragment){
				if(((NewsFragment) currentFragment).isHome()){
					exit();
				}else{
					onHome();
				}
			}else if(currentFragment instanceof EventsFragment){
				if(((EventsFragment) currentFragment).isHome()){
					exit();
				}else{
					onHome();
				}
			}else if(currentFragment instanceof SiteFragment){
				// A site page first tries its own back navigation and returns home only when
				// back() returns false.
				if(!((SiteFragment) currentFragment).back()){
					onHome();
				}
			}else {
				onHome();
			}
		}
	}
	
	/**
	 * Uses ID 16 so that onPanelClosed opens settings once the pane has closed.
	 */
	public void onSettings(View v){
		setHeaderTitle(mTvSettings.getText().toString());
		// The slide listener is attached only now, so that closing the pane triggers exactly one
		// page load; onPanelClosed detaches it again.
		mSplMenu.setPanelSlideListener(this);
		mCurrentMenuID = 16;
		mSplMenu.closePane();
	}

	/**
	 * Opens a progress view with a translated message for each of the three request kinds, and
	 * only while the activity is not finishing.
	 */
	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		if(!isFinishing()){
			if(flag == WebServiceCommunicator.WebServiceFlag.GET_VERSION){
				openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Home...").getValue());
			}else if(flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY){
				openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
			}else if(flag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE){
				openProgressBar(mTATranslations.getTranslation("waiting_update", "Loading Store...").getValue());
			}
		}
	}

	/**
	 * Any failed request shows its error text and returns to the home page.
	 */
	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		if(!isFinishing()){
			MessageManager.showToast(this, error);
			onHome();
		}
	}

	/**
	 * Results are ignored once the activity is finishing, so no fragment is changed on a closing
	 * screen.
	 */
	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		if(!isFinishing()){
			if(flag == WebServiceCommunicator.WebServiceFlag.GET_VERSION){
				// Each content area is checked the same way: when the server version is higher
				// than the stored one, the cached tables are cleared and the new version saved, so
				// the next visit fetches fresh data. For example, a server news version of 5
				// against a stored 4 clears news and stores 5; when both are 5 nothing changes,
				// and a missing key gives null and is skipped.
				HashMap<String, Integer> versions = mWSGetVersions.parseStoreVersion(response);
				
				// Checking STORE Versions
				Integer store1Version = versions.get("PlaceStoreVersion");
				// A store version is tied to its configured store ID, so only that store's
				// categories, sub categories and items are cleared.
				if(store1Version != null && store1Version > mSessionManager.getStore1Version()){
					mTAStoreCategories.clearStoreCategory(mStore1ID);
					mTAStoreSubCategories.clearStoreSubCategory(mStore1ID);
					mTAStoreItems.clearStoreItem(mStore1ID);
					mSessionManager.setStore1Version(store1Version);
				}
						
				Integer store2Version = versions.get("PlaceStore2Version");
				if(store2Version != null && store2Version > mSessionManager.getStore2Version()){
					mTAStoreCategories.clearStoreCategory(mStore2ID);
					mTAStoreSubCategories.clearStoreSubCategory(mStore2ID);
					mTAStoreItems.clearStoreItem(mStore2ID);
					mSessionManager.setStore2Version(store2Version);
				}
				
				Integer store3Version = versions.get("PlaceStore3Version");
				if(store3Version != null && store3Version > mSessionManager.getStore3Version()){
					mTAStoreCategories.clearStoreCategory(mStore3ID);
					mTAStoreSubCategories.clearStoreSubCategory(mStore3ID);
					mTAStoreItems.clearStoreItem(mStore3ID);
					mSessionManager.setStore3Version(store3Version);
				}

				// Checking NEWS Version
				Integer newsVersion = versions.get("PlaceNewsVersion");
				if(newsVersion != null && newsVersion > mSessionManager.getNewVersion()){
					new NewsTableAdapter(this).clearNews();
					mSessionManager.setNewVersion(newsVersion);
				}
				
				// Checking EVENT Version
				Integer eventVersion = versions.get("PlaceEventVersion");
				if(eventVersion != null && eventVersion > mSessionManager.getEventVersion()){
					new EventCategoryTableAdapter(this).clearEventCategories();
					new EventsTableAdapter(this).clearEvents();
					new EventsHomeTableAdapter(this).clearEvents();
					mSessionManager.setEventVersion(eventVersion);
				}
				
				// Checking GALLERY Version
				Integer galleryVersion = versions.get("PlaceGalleryVersion");
				if(galleryVersion != null && galleryVersion > mSessionManager.getGalleryVersion()){
					mTAPictures.clearPictures();
					mSessionManager.setGalleryVersion(galleryVersion);
				}
				
				// Checking COUPON Version
				Integer couponVersion = versions.get("PlaceCouponVersion");
				if(couponVersion != null && couponVersion > mSessionManager.getCouponVersion()){
					// Coupons are cleared for the configured articleid, which falls back to "0"
					// when the key is missing.
					new CouponsTableAdapter(this).clearCoupons(Long.parseLong(mTAConfigs.getConfig("articleid","0")));
					mSessionManager.setCouponVersion(couponVersion);
				}
				
				// Checking PLACE Version
				Integer placeVersion = versions.get("PlacePlaceVersion");
				if(placeVersion != null && placeVersion > mSessionManager.getPlaceVersion()){
					new PlacesTableAdapter(this).clearPlace();
					new PlaceEventsTableAdapter(this).clearEvents();
					// A newer place version clears places and place events and calls
					// clearCouponsMinus with the configured articleid.
					new CouponsTableAdapter(this).clearCouponsMinus(Long.parseLong(mTAConfigs.getConfig("articleid","0")));
					mSessionManager.setPlaceVersion(placeVersion);
				}

				// Checking VIDEO Version
				Integer videoVersion = versions.get("PlaceVideoVersion");
				if(videoVersion != null && videoVersion > mSessionManager.getVideoVersion()){
					new VideosTableAdapter(this).clearVideos();
					mSessionManager.setVideoVersion(videoVersion);
				}
				
				// Checking NOTIFICATION Version
				Integer alertVersion = versions.get("PlaceAlertVersion");
				if(alertVersion != null && alertVersion > mSessionManager.getAlertVersion()){
					new AlertsTableAdapter(this).clearAlerts();
					mSessionManager.setAlertVersion(alertVersion);
				}
				
				// PlaceMainVersion is compared with the app version saved in the session; a higher
				// value leads to the update prompt.
				final int tmpAppVersion = versions.get("PlaceMainVersion");
				if(tmpAppVersion > mSessionManager.getAppVersion()){
					if(mAlertDialog != null)
						mAlertDialog.dismiss();
					// The prompt cannot be dismissed by back or outside touches, so the user must
					// choose Yes or Cancel.
					mAlertDialog = new AlertDialog.Builder(this)
						.create();
					mAlertDialog.setMessage(mTATranslations.getTranslation("app_need_update", "App need update").getValue());
					mAlertDialog.setCancelable(false);
					// Yes saves the new version and restarts through the splash screen in
					// updateApp.
					mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, mTATranslations.getTranslation("yes", "Yes").getValue(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							updateApp(tmpAppVersion);
						}
					});
					// Cancel keeps the current data; when the progress page is still in the frame
					// it moves on to the home page.
					mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mTATranslations.getTranslation("cancel", "Cancel").getValue(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mAlertDialog.dismiss();
							Fragment mFrag = getSupportFragmentManager().findFragmentById(R.id.frame_main);
							if(mFrag instanceof ProgressBarFragment)
							onHome();
						}
					});
					mAlertDialog.show();
				}else{
					// With no update needed, the home page is shown only when the progress page is
					// still in the frame, so a page chosen meanwhile is kept.
					Fragment mFrag = getSupportFragmentManager().findFragmentById(R.id.frame_main);
					if(mFrag instanceof ProgressBarFragment)
					onHome();
				}
				
			}else if(flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_CATEGORY){
				// Before the new categories are stored, all cached levels of the current store are
				// cleared, so sub categories and items from an older answer cannot mix with the
				// new categories.
				ArrayList<StoreCategory> lstStoreLevel1s = mWSStores.parseStoreCategories(response);
				mTAStoreCategories.clearStoreCategory(mCurrentStoreID);
				mTAStoreSubCategories.clearStoreSubCategory(mCurrentStoreID);
				mTAStoreItems.clearStoreItem(mCurrentStoreID);
				for (StoreCategory item : lstStoreLevel1s) {
					mTAStoreCategories.addStoreCategory(item);
				}
				showStore(lstStoreLevel1s);
			}else if(flag == WebServiceCommunicator.WebServiceFlag.GET_PICTURE){
				// The picture table is replaced as a whole with the server list, which is then
				// shown.
				ArrayList<Picture> lst = mWSPictures.parsePictures(response);
				mTAPictures.clearPictures();
				for (Picture item : lst) {
					mTAPictures.addPicture(item);
				}
				showGallery(lst);
			}
		}
	}

	/**
	 * Only records the choice and closes the pane; the page itself loads in onPanelClosed once
	 * closing has finished.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuItem item = mNMAdapter.getItem(position);
		
		setHeaderTitle(item.getTitle());
		// Attaching the listener here is what makes this close load a page; closes without a menu
		// choice have no listener and load nothing.
		mSplMenu.setPanelSlideListener(this);
		mCurrentMenuID = item.getID();
		mNMAdapter.setCurrentPos(position);
		mNMAdapter.notifyDataSetChanged();
		mSplMenu.closePane();
	}

	@Override
	public void onPanelClosed(View panel) {
		// Detached first so that later closes from back presses or drags do not reload the page.
		mSplMenu.setPanelSlideListener(null);
		// An ID without a case, such as one outside 0 to 16, leaves the current page shown.
		switch(mCurrentMenuID){
			case 0:
				// Home always goes through a version request first; the home page itself appears
				// from onConnectionDone or, on failure, from onConnectionError.
				mWSGetVersions.getVersions(mSessionManager.getAppCode(), "fr");
				break;
			case 1:
				mCurrentStoreID = mStore1ID;
				mCurrentStoreLevel = mStore1Level;
				onStore();
				break;
			case 2:
				mCurrentStoreID = mStore2ID;
				mCurrentStoreLevel = mStore2Level;
				onStore();
				break;
			case 3:
				mCurrentStoreID = mStore3ID;
				mCurrentStoreLevel = mStore3Level;
				onStore();
				break;
			case 4:
				showMap();
				break;
			case 5:
				onGallery();
				break;
			case 6:
				showEventCategory();
				break;
			case 7:
				showNews(false);
				break;
			case 8:
				showContact();
				break;
			case 9:
				showCoupons();
				break;
			case 10:
				showPlaceGroups();
				break;
			case 11:
				showVideo();
				break;
			case 12:
				onSite(mTAConfigs.getConfig("PlaceAppSite", null));
				break;
			case 13:
				onSite(mTAConfigs.getConfig("PlaceAppSite2", null));
				break;
			case 14:
				onSite(mTAConfigs.getConfig("PlaceAppSite3", null));
				break;
			case 15:
				showThemes();
				break;	
			case 16:
				showSettings();
				break;	
		}
	}

	/**
	 * Opening and sliding need no handling; only the close is used.
	 */
	@Override
	public void onPanelOpened(View panel) { }
	@Override
	public void onPanelSlide(View panel, float slideOffset) { }
}
