/*
 * Base for list adapters whose rows show an image and text. The constructor builds the image
 * options once and reads the row text colour from the configs. The count, item and id methods
 * index the shared list. Subclasses supply getView using the inflater, mTextColor and
 * displayImage.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

/**
 * Rows of one image and texts in the config's text colour, shared by the list adapters of places,
 * place groups, store categories, store items and videos.
 */
public abstract class BaseRowAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater = null;
	/**
	 * The wildcard lets a subclass pass a list of a subtype, as StoreSubCategoryAdapter does with
	 * sub-categories; subclasses may also replace the list later.
	 */
	protected ArrayList<? extends T> lst;
	protected int mTextColor;
	private DisplayImageOptions mOptions;

	public BaseRowAdapter(Context context, ArrayList<? extends T> items) {
		lst = items;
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
		// Read once at construction, so a config change shows only in adapters created afterwards;
		// with no config the text uses the color_blue resource.
		String color = new ConfigsTableAdapter(context).getConfig("color_text");
		if (color != null)
			mTextColor = Color.parseColor("#" + color);
		else
			mTextColor = context.getResources().getColor(R.color.color_blue);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so an adapter can exist before its data arrives; getItem
		// has no such null check.
		return lst == null ? 0 : lst.size();
	}

	@Override
	public T getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids move when the list changes.
		return position;
	}

	/**
	 * Loads the image URL into the view; an empty one shows the default image.
	 */
	protected void displayImage(String url, ImageView imv) {
		// A null or empty URL sets bg_img_default directly and starts no load.
		if (url != null && url.length() > 0)
			ImageLoader.getInstance().displayImage(url, imv, mOptions);
		else
			imv.setImageResource(R.drawable.bg_img_default);
	}
}
