/*
 * Row adapter for videos, built on BaseRowAdapter.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.objects.Video;

import java.util.ArrayList;

/**
 * Videos: thumbnail and title per row. The thumbnail is a full image URL.
 */
public class VideosAdapter extends BaseRowAdapter<Video> {

	public VideosAdapter(Context context, ArrayList<Video> videos) {
		super(context, videos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		Video item = getItem(position);
		// Recycled rows are refilled in full below, so nothing from an earlier video stays shown.
		if (convertView == null) v = inflater.inflate(R.layout.item_video, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);

		tvTite.setTextColor(mTextColor);
		tvTite.setText(item.getTitle());
		// An empty or null thumbnail shows the default image through displayImage.
		displayImage(item.getThumbnail(), imv);
		return v;
	}
}
