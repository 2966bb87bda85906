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
import com.brivirio.objects.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Agenda of a place: each event with title, description and a date or range, formatted as in
 * PlaceCouponsAdapter. Rows are display-only.
 */
public class PlaceEventsAdapter extends BaseAdapter {
	private Context cxt;
	private ArrayList<Event> lst;
	private LayoutInflater inflater;
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	private String[] mSArrayMonthData;
	private String mSLanguage;
	private String mStringFrom, mStringTo;
	private int mTextColor;

	public PlaceEventsAdapter(Context cxt, ArrayList<Event> lst) {
		this.cxt = cxt;
		this.lst = lst;
		inflater = (LayoutInflater) cxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String value = new ConfigsTableAdapter(cxt).getConfig("color_text");
		if (value != null) {
			mTextColor = Color.parseColor("#" + value);
		} else {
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
	public Event getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup vGroup) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.item_place_ac, null);
		}
		Event item = getItem(position);
		TextView tvTite = (TextView) v.findViewById(R.id.tv_title);
		TextView tvDescription = (TextView) v
				.findViewById(R.id.tv_description);
		TextView tvDate = (TextView) v.findViewById(R.id.tv_date);

		tvTite.setText(item.getTitle());
		tvDescription.setText(item.getDescription());
		mCalendarStart.setTimeInMillis(item.getStartDate());
		mCalendarEnd.setTimeInMillis(item.getEndDate());
		String dateString;
		if (mCalendarStart.compareTo(mCalendarEnd) == 0) {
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
		tvDate.setText(dateString);

		tvTite.setSelected(true);
		tvDate.setSelected(true);
		tvTite.setTextColor(mTextColor);
		tvDate.setTextColor(mTextColor);
		tvDescription.setTextColor(mTextColor);
		return v;
	}

	/**
	 * Replaces the list and refreshes. A null list shows no rows.
	 */
	public void setData(ArrayList<Event> lst) {
		this.lst = lst;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	private void initMonthData() {
		TranslationsTableAdapter mTATranslations = new TranslationsTableAdapter(
				cxt);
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
		mSArrayMonthData[5] = mTATranslations.getTranslation("mois6", "Jun")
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
		mStringFrom = mTATranslations.getTranslation("from", "").getValue();
		mStringTo = mTATranslations.getTranslation("to", "").getValue();
		mSLanguage = new SessionManager(cxt).getLanguage("fr");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}
}
