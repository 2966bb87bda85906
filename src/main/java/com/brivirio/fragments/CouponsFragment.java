/*
 * Lists the coupons for the article id stored in config, reading them from the local coupons table
 * first and fetching them through GetCouponsWSControl only when that table has none and the device
 * is online. The fragment is its own web-service listener: onConnectionOpen shows the progress
 * layout, onConnectionError shows the translated connection-failure text, and onConnectionDone
 * parses the response, replaces the stored coupons for the article and displays them. Tapping a
 * row opens CouponDetailActivity with only the row position. onDestroyView cancels any pending
 * request before the view goes away.
 */
package com.brivirio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.CouponDetailActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.CouponsAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.CouponsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetCouponsWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Coupon;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class CouponsFragment extends BaseFragment implements AdapterView.OnItemClickListener,WebServiceCommunicatorListener{
 
	private ListView mLvItem;
	private CouponsAdapter mAdapter;
	private View mLayoutProgressBar;
	private String mStringNoItem ;
	private String mStringWebConnectFailt;
	private TextView mTvNodata;
	private TranslationsTableAdapter mTranslationsTableAdapter;
	private CouponsTableAdapter mTableAdapter;
	private GetCouponsWSControl mWSGetCoupons;
	private SessionManager mSessionManager;
	private long articleID;
	private ConfigsTableAdapter mTAConfigs;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}
	@Override
	protected void initComponents() {
		mLvItem = (ListView)getView().findViewById(R.id.list);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView)getView().findViewById(R.id.tv_nodata);
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		mTableAdapter = new CouponsTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTranslationsTableAdapter = new TranslationsTableAdapter(getActivity());
		mWSGetCoupons = new GetCouponsWSControl(getActivity(), this);
		mStringNoItem = mTranslationsTableAdapter.getTranslation("no_coupon","No data available").getValue();
		mStringWebConnectFailt = mTranslationsTableAdapter.getTranslation("web_connexion_problem", "Can't connect to server").getValue();
	}
	
	@Override
	protected void addListener() {
		mLvItem.setOnItemClickListener(this);
	}
	public void loadData(){
		// A missing articleid falls back to 0, and a non-numeric value makes parseLong throw
		// NumberFormatException.
		articleID = Long.parseLong(mTAConfigs.getConfig("articleid", "0"));
		ArrayList<Coupon> lst = mTableAdapter.getCoupons(articleID);
		// An empty table while offline falls through to setAdapter, which shows the no-coupon text
		// instead of the list.
		if(lst.size()==0 && Utils.isNetworkConnected(getActivity())){
			String funSportId = mTAConfigs.getConfig("articleid");
			// The request is sent only when the single-argument lookup returns non-null; otherwise
			// neither the list nor the no-data text is changed. The language is always "fr".
			if(funSportId!=null){
				mWSGetCoupons.getCoupons(articleID, "fr");
			}
		}
		else {
			setAdapter(lst);
		}
	}
	private void setAdapter(ArrayList<Coupon> mListItem){
		// An empty list shows the text but leaves any earlier adapter attached to the ListView.
		if(mListItem.size()==0){
			mTvNodata.setVisibility(View.VISIBLE);
			mTvNodata.setText(mStringNoItem );
		}
		else {
			mTvNodata.setVisibility(View.GONE);
			mAdapter = new CouponsAdapter(getActivity(), mListItem);
			mLvItem.setAdapter(mAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent i = new Intent(getActivity(), CouponDetailActivity.class);
		// Only the position travels; after a fetch each coupon is stored with its list index,
		// which matches the row position shown.
		i.putExtra("_position", position);
		getActivity().startActivity(i);
	}
	@Override
	public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
		mLayoutProgressBar.setVisibility(View.VISIBLE);
		mTvNodata.setVisibility(View.GONE);
	}

	@Override
	public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
		mLayoutProgressBar.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setText(mStringWebConnectFailt);
	}

	@Override
	public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
		mLayoutProgressBar.setVisibility(View.GONE);
		// Responses with any other flag only hide the progress layout.
		if(flag == WebServiceCommunicator.WebServiceFlag.GET_COUPON){
			ArrayList<Coupon> mLst = mWSGetCoupons.parseCoupons(response);
			// Clearing first keeps a repeated fetch from adding duplicates; the loop index is
			// passed as each coupon's order.
			mTableAdapter.clearCoupons(articleID);
			for (int i=0;i<mLst.size();i++) {
				mTableAdapter.addCoupon(mLst.get(i), articleID,i);
			}
			setAdapter(mLst);
		}
	}
	@Override
	public void onDestroyView() {
		// mWSGetCoupons is still null if initComponents never ran, hence the check.
		if(mWSGetCoupons!=null){mWSGetCoupons.cancel();}
		super.onDestroyView();
	}
}
