/*
 * Feeds a list view with one row per coupon, reusing the place-row layout. The title line holds
 * the coupon title, the address line holds its validity dates, and the city line is hidden. The
 * constructor reads the text colour, translated month names, from/to words and session language
 * once, and getView formats each row's dates from them. Photos load asynchronously through the
 * shared image loader, and a default drawable is shown when a coupon has no photo.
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
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Coupon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CouponsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private ArrayList<Coupon> lst;
	/**
	 * Every row uses these options: memory and disc caching, power-of-two downsampling, and the
	 * default background while loading, on failure or for an empty URI.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * These calendars are shared by all rows. getView sets both from the coupon before reading
	 * them, so no value leaks from one row into the next.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
    private  String mSLanguage;
	private String[] mSArrayMonthData;
	private String mStringFrom;
	private String mStringTo;
	private int mTextColor;
	
	public CouponsAdapter(Context context,ArrayList<Coupon> coupons) {
		mContext = context;
		lst=coupons;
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
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		String color=new ConfigsTableAdapter(context).getConfig("color_text");
		if(color!=null)
			mTextColor = Color.parseColor("#"+color);
		else
			mTextColor = context.getResources().getColor(R.color.color_blue);
		// Must run before the first getView, which reads the month names, the from/to words and
		// the language set here.
		initMonthData();
	}

	@Override
	public int getCount() {
		return lst ==  null ? 0 : lst.size();
	}

	@Override
	public Coupon getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item IDs are simply list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given, and inflation happens only for a null
		// convertView. Every field below is therefore set on each call so an old row's content is
		// overwritten.
		View v = convertView;
		Coupon c = getItem(position);
		if (convertView == null)  v = inflater.inflate(R.layout.item_place, null);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		TextView tvAddress = (TextView) v.findViewById(R.id.tv_address);
		TextView tvCityName = (TextView) v.findViewById(R.id.tv_city_name);
		ImageView imv = (ImageView) v.findViewById(R.id.imv);
		
		tvTite.setTextColor(mTextColor);
		tvAddress.setTextColor(mTextColor);
		// The city line has no coupon counterpart, so it is hidden on every row, including
		// recycled ones.
		tvCityName.setVisibility(View.GONE);
		
		mCalendarStart.setTimeInMillis(c.getStartDate());
		mCalendarEnd.setTimeInMillis(c.getEndDate());
		// The dates count as equal only when their millisecond values match exactly; then one date
		// is shown. Otherwise a range is built from the translated "from" word, the start date,
		// the "to" word and the end date, each written as day, month name, year.
		String dateString;
		// English puts the month before the day
		if(mCalendarStart.compareTo(mCalendarEnd)==0){
			// The language check is an exact match on "en". Every other code, including the "fr"
			// default, puts the day before the month name.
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
		tvAddress.setText(dateString);
		tvTite.setText(c.getTitle());
		
		// When a photo name exists, the image loads asynchronously from a URL made of the coupon
		// ID and the photo file name. Otherwise the default drawable is set directly, which also
		// replaces any photo left on a recycled row.
		if(c.getPhoto()!=null && c.getPhoto().length()>0){
			String url = "http://coupons.example/upload/coupon/"+c.getID()+"/"+c.getPhoto();
			ImageLoader.getInstance().displayImage(url, imv,mOptions);
		}else
			imv.setImageResource(R.drawable.bg_img_default);
		return v;
	}

	/**
	 * Month names are looked up by the keys mois1 to mois12, with English fallbacks, and stored at
	 * indexes 0 to 11 to match Calendar.MONTH. The from and to words fall back to empty strings.
	 */
	private void initMonthData() {
		TranslationsTableAdapter mTATranslations=new TranslationsTableAdapter(mContext);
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
		// The language defaults to "fr" and is then lower-cased, so the "en" comparison in getView
		// does not depend on how the stored code is cased.
		mSLanguage = new SessionManager(mContext).getLanguage("fr");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
