/*
 * Shows a dialog listing either a place's agenda events or its coupons, chosen by the mode passed
 * in. On creation it fills the list from the local tables, then asks the matching web service
 * control for fresh data with this dialog as the listener. Replies switch a progress view on and
 * off, and a successful reply replaces the table rows and the list contents. Colours come from
 * stored configuration values. Dismissing the dialog cancels both web service controls.
 */
package com.brivirio.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.PlaceCouponsAdapter;
import com.brivirio.controls.adapters.PlaceEventsAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.PlaceEventsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetCouponsWSControl;
import com.brivirio.controls.ws.GetPlaceEventsWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Coupon;
import com.brivirio.objects.Event;
import com.brivirio.objects.Place;
import com.brivirio.utils.WebServiceCommunicator;
import com.brivirio.views.IStateListDrawable;

import java.util.ArrayList;

/**
 * Place Coupon & Agenda dialog
 */
public class PlaceDetailACDialog extends Dialog implements View.OnClickListener, WebServiceCommunicatorListener, DialogInterface.OnDismissListener {

	/**
	 * Mode values; initAction treats any value other than MODE_LOAD_AGENDA as coupon mode.
	 */
	public static final int MODE_LOAD_AGENDA = 0;
	public static final int MODE_LOAD_COUPON = 1;

	private int mode;
	/**
	 * Only its article ID is used, as the key for coupon rows and for both web service requests.
	 */
	private Place place;

	private Button mBtnOK;
	private LinearLayout mLnProgressBar;
	private ListView mLstView;
	private TextView mTvNodata;

	private PlaceCouponsAdapter mCouponsAdapter;
	private PlaceEventsAdapter mAgendarAdapter;

	private CouponsTableAdapter mTACoupons;
	private PlaceEventsTableAdapter mTAEvents;
	private TranslationsTableAdapter mTATranslation;
	private ConfigsTableAdapter mTAConfigs;
	
	private GetCouponsWSControl mWSGetCoupons;
	private GetPlaceEventsWSControl mWSGetEvents;

	public PlaceDetailACDialog(Context context, Place place, int mode) {
		super(context);
		this.mode = mode;
		this.place = place;
	}

	/**
	 * The order matters: initAction needs the views found by initUI, and setDynamicColor needs the
	 * configs adapter and button set up by initAction.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_place_ac);
		this.initUI();
		this.initAction();
		this.setDynamicColor();
	}

	private void initUI() {
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mLnProgressBar = (LinearLayout) findViewById(R.id.ln_progressbar);
		mLstView = (ListView) findViewById(R.id.list);
		mTvNodata = (TextView) findViewById(R.id.tv_nodata);
	}

	/**
	 * Creates the database adapters and web service controls, labels the button, then shows cached
	 * rows at once while a network request runs.
	 */
	private void initAction() {
		mTATranslation = new TranslationsTableAdapter(this.getContext());
		mTAConfigs = new ConfigsTableAdapter(this.getContext());
		mTAEvents = new PlaceEventsTableAdapter(this.getContext());
		mTACoupons = new CouponsTableAdapter(this.getContext());
		mWSGetCoupons = new GetCouponsWSControl(this.getContext(), this);
		mWSGetEvents = new GetPlaceEventsWSControl(this.getContext(), this);
		// Each translation lookup passes an English fallback, such as "OK", alongside its key.
		mBtnOK.setText(mTATranslation.getTranslation("ok", "OK").getValue());

		if (mode == MODE_LOAD_AGENDA) {
			mTvNodata.setText(mTATranslation.getTranslation("no_event", "No Agenda").getValue());
			// A request is only sent when there is no adapter yet or it holds no rows; an adapter
			// that already has rows is just reattached.
			if (mAgendarAdapter == null || mAgendarAdapter.isEmpty()) {

				if (mAgendarAdapter == null)
					mAgendarAdapter = new PlaceEventsAdapter(this.getContext(), mTAEvents.getEvents());
				else
					mAgendarAdapter.setData(mTAEvents.getEvents());

				// The language is always the literal "fr"; the reply arrives later through
				// onConnectionDone with the GET_EVENT flag.
				mWSGetEvents.getEvents(place.getArticleID(), "fr");
			}
			mLstView.setAdapter(mAgendarAdapter);
		} else {
			mTvNodata.setText(mTATranslation.getTranslation("no_coupon", "No Coupon").getValue());
			if (mCouponsAdapter == null || mCouponsAdapter.isEmpty()) {

				if (mCouponsAdapter == null)
					mCouponsAdapter = new PlaceCouponsAdapter(this.getContext(), mTACoupons.getCoupons(place.getArticleID()));
				else
					mCouponsAdapter.setData(mTACoupons.getCoupons(place.getArticleID()));

				mWSGetCoupons.getCoupons(place.getArticleID(), "fr");
			}
			mLstView.setAdapter(mCouponsAdapter);
		}

		this.setOnDismissListener(this);
		mBtnOK.setOnClickListener(this);
	}

