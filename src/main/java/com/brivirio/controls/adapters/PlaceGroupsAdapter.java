package com.brivirio.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.objects.Place;

import java.util.ArrayList;

/**
 * Place groups: one row per group (the list holds the first place of each group), showing the
 * group logo and title. The group logo is a full image URL.
 */
public class PlaceGroupsAdapter extends BaseRowAdapter<Place> {

	public PlaceGroupsAdapter(Context context, ArrayList<Place> places) {
		super(context, places);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Place p = getItem(position);
		if (convertView == null) v = inflater.inflate(R.layout.item_store_cat, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);

		tvTite.setTextColor(mTextColor);
		tvTite.setText(p.getGroupTitle());
		displayImage(p.getGroupLogo(), imv);
		return v;
	}
}
