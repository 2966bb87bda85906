/*
 * Builds one page per coupon for a ViewPager, showing the title, the text, a validity date line
 * and an optional photo. The constructor loads the display settings once: the text colour from
 * configuration, the translated month names, the "from" and "to" words, and the session language,
 * which decides day-month order. Each page is inflated and added to the pager in instantiateItem
 * and removed in destroyItem. The adapter is its own image-loading listener, so once a photo
 * arrives it resizes the image view to that bitmap's aspect ratio.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.application.IApplication;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Coupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CouponDetailAdapter extends PagerAdapter implements ImageLoadingListener{
    private Context cxt;
    private LayoutInflater inflater;
    private ArrayList<Coupon> lst;
    /**
     * Every page uses these options: cache in memory and on disc, downsample by powers of two, and
     * show the default background while loading, on failure and for an empty URI.
     */
    private DisplayImageOptions options;
    /**
     * These two calendars are reused for every page. instantiateItem overwrites both before
     * reading them, so they carry nothing from one page to the next.
     */
    private Calendar mCalendarStart;
    private Calendar mCalendarEnd;
    
    private String mSLanguage;
	private String[] mSArrayMonthData;
	private String mStringFrom;
	private String mStringTo;
	private int mTextColor;

	/**
	 * Starting image size before a bitmap loads is full screen width in a 3:2 box. For example, a
	 * width of 1080 gives 1080 by 1080*2/3 = 720.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;

    public CouponDetailAdapter(Context mContext,ArrayList<Coupon> lst) {
        cxt = mContext;
        this.lst=lst;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer())
				.build();
        mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		String color=new ConfigsTableAdapter(mContext).getConfig("color_text");
		if(color!=null)
			mTextColor = Color.parseColor("#"+color);
		else
			mTextColor = mContext.getResources().getColor(R.color.color_blue);
		// Must run before any page is built, because the date line reads the month array, the
		// from/to words and the language that this fills.
		initMonthData();
		mDefaultImageLayout = new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, (IApplication.SCREEN_WIDTH * 2) / 3);
    }

    @Override
    public int getCount() {
        return (lst != null) ? lst.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the inflated view itself, because instantiateItem returns the same view
        // it adds to the container.
        return view == object;
    }

    public Coupon getItem(int position) {
        return lst.get(position);
    }
    
    @Override
    public void destroyItem(View collection, int position, Object o) {
        ((ViewPager) collection).removeView((View) o);
        
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
    	Coupon item=getItem(position);
        View v = inflater.inflate(R.layout.item_coupon_detail, null);
        TextView mTvTitle = (TextView) v.findViewById(R.id.tv_title);
		TextView mTvText = (TextView) v.findViewById(R.id.tv_text);
		TextView mTvDate = (TextView) v.findViewById(R.id.tv_date);
		ImageView mImvLogo = (ImageView) v.findViewById(R.id.imv);
		
		mTvTitle.setTextColor(mTextColor);
		mTvText.setTextColor(mTextColor);
		mTvDate.setTextColor(mTextColor);
		
		mCalendarStart.setTimeInMillis(item.getStartDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());
		// The two dates count as equal only when their millisecond values match exactly. In that
		// case one date is shown (day, month name, year). Otherwise a range is shown: the
		// translated "from" word, the start date, the "to" word, then the end date.
		String dateString;
		// English puts the month before the day
		if(mCalendarStart.compareTo(mCalendarEnd)==0){
			// The language check is an exact match on "en". Any other code, including the "fr"
			// default, uses day-before-month order.
			if("en".equals(mSLanguage))
				dateString=new StringBuilder(String.valueOf(mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)])).append(" ").append(mCalendarStart.get(Calendar.DAY_OF_MONTH)).append(" ").append(mCalendarStart.get(Calendar.YEAR)).toString();
			else
				dateString=new StringBuilder(String.valueOf(mCalendarStart.get(Calendar.DAY_OF_MONTH))).append(" ").append(mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]).append(" ").append(mCalendarStart.get(Calendar.YEAR)).toString();
		}else{
			if("en".equals(mSLanguage))
				dateString=new StringBuilder(String.valueOf(mStringFrom)).append(" ").append(mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]).append(" ").append(mCalendarStart.get(Calendar.DAY_OF_MONTH)).append(" ").append(mCalendarStart.get(Calendar.YEAR)).append(" ").append(mStringTo).append(" ").append(mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]).append(" ").append(mCalendarEnd.get(Calendar.DAY_OF_MONTH)).append(" ").append(mCalendarEnd.get(Calendar.YEAR)).toString();
			else
				dateString=new StringBuilder(String.valueOf(mStringFrom)).append(" ").append(mCalendarStart.get(Calendar.DAY_OF_MONTH)).append(" ").append(mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]).append(" ").append(mCalendarStart.get(Calendar.YEAR)).append(" ").append(mStringTo).append(" ").append(mCalendarEnd.get(Calendar.DAY_OF_MONTH)).append(" ").append(mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]).append(" ").append(mCalendarEnd.get(Calendar.YEAR)).toString();
		}
		mTvDate.setText(dateString);
		
		// The size is reset on every page so a new view starts from the 3:2 box until its own
		// bitmap arrives and onLoadingComplete resizes it.
		mImvLogo.setLayoutParams(mDefaultImageLayout);
		
		// The photo URL is built from the coupon ID followed by the photo file name. A coupon with
		// a null or empty photo name hides the image view entirely instead of showing the default
		// picture.
		if(item.getPhoto()!=null && item.getPhoto().length()>0){
			String url = "http://coupons.example/upload/coupon/"+item.getID()+"/"+item.getPhoto();
			ImageLoader.getInstance().displayImage(url, mImvLogo,options,this);
			mImvLogo.setVisibility(View.VISIBLE);
		}else{
			mImvLogo.setVisibility(View.GONE);
			mImvLogo.setImageResource(R.drawable.bg_img_default);
		}
		mTvTitle.setText(item.getTitle());
		mTvText.setText(item.getText());
		
		mTvTitle.setSelected(true);
		// The page must be added to the container here, before it is returned as the key that
		// isViewFromObject and destroyItem later receive.
		container.addView(v);
		return v;
        
    }
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
		// Height is scaled so the image spans the screen width at the bitmap's own aspect ratio.
		// For example, width 1080 with an 800 by 600 bitmap gives 1080*600/800 = 810. Multiplying
		// before dividing keeps integer rounding small.
		int height = IApplication.SCREEN_WIDTH*bitmap.getHeight()/bitmap.getWidth();
		v.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, height));
		v.requestLayout();
		((ImageView)v).setImageBitmap(bitmap);
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
	/**
	 * Month names use the keys mois1 to mois12 with English defaults and are stored at indexes 0
	 * to 11 to match Calendar.MONTH. The from and to words default to empty strings.
	 */
	private void initMonthData() {
		TranslationsTableAdapter mTATranslations=new TranslationsTableAdapter(cxt);
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTATranslations.getTranslation("mois1","January").getValue();
		mSArrayMonthData[1] = mTATranslations.getTranslation("mois2","February").getValue();
		mSArrayMonthData[2] = mTATranslations.getTranslation("mois3","March").getValue();
		mSArrayMonthData[3] = mTATranslations.getTranslation("mois4","April").getValue();
		mSArrayMonthData[4] = mTATranslations.getTranslation("mois5","May").getValue();
		mSArrayMonthData[5] = mTATranslations.getTranslation("mois6","June").getValue();
		mSArrayMonthData[6] = mTATranslations.getTranslation("mois7","July").getValue();
		mSArrayMonthData[7] = mTATranslations.getTranslation("mois8","August").getValue();
		mSArrayMonthData[8] = mTATranslations.getTranslation("mois9","September").getValue();
		mSArrayMonthData[9] = mTATranslations.getTranslation("mois10","October").getValue();
		mSArrayMonthData[10] = mTATranslations.getTranslation("mois11","November").getValue();
		mSArrayMonthData[11] = mTATranslations.getTranslation("mois12","December").getValue();
		mStringFrom = mTATranslations.getTranslation("from","").getValue();
		mStringTo = mTATranslations.getTranslation("to","").getValue();
		// The language falls back to "fr" and is then lower-cased, so the "en" comparison in
		// instantiateItem matches regardless of how the stored code is cased.
		mSLanguage = new SessionManager(cxt).getLanguage("fr");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
