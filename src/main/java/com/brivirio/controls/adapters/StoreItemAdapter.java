/*
 * Row adapter for store items, built on BaseRowAdapter's list, text colour and image loading.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.objects.StoreItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Store items: image, title and price per row. The image (kept in the logo field) is a full URL.
 */
public class StoreItemAdapter extends BaseRowAdapter<StoreItem> {

	public StoreItemAdapter(Context context, ArrayList<StoreItem> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		StoreItem item = getItem(position);
		// A recycled row is reused as it is, so every text and the image are set again on each
		// call.
		if (convertView == null) v = inflater.inflate(R.layout.item_store_item, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);

		tvTite.setTextColor(mTextColor);
		tvPrice.setTextColor(mTextColor);
		tvTite.setText(item.getTitle());
		// Two decimals in the device locale, e.g. 12.5 shows as 12.50, or as 12,50 where the comma
		// is the decimal mark.
		tvPrice.setText(String.format(Locale.getDefault(), "%.2f", item.getPrice()));
		displayImage(item.getLogo(), imv);
		return v;
	}
}
