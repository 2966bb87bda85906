/*
 * Shows a list of pictures as swipeable pages, each a zoomable TouchImageView that loads its image
 * by article ID and file name. The adapter registers itself as every page's scale listener. While
 * an image is zoomed in it turns the pager's paging off, so dragging pans the picture instead of
 * changing page. setData swaps the list, and because getItemPosition returns POSITION_NONE, every
 * page is rebuilt.
 */
package com.brivirio.controls.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivirio.R;
import com.brivirio.objects.Picture;
import com.brivirio.views.AViewPager;
import com.brivirio.views.TouchImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class GalleryAdapter extends PagerAdapter implements TouchImageView.OnScaleListener{

	private Activity activity;
	/**
	 * May be null, in which case getCount reports no pages.
	 */
	private ArrayList<Picture> lst; 
	private LayoutInflater inflater;
	private AViewPager mViewPager;
	
	private DisplayImageOptions options;

	public GalleryAdapter(Activity activity, ArrayList<Picture> lst, AViewPager viewPager) {
		this.activity = activity;
		
		this.lst = lst;
		this.mViewPager = viewPager;
		
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading()
			.cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showStubImage(R.drawable.bg_img_default)
			.showImageOnFail(R.drawable.bg_img_default)
			.showImageForEmptyUri(R.drawable.bg_img_default)
			.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return lst == null ? 0 : lst.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page key is the item_gallery root view that instantiateItem returns.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after setData, so they show the new list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		
		Picture item = getItem(position);
		// The inflater is fetched on each call; the field only keeps the last one.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.item_gallery, container, false);

		TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imv);
		
		imgDisplay.setScaleChangeListener(this);

		//check data input
		if(item.getUrl()!= null && item.getUrl().length() > 0)
		{		
			String urlImage = "http://media-server.example/upload/location/" + item.getArticleID() + "/" + item.getUrl();
			ImageLoader.getInstance().displayImage(urlImage, imgDisplay, options);
		} else {			
			imgDisplay.setImageResource(R.drawable.bg_img_default);
		}	

		container.addView(viewLayout);

		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast expects the item_gallery root to be a RelativeLayout.
		container.removeView((RelativeLayout) object);
	}
	
	public Picture getItem(int position){
		// Out-of-range positions return null.
		return position < 0 || position >= lst.size() ? null : lst.get(position);
	}

	@Override
	public void onScale(float scale) {
		// Example: a pinch to 1.5 disables paging, and returning to 1.0 or below enables it again.
		if(scale > 1f){
			mViewPager.setPagingEnabled(false);
		}else{
			mViewPager.setPagingEnabled(true);
		}
	}
	
	public void setData(ArrayList<Picture> lst){
		this.lst = lst;
		// Swaps the list reference and notifies the pager so it recounts and rebuilds pages.
		notifyDataSetChanged();
	}
}
