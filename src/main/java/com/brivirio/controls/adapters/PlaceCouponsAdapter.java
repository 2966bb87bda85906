/*
 * Shows a place's coupons as non-clickable rows of title, description and a localized date or date
 * range. The constructor reads the text color from config. It then loads, through initMonthData,
 * the translated month names, the "from" and "to" words and the session language. bindRow builds
 * the date text from two reused Calendar objects, and setData swaps the list and refreshes the
 * rows.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Coupon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PlaceCouponsAdapter extends BaseAdapter {
	private Context cxt;
	private ArrayList<Coupon> lst;
	private LayoutInflater inflater;
	/**
	 * Reused by every bindRow call, which sets both from the row's timestamps before reading them.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	private String[] mSArrayMonthData;
	private String mSLanguage;
	private String mStringFrom, mStringTo;
	private int mTextColor;

	public PlaceCouponsAdapter(Context cxt, ArrayList<Coupon> lst) {
		this.cxt = cxt;
		this.lst = lst;
		inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ConfigsTableAdapter taConfig = new ConfigsTableAdapter(cxt);
		String value = taConfig.getConfig("color_text");
		if (value != null) {
			mTextColor = Color.parseColor("#" + value);
		} else {
			// Without a "color_text" config, the text falls back to the app's blue color resource.
			mTextColor = cxt.getResources().getColor(R.color.color_blue);
		}
		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		initMonthData();
	}

	@Override
	public int getCount() {
		return lst != null ? lst.size() : 0;
	}

	@Override
	public Coupon getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vGroup) {
		Coupon item = getItem(position);
		return bindRow(convertView, item.getTitle(), item.getText(), item.getStartDate(), item.getEndDate());
	}

	/**
	 * Fills a row with a title, a description and the date or range; PlaceEventsAdapter shows a
	 * place's events with the same rows.
	 */
	View bindRow(View convertView, String title, String text, long startDate, long endDate) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_place_ac, null);
		}
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		TextView tvDescription = (TextView) v
				.findViewById(R.id.tv_description);
		TextView tvLimitDate = (TextView) v.findViewById(R.id.tv_date);

		tvTite.setText(title);
		tvDescription.setText(text);
		mCalendarStart.setTimeInMillis(startDate);
		mCalendarEnd.setTimeInMillis(endDate);
		String dateString;
		// A single date is shown only when start and end are the exact same millisecond. Any
		// difference, even within one day, produces a range.
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
			// English order is month, day, year; other languages use day, month, year.
			// Calendar.MONTH runs from 0 to 11 and matches the twelve month names, so month 2
			// reads mSArrayMonthData[2], the "mois3" translation.
			if ("en".equals(mSLanguage)) {
				dateString = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
								+ " "
								+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
								+ " "
								+ mCalendarStart.get(Calendar.YEAR);
			} else {
				dateString = mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
								+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
								+ " " + mCalendarStart.get(Calendar.YEAR);
			}
		} else {
			if ("en".equals(mSLanguage)) {
				// An English range reads mStringFrom, then start month, day and year, then
				// mStringTo, then end month, day and year, separated by single spaces.
				dateString = mStringFrom
						+ " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " "
						+ mCalendarStart.get(Calendar.YEAR)
						+ " "
						+ mStringTo
						+ " "
						+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
						+ " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH)
						+ " " + mCalendarEnd.get(Calendar.YEAR);
			} else {
				dateString = mStringFrom + " "
						+ mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.YEAR) + " " + mStringTo
						+ " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " "
						+ mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)]
						+ " " + mCalendarEnd.get(Calendar.YEAR);
			}
		}
		tvLimitDate.setText(dateString);

		// Selecting the title and the date lets a TextView set to marquee ellipsizing scroll its
		// text.
		tvTite.setSelected(true);
		tvLimitDate.setSelected(true);
		tvTite.setTextColor(mTextColor);
		tvLimitDate.setTextColor(mTextColor);
		tvDescription.setTextColor(mTextColor);
		return v;
	}

	public void setData(ArrayList<Coupon> lst) {
		this.lst = lst;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows can't be clicked or selected.
		return false;
	}

	private void initMonthData() {
		TranslationsTableAdapter mTATranslations = new TranslationsTableAdapter(
				cxt);
		// Index i holds the translation for key "mois" + (i + 1), with the English month name as
		// fallback.
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTATranslations.getTranslation("mois1",
				"January").getValue();
		mSArrayMonthData[1] = mTATranslations.getTranslation("mois2",
				"February").getValue();
		mSArrayMonthData[2] = mTATranslations.getTranslation("mois3", "March")
				.getValue();
		mSArrayMonthData[3] = mTATranslations.getTranslation("mois4", "April")
				.getValue();
		mSArrayMonthData[4] = mTATranslations.getTranslation("mois5", "May")
				.getValue();
		mSArrayMonthData[5] = mTATranslations.getTranslation("mois6", "June")
				.getValue();
		mSArrayMonthData[6] = mTATranslations.getTranslation("mois7", "July")
				.getValue();
		mSArrayMonthData[7] = mTATranslations.getTranslation("mois8", "August")
				.getValue();
		mSArrayMonthData[8] = mTATranslations.getTranslation("mois9",
				"September").getValue();
		mSArrayMonthData[9] = mTATranslations.getTranslation("mois10",
				"October").getValue();
		mSArrayMonthData[10] = mTATranslations.getTranslation("mois11",
				"November").getValue();
		mSArrayMonthData[11] = mTATranslations.getTranslation("mois12",
				"December").getValue();
		// The empty fallbacks for "from" and "to" leave only the dates and spaces in a range.
		mStringFrom = mTATranslations.getTranslation("from", "").getValue();
		mStringTo = mTATranslations.getTranslation("to", "").getValue();
		mSLanguage = new SessionManager(cxt).getLanguage("fr");
		// Lowercased so that a stored "EN" still matches the "en" checks in bindRow.
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
