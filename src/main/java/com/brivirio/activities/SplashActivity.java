/*
 * Splash screen that opens the dashboard only after two things are done: a three-second wait (or a
 * touch) and loading the translations and configs. A background thread sleeps and then posts
 * stop() to the main thread, while a touch sets the wait flag directly. If the session says data
 * is already loaded, the download is skipped. Otherwise translations are fetched and stored by one
 * AsyncTask, then configs are fetched and stored by a second task, which marks the session as
 * loaded. A failed request falls back to rows already stored; when there are none, a dialog offers
 * retry or exit.
 */
package com.brivirio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.brivirio.R;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.ConfigsWSControl;
import com.brivirio.controls.ws.TranslationsWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.IPair;
import com.brivirio.objects.Translation;
import com.brivirio.utils.Configs;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.ArrayList;

public class SplashActivity extends Activity implements WebServiceCommunicatorListener {
	private Thread thread;
	private Handler handler = new Handler();
	/**
	 * finishedDownload and finishedCount are the two conditions stop() waits for, and isStopCall
	 * makes the navigation happen once. finishedCount is also written from the timer thread.
	 */
	private boolean finishedDownload = false, finishedCount = false, isStopCall = false;
	private SessionManager mSessionManager;
	private AlertDialog mAlertDialog;
	private TranslationsWSControl mWSTranslation;
	private ConfigsWSControl mWSConfig;
	private ConfigsTableAdapter mConfigsTableAdapter;
	private TranslationsTableAdapter mTranslationsTableAdapter;
	private LinearLayout mLnProgressbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		initUI();
		initAction();
	}
	
	/**
	 * Create UI
	 */
	private void initUI() {
		mLnProgressbar = (LinearLayout) findViewById(R.id.ln_progressbar);
	}
	
	/**
	 * Create Action
	 */
	private void initAction() {
		mSessionManager = new SessionManager(this);
		mWSConfig = new ConfigsWSControl(this, this);
		mWSTranslation = new TranslationsWSControl(this, this);
		mConfigsTableAdapter = new ConfigsTableAdapter(this);
		mTranslationsTableAdapter = new TranslationsTableAdapter(this);
		// The timer starts before loadData, so the wait and the download run at the same time.
		thread = new Thread(count);
		thread.start();
		loadData();
	}
	
	private void loadData() {
		// When an earlier run stored the data, no request is made and navigation waits only for
		// the timer or a touch.
		if (mSessionManager.isLoaded()) {
			finishedDownload = true;
			stop();
		} else if (Configs.isNetworkAvailable(this))
			mWSTranslation.getTranslation(mSessionManager.getLanguage("fr"), "fr");
		else
			showWarning("Network DisConnected");
	}
	
	private void showWarning(String message) {
		// Any open dialog is dismissed first so only one shows. The dialog cannot be cancelled, so
		// the user must choose retry, which reruns loadData from the start, or exit.
		if (mAlertDialog != null)
			mAlertDialog.dismiss();
		mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.setMessage(message);
		mAlertDialog.setCancelable(false);
		mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.dismiss();
				loadData();
			}
		});
		mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.dismiss();
				finish();
			}
		});
		mAlertDialog.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch skips the rest of the wait, but navigation still needs the download to be
		// finished.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finishedCount = true;
			stop();
		}
		return super.onTouchEvent(event);
	}
	
	private Runnable count = new Runnable() {
		public void run() {
			// The wait runs off the main thread; stop() is posted back through the handler
			// because it starts an activity. SystemClock.sleep keeps an interrupt from onStop
			// pending, and then nothing is posted.
			SystemClock.sleep(3000);
			if (Thread.interrupted())
				return;
			finishedCount = true;
			handler.post(action);
		}
	};
	
	private Runnable action = new Runnable() {
		public void run() {
			stop();
		}
	};
	
	/**
	 * Go to main screen
	 */
	private void stop() {
		// stop() is called by the timer, by a touch and by the end of the download, and only the
		// last of these navigates. For example, with a touch at 1s and the download done at 2s,
		// the touch does nothing and the screen changes at 2s.
		if (isStopCall == false && finishedCount && finishedDownload) {
			isStopCall = true;
			Intent intent = new Intent();
			intent.setClass(SplashActivity.this, DashboardFragmentActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The wait that onStop interrupted starts again.
		if (!finishedCount) {
			thread = new Thread(count);
			thread.start();
		}
	}
	
	@Override
	protected void onStop() {
		thread.interrupt();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the storage tasks keeps their onPostExecute from calling getConfigs or stop()
		// after the activity is destroyed.
		if (mASAddTranslations != null) {
			mASAddTranslations.cancel(true);
			mASAddTranslations = null;
		}
		if (mASAddConfigs != null) {
			mASAddConfigs.cancel(true);
			mASAddConfigs = null;
		}
		thread.interrupt();
		super.onDestroy();
	}
	
	@Override
	public void onConnectionOpen(WebServiceFlag flag) {
	}
	
	@Override
	public void onConnectionError(WebServiceFlag flag, String error) {
		if (flag == WebServiceFlag.GET_TRANSLATION) {
			// A failed translation request still moves on to configs when translations are already
			// stored.
			if (mTranslationsTableAdapter.getTranslationCount() > 0) {
				getConfigs();
			} else {
				showWarning(error);
			}
		} else if (flag == WebServiceFlag.GET_CONFIG || flag == WebServiceFlag.GET_CONFIG_LANGUAGE) {
			// A failed config request counts as a finished download when configs are already
			// stored. The session is not marked as loaded in that case.
			if (mConfigsTableAdapter.getCount() > 0) {
				finishedDownload = true;
				stop();
			} else {
				if (mAlertDialog != null)
					mAlertDialog.dismiss();
				// This is the same dialog as showWarning, but retry fetches only the configs
				// again.
				mAlertDialog = new AlertDialog.Builder(this).create();
				mAlertDialog.setMessage(error);
				mAlertDialog.setCancelable(false);
				mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
						getConfigs();
					}
				});
				mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAlertDialog.dismiss();
						finish();
					}
				});
				mAlertDialog.show();
			}
		}
	}
	
	@Override
	public void onConnectionDone(WebServiceFlag flag, String response) {
		Log.e("RES", response);
		if (flag == WebServiceFlag.GET_TRANSLATION) {
			// Any earlier task for the same kind of response is cancelled before a new one parses
			// it.
			if (mASAddTranslations != null) {
				mASAddTranslations.cancel(true);
				mASAddTranslations = null;
			}
			mASAddTranslations = new AddTranslationsTask();
			mASAddTranslations.execute(response);
		} else if (flag == WebServiceFlag.GET_CONFIG || flag == WebServiceFlag.GET_CONFIG_LANGUAGE) {
			if (mASAddConfigs != null) {
				mASAddConfigs.cancel(true);
				mASAddConfigs = null;
			}
			mASAddConfigs = new AddConfigsTask();
			mASAddConfigs.execute(response);
		}
	}
	
	private void getConfigs() {
		mWSConfig.getConfigs(mSessionManager.getAppCode(), mSessionManager.getLanguage("fr"), "fr");
	}
	
	private AddConfigsTask mASAddConfigs;
	
	public class AddConfigsTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			ArrayList<IPair> lstMainDatas = mWSConfig.parseConfigs(params[0]);
			// The config table is cleared and then refilled, so it holds only what this response
			// contains.
			mConfigsTableAdapter.clearConfig();
			for (IPair item : lstMainDatas) {
				String firstItem = item.getFirstItem().toString();
				String secondItem = item.getSecondItem().toString();
				mConfigsTableAdapter.addConfig(firstItem, secondItem);
				// set App Version
				if (firstItem.equals("PlaceMainVersion"))
					try {
						mSessionManager.setAppVersion(Integer.parseInt(secondItem));
					} catch (Exception e) {
					}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after storing. Marking the session as loaded makes the next
			// launch skip the download.
			mSessionManager.setLoaded(true);
			finishedDownload = true;
			stop();
		}
	}
	
	private AddTranslationsTask mASAddTranslations;
	
	public class AddTranslationsTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			ArrayList<Translation> lstTranslation = mWSTranslation.parseTranslations(params[0]);
			// Translations are replaced wholesale by the parsed response.
			mTranslationsTableAdapter.clearTranslations();
			for (Translation item : lstTranslation) {
				mTranslationsTableAdapter.addTranslation(item.getID(), item.getName(), item.getValue());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Stored translations lead on to the config request, which chains the two downloads.
			getConfigs();
		}
	}
}
