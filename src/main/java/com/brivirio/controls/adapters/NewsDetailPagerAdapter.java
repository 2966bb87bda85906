/*
 * Pages through news items in a ViewPager, one page each with photo, title, description, publish
 * date and optional "more info" and video buttons. The constructor resolves the shared state once:
 * image options, the translated date template, config colors, a date formatter and a default photo
 * size. instantiateItem inflates a page, fills it through initViews and adds it to the pager, and
 * destroyItem removes it. isViewFromObject matches the two because the page view itself is the key
 * object. The adapter is also the image listener and resizes each photo to its aspect ratio once
 * it loads.
 */
package com.brivirio.controls.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.application.IApplication;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.News;
import com.brivirio.objects.Translation;
import com.brivirio.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class NewsDetailPagerAdapter extends PagerAdapter implements
		ImageLoadingListener {
	private Context mContext;
	private List<News> mNewsList;
	/**
	 * Boxed so that null can mean no "color_nav" config; in that case the buttons keep the
	 * layout's own background.
	 */
	private Integer mButtonColor;
	private int mTextColor, mButtonTextColor;
	private String txtDate;
	private DisplayImageOptions mOntions;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	private ConfigsTableAdapter mTAConfigs;
	private SessionManager mSessionManager;
	private LinearLayout.LayoutParams mDefaultImageLayout;
	private TranslationsTableAdapter mTranslationsTableAdapter;

	public NewsDetailPagerAdapter(Context context, List<News> newsList) {
		mContext = context;
		mNewsList = newsList;
		mSessionManager = new SessionManager(context);
		mTAConfigs = new ConfigsTableAdapter(context);
		mOntions = (new DisplayImageOptions.Builder())
				.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		mTranslationsTableAdapter = new TranslationsTableAdapter(
				context);
		txtDate = mTranslationsTableAdapter
				.getTranslation("publish_date", "Published on [DATE]")
				.getValue() + " ";
		String color = mTAConfigs.getConfig("color_nav");
		// Stored colors are hex without '#', so "0A84FF" is parsed as "#0A84FF".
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
		String language = new SessionManager(context).getLanguage("fr");
		if ("en".equals(language)) {
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", 
					new Locale(new SessionManager(context).getLanguage("fr")));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		}
		// Photos get a 3:2 box before loading: a screen width of 720 gives 720 by 480. Every page
		// shares this one params instance until onLoadingComplete gives a page its own.
		mDefaultImageLayout = new LinearLayout.LayoutParams(
				IApplication.SCREEN_WIDTH, IApplication.SCREEN_WIDTH * 2 / 3);
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View view, int position) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.news_details_page,
				(ViewPager) view, false);
		initViews(layout, position);
		((ViewPager) view).addView(layout);
		return layout;
	}

	private void initViews(View view, final int position) {
		News news = mNewsList.get(position);
		TextView tvNewsTitle = (TextView) view
				.findViewById(R.id.tv_news_title);
		tvNewsTitle.setText(news.getTitle());
		tvNewsTitle.setTextColor(mTextColor);

		ImageView ivNewsPhoto = (ImageView) view
				.findViewById(R.id.iv_news_photo);
		View layoutPhoto = view.findViewById(R.id.layout_news_photo);
		ivNewsPhoto.setLayoutParams(mDefaultImageLayout);
		// Without a photo the whole photo area is hidden rather than showing a default image.
		if (news.getPhoto() != null && news.getPhoto().length() != 0) {
			layoutPhoto.setVisibility(View.VISIBLE);
			String url = "http://media.example/upload/news/" + news.getID()
					+ "/" + news.getPhoto();
			// Passing this as the listener sends the loaded bitmap to onLoadingComplete for
			// resizing.
			ImageLoader.getInstance().displayImage(url, ivNewsPhoto, mOntions,
					this);
		} else {
			layoutPhoto.setVisibility(View.GONE);
		}

		TextView tvNewsDescription = (TextView) view
				.findViewById(R.id.tv_news_description);
		tvNewsDescription.setText(news.getDescription());
		tvNewsDescription.setTextColor(mTextColor);
		TextView tvNewsTime = (TextView) view
				.findViewById(R.id.tv_news_time);
		tvNewsTime.setTextColor(mTextColor);
		tvNewsTime.setText(txtDate.replace("[DATE]",
				mDateFormater.format(news.getDate())));

		Button btnMoreInfo = (Button) view.findViewById(R.id.btn_more_info);
		if (mButtonColor != null) {
			btnMoreInfo.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}
		btnMoreInfo.setTextColor(mButtonTextColor);
		if (news.getUrl() != null && news.getUrl().length() != 0) {
			btnMoreInfo.setVisibility(View.VISIBLE);
			// On click the listener looks up the news again by the captured position, then opens
			// its URL in any app that handles ACTION_VIEW.
			btnMoreInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						News news = mNewsList.get(position);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(news.getUrl()));
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
				}
			});
		} else {
			btnMoreInfo.setVisibility(View.GONE);
		}

		Button btnVideo = (Button) view.findViewById(R.id.btn_video);
		if (mButtonColor != null) {
			btnVideo.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}
		btnVideo.setTextColor(mButtonTextColor);
		if (news.getVideo() != null && news.getVideo().length() != 0) {
			btnVideo.setVisibility(View.VISIBLE);
			btnVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = mNewsList.get(position);
					String url = "http://media.example/upload/news/"
							+ news.getID() + "/" + news.getVideo();
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						MessageManager.showToast(mContext, "Can't open video app!");
					}
				}
			});
		} else {
			btnVideo.setVisibility(View.GONE);
		}
		// The one-argument lookup can return null, which leaves the button text from the layout.
		Translation translation = mTranslationsTableAdapter
				.getTranslation("more_info");
		if (translation != null) {
			btnMoreInfo.setText(translation.getValue());
		}
		translation = mTranslationsTableAdapter.getTranslation("view_video");
		if (translation != null) {
			btnVideo.setText(translation.getValue());
		}
	}

	public News getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		return position >= 0 && position < mNewsList.size() ? mNewsList
				.get(position) : null;
	}

	public void addItem(News item) {
		// Appends without notifying; the pager sees the new count only after notifyDataSetChanged
		// is called.
		mNewsList.add(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view, so a page matches when the view and the key
		// object are equal.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no pager state, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	// Resizes the photo view to the screen width, keeping the bitmap's aspect ratio
	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
		// Scales the bitmap to screen width with integer math: a 1000 by 500 bitmap on a 720-wide
		// screen gets height 720 * 500 / 1000 = 360.
		int height = IApplication.SCREEN_WIDTH * bitmap.getHeight()
				/ bitmap.getWidth();
		v.setLayoutParams(new LinearLayout.LayoutParams(
				IApplication.SCREEN_WIDTH, height));
		// Requests a layout pass so the new height is applied to the view.
		v.requestLayout();
		((ImageView) v).setImageBitmap(bitmap);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
}
