/*
 * Builds one ViewPager page per store item. The constructor reads the colours and button labels
 * once, from the config and translation tables. instantiateItem inflates a page, fills it from the
 * item, adds it to the container and returns the same view as the page key; isViewFromObject
 * matches that key by identity, and destroyItem removes it. All four link buttons go through
 * initButton, which styles and labels each one and hides it when its link is empty.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.StoreItem;
import com.brivirio.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Pager showing one store item per page: title, image, reference, price, description and a
 * button for each of its links (more info, file, video, sound).
 */
public class StoreItemDetailAdapter extends PagerAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<StoreItem> mItems;
	private DisplayImageOptions mOptions;
	/**
	 * Stays null when no color_nav config exists, and then the buttons keep the background from
	 * the layout.
	 */
	private Integer mButtonColor;
	private int mTextColor, mButtonTextColor;
	private String mSMoreInfo, mSFile, mSVideo, mSSound;

	public StoreItemDetailAdapter(Context context, ArrayList<StoreItem> items) {
		mContext = context;
		mItems = items;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		ConfigsTableAdapter mTAConfigs = new ConfigsTableAdapter(context);
		String color = mTAConfigs.getConfig("color_nav");
		// Config colours are stored without the leading '#', so a value such as "336699" is parsed
		// as "#336699".
		if (color != null) {
			mButtonColor = Color.parseColor("#" + color);
		}
		color = mTAConfigs.getConfig("color_text");
		if (color != null) {
			mTextColor = Color.parseColor("#" + color);
		} else {
			mTextColor = Color.BLACK;
		}
		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mButtonTextColor = Color.parseColor("#" + color);
		} else {
			mButtonTextColor = Color.BLACK;
		}
		TranslationsTableAdapter mTATranslations = new TranslationsTableAdapter(context);
		mSMoreInfo = mTATranslations.getTranslation("more_info", "More info").getValue();
		mSFile = mTATranslations.getTranslation("file", "File").getValue();
		mSVideo = mTATranslations.getTranslation("view_video", "View video").getValue();
		mSSound = mTATranslations.getTranslation("sound", "Sound").getValue();
	}

	@Override
	public int getCount() {
		// The list is indexed directly with no null check, so the adapter must be given a non-null
		// list.
		return mItems.size();
	}

	public StoreItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so comparing by identity is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added at the same position.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		StoreItem item = getItem(position);
		// attachToRoot is false because the view is added to the container further down; passing
		// true would make inflate return the container instead of the page.
		View v = mInflater.inflate(R.layout.item_store_item_detail, container, false);

		TextView mTvTitle = (TextView) v.findViewById(R.id.tv_title);
		ImageView mImv = (ImageView) v.findViewById(R.id.imv);
		TextView mTvInventory = (TextView) v.findViewById(R.id.tv_inventory);
		TextView mTvPrice = (TextView) v.findViewById(R.id.tv_price);
		TextView mTvDescription = (TextView) v.findViewById(R.id.tv_decription);

		mTvTitle.setTextColor(mTextColor);
		mTvInventory.setTextColor(mTextColor);
		mTvPrice.setTextColor(mTextColor);
		mTvDescription.setTextColor(mTextColor);

		mTvTitle.setText(item.getTitle());
		mTvInventory.setText(item.getInventory());
		// Always two decimals in the default locale, so 12.5 shows as "12.50", or "12,50" in a
		// locale that uses a decimal comma.
		mTvPrice.setText(String.format(Locale.getDefault(), "%.2f", item.getPrice()));
		mTvDescription.setText(item.getDescription());

		// With a null or empty image, the image view is hidden.
		if (item.getLogo() != null && item.getLogo().length() > 0) {
			mImv.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getLogo(), mImv, mOptions);
		} else {
			mImv.setVisibility(View.GONE);
		}

		// The item's own links are opened as they are stored.
		initButton((Button) v.findViewById(R.id.btn_more), mSMoreInfo, item.getUrl(), null);
		initButton((Button) v.findViewById(R.id.btn_file), mSFile, item.getFile(), null);
		initButton((Button) v.findViewById(R.id.btn_view_video), mSVideo, item.getVideo(), "video/*");
		initButton((Button) v.findViewById(R.id.btn_sound), mSSound, item.getSound(), "audio/*");

		// Selecting the title lets a marquee-ellipsized TextView scroll its text.
		mTvTitle.setSelected(true);
		container.addView(v);
		return v;
	}

	/**
	 * Hides the button when the link is empty; otherwise a click opens the link with ACTION_VIEW,
	 * typed when a type is given.
	 */
	private void initButton(Button btn, String text, final String link, final String type) {
		// Only the background depends on color_nav; the text colour always falls back to black.
		if (mButtonColor != null) {
			btn.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}
		btn.setTextColor(mButtonTextColor);
		btn.setText(text);
		// A button hidden here gets no click listener.
		if (link == null || link.length() == 0) {
			btn.setVisibility(View.GONE);
			return;
		}
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Video and sound links carry a MIME type so that a media player can be
					// chosen; the other links are opened from the URI alone.
					if (type != null) {
						intent.setDataAndType(Uri.parse(link), type);
					} else {
						intent.setData(Uri.parse(link));
					}
					// Any failure, such as no app that can handle the link, is caught below and
					// ignored, so a tap can do nothing without showing an error.
					mContext.startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
	}
}
