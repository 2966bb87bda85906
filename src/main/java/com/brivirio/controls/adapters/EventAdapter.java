/*
 * Turns a list of events into list rows, each showing a title, an image and a date text. The
 * constructor reads the text colour from the configs table, builds one image-loading option set,
 * and loads the month names, the from/to words and the language once. getView then reuses these
 * for every row. Two Calendar fields are shared across calls and refilled from each event's start
 * and end millis, so rows must be bound one at a time, as the list's UI thread does.
 */
package com.brivirio.controls.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Event;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class EventAdapter extends ArrayAdapter<Event> {

	/**
	 * Shared by every row's image request: it shows the default drawable while loading, on failure
	 * and for an empty URI, and caches images in memory and on disk.
	 */
	private DisplayImageOptions mOptions;
	private SimpleDateFormat mDateFormater = new SimpleDateFormat("dd/MM/yyy");
	/**
	 * Resolved once in the constructor: a config value such as "FF0000" becomes "#FF0000" and is
	 * parsed, and a missing value gives black.
	 */
	private int mTextColor;
	/**
	 * Refilled on each getView rather than allocated per row; it holds the start time of the row
	 * being bound.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	/**
	 * Twelve month names, indexed the same way as Calendar.MONTH, where the first month is 0.
	 */
	private String mSArrayMonthData[];
	private String mStringFrom,mStringTo;
	/**
	 * Lower-cased language code; "en" picks month-before-day order, and any other value picks
	 * day-before-month.
	 */
	private String mSLanguage;
	public EventAdapter(Context context, List<Event> objects) {
		super(context, R.layout.event_item, objects);

		String colorText = new ConfigsTableAdapter(context)
				.getConfig("color_text");
		// A present but malformed hex string makes Color.parseColor throw an
		// IllegalArgumentException, so the adapter would not be built.
		if (colorText != null)
			mTextColor = Color.parseColor("#" + colorText);
		else
			mTextColor = Color.BLACK;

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

		// Calendar.getInstance uses the default time zone, so both the same-day test and the shown
		// dates follow the device's zone.
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		
		// Must run after super(), because it reads getContext() to reach the translations table
		// and the session.
		initMonthData();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag and has its text colours set,
		// so only a fresh inflation looks up children and applies mTextColor.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.event_item, parent, false);
			holder = new ViewHolder();

			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_event_logo);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_event_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_event_time);

			holder.tvTitle.setTextColor(mTextColor);
			holder.tvTime.setTextColor(mTextColor);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Event event = getItem(position);

		holder.tvTitle.setText(event.getTitle());
		holder.ivLogo.setVisibility(View.VISIBLE);
		// Only a non-empty photo name starts a download; the URL joins the event ID and the photo
		// file name under the event-group upload path.
		if (event.getPhoto() != null && event.getPhoto().length() > 0) {
			String imgLink = "http://fr.events.example/upload/EventGroup/"
					+ event.getID() + "/" + event.getPhoto();

			ImageLoader.getInstance()
					.displayImage(imgLink, holder.ivLogo, mOptions);
		} else {
			// Rows without a photo show the same drawable that the loader options use as stub and
			// fallback.
			holder.ivLogo.setImageResource(R.drawable.bg_img_default);
		}
		
		// Both calendars are overwritten here, so values left over from the previously bound row
		// never reach this one.
		mCalendarStart.setTimeInMillis(event.getStartDate());
		mCalendarEnd.setTimeInMillis(event.getEndDate());
		
		String stringTime;
		
		// A start and end on the same day give a single date, whatever their hours. Other dates
		// give the from/to range.
		if (mCalendarStart.get(Calendar.YEAR) == mCalendarEnd.get(Calendar.YEAR)
				&& mCalendarStart.get(Calendar.DAY_OF_YEAR) == mCalendarEnd.get(Calendar.DAY_OF_YEAR)) {
			// For "en" the single date reads month name, day, year; otherwise it reads day, month
			// name, year, each part separated by one space.
			if("en".equals(mSLanguage))
			stringTime = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
					+ " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
					+ mCalendarStart.get(Calendar.YEAR);
			else
			stringTime = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
					+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " "
					+ mCalendarStart.get(Calendar.YEAR);
		} else {
			// The range wraps both dates in the translated from and to words and keeps the same
			// per-language order as the single date.
			if("en".equals(mSLanguage))
			stringTime = mStringFrom
					+ " "
					+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
					+ " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
					+ mCalendarStart.get(Calendar.YEAR) + " "
					+ mStringTo
					+ " "
					+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
					+ " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
					+ mCalendarEnd.get(Calendar.YEAR);
			else
			stringTime = mStringFrom
					+ " "
					+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
					+ " "
					+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
					+ " " + mCalendarStart.get(Calendar.YEAR) + " "
					+ mStringTo
					+ " "
					+ mCalendarEnd.get(Calendar.DAY_OF_MONTH)
					+ " "
					+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
					+ " " + mCalendarEnd.get(Calendar.YEAR);
		}
		holder.tvTime.setText(stringTime);
		return convertView;
	}

	/**
	 * Caches the three child views in the row's tag so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle;
		TextView tvTime;
	}

	/**
	 * Init data for month name and field From, To
	 */
	private void initMonthData() {
		TranslationsTableAdapter mTATranslations = new TranslationsTableAdapter(
				getContext());
		// Calendar.MONTH runs from 0 to 11, so "mois1" lands at index 0 and "mois12" at index 11,
		// and getView can index this array directly.
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTATranslations.getTranslation("mois1",
				"January").getValue();
		mSArrayMonthData[1] = mTATranslations.getTranslation("mois2",
				"February").getValue();
		mSArrayMonthData[2] = mTATranslations.getTranslation("mois3",
				"March").getValue();
		mSArrayMonthData[3] = mTATranslations.getTranslation("mois4",
				"April").getValue();
		mSArrayMonthData[4] = mTATranslations.getTranslation("mois5",
				"May").getValue();
		mSArrayMonthData[5] = mTATranslations.getTranslation("mois6",
				"June").getValue();
		mSArrayMonthData[6] = mTATranslations.getTranslation("mois7",
				"July").getValue();
		mSArrayMonthData[7] = mTATranslations.getTranslation("mois8",
				"August").getValue();
		mSArrayMonthData[8] = mTATranslations.getTranslation("mois9",
				"September").getValue();
		mSArrayMonthData[9] = mTATranslations.getTranslation("mois10",
				"October").getValue();
		mSArrayMonthData[10] = mTATranslations.getTranslation("mois11",
				"November").getValue();
		mSArrayMonthData[11] = mTATranslations.getTranslation("mois12",
				"December").getValue();
		mStringFrom = mTATranslations.getTranslation("from" ,
				"").getValue();
		mStringTo = mTATranslations.getTranslation("to" ,
				"").getValue();
		
		// getLanguage is called with "fr"; the result is then lower-cased using a Locale built
		// from that same code.
		mSLanguage = new SessionManager(getContext()).getLanguage("fr");
		// Lower-casing lets a stored "EN" match the "en" checks in getView; a null language would
		// throw a NullPointerException here.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
