package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.ContentProviderDB;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.LanguageAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.LanguagesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetLanguageDeviceWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Language;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * This class shows the list of languages of the application, loaded from
 * the database or, when the database has none, from the WebService.
 * Through this Activity the user changes only the language of the application.
 */

public class LanguageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, WebServiceCommunicatorListener {

	//Define resources
	private ImageView mImvBack;
	private TextView mTvTitle,mTvProgressBar;
	private View mRlBackground,mRlTitleBackground;
	private ListView mListview;
	
	//Define list for language ID, Name and Thumbnail
	private List<Language> mLanguages; 
	
	//Define progressbar for loading data from WebService
	private LinearLayout mLnProgressbar;
	
	public static String rslt = "";
	
	//Define WebService controls
	private GetLanguageDeviceWSControl mWSGetLanguage;
	
	//Database controls
	private LanguagesTableAdapter mTableAdapter;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;
	private SessionManager mSessionManager;
	private String mDeviceId;
	
	
	/*
	 * 
	 *On Create function is used to start the activity.
	 *This OnCreate function is used to declare the components
	 *and load the list of languages.
	 *
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must be called before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Inflate the Language Activity
		setContentView(R.layout.activity_alert);
		// These adapters must exist before setControls, which reads colours and translations from
		// them.
		mSessionManager = new SessionManager(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		// Order matters: setControls and getData use views found in initComponents.
		initComponents();
		setControls();
		getData();
	}

	
	/*
	 * 
	 * getData function fetches the languages from the database and,
	 * when there are none, requests them from the WebService.
	 * 
	 */
	private void getData(){
		
		//initialize the database table adapter, on language table
		mTableAdapter = new LanguagesTableAdapter(this);
		// The stored list is shown at once. The WebService is asked only when the list is empty.
		mLanguages = mTableAdapter.getLanguages();
		
		//using language adapter, the list of language is added to the list view
		mListview.setAdapter(new LanguageAdapter(this, mLanguages));
			
			//Check if the application is connected to the internet
			if (Utils.isNetworkConnected(this)){
				mDeviceId = mSessionManager.getDeviceID();
				
				// The request needs a connection, an empty table and a non-empty device ID.
				// Otherwise the list stays as stored.
				if(mLanguages.size() == 0){
						if (mDeviceId != null && mDeviceId.length() > 0){
							
							//Initialize the WebService
							mWSGetLanguage = new GetLanguageDeviceWSControl(this, this);
							
							//Pass the appCode and language code to fetch the languages
							mWSGetLanguage.getLanguage(mSessionManager.getAppCode(), "fr");
						}
				}
			}
	}

	
	/*
	 * 
	 * initComponent function is used to declare and initialize the components
	 * they are declared.
	 * 
	 */
	private void initComponents() {
		mRlBackground = (RelativeLayout) findViewById(R.id.rl_bg);
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);
		mTvProgressBar = (TextView) findViewById(R.id.tv_progressbar);
		mRlTitleBackground = (RelativeLayout)findViewById(R.id.rl_title_bg);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mImvBack = (ImageView) findViewById(R.id.imv_menu);
		mListview = (ListView) findViewById(R.id.lstv);
		
