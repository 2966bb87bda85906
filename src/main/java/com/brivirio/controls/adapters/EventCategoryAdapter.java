/*
 * Turns a list of event categories into list rows, each with a title and an optional logo. The
 * constructor resolves the text colour from the configs table and builds one image-loading option
 * set, and getView applies both to each row. A category whose ID is 0 gets a centred title and no
 * logo. Every other category gets a left-aligned title next to its logo, or next to the default
 * drawable when it has no logo name.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.objects.EventCategory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class EventCategoryAdapter extends ArrayAdapter<EventCategory> {

	/**
	 * Same rule as the event list: a config value "00AA00" is parsed as "#00AA00", and a missing
	 * value gives black.
	 */
	private int mTextColor;
	private DisplayImageOptions mOptions;
	public EventCategoryAdapter(Context context, List<EventCategory> objects) {
		super(context, R.layout.event_category_item, objects);
		
        String colorText = new ConfigsTableAdapter(context).getConfig("color_text");
        if(colorText!=null)
        	mTextColor = Color.parseColor("#"+colorText);
        else
        	mTextColor = Color.BLACK;
        
        // The default drawable stands in while loading, on failure and for an empty URI; images
        // are cached in memory and on disk.
        mOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading()
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.ARGB_8888)

		.showStubImage(R.drawable.bg_img_default)
		.showImageOnFail(R.drawable.bg_img_default)
		.showImageForEmptyUri(R.drawable.bg_img_default)
		.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fresh rows look up their children and set the colour once; recycled rows reuse the
		// holder stored in their tag.
		if(convertView==null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.event_category_item, parent,false);
			holder = new ViewHolder();
			
			holder.ivLogo = (ImageView)convertView.findViewById(R.id.iv_category_logo);
			holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_category_title);
			
			holder.tvTitle.setTextColor(mTextColor);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		EventCategory category = getItem(position);
		
		holder.tvTitle.setText(category.getTitle());
		// Both branches set visibility and gravity, because a recycled row may have been bound to
		// the other kind of category and would otherwise keep its layout.
		if(category.getId()==0) {
			holder.ivLogo.setVisibility(View.GONE);
			holder.tvTitle.setGravity(Gravity.CENTER);
		} else {
			holder.ivLogo.setVisibility(View.VISIBLE);
			holder.tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			
			if(category.getLogo()!=null && category.getLogo().length()>0) {
				// The URL joins the category ID and the logo file name under the category upload
				// path.
				String imgLink = "http://fr.events.example/upload/EventCategory/" + category.getId() + "/"+category.getLogo();
				
				ImageLoader.getInstance().displayImage(
						imgLink, holder.ivLogo, mOptions);
			} else {
				// Explicit default so that a recycled row never keeps another category's logo. A
				// load still pending for the row is cancelled so that it cannot paint over it.
				ImageLoader.getInstance().cancelDisplayTask(holder.ivLogo);
				holder.ivLogo.setImageResource(R.drawable.bg_img_default);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Kept in the row's tag so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
	}

}
