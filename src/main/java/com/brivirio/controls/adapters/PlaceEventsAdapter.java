package com.brivirio.controls.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivirio.objects.Event;

import java.util.ArrayList;

/**
 * Agenda of a place: each event with title, description and a date or range, in the rows of
 * PlaceCouponsAdapter. Rows are display-only.
 */
public class PlaceEventsAdapter extends BaseAdapter {
	private ArrayList<Event> lst;
	private PlaceCouponsAdapter mRows;

	public PlaceEventsAdapter(Context cxt, ArrayList<Event> lst) {
		this.lst = lst;
		mRows = new PlaceCouponsAdapter(cxt, null);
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
		Event item = getItem(position);
		return mRows.bindRow(convertView, item.getTitle(), item.getDescription(), item.getStartDate(), item.getEndDate());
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
}