		mImvBack.setOnClickListener(this);
		mLnProgressbar.setVisibility(View.GONE);
		
	}
	
	/*
	 * 
	 * setControls function is used to set the components to be used.
	 * 
	 */
	@SuppressLint("NewApi")
	private void setControls() {
		mListview.setOnItemClickListener(this);
		String color = mTAConfigs.getConfig("color_bg");
		try{
			mRlBackground.setBackgroundColor(Color.parseColor("#"+color));
		}catch (Exception e) {
			
		}
		
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) mTvTitle.setTextColor(Color.parseColor("#"+color));
		color = mTAConfigs.getConfig("color_nav");
		if (color != null){
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				mRlTitleBackground.setBackground(dr);
			else
				mRlTitleBackground.setBackgroundDrawable(dr);
		}
		
		String ic_back = mTAConfigs.getConfig("PlaceBackLogo");
		if (ic_back == null) {
			mImvBack.setImageResource(R.drawable.ic_back);
		}else{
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
		mTvTitle.setText(mTATranslations.getTranslation("select_language", "Select a language").getValue());
	}

	
	/*
	 * OnItemClickListener is used to track if the list item is clicked. 
	 * We receive the position, id and the view in this specific listener
	 * 
	 * */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, final int position,
			long id) {

		//If the chosen language differs from the current one, ask for confirmation
		if (!mLanguages.get(position).getID().equalsIgnoreCase(mSessionManager.getLanguage("fr"))){
			// Only a language different from the current one, ignoring case, opens this dialog.
			// Tapping the current one does nothing.
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			String text = mTATranslations.getTranslation("confirm_choose", "Are you sure to validate this choice").getValue();
			dialog.setMessage(text);
			// The dialog is not cancelable, so it closes only through Continue or Cancel.
			dialog.setCancelable(false);
			text = mTATranslations.getTranslation("continue", "Continue").getValue();
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The list is read again at confirm time, so position indexes whatever
					// mLanguages holds by then.
					Language language = mLanguages.get(position);
					
					//change the language
					mSessionManager.setLanguage(language.getID());
					
					//mark the application data as not loaded
					mSessionManager.setLoaded(false);
					
					//clear database contents
					ContentProviderDB.clearAllData(LanguageActivity.this);
					
					//go back to splash activity
					Intent intent = new Intent(LanguageActivity.this, SplashActivity.class);
					// The new language and the not-loaded flag are saved and the database is
					// cleared before SplashActivity starts.
					startActivity(intent);
					// RESULT_OK is set before finish so the caller receives it.
					LanguageActivity.this.setResult(Activity.RESULT_OK);
					LanguageActivity.this.finish();
				}
			});
			text = mTATranslations.getTranslation("cancel", "Cancel").getValue();
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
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
		
		case R.id.imv_menu:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		
		// The progress bar shows only while no language is listed yet.
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE){
			
			//Check if there's data in mLanguages list or not
			if (mLanguages.size() == 0) {
				mLnProgressbar.setVisibility(View.VISIBLE);
			}else{
				mLnProgressbar.setVisibility(View.GONE);
			}
		}
	}

	
	/*
	 * onConnectionError function is called when the request
	 * to the WebService failed.
	 * 
	 * */

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE){
			
			//if has error , set the visibility of progressbar to "Gone"
			mLnProgressbar.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		
		//After the WebService has processed and completed it task , then progressbar should
		//be gone
		mLnProgressbar.setVisibility(View.GONE);
		// Any exception from parsing or storing ends the update silently.
		try {
			if (flag == WebServiceCommunicator.WebServiceFlag.GET_LANGUAGE && response != null){
				ArrayList<Language> arr = GetLanguageDeviceWSControl.parseLanguages(response);
				
				if (arr != null){
					int i;
					// The table is emptied first so that a new response replaces earlier rows
					// instead of adding to them.
					mTableAdapter.clearLanguages();
					
					for (i = 0; i < arr.size(); i++) {
						Language language = arr.get(i);
						// The index i is passed with each language, keeping the order of the
						// response.
						mTableAdapter.addLanguage(language, i);
					}
				}
				mLanguages = null;
				mLanguages = arr;
				mListview.setAdapter(new LanguageAdapter(LanguageActivity.this, mLanguages));
			}
		} catch (Exception e) {
		}
	}
	
	
	/*
	 * onDestroy function cancels the running WebService request
	 * before the activity is destroyed.
	 * 
	 * */
	protected void onDestroy() {
		// mWSGetLanguage is created only in getData when a request is made, so it may be null
		// here.
		if (mWSGetLanguage != null){
			mWSGetLanguage.cancel();
		}
		super.onDestroy();
	}
}