	/**
	 * Stored colours are hex strings without "#", so a value such as "FF0000" becomes "#FF0000".
	 * Color.parseColor throws IllegalArgumentException for malformed values.
	 */
	@SuppressLint("NewApi")
	private void setDynamicColor() {

		String color = mTAConfigs.getConfig("color_bg", null);
		if (color != null) {
			int colorInt = Color.parseColor("#" + color);
			this.findViewById(R.id.rl_bg).setBackgroundColor(colorInt);
		}

		color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			int colorInt = Color.parseColor("#" + color);
			mBtnOK.setTextColor(colorInt);
		}

		color = mTAConfigs.getConfig("color_nav", null);
		String colorPressed = mTAConfigs.getConfig("color_active", null);
		if (color != null && colorPressed != null) {
			Color.parseColor("#" + color);
			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable with the same drawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mBtnOK.setBackground(new IStateListDrawable(color, colorPressed));
			} else {
				mBtnOK.setBackgroundDrawable(new IStateListDrawable(color, colorPressed));
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOK) {
			this.dismiss();
		}
	}

	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		mLnProgressBar.setVisibility(View.VISIBLE);
		mLstView.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		mLnProgressBar.setVisibility(View.GONE);
		mLstView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		mLnProgressBar.setVisibility(View.GONE);
		mLstView.setVisibility(View.VISIBLE);
		if (flag == WebServiceCommunicator.WebServiceFlag.GET_COUPON) {
			ArrayList<Coupon> lst = mWSGetCoupons.parseCoupons(response);
			// The table is cleared before refilling, so it holds only the latest reply. The loop
			// index is stored as each coupon's position; three coupons are saved with 0, 1 and 2.
			mTACoupons.clearCoupons();
			int i = 0;
			for (Coupon item : lst) {
				mTACoupons.addCoupon(item, place.getArticleID(), i);
				i++;
			}
			setCoupon(lst);
		} else if (flag == WebServiceCommunicator.WebServiceFlag.GET_EVENT) {
			ArrayList<Event> lst = mWSGetEvents.parseEvents(response);
			mTAEvents.clearEvents();
			// The index is only advanced after addEvent succeeds, so events that fail to save
			// leave no gap in the numbering. Failures are swallowed, and the event still appears
			// in the list passed to setAgenda.
			int i = 0;
			for (Event item : lst) {
				Log.e("" + item.getID(), item.getTitle());
				try {
					mTAEvents.addEvent(item, i);
					i++;
				} catch (Exception e) {

				}
			}
			setAgenda(lst);
		}
	}

	/**
	 * Reuses the existing adapter when there is one, then shows either the list or the no-data
	 * text depending on whether any rows remain.
	 */
	public void setCoupon(ArrayList<Coupon> lst) {
		if (mCouponsAdapter == null)
			mCouponsAdapter = new PlaceCouponsAdapter(this.getContext(), lst);
		else
			mCouponsAdapter.setData(lst);
		mLstView.setAdapter(mCouponsAdapter);
		if (mCouponsAdapter == null || mCouponsAdapter.getCount() < 1) {
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Works like setCoupon, but for events and the agenda adapter.
	 */
	public void setAgenda(ArrayList<Event> lst) {
		if (mAgendarAdapter == null)
			mAgendarAdapter = new PlaceEventsAdapter(this.getContext(), lst);
		else
			mAgendarAdapter.setData(lst);
		mLstView.setAdapter(mAgendarAdapter);
		if (mAgendarAdapter == null || mAgendarAdapter.getCount() < 1) {
			mTvNodata.setVisibility(View.VISIBLE);
			mLstView.setVisibility(View.GONE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			mLstView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mWSGetCoupons != null) {
			mWSGetCoupons.cancel();
			mWSGetCoupons = null;
		}
		if (mWSGetEvents != null) {
			mWSGetEvents.cancel();
			mWSGetEvents = null;
		}
	}

}
