package com.brivirio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.GalleryAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Picture;
import com.brivirio.views.AViewPager;

import java.util.ArrayList;

public class GalleryFragment extends BaseFragment {

	private GalleryAdapter mAdapter;
	private TranslationsTableAdapter mTATranslations;
	private AViewPager mViewPager;
	private TextView mTvNoData ;
	private ArrayList<Picture> lstGallery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	
	@Override
	protected void initComponents() {
		mViewPager = (AViewPager)getView().findViewById(R.id.vpg);
		mTvNoData = (TextView)getView().findViewById(R.id.tv_nodata);
		mTATranslations = new TranslationsTableAdapter(getActivity());
		mTvNoData.setText(mTATranslations.getTranslation("no_item", "No Item").getValue());
	} 
	@Override
	protected void addListener() {
	}
	
	public ArrayList<Picture> getLstGallery() {
		return lstGallery;
	}

	/**
	 * Call this before the activity is created, or call reload afterwards. The list is kept by
	 * reference.
	 */
	public void setLstGallery(ArrayList<Picture> lstGallery) {
		this.lstGallery = lstGallery;
	}

	/**
	 * A null or empty list shows the no-item text. The adapter is built once per ViewPager and
	 * later gets new data through setData, so the ViewPager keeps the same adapter instance; a
	 * view made again gets a new ViewPager and so a new adapter.
	 */
	public void reload() {
		if(this.lstGallery!=null && !lstGallery.isEmpty()){
			if(mAdapter==null || mViewPager.getAdapter()==null){
				mAdapter = new GalleryAdapter(getActivity(),lstGallery, mViewPager);
				mViewPager.setAdapter(mAdapter);
			}
			else {
				mAdapter.setData(lstGallery);
			}
			mTvNoData.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
		}
		else {
			mTvNoData.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
		}

	}

}
