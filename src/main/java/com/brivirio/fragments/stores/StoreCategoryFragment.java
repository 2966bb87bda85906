/*
 * Lists the store categories handed in through setLstItem and opens the sub-category screen for
 * the tapped one. reload runs once the activity is created and switches between the list and a
 * no-data text. It relies on initComponents having already bound both views. addListener wires the
 * item click and replaces the no-data text with its translation.
 */
package com.brivirio.fragments.stores;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.StoreSubCategoryActivity;
import com.brivirio.controls.adapters.StoreCategoryAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.objects.StoreCategory;

import java.util.ArrayList;

public class StoreCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView mLstView;
	/**
	 * Stays null until setLstItem is called; reload treats null and empty the same way.
	 */
	private ArrayList<StoreCategory> lstItem;
	private StoreCategoryAdapter mAdapter;
	private TranslationsTableAdapter mTATranslations;
	
	private TextView mTvNodata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
				
		return inflater.inflate(R.layout.fragment_store, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	
	public ArrayList<StoreCategory> getLstItem() {
		return lstItem;
	}

	public void setLstItem(ArrayList<StoreCategory> lstItem) {
		this.lstItem = lstItem;
	}
	
	/**
	 * The list is shown only when it is non-null and non-empty. Otherwise the no-data text is
	 * shown and mAdapter is dropped. Calling reload again after setLstItem rebuilds the adapter
	 * from the new list.
	 */
	public void reload() {
		if (lstItem != null && lstItem.size() > 0) {
			mAdapter = new StoreCategoryAdapter(getActivity(), lstItem);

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
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Intent i = new Intent(getActivity(), StoreSubCategoryActivity.class);
		// The tapped category goes to the next activity under _category_item. Clicks only arrive
		// while the list is visible, which is exactly when mAdapter is set.
		i.putExtra("_category_item", mAdapter.getItem(pos));
		
		getActivity().startActivity(i);
	}

	@Override
	protected void initComponents() {
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mLstView = (ListView) getView().findViewById(R.id.lstv);
	}

	@Override
	protected void addListener() {
		mLstView.setOnItemClickListener(this);
		
		mTATranslations = new TranslationsTableAdapter(getActivity());
		// The text already set in the layout is passed along with the no_item key, and the value
		// of the returned translation replaces it.
		mTvNodata.setText(mTATranslations.getTranslation("no_item", mTvNodata.getText().toString()).getValue());
	}

}
