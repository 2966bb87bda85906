/*
 * Shows the device's alert settings as a list and sends the user's changes to a web service. The
 * list is read from a local table; when that table is empty and there is a network and a device
 * ID, the settings are fetched from the service, stored in the table and bound again. Save sends
 * the changed entries one request at a time. saveAlerts starts the chain, and each successful
 * reply in onConnectionDone stores that entry locally and starts the next changed one.
 * mSavingAlert is the shared cursor, and onDestroy cancels both request controls.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.AlertSettingsAdapter;
import com.brivirio.controls.adapters.db.AlertsTableAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetAlertDeviceWSControl;
import com.brivirio.controls.ws.SaveAlertDeviceWSControl;
import com.brivirio.dialogs.LoadingDialog;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.AlertSetting;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Translation;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AlertActivity extends Activity implements OnClickListener,
OnItemClickListener, WebServiceCommunicatorListener {

	private ImageView mImvBack;
	private ListView mListview;

	private SaveAlertDeviceWSControl mSaveAlertDeviceWSControl;
	private GetAlertDeviceWSControl mWsGetAlertDevice;
	private AlertsTableAdapter mTableAdapter;
	private View mRlBackground;
	private View mRlTitleBackground;
	private LinearLayout mLnProgressbar;
	private SessionManager mSessionManager;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTATranslations;
	private List<AlertSetting> mAlertSettings;
	private LoadingDialog mDialog;
	private String mDeviceId;
	private TextView mTvTitle;
	private Button mBtnSave = null;
	/**
	 * Index into mAlertSettings of the alert whose save request is in flight, or -1 when no save
	 * chain runs; onConnectionDone reads it to know which row a save reply belongs to.
	 */
	private int mSavingAlert = -1;
	public static String rslt = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alert);

		mSessionManager = new SessionManager(this);
		mTAConfigs = new ConfigsTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);

		initComponents();
		setControls();

		getData();
	}

	private void getData() {
		mTableAdapter = new AlertsTableAdapter(this);
		mAlertSettings = mTableAdapter.getAlerts();
		// The adapter is built from the table rows together with the save button; onConnectionDone
		// repeats this same construction after a fetch replaces the list.
		mListview.setAdapter(new AlertSettingsAdapter(AlertActivity.this,
				mAlertSettings, mBtnSave));

		// With no rows there is nothing to save, so on a first launch the button stays hidden
		// until a fetched list arrives.
		if (mAlertSettings.size() == 0)
			mBtnSave.setVisibility(View.GONE);
		else
			mBtnSave.setVisibility(View.VISIBLE);

		// The device ID is read offline too, since a save can follow once the network is back.
		mDeviceId = mSessionManager.getDeviceID();
		if (Utils.isNetworkConnected(this)) {
			// The fetch runs only while the local table is empty, so once rows are stored later
			// visits use the table alone; a null or empty device ID skips it.
			if (mAlertSettings.size() == 0 && mDeviceId != null && mDeviceId.length() > 0) {
				mWsGetAlertDevice = new GetAlertDeviceWSControl(this, this);
				mWsGetAlertDevice.getAlertDevice(
						"YOUR_APP_ID",
						mDeviceId,
						"fr", mSessionManager
						.getLanguage("fr"));
			}
		}
	}

	private void initComponents() {
		mDialog = new LoadingDialog(this);
		mRlBackground = (RelativeLayout) findViewById(R.id.rl_bg);
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);

		mRlTitleBackground = (RelativeLayout) findViewById(R.id.rl_title_bg);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		mImvBack = (ImageView) findViewById(R.id.imv_menu);

		mListview = (ListView) findViewById(R.id.lstv);
		// mBtnSave must be found here before getData runs, because getData hands it to the list
		// adapter and sets its visibility.
		mBtnSave = (Button) findViewById(R.id.SAVEALERT);
		
		// Hide progress
		mLnProgressbar.setVisibility(View.GONE);

		// Set onclick
		mImvBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void setControls() {
		mListview.setOnItemClickListener(this);
		// Set divider
		mListview.setDivider(new ColorDrawable(0x99FFFFFF));
		mListview.setDividerHeight(3);

		// Change color of background
		String color_bg = mTAConfigs.getConfig("color_bg");
		try {
			// The catch covers a missing or malformed color_bg, which leaves the layout's own
			// background in place.
			mRlBackground.setBackgroundColor(Color.parseColor("#" + color_bg));

		} catch (Exception e) {
		}

		// Change color of text
		color_bg = mTAConfigs.getConfig("color_nav_text");

		if (color_bg != null) {
			// Config colors are stored without the leading '#', so a value such as FF0000 is
			// parsed as #FF0000.
			int coloSelected = Color.parseColor("#" + color_bg);
			mBtnSave.setTextColor(coloSelected);
			mTvTitle.setTextColor(coloSelected);
		}

		// Change color of background title
		String color = mTAConfigs.getConfig("color_nav");

		if (color != null) {
			int coloSelected = Color.parseColor("#" + color);
			mBtnSave.setBackgroundDrawable(Utils.generateStalistButton(coloSelected));

			DrawableGradient dr = new DrawableGradient(color, 0, 10);

			// setBackground exists from API 16 only; older devices use setBackgroundDrawable,
			// which is why the method carries SuppressLint("NewApi").
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBackground.setBackground(dr);
			} else {// use this for backward compatibility
				mRlTitleBackground.setBackgroundDrawable(dr);
			}
		}

		// Change back icon
		DisplayImageOptions options = null;
		String ic_back = mTAConfigs.getConfig("PlaceBackLogo");
		// Without a configured logo the bundled icon is used; otherwise the image loader fetches
		// the URI with caching, showing ic_back while loading, on failure or for an empty URI.
		if (ic_back == null) {
			mImvBack.setImageResource(R.drawable.ic_back);
		} else {
			options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showStubImage(R.drawable.ic_back)
			.showImageOnFail(R.drawable.ic_back)
			.showImageForEmptyUri(R.drawable.ic_back)
			.displayer(new SimpleBitmapDisplayer()).build();

			ImageLoader.getInstance().displayImage(ic_back, mImvBack, options);	
		}

		// Set translation
		Translation ts = mTATranslations.getTranslation("manage_alert");
		// A missing translation falls back to the string resource; the save label below has no
		// fallback and keeps the layout's text.
		if (ts != null) {
			mTvTitle.setText(ts.getValue());
		} else {
			mTvTitle.setText(R.string.alert_setting);
		}

		ts = mTATranslations.getTranslation("save");

		if (ts != null)
			mBtnSave.setText(ts.getValue());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imv_menu:
			finish();
			break;
		case R.id.SAVEALERT:
			saveAlerts();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionOpen(WebServiceFlag iWsFlag) {
		if (iWsFlag == WebServiceFlag.GET_ALERT_SETTINGS) {
			// The progress bar covers only an empty list, so rows already on screen stay visible
			// during a fetch.
			if (mAlertSettings.size() == 0) {
				mLnProgressbar.setVisibility(View.VISIBLE);
			} else {
				mLnProgressbar.setVisibility(View.GONE);
			}
		} else if (iWsFlag == WebServiceFlag.SAVE_ALERT_SETTINGS) {
			mDialog.show();
		}
	}

	@Override
	public void onConnectionError(WebServiceFlag iWsFlag, String iMessageError) {
		if (iWsFlag == WebServiceFlag.GET_ALERT_SETTINGS) {
			mLnProgressbar.setVisibility(View.GONE);
		} else {
			if (mDialog.isShowing()) mDialog.dismiss();
			// A failed save stops the chain and resets the cursor, so the next tap on Save starts
			// again at index 0 and resends every entry still marked changed.
			mSavingAlert = -1;
		}
	}

	@Override
	public void onConnectionDone(WebServiceFlag iWsFlag, String iResult) {
		if (iWsFlag == WebServiceFlag.GET_ALERT_SETTINGS) {
			mLnProgressbar.setVisibility(View.GONE);
			if (iResult != null) {
				try {
					// Only the control started in getData issues GET_ALERT_SETTINGS, so
					// mWsGetAlertDevice is the one that parses this reply.
					ArrayList<AlertSetting> alertSettings = mWsGetAlertDevice.parseAlertSettings(iResult);
					// A reply that cannot be parsed keeps the list on screen.
					if (alertSettings != null) {
						// The table is emptied and refilled with each setting and its index i, so
						// the stored order matches the reply's order.
						mTableAdapter.clearAlerts();
						AlertSetting alertSetting = null;
						for (int i = 0; i < alertSettings.size(); i++) {
							alertSetting = alertSettings.get(i);
							mTableAdapter.addAlert(alertSetting, i);
						}
						mAlertSettings = null;
						mAlertSettings = alertSettings;
						mListview.setAdapter(new AlertSettingsAdapter(AlertActivity.this,
								mAlertSettings, mBtnSave));
						
						if (mAlertSettings.size() == 0)
							mBtnSave.setVisibility(View.GONE);
						else
							mBtnSave.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
			}
		} else if (iWsFlag == WebServiceFlag.SAVE_ALERT_SETTINGS) {
			// Here mSavingAlert still points at the entry whose request just finished, so that
			// entry is written to the table and its changed flag cleared.
			if (SaveAlertDeviceWSControl.isSaveOk(iResult)) {
				
				AlertSetting alertSetting = mAlertSettings.get(mSavingAlert);
				mTableAdapter.save(alertSetting.getId(), alertSetting.isSelected());
				alertSetting.setChanged(false);
				
				// Save next ...
				mSavingAlert = mSavingAlert + 1;
				// Unchanged entries are skipped. Example with three alerts where only 0 and 2
				// changed: 0 is sent first; on its reply the cursor becomes 1, which is skipped,
				// then 2, which is sent; on that reply the cursor becomes 3, the loop does not run
				// and the check below ends the chain.
				while (mSavingAlert < mAlertSettings.size()) {
					alertSetting = mAlertSettings.get(mSavingAlert);
					if (alertSetting.isChanged()) {
						mSaveAlertDeviceWSControl = new SaveAlertDeviceWSControl(this, this);
						mSaveAlertDeviceWSControl.saveAlert("YOUR_APP_ID", 
								mDeviceId, 
								alertSetting.getId(), 
								alertSetting.isSelected(), 
								"fr");						
						break;
					} else {
						mSavingAlert = mSavingAlert + 1;
					}
				}
				
				// Reaching the end of the list closes the dialog that onConnectionOpen showed and
				// marks the chain idle.
				if (mSavingAlert >= mAlertSettings.size()) {
					if (mDialog.isShowing()) 
						mDialog.dismiss();
					mSavingAlert = -1;
				}
			} else if (mDialog.isShowing()) {
				// When isSaveOk is false, mSavingAlert keeps its index and the remaining alerts are
				// not sent; while the chain goes on, the dialog stays.
				mDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both requests are cancelled, so no reply reaches this destroyed screen or its dialog.
		if (mWsGetAlertDevice != null) {
			mWsGetAlertDevice.cancel();
		}
		if (mSaveAlertDeviceWSControl != null) {
			mSaveAlertDeviceWSControl.cancel();
		}
		// Dismissing the dialog before super.onDestroy keeps its window from outliving the
		// activity.
		if (mDialog.isShowing())
			mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Sends only the first changed entry; the rest follow from onConnectionDone. If nothing is
	 * changed, no request is made and mSavingAlert ends equal to the list size.
	 */
	public void saveAlerts() {
		// Save the first
		mSavingAlert = 0;

		while (mSavingAlert < mAlertSettings.size()) {
			AlertSetting alertSetting = mAlertSettings.get(mSavingAlert);
			if (alertSetting.isChanged()) {
				mSaveAlertDeviceWSControl = new SaveAlertDeviceWSControl(this, this);
				mSaveAlertDeviceWSControl.saveAlert("YOUR_APP_ID", 
						mDeviceId, 
						alertSetting.getId(), 
						alertSetting.isSelected(), 
						"fr");						
				break;
			} else {
				mSavingAlert = mSavingAlert + 1;
			}
		}		
	}
}
