package com.brivirio.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.objects.StoreCategory;

import java.util.ArrayList;

/**
 * Store categories: logo and title per row. StoreSubCategoryAdapter reuses it for sub-categories,
 * which extend StoreCategory. The logo is a full image URL.
 */
public class StoreCategoryAdapter extends BaseRowAdapter<StoreCategory> {

	public StoreCategoryAdapter(Context context, ArrayList<? extends StoreCategory> categories) {
		super(context, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		StoreCategory c = getItem(position);
		if (convertView == null) v = inflater.inflate(R.layout.item_store_cat, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);

		tvTite.setTextColor(mTextColor);
		tvTite.setText(c.getTitle());
		displayImage(c.getLogo(), imv);
		return v;
	}
}
