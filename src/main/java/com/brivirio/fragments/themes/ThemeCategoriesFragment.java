/*
 * Shows the list of theme categories, taking them from the local categories table and calling the
 * web service only when that table is empty and the device has a network connection. A downloaded
 * list replaces the table rows, with each category stored under its list index as order, and is
 * then shown. Both paths end in setAdapter, which shows the translated no-item text for an empty
 * list. Tapping a row opens ThemesActivity for that category, and an OK result from it closes the
 * host activity as well. The web service callbacks switch the progress layout and the no-data
 * text, and onDestroyView cancels any pending request.
 */
package com.brivirio.fragments.themes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.ThemesActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.ThemeCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetThemeCategoriesWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.ThemeCategory;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class ThemeCategoriesFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener{
	private GetThemeCategoriesWSControl mWSGetThemeCategories;
	private ArrayAdapter<ThemeCategory> mAdapter;
	private ListView mLvItem;
	private View mLayoutProgressBar;
	private TextView mTvNodata;
	private ConfigsTableAdapter mTAConfigs;
	private TranslationsTableAdapter mTranslationsTableAdapter;
	private ThemeCategoriesTableAdapter mTableAdapter;
	private String mStringNoItem;
	private String mStringWebConnectFailt;
	private SessionManager mSessionManager;

	/**
	 * Colour applied to every row's text, read from the "color_text" config or else taken from the
	 * color_blue resource.
	 */
	private int mIntTextColor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		// Runs against getView(), so the fragment's view must already exist. The two user-facing
		// strings are looked up once here through translations, with English defaults.
		mLvItem = (ListView)getView().findViewById(R.id.list);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);
		mWSGetThemeCategories = new GetThemeCategoriesWSControl(getActivity(), this);
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		mTableAdapter = new ThemeCategoriesTableAdapter(getActivity());
		mTranslationsTableAdapter = new TranslationsTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mStringNoItem = mTranslationsTableAdapter.getTranslation("no_item", "No data available").getValue();
		mStringWebConnectFailt = mTranslationsTableAdapter.getTranslation("web_connexion_problem", "Can't connect to server").getValue();
		// The config holds hex digits without the '#', so "FF0000" becomes "#FF0000".
		String value = mTAConfigs.getConfig("color_text");
		if(value != null)
			mIntTextColor = Color.parseColor("#"+value);
        else
        	mIntTextColor = getActivity().getResources().getColor(R.color.color_blue);
	}

	@Override
	protected void addListener() {
		mLvItem.setOnItemClickListener(this);
	}
	
	public void loadData(){
		// Stored categories always take priority. An empty table with no connection goes to
		// setAdapter with the empty list, which shows the no-item text instead of a request.
		ArrayList<ThemeCategory> categories = mTableAdapter.getThemeCategories();
		if(categories.size()==0 && Utils.isNetworkConnected(getActivity())){
			mWSGetThemeCategories.getThemeCategories(
					"YOUR_API_TOKEN",
					mSessionManager.getLanguage("fr"),
					"fr");
		}else{
			setAdapter(categories);
		}
	}

	private void setAdapter(ArrayList<ThemeCategory> mListItem){
		// An empty list leaves any earlier adapter on the ListView and only shows the no-item
		// message over it.
		if(mListItem.size() == 0){
			mTvNodata.setVisibility(View.VISIBLE);
			mTvNodata.setText(mStringNoItem);
		}else{
			mTvNodata.setVisibility(View.GONE);
			mAdapter = new ArrayAdapter<ThemeCategory>(getActivity(), R.layout.spinner_item, mListItem){
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// super.getView inflates spinner_item and fills in the category's text. The
					// cast assumes that layout's root is a TextView. The colour is set on every
					// call because recycled row views also pass through here.
					View v = super.getView(position, convertView, parent);
					TextView mTv = (TextView) v;
					mTv.setTextColor(mIntTextColor);
					return v;
				}
			};
			mLvItem.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The chosen category goes to ThemesActivity as the "_category_item" extra, with request
		// code 1, which onActivityResult checks.
		ThemeCategory item = mAdapter.getItem(position);
		Intent i = new Intent(getActivity(),ThemesActivity.class);
		i.putExtra("_category_item", item);
		startActivityForResult(i, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled result, leaves the list open.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			getActivity().finish();
		}
	}

	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		// While a request runs, the spinner replaces the no-data text.
		mLayoutProgressBar.setVisibility(View.VISIBLE);
		mTvNodata.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		mLayoutProgressBar.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setText(mStringWebConnectFailt);
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		mLayoutProgressBar.setVisibility(View.GONE);
		// For any other flag the callback only hides the progress layout. The table is cleared
		// first so that each order matches the list position; for example, the third downloaded
		// category is stored with order 2.
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_THEME_CATEGORY){
			ArrayList<ThemeCategory> mLstThemeCategories  = mWSGetThemeCategories.parseThemeCategories(response);
			mTableAdapter.clearThemeCategories();
			for (int i = 0; i < mLstThemeCategories.size(); i++) {
				mTableAdapter.addThemeCategory(mLstThemeCategories.get(i), i);
			}	
			setAdapter(mLstThemeCategories);
		}
	}
	@Override
	public void onDestroyView() {
		// Cancels any pending category request when the view is torn down.
		if(mWSGetThemeCategories != null){
			mWSGetThemeCategories.cancel();
		}
		super.onDestroyView();
	}
}
