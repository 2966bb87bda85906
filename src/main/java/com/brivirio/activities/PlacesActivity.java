/*
 * Lists the places of one group, passed in by intent, with a search box that filters them by
 * title. Each text change starts a background Search task and cancels the one before it. Each
 * finished search passes its matches to reload, which swaps the list adapter or shows a no-data
 * message. Tapping a row opens PlaceDetailActivity for a result, and that result can close this
 * screen too. The map button opens the same group on a map. onCreate requires initUI, then
 * initAction, then setDynamicColor, because each step uses fields set by the one before.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.PlacesAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.brivirio.objects.Place;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

public class PlacesActivity extends Activity implements TextWatcher,
		android.widget.AdapterView.OnItemClickListener {
	public static final String KEY_TITLE = "title";
	public static final String KEY_GROUP_ID = "group_id";

	private ImageView mImvBack, mImvMenu;
	private ImageButton mBtnMap;
	private EditText mEdtSearch;
	private TextView mTvNodata, mTvTitle;
	private RelativeLayout mRlTitleBar;
	private LinearLayout mLnPrg;

	private ListView mListViewPlace;
	private PlacesAdapter mAdapter;
	private ArrayList<Place> mLstPlace;
	private Search mSearchTask;

	private ConfigsTableAdapter mTAConfigs;
	private PlacesTableAdapter mTAPlaces;
	private TranslationsTableAdapter mTATranslations;

	/**
	 * Group whose places are listed and passed on to the map screen. It is -1 when the intent
	 * carries no group id.
	 */
	private long groupID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_places);

		initUI();
		initAction();
		setDynamicColor();
	}

	private void initUI() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mImvMenu = (ImageView) findViewById(R.id.imv_menu);
		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		mEdtSearch = (EditText) findViewById(R.id.edt);
		mLnPrg = (LinearLayout) findViewById(R.id.ln_progressbar);
		mBtnMap = (ImageButton) findViewById(R.id.btn_map);
		mListViewPlace = (ListView) findViewById(R.id.list);
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		String color = mTAConfigs.getConfig("color_bg");
		if (color != null) {
			findViewById(R.id.ln_place_bg).setBackgroundColor(
					Color.parseColor("#" + color));
		}
		String colorNormal = mTAConfigs.getConfig("color_nav", null);
		if (colorNormal != null) {
			DrawableGradient dr = new DrawableGradient(colorNormal, 0, 10);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}

		color = mTAConfigs.getConfig("color_text");
		if (color != null) {
			mEdtSearch.setTextColor(Color.parseColor("#" + color));
		}

		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		if (backUrl != null && backUrl.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance()
					.displayImage(backUrl, mImvBack, options);
		}
	}

	private void initAction() {
		mEdtSearch.addTextChangedListener(this);
		mImvBack.setVisibility(View.VISIBLE);
		mImvMenu.setVisibility(View.GONE);
		mListViewPlace.setOnItemClickListener(this);

		mTAPlaces = new PlacesTableAdapter(this);
		mTATranslations = new TranslationsTableAdapter(this);
		mTAConfigs = new ConfigsTableAdapter(this);

		// getTranslation takes a key and a fallback. "Search" is the text used when no stored
		// translation exists.
		mEdtSearch.setHint(mTATranslations.getTranslation(
				"search", "Search").getValue());
		mTvNodata.setText(mTATranslations.getTranslation(
				"no_item", "No data available!").getValue());

		groupID = getIntent().getLongExtra(KEY_GROUP_ID, -1);
		mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
		// mLstPlace is the full, unfiltered group list. Every search filters from it, so narrowing
		// and then widening the query restores rows.
		mLstPlace = mTAPlaces.getPlacesByGroupID(groupID);

		reload(mLstPlace);
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		if (mSearchTask != null) {
			// Cancelling stops a pending search from calling reload on this activity after it is
			// destroyed.
			mSearchTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches onItemClick. Result 0 comes from the detail screen's back icon,
		// or from its default result when it finishes without setting one, and this list then
		// closes as well.
		if (requestCode == 1 && resultCode == 0) {
			finish();
		}
	}

	private void reload(ArrayList<Place> lstPlace) {
		// Null and empty lists take the same branch.
		if (lstPlace != null && lstPlace.size() > 0) {
			if (mAdapter == null) {
				mAdapter = new PlacesAdapter(this, lstPlace);
			} else {
				mAdapter.setData(lstPlace);
			}
			mTvNodata.setVisibility(View.GONE);
			mListViewPlace.setVisibility(View.VISIBLE);
			mListViewPlace.setAdapter(mAdapter);
			mBtnMap.setEnabled(true);
		} else {
			mTvNodata.setVisibility(View.VISIBLE);
			mListViewPlace.setVisibility(View.GONE);
			// Dropping the adapter means the next non-empty result builds a new one. An empty
			// search also disables the map button, even though the group itself has places.
			mAdapter = null;

			// disable btn map
			mBtnMap.setEnabled(false);
		}
	}

	public void onMap(View v) {
		Intent i = new Intent(this, PlacesMapFragmentActivity.class);
		// The title passed on is the one currently shown, which came from this screen's own
		// intent.
		i.putExtra(KEY_GROUP_ID, groupID);
		i.putExtra(KEY_TITLE, mTvTitle.getText().toString());
		startActivity(i);
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	public void search() {
		// Only the newest query's task is kept. An older task that has not finished is cancelled
		// so its results cannot overwrite newer ones.
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
		mSearchTask = new Search();
		mSearchTask.execute();

	}

	/**
	 * Filters mLstPlace off the UI thread by case-insensitive substring match on the title.
	 */
	public class Search extends AsyncTask<Void, Void, ArrayList<Place>> {
		// The search text, read on the UI thread when the search starts.
		private String mQuery;

		@Override
		protected void onPreExecute() {
			mLnPrg.setVisibility(View.VISIBLE);
			// The query is read here rather than in doInBackground because views may only be
			// touched on the UI thread. Both sides are lower-cased with the device locale: "Caf"
			// becomes "caf" and matches "Café Rio".
			mQuery = mEdtSearch.getText().toString().toLowerCase(Locale.getDefault());
		}

		@Override
		protected ArrayList<Place> doInBackground(Void... params) {
			ArrayList<Place> result = new ArrayList<Place>();
			// An empty query matches every title, since every string contains "", so clearing the
			// box restores the full list.
			for (int i = 0; i < mLstPlace.size(); i++) {
				String title = mLstPlace.get(i).getTitle()
						.toLowerCase(Locale.getDefault());
				if (title.contains(mQuery)) {
					result.add(mLstPlace.get(i));
					// Cancellation is checked only after a match is added. A cancelled task
					// returns null instead of a partial list.
					if (isCancelled()) {
						return null;
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<Place> result) {
			mLnPrg.setVisibility(View.GONE);

			// A null result leaves the list as it was.
			if (result != null) {
				reload(result);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		search();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// mAdapter is only null when the list is hidden, so a row click always has an adapter
		// here.
		Place plc = mAdapter.getItem(pos);

		Intent i = new Intent(this, PlaceDetailActivity.class);
		i.putExtra(PlaceDetailActivity.KEY_PLACE_ID, plc.getID());
		// Request code 1 is what onActivityResult checks to decide whether to close this screen
		// after the detail closes.
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}
}
