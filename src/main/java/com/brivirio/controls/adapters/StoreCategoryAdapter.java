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
import com.brivirio.objects.StoreCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Store categories: logo and title per row. StoreSubCategoryAdapter reuses it for sub-categories,
 * which extend StoreCategory. The logo is a full image URL.
 */
public class StoreCategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<? extends StoreCategory> lst;
	private DisplayImageOptions mOptions;
	private int mTextColor;

	public StoreCategoryAdapter(Context context, ArrayList<? extends StoreCategory> obj) {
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
	public StoreCategory getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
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
		if (c.getLogo() != null && c.getLogo().length() > 0)
			ImageLoader.getInstance().displayImage(c.getLogo(), imv, mOptions);
		else
			imv.setImageResource(R.drawable.bg_img_default);
		return v;
	}
}
