/*
 * Lists themes and lets the user switch the app to another theme. In MODE_LOAD_ONCE it shows the
 * themes of the category given through setCurThemeCategory, read from the themes table or
 * downloaded when none are stored. In MODE_LOAD_ALL it gets the categories, from the table or from
 * the web service, then walks them with catePosition in circleThemeDownload. That walk fetches
 * themes only for categories with none stored, one request at a time, and each GET_THEME response
 * resumes it; at the end it shows every stored theme. Confirming a theme with a different code
 * clears all data and restarts at SplashActivity, while the map button opens
 * ThemesMapFragmentActivity and passes its OK result back up.
 */
package com.brivirio.fragments.themes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.SplashActivity;
import com.brivirio.activities.ThemesMapFragmentActivity;
import com.brivirio.application.IApplication;
import com.brivirio.controls.ContentProviderDB;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.ThemeCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.ThemesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetThemeCategoriesWSControl;
import com.brivirio.controls.ws.GetThemesWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Theme;
import com.brivirio.objects.ThemeCategory;
import com.brivirio.utils.WebServiceCommunicator;
import com.brivirio.views.IStateListDrawable;

import java.util.ArrayList;

public class ThemesFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener{
	
	public static final int MODE_LOAD_ALL = 0;  // load theme categories, then load themes of category
	public static final int MODE_LOAD_ONCE = 1; // load themes of only one category
	
	/**
	 * Used both when launching the map and when matching its result in onActivityResult.
	 */
	public static final int REQUEST_CODE_MAP_THEME = 1012;
	
	private ArrayAdapter<Theme> mAdapter;
	private ListView mLstView;
	private TextView mTvNodata;
	private Button mBtnMap;
	
	private GetThemeCategoriesWSControl mWSThemeCategories;
	private GetThemesWSControl mWSGetThemes;
	
	private SessionManager mSessionManager;
	private ThemeCategoriesTableAdapter mTAThemeCategories;
	private ThemesTableAdapter mTAThemes;
	private TranslationsTableAdapter mTATranslations;
	private ConfigsTableAdapter mTAConfigs;
	
	private LinearLayout mLnProgressbar;
	
	private AlertDialog mDialog;
	
	/**
	 * Index in mLstCategory of the category whose themes are being fetched during the walk. A
	 * value of -1 means the walk has not started.
	 */
	private int catePosition=0;
	
	/**
	 * Defaults to 0, that is MODE_LOAD_ALL, unless setMode is called.
	 */
	private int mode;
	private ThemeCategory mCurThemeCategory;
	private int mIntTextColor;
	private ArrayList<ThemeCategory> mLstCategory;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_themes, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	
	/**
	 * reload reads this field and the mode, so both setters must run before onActivityCreated
	 * calls reload.
	 */
	public void setCurThemeCategory(ThemeCategory category){
		mCurThemeCategory = category;
	}
	
