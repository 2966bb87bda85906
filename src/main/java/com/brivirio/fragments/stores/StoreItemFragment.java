/*
 * Lists store items, either for one sub-category or for every sub-category of a store, reading the
 * local tables and fetching from the web service only what is missing. In single mode, reload
 * shows the cached items or requests them, and onConnectionDone saves and shows the reply. In all
 * mode, reload walks the categories with circleSubCategoryDownload and then the store's
 * sub-categories with circleItemDownload. Each step issues at most one request, and the walk
 * resumes only from that reply in onConnectionDone. The mode and the category data must be set
 * before the activity is created, because reload runs then.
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
import com.brivirio.activities.StoreItemDetailActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.StoreItemAdapter;
import com.brivirio.controls.adapters.db.StoreItemsTableAdapter;
import com.brivirio.controls.adapters.db.StoreSubCategoriesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.StoreWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.StoreCategory;
import com.brivirio.objects.StoreItem;
import com.brivirio.objects.StoreSubCategory;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class StoreItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {

	public static final int MODE_LOAD_ONCE = 0x01;
	public static final int MODE_LOAD_ALL = 0x00;
	
	private ListView mLstView;
	private StoreWSControl mWSStore;
	private StoreSubCategoriesTableAdapter mTAStoreSubCategories;
	private StoreItemsTableAdapter mTAStoreItems;
	private StoreItemAdapter mAdapter;
	private TranslationsTableAdapter mTATranslations;
	
	private TextView mTvNodata;
	private LinearLayout mLnProgressbar;
	private SessionManager mSessionManager;
	
	private StoreSubCategory mCurSubStoreCategory;
	/**
	 * Left at its int default of 0, which equals MODE_LOAD_ALL, unless setMode is called.
	 */
	private int mode;
	
	private ArrayList<StoreSubCategory> mLstSubCategory;
	private ArrayList<StoreCategory> mLstCategory;
	
	/**
	 * Walk cursors into mLstCategory and mLstSubCategory. Each walk sets its cursor to -1 and
	 * increments it before reading, so the first step reads index 0.
	 */
	private int position = 0;
	private int subPosition = 0;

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
	
	public void setCurSubStoreCategory(StoreSubCategory curSubStoreCategory) {
		mCurSubStoreCategory = curSubStoreCategory;
	}
	
	public void setLstCategory(ArrayList<StoreCategory> mlstCategory) {
		mLstCategory = mlstCategory;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void reload() {
		
		// Drops the retry click that setError may have installed; setError adds it back if this
		// load fails too.
		mTvNodata.setOnClickListener(null);
		
		if(mode == MODE_LOAD_ONCE) {
			if(mCurSubStoreCategory != null) {
				ArrayList<StoreItem> lstStoreItem = mTAStoreItems.getStoreItems(mCurSubStoreCategory.getStoreID(), mCurSubStoreCategory.getID());
				
				// An empty cache triggers a request whose reply is handled in onConnectionDone. A
				// cached list is shown at once, without a request.
				if(lstStoreItem == null || lstStoreItem.isEmpty()) 
					mWSStore.getStoreItems(mCurSubStoreCategory.getStoreID(), mCurSubStoreCategory.getID(), 
							mSessionManager.getLanguage("fr"), 
							"fr");
				else
					setData(lstStoreItem);
			} else {
				setData(null);
			}
			
		} else {
			
			if(mLstCategory != null && mLstCategory.size() > 0) {
				
				position = -1;
				
				circleSubCategoryDownload();
			} else {
				setData(null);
			}
		}
	}
	
	/**
	 * Shows the error on the no-data text and turns that text into a retry control: a tap reaches
	 * onClick, which calls reload.
	 */
	private void setError(String error) {
		mLstView.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		
		mTvNodata.setError(error);
		mTvNodata.setOnClickListener(this);
	}
	
	/**
	 * Also hides the progress bar, so both a filled list and an empty one end the loading state.
	 */
	private void setData(ArrayList<StoreItem> lstItem) {
		mLnProgressbar.setVisibility(View.GONE);
		
		if (lstItem != null && lstItem.size() > 0) {
			mAdapter = new StoreItemAdapter(getActivity(), lstItem);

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
		
		if(mWSStore != null)
			mWSStore.cancel();
		
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Passes the mode, the tapped index, and the item's store and sub-category IDs instead of
		// the item itself.
		StoreItem item = mAdapter.getItem(pos);
		Intent i = new Intent(getActivity(), StoreItemDetailActivity.class);
		i.putExtra("_mode", mode);
		i.putExtra("_position", pos);
		i.putExtra("_base_id", item.getStoreID());
		i.putExtra("_sub_cate_id", item.getSubCategoryID());
		
		getActivity().startActivity(i);
	}

	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		// Runs when a request starts: it shows the progress bar and hides the no-data text.
		// setData or onConnectionError hides the bar again.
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

		StoreCategory curStore;
		
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_SUB_CATEGORY) {
			// The reply belongs to the category at position, and its parsed sub-categories get
			// that category's store and category IDs before being saved. The walk then moves on.
			// When position is out of range, the reply is ignored and the walk stops here.
			if(position >= 0 && position < mLstCategory.size() ) {
				curStore = mLstCategory.get(position);
				
				ArrayList<StoreSubCategory> lstStoreLevel2s = mWSStore.parseStoreSubCategories(response);
				for(StoreSubCategory item : lstStoreLevel2s) {
					item.setStoreID(curStore.getStoreID());
					item.setStoreCategoryID(curStore.getID());
					mTAStoreSubCategories.addStoreSubCategory(item);
				}
				
				circleSubCategoryDownload();
			} 
		} else if(flag == WebServiceCommunicator.WebServiceFlag.GET_STORE_ITEM) {
			
			// Single mode saves the parsed items under the current sub-category's ID and shows
			// that parsed list directly. All mode saves them under the sub-category at subPosition
			// and continues the item walk.
			if(mode == MODE_LOAD_ONCE) {
				if(mCurSubStoreCategory != null) {
					ArrayList<StoreItem> lstStoreItem = mWSStore.parseStoreItem(response);
					for(StoreItem item : lstStoreItem) {
						item.setSubCategoryID(mCurSubStoreCategory.getID());
						mTAStoreItems.addStoreItem(item);
					}
					
					setData(lstStoreItem);
				}
				
			} else {
				if(subPosition >= 0 && subPosition < mLstSubCategory.size() ) {
					StoreSubCategory curStoreSubCategory = mLstSubCategory.get(subPosition);
					
					ArrayList<StoreItem> lstStoreItem = mWSStore.parseStoreItem(response);
					for(StoreItem item : lstStoreItem) {
						item.setSubCategoryID(curStoreSubCategory.getID());
						mTAStoreItems.addStoreItem(item);
					}
				}
				
				circleItemDownload();
			}
			
		}
	}
	
	// Fetches missing sub-categories one category at a time, then moves on to the items
	private void circleSubCategoryDownload() {
		// With 3 categories, the cursor goes -1, 0, 1, 2. At 2 the test 2 < 2 fails and the walk
		// switches to items. Categories that already have cached sub-categories are skipped by
		// recursion, so a fully cached list recurses once per category without any request.
		if(position < mLstCategory.size() - 1) {
			position++;
			
			StoreCategory nextStore = mLstCategory.get(position);
			
			if(mTAStoreSubCategories.getStoreSubCategories(nextStore.getStoreID(), nextStore.getID()).isEmpty())
				mWSStore.getStoreSubCategory(nextStore.getStoreID(), nextStore.getID(), 
						mSessionManager.getLanguage("fr"), 
						"fr");
			else
				circleSubCategoryDownload();
		} else {
			if(mLstCategory.isEmpty()) {
				setData(null);
			} else {
				// Sub-categories are read by the store ID of the first category only, so the item
				// walk covers every sub-category of that store.
				mLstSubCategory = mTAStoreSubCategories.getStoreSubCategories(mLstCategory.get(0).getStoreID());
				subPosition = -1;
				circleItemDownload();
			}			
		}
	}
	
	// Fetches missing items one sub-category at a time, then shows all items of the store
	private void circleItemDownload() {
		// Uses the same cursor scheme as the sub-category walk. A request ends this call, and
		// onConnectionDone calls back in after saving the reply.
		if(subPosition < mLstSubCategory.size() - 1) {
			subPosition++;
			StoreSubCategory nextStoreSubCate = mLstSubCategory.get(subPosition);
			
			if(mTAStoreItems.getStoreItems(nextStoreSubCate.getStoreID(), nextStoreSubCate.getID()).isEmpty())
				mWSStore.getStoreItems(nextStoreSubCate.getStoreID(), nextStoreSubCate.getID(), 
						mSessionManager.getLanguage("fr"), 
						"fr");
			else
				circleItemDownload();
		} else if(mLstSubCategory.isEmpty()) {
			setData(null);
		} else {
			// Shows every cached item of the store, including the ones saved during this walk.
			setData(mTAStoreItems.getStoreItems(mLstSubCategory.get(0).getStoreID()));
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the no-data text gets this listener, and only after an error, so this is the retry
		// path.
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
		
		// reload and the walks use these objects, so they depend on addListener having run first.
		// Passing this as listener routes replies to onConnectionOpen, onConnectionError and
		// onConnectionDone.
		mWSStore = new StoreWSControl(getActivity(), this);
		mSessionManager = new SessionManager(getActivity());
		mTAStoreItems = new StoreItemsTableAdapter(getActivity());
		mTAStoreSubCategories = new StoreSubCategoriesTableAdapter(getActivity());
		mTATranslations = new TranslationsTableAdapter(getActivity());
		
		mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
	}
}
