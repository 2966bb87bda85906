/*
 * Shows the event categories as a list, reading them from the local category table and fetching
 * them from the web service only when the table is empty and the device is online. Results from
 * either source pass through setAdapter, which chooses among a no-data message, a direct jump to
 * the all-events page, and a list ending with an "All" row. The web service answers through the
 * WebServiceCommunicatorListener callbacks, which store what arrives before showing it.
 * mCategories holds the rows the list shows, so clicks can be mapped back to a category.
 */
package com.brivirio.fragments.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.DashboardFragmentActivity;
import com.brivirio.activities.EventsActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.EventCategoryAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.EventCategoryTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetEventCategoriesWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.EventCategory;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.List;

public class EventCategoriesFragment extends BaseFragment implements OnItemClickListener,
		WebServiceCommunicatorListener {
	private ListView mListEventCategory;
	private View mLayoutProgressBar;
	private TextView mTvNodata;

	/**
	 * Table of cached categories; loadData reads it and onConnectionDone writes each fetched
	 * category into it.
	 */
	private EventCategoryTableAdapter mTableAdapter;
	/**
	 * The exact list handed to the list adapter, including the appended "All" row, so a click
	 * position indexes it directly.
	 */
	private List<EventCategory> mCategories;
	private ConfigsTableAdapter mTAConfigs;
	private SessionManager mSessionManager;

	private GetEventCategoriesWSControl mWSGetEventCategories;
	private TranslationsTableAdapter mTranslationsTableAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// loadData uses the views and table adapters, so initComponents must have run before this
		// point.
		loadData();
	}

	@Override
	protected void initComponents() {
		mListEventCategory = (ListView) getView().findViewById(R.id.list);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		mTableAdapter = new EventCategoryTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());

		mTranslationsTableAdapter = new TranslationsTableAdapter(getActivity());
		mTvNodata.setText(mTranslationsTableAdapter.getTranslation("no_event", "No data available").getValue());
	}

	@Override
	protected void addListener() {
		mListEventCategory.setOnItemClickListener(this);
	}

	public void loadData() {
		// An empty cache with no network is not fetched; it goes to setAdapter, which shows the
		// no-data text.
		List<EventCategory> categories = mTableAdapter.getEventCategories();
		if (categories.size() == 0 && Utils.isNetworkConnected(getActivity())) {
			mWSGetEventCategories = new GetEventCategoriesWSControl(getActivity(), this);
			// The article id comes from the "articleid" config, falling back to "0"; a non-numeric
			// stored value makes Long.parseLong throw.
			mWSGetEventCategories
					.getEventCategories(Long.parseLong(mTAConfigs.getConfig("articleid", "0")),
							"fr", mSessionManager.getLanguage("fr"));
		} else {
			setAdapter(categories);
		}
	}

	private void setAdapter(List<EventCategory> categories) {
		mCategories = categories;
		// Zero categories shows the no-data text, and the list adapter is left unset.
		if (categories.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else if (categories.size() == 1) {
			// With a single category no list is shown; the host must be a
			// DashboardFragmentActivity, which is handed an EventsFragment for id 0, the id
			// EventsFragment treats as all categories.
			EventCategory mCate = new EventCategory();
			mCate.setId(0L);
			EventsFragment fragment = new EventsFragment();
			fragment.setCategory(mCate);
			((DashboardFragmentActivity) getActivity()).setNewPage(fragment);
		} else {
			// Reached with two or more categories; the list passed in is extended in place.
			mTvNodata.setVisibility(View.GONE);
			// Add all menu
			EventCategory category = new EventCategory();
			// The "All" row uses id 0 and is appended last, so with 3 categories the list has 4
			// rows and position 3 opens all events.
			category.setId(0L);
			category.setLogo(null);
			category.setTitle(mTranslationsTableAdapter.getTranslation("all_result", "All").getValue());
			mCategories.add(category);

			mListEventCategory.setAdapter(new EventCategoryAdapter(getActivity(), mCategories));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), EventsActivity.class);
		// No header views are added to this list, so position matches the index in mCategories.
		intent.putExtra("category", mCategories.get(position));
		startActivity(intent);
	}

	@Override
	public void onConnectionOpen(WebServiceFlag flag) {
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(WebServiceFlag flag, String error) {
		mLayoutProgressBar.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionDone(WebServiceFlag flag, String response) {
		mLayoutProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceFlag.GET_EVENT_CATEGORY) {
			List<EventCategory> categories = mWSGetEventCategories.parseEventCategories(response);
			for (int i = 0; i < categories.size(); i++) {
				// Each category is stored with its index in the response as its order, without
				// clearing the table first.
				mTableAdapter.addEventCategory(categories.get(i), i);
			}
			setAdapter(categories);
		}
	}

	@Override
	public void onDestroyView() {
		// Only created when a fetch was started, so it may still be null here.
		if (mWSGetEventCategories != null)
			mWSGetEventCategories.cancel();

		super.onDestroyView();
	}
}