	public void setMode(int mode){
		this.mode = mode;
	}
	public void reload(){
		// The map button stays disabled until setData receives themes. The retry click on the
		// no-data text is removed here and is only added back by setError.
		mBtnMap.setEnabled(false);
		mTvNodata.setOnClickListener(null);
		if(mode == MODE_LOAD_ONCE){
			if(mCurThemeCategory != null){
				ArrayList<Theme> lstTheme = mTAThemes.getThemes(mCurThemeCategory.getID());
				// Themes are downloaded only when nothing is stored for this category. A missing
				// category leads to setData(null), which shows the no-data text.
				if(lstTheme == null || lstTheme.isEmpty()){
					mWSGetThemes.getThemes("YOUR_API_TOKEN", mCurThemeCategory.getID(), "fr");
				}else{
					setData(lstTheme);
				}
			}else{
				setData(null);
			}
		}else{
			mLstCategory = mTAThemeCategories.getThemeCategories();
			if(mLstCategory == null || mLstCategory.size() <=0){
				mWSThemeCategories.getThemeCategories(
						"YOUR_API_TOKEN",
						mSessionManager.getLanguage("fr"),
						"fr");
			}else{
				// Starting at -1 makes the first step of circleThemeDownload advance to index 0.
				catePosition = -1;
				circleThemeDownload();
			}
		}
	}
	@Override
	protected void initComponents() {
		// Only the views are looked up here. The web service controls, session and table adapters
		// that reload needs are created in addListener.
		mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);
		mLstView = (ListView)getView().findViewById(R.id.list);
		mLnProgressbar = (LinearLayout)getView().findViewById(R.id.ln_progressbar);
		mBtnMap = (Button)getView().findViewById(R.id.btn_map);
	}

	@SuppressLint("NewApi")
	@Override
	protected void addListener() {
		mLstView.setOnItemClickListener(this);
		mWSThemeCategories = new GetThemeCategoriesWSControl(getActivity(), this);
		mWSGetThemes = new GetThemesWSControl(getActivity(), this);
		mSessionManager = new SessionManager(getActivity());
		mTAThemeCategories = new ThemeCategoriesTableAdapter(getActivity());
		mTAThemes = new ThemesTableAdapter(getActivity());
		mTATranslations = new TranslationsTableAdapter(getActivity());
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		
		// The layout's own no-data text serves as the fallback when the "no_item" translation is
		// missing.
		mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
		String value = mTAConfigs.getConfig("color_text");
		if(value != null)
			mIntTextColor = Color.parseColor("#"+value);
        else
        	mIntTextColor = getActivity().getResources().getColor(R.color.color_blue);
		String colorNormal = mTAConfigs.getConfig("color_nav", null);
		String colorPressed = mTAConfigs.getConfig("color_active", null);
		// A custom normal/pressed background is used only when both colours are configured. Jelly
		// Bean and later use setBackground, while older versions use setBackgroundDrawable.
		if(colorNormal!=null && colorPressed!=null){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				mBtnMap.setBackground(new IStateListDrawable(colorNormal, colorPressed));
			}else{
				mBtnMap.setBackgroundDrawable(new IStateListDrawable(colorNormal, colorPressed));
			}
		}
		value = mTAConfigs.getConfig("color_nav_text");
		if(value != null){
			mBtnMap.setTextColor(Color.parseColor("#" + value));
		}
		mBtnMap.setText(mTATranslations.getTranslation("map", "Map").getValue());
		mBtnMap.setOnClickListener(this);
	}

	private void setError(String error){
		// The message is shown as a TextView error on the no-data view, and registering this
		// fragment as its click listener turns that view into a retry that calls reload.
		mLstView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(error);
		mTvNodata.setOnClickListener(this);
	}
	
	private void setData(ArrayList<Theme> lstItem){
		mLnProgressbar.setVisibility(View.GONE);
		// With no themes the adapter is set to null and the map button stays disabled, so neither
		// item clicks nor the map can act on stale data. A non-empty list is also published to the
		// application object through setLstTheme.
		if(lstItem == null || lstItem.size() <= 0){
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
			mAdapter = null;
		}else{
			((IApplication) getActivity().getApplication()).setLstTheme(lstItem);
			mAdapter = new ArrayAdapter<Theme>(getActivity(), R.layout.spinner_item, lstItem){
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView mTv = (TextView) v;
					mTv.setTextColor(mIntTextColor);
					return v;
				}
			};
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
			mLstView.setAdapter(mAdapter);
			mBtnMap.setEnabled(true);
		}
	}
	@Override
	public void onDestroy() {
		// Cancels and drops both web service controls, and clears the theme list held by the
		// application object.
		if(mWSGetThemes!=null){
			mWSGetThemes.cancel();
			mWSGetThemes = null;
		}
		if(mWSThemeCategories!=null){
			mWSThemeCategories.cancel();
			mWSThemeCategories = null;
		}
		((IApplication) getActivity().getApplication()).setLstTheme(null);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		final Theme item = mAdapter.getItem(position);
		// Choosing the theme whose code is already the session's app code does nothing. Otherwise
		// any open confirmation dialog is dismissed and replaced.
		if(!item.getCode().equalsIgnoreCase(mSessionManager.getAppCode())){
			if(mDialog != null){
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = new AlertDialog.Builder(getActivity()).create();
			mDialog.setMessage(mTATranslations.getTranslation("confirm_choose", "Confirm your choice?").getValue());
			mDialog.setCancelable(false);
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE,mTATranslations.getTranslation("continue", "Continue").getValue() , new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					// Stores the new code, marks data as not loaded, wipes all stored data and
					// restarts at SplashActivity. It then returns RESULT_OK to this activity's
					// caller and finishes.
					mSessionManager.setAppCode(item.getCode());
					mSessionManager.setLoaded(false); // clear all data & reload
					ContentProviderDB.clearAllData(getActivity());
					Intent intent = new Intent(getActivity(), SplashActivity.class);
					getActivity().startActivity(intent);
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
			});
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,mTATranslations.getTranslation("cancel", "Cancel").getValue() , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
				}
			});
			mDialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_MAP_THEME){
			// An OK result from the map is passed on in the same way as a confirmed theme choice.
			if(resultCode == Activity.RESULT_OK){
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		}
	}
	
	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		// During the category walk, several requests open in a row, and the progress layout is
		// only switched on when it is hidden.
		if(mLnProgressbar.getVisibility() == View.GONE){
			mLnProgressbar.setVisibility(View.VISIBLE);
		}
		mTvNodata.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		mLnProgressbar.setVisibility(View.GONE);
		setError(error);
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY){
			// The category table is rebuilt in response order. An empty response shows no data,
			// and otherwise the theme walk starts from the first category.
			ArrayList<ThemeCategory> lstThemeCategories  = mWSThemeCategories.parseThemeCategories(response);
			//SQLITE
			int i=0;
			mTAThemeCategories.clearThemeCategories();
			for (ThemeCategory item : lstThemeCategories) {
				mTAThemeCategories.addThemeCategory(item, i++);
			}
			mLstCategory = lstThemeCategories;
			if(mLstCategory == null || mLstCategory.size() <=0){
				setData(null);
			}else{
				catePosition = -1;
				circleThemeDownload();
			}
		}else if(flag == WebServiceCommunicator.WebServiceFlag.GET_THEME){
			if(mode == MODE_LOAD_ONCE){
				if(mCurThemeCategory != null){
					ArrayList<Theme> lstTheme = mWSGetThemes.parseTheme(response);
					// The order counter advances only after a successful insert, and a failed row
					// is silently skipped. For example, with three themes and a failure on the
					// second, the stored orders are 0 and 1. This branch does not clear the table
					// first, because reload only downloads for a category with no stored themes.
					int i = 0;
					for (Theme item : lstTheme) {
						item.setThemeCategoryID(mCurThemeCategory.getID());
						item.setOrder(i);
						try {
							mTAThemes.addTheme(item);
							i++;
						} catch (Exception e) {
						}
					}
					setData(lstTheme);
				}
			}else{
				// The range check keeps a stray response from indexing outside the list. Either
				// way the walk then moves on to the next category.
				if(catePosition >=0 && catePosition < mLstCategory.size()){
					ThemeCategory curThemeCategory = mLstCategory.get(catePosition);
					ArrayList<Theme> lstTheme = mWSGetThemes.parseTheme(response);
					//SQLITE
					mTAThemes.clearThemes(curThemeCategory.getID());
					int i = 0;
					for (Theme item : lstTheme) {
						item.setThemeCategoryID(curThemeCategory.getID());
						item.setOrder(i);
						try {
							mTAThemes.addTheme(item);
							i++;
						} catch (Exception e) {
						}
					}
				}
				circleThemeDownload();
			}
		}
	}
	
	// Downloads the themes of each category not yet stored, one category at a time
	private void circleThemeDownload(){
		// Advances to the next category. It requests themes only when none are stored and
		// otherwise recurses at once. With three categories and catePosition at -1, the steps
		// visit indexes 0, 1 and 2, pausing for a response where needed. At index 2 the test 2 < 2
		// fails, and all stored themes are shown.
		if(catePosition < mLstCategory.size() - 1){
			catePosition+=1;
			ThemeCategory nextThemeCate = mLstCategory.get(catePosition);
			if(mTAThemes.getThemes(nextThemeCate.getID()).isEmpty()){
				mWSGetThemes.getThemes("YOUR_API_TOKEN", nextThemeCate.getID(), "fr");
			}else{
				circleThemeDownload();
			}
		}else{
			setData(mTAThemes.getThemes());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The no-data view only receives clicks after setError has registered this fragment as its
		// listener.
		if(v == mTvNodata){
			reload();
		}else if(v == mBtnMap){
			Intent i = new Intent(getActivity(), ThemesMapFragmentActivity.class);
			// In MODE_LOAD_ALL the title comes from the "TabChoose" config, falling back to the
			// "menu_choose" translation. Otherwise it is the current category's title, and no
			// title is passed when there is no category.
			if(mode == MODE_LOAD_ALL){
				i.putExtra("title", mTAConfigs.getConfig("TabChoose", mTATranslations.getTranslation("menu_choose", "menu_choose").getValue()));
			}else{
				if(mCurThemeCategory != null){
					i.putExtra("title", mCurThemeCategory.getTitle());
				}
			}
			startActivityForResult(i, REQUEST_CODE_MAP_THEME);
		}
		
	}

	@Override
	public void onDestroyView() {
		// Dismisses an open confirmation dialog before the view goes away.
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroyView();
	}
}
