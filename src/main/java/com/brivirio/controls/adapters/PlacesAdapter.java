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
import com.brivirio.objects.Place;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Places of a group: photo, title, address and city per row. setData swaps in the filtered list,
 * which getItem then indexes.
 */
public class PlacesAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Place> lst;
	private DisplayImageOptions mOptions;
	private int mTextColor;

	public PlacesAdapter(Context context, ArrayList<Place> obj) {
		lst = obj;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		String color = new ConfigsTableAdapter(context).getConfig("color_text");
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else
			mTextColor = context.getResources().getColor(R.color.color_blue);
	}

	@Override
	public int getCount() {
		return lst == null ? 0 : lst.size();
	}

	@Override
	public Place getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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

		if (p.getImage() != null && p.getImage().length() > 0) {
			String url = "http://fr.placesapp.example/upload/location/" + p.getArticleID() + "/" + p.getImage();
			ImageLoader.getInstance().displayImage(url, imv, mOptions);
		} else
			imv.setImageResource(R.drawable.bg_img_default);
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
