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
 * Places of a group: photo, title, address and city per row. setData swaps in the filtered list,
 * which getItem then indexes.
 */
public class PlacesAdapter extends BaseRowAdapter<Place> {

	public PlacesAdapter(Context context, ArrayList<Place> places) {
		super(context, places);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Place p = getItem(position);
		if (convertView == null) v = inflater.inflate(R.layout.item_place, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		TextView tvAddress = (TextView) v.findViewById(R.id.tv_address);
		TextView tvCityName = (TextView) v.findViewById(R.id.tv_city_name);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);

		tvTite.setTextColor(mTextColor);
		tvAddress.setTextColor(mTextColor);
		tvCityName.setTextColor(mTextColor);

		tvTite.setText(p.getTitle());
		tvAddress.setText(p.getAddress());
		tvCityName.setText(p.getCityName());

		if (p.getImage() != null && p.getImage().length() > 0)
			displayImage("http://fr.placesapp.example/upload/location/" + p.getArticleID() + "/" + p.getImage(), imv);
		else
			displayImage(null, imv);
		return v;
	}

	/**
	 * Replaces the list and refreshes. A null list shows no rows.
	 */
	public void setData(ArrayList<Place> lst) {
		this.lst = lst;
		notifyDataSetChanged();
	}
}
