/*
 * Backs a view pager with one detail page per place. getItem builds a new fragment and hands it
 * its place. The state pager adapter may drop off-screen fragments and ask for them again later.
 */
package com.brivirio.controls.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivirio.fragments.PlaceDetailFragment;
import com.brivirio.objects.Place;

import java.util.ArrayList;

/**
 * One PlaceDetailFragment page per place, in list order.
 */
public class PlaceDetailAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Place> mPlaces;

	public PlaceDetailAdapter(FragmentManager fm, ArrayList<Place> places) {
		super(fm);
		mPlaces = places;
	}

	@Override
	public Fragment getItem(int position) {
		PlaceDetailFragment fragment = new PlaceDetailFragment();
		fragment.setPlace(mPlaces.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		// The list must not be null, or this call throws.
		return mPlaces.size();
	}
}
