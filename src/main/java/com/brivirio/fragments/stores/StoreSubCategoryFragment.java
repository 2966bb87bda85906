/*
 * Lists the sub-categories of one store category, or of a whole store, reading the local table
 * first and asking the web service only for categories with nothing cached. Single mode shows the
 * cached rows for mCurrentItem or requests them, and onConnectionDone saves and shows the reply.
 * All mode walks mlstItem with circleDownload, one request per step, each reply resuming the walk,
 * and finally shows every sub-category of the store. Tapping a row opens the item list for that
 * sub-category.
 */
package com.brivirio.fragments.stores;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.StoreItemActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.StoreSubCategoryAdapter;
import com.brivirio.controls.adapters.db.StoreSubCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.StoreWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.StoreCategory;
import com.brivirio.objects.StoreSubCategory;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class StoreSubCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {

	public static final int MODE_LOAD_ONCE = 0x01;
	public static final int MODE_LOAD_ALL = 0x00;
	
	private ListView mLstView;
	/**
	 * Categories walked in all mode; reload shows the no-data text when this is null or empty.
	 */
	private ArrayList<StoreCategory> mlstItem;
	private StoreWSControl mWSStore;
	private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
	private StoreSubCategoryAdapter mAdapter;
	private TranslationsTableAdapter mTATranslations;
	
	private TextView mTvNodata;
	private LinearLayout mLnProgressbar;
	private SessionManager mSessionManager;
	
	private StoreCategory mCurrentItem;
	
	/**
	 * Walk cursor into mlstItem. reload sets it to -1, and circleDownload increments it before
	 * reading.
	 */
	private int position = 0;
	/**
	 * Defaults to walking all categories; setMode switches to single-category loading.
	 */
	private int mode = MODE_LOAD_ALL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
				
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	
	public void setLstStoreCategory(ArrayList<StoreCategory> lstItem) {
		mlstItem = lstItem;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setCurrentStoreCategory(StoreCategory currentItem) {
		mCurrentItem = currentItem;
	}
	
	public void reload() {
		
		// Removes any retry click left by an earlier error; setError installs it again if this
		// load fails.
		mTvNodata.setOnClickListener(null);
		
		if(mode == MODE_LOAD_ONCE) {
			if(mCurrentItem != null) {
				ArrayList<StoreSubCategory> lstStore2 = mTAStoreSubCategories.getStoreSubCategories(mCurrentItem.getStoreID(), mCurrentItem.getID());
				
				// The reply to this request arrives in onConnectionDone, which saves it and shows
				// it.
				if(lstStore2 == null || lstStore2.isEmpty()) 
					mWSStore.getStoreSubCategory(mCurrentItem.getStoreID(), mCurrentItem.getID(), 
							mSessionManager.getLanguage("fr"), 
							"fr");
				else
					setData(lstStore2);
			} else {
				setData(null);
			}
			
		} else {
			
			if(mlstItem != null && mlstItem.size() > 0) {
				
				position = -1;
				
				circleDownload();
			} else {
				setData(null);
			}
		}
	}
	
	/**
	 * Shows the error on the no-data text and makes that text a retry control: a tap reaches
	 * onClick and reruns reload.
	 */
	private void setError(String error) {
		mLstView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		
		mTvNodata.setError(error);
		mTvNodata.setOnClickListener(this);
	}
	
	/**
	 * Also hides the progress bar, so both a filled result and an empty one end the loading state.
	 */
	private void setData(ArrayList<StoreSubCategory> lstItem) {
		mLnProgressbar.setVisibility(View.GONE);
		
		if (lstItem != null && lstItem.size() > 0) {
			mAdapter = new StoreSubCategoryAdapter(getActivity(), lstItem);

			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);

			mLstView.setAdapter(mAdapter);
		} else {
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
			
			mAdapter = null;
		}
	}
	
	@Override
	public void onDestroy() {
		
		// Cancels the web service control only when addListener has created it.
		if(mWSStore != null)
			mWSStore.cancel();
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent i = new Intent(getActivity(), StoreItemActivity.class);
		// Passes the tapped sub-category to StoreItemActivity under _sub_category_item.
		i.putExtra("_sub_category_item", mAdapter.getItem(pos));
		
		getActivity().startActivity(i);
	}

	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		if(mLnProgressbar.getVisibility() == View.GONE)
			mLnProgressbar.setVisibility(View.VISIBLE);
		
		mTvNodata.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		mLnProgressbar.setVisibility(View.GONE);
		setError(error);
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {

		if(flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY) {
			if(mode == MODE_LOAD_ONCE) {
				if(mCurrentItem != null) {
					// Parsed rows are saved as returned, with no IDs assigned here, and the same
					// parsed list is shown without rereading the table.
					ArrayList<StoreSubCategory> lstStoreLevel2s = mWSStore.parseStoreSubCategories(response);
					for(StoreSubCategory item : lstStoreLevel2s)
						mTAStoreSubCategories.addStoreSubCategory(item);
					
					setData(lstStoreLevel2s);
				}
				
			} else {
				// A reply is saved only while position points into mlstItem. circleDownload runs
				// either way, so the walk continues after any reply.
				if(position >= 0 && position < mlstItem.size() ) {
					ArrayList<StoreSubCategory> lstStoreLevel2s = mWSStore.parseStoreSubCategories(response);
					for(StoreSubCategory item : lstStoreLevel2s) {
						mTAStoreSubCategories.addStoreSubCategory(item);
					}
				} 
				
				circleDownload();
			}
		}
	}
	
	// Fetches missing sub-categories one category at a time, then shows all sub-categories of the store
	private void circleDownload() {
		// With 2 categories, position goes from -1 to 0 and then to 1, after which 1 < 1 fails and
		// the else branch shows the list. Categories that already have cached rows are passed over
		// by recursing, without a request.
		if(position < mlstItem.size() - 1) {
			position++;
			
			StoreCategory nextStore = mlstItem.get(position);
			
			if(mTAStoreSubCategories.getStoreSubCategories(nextStore.getStoreID(), nextStore.getID()).isEmpty())
				mWSStore.getStoreSubCategory(nextStore.getStoreID(), nextStore.getID(), 
						mSessionManager.getLanguage("fr"), 
						"fr");
			else
				circleDownload();
		} else {
			// position is the last index here. The rows are read by that category's store ID only,
			// so they include the sub-categories of every category of that store.
			setData(mTAStoreSubCategories.getStoreSubCategories(mlstItem.get(position).getStoreID()));
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v == mTvNodata) {
			reload();
		}
		
	}

	@Override
	protected void initComponents() {
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mLstView = (ListView) getView().findViewById(R.id.list);
		mLnProgressbar = (LinearLayout) getView().findViewById(R.id.ln_progressbar);
	}

	@Override
	protected void addListener() {
		mLstView.setOnItemClickListener(this);
		
		// reload and circleDownload use these objects, so they depend on addListener having run
		// first. Passing this as listener routes replies back to this fragment's callbacks.
		mWSStore = new StoreWSControl(getActivity(), this);
		mSessionManager = new SessionManager(getActivity());
		mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(getActivity());
		mTATranslations = new TranslationsTableAdapter(getActivity());
		
		mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
	}
}
