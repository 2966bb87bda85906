/*
 * Shows navigation menu entries as rows of an icon and a title, with one selected position
 * highlighted. The constructor reads the colors from config once through initColor, and getView
 * applies them to every row. Each icon is either fetched remotely through ImageLoader or taken
 * from the item's drawable resource. setCurrentPos only stores the index, so the highlight changes
 * when rows are next bound.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.objects.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class NavigationMenuAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<MenuItem> lst;
	private LayoutInflater inflat;
	/**
	 * -1 matches no row, so nothing is highlighted until setCurrentPos is called.
	 */
	private int currentPos = -1;
	private int textColor, bgColorActive, bgColorNormal;

	public NavigationMenuAdapter(Context c, ArrayList<MenuItem> lst) {
		this.mContext = c;
		this.lst = lst;
		inflat = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initColor();
	}

	@Override
	public int getCount() {
		return lst == null ? 0 : lst.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MenuItem item = getItem(position);
		// Recycled rows are reused as they are, so every field below is reset on each bind;
		// otherwise a reused row would keep the previous item's icon, title or background.
		if (v == null) {
			v = inflat.inflate(R.layout.item_menu, null);
		}
		ImageView imv = (ImageView) v.findViewById(R.id.imv);
		TextView tv = (TextView) v.findViewById(R.id.tv_title);
		if (item.getUrl() != null && item.getUrl().length() > 0) {
			// The item's own resource is the placeholder, failure and empty-URI image, so the row
			// shows its local icon unless the remote one loads.
			DisplayImageOptions options = (new DisplayImageOptions.Builder())
					.resetViewBeforeLoading()
					.cacheOnDisc()
					.cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(item.getResourceID())
					.showImageOnFail(item.getResourceID())
					.showImageForEmptyUri(item.getResourceID())
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(item.getUrl(), imv, options);
		} else {
			imv.setImageResource(item.getResourceID());
		}
		tv.setText(item.getTitle());
		tv.setTextColor(textColor);
		// Both branches set a background because a recycled row may have been the highlighted one.
		if(currentPos ==  position){
			v.setBackgroundColor(bgColorActive);
		}else {
			v.setBackgroundColor(bgColorNormal);
		}
		return v;
	}
	
	public int getCurrentPos() {
		return currentPos;
	}
	
	public void setCurrentPos(int currentPos) {
		this.currentPos = currentPos;
	}
	
	private void initColor(){
		ConfigsTableAdapter mTAConfig = new ConfigsTableAdapter(mContext);
		String value = mTAConfig.getConfig("color_nav_text");
		if(value == null){
			textColor = mContext.getResources().getColor(R.color.nav_text);
		}else {
			// Config values are stored without '#', so "FF0000" is parsed as "#FF0000".
			textColor = Color.parseColor("#"+ value);
		}
		value = mTAConfig.getConfig("color_active");
		if(value == null){
			bgColorActive = mContext.getResources().getColor(R.color.nav_bg_active);
		}else {
			bgColorActive = Color.parseColor("#"+ value);
		}
		// Unselected rows are transparent, so whatever lies behind the list shows through.
		bgColorNormal = mContext.getResources().getColor(android.R.color.transparent);
	}
}
