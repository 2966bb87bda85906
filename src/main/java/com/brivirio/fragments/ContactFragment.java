/*
 * Shows a contact screen whose address text and call, e-mail and map buttons are all driven by
 * values read through a ConfigsTableAdapter. initComponents looks up the views, and addListener
 * creates the table adapters, builds the address text and registers this fragment as the click
 * listener for the three buttons. reload, run from onActivityCreated, uses the fields those two
 * set, so both must have run before it. onClick turns each button into an Intent: the dialer for
 * the phone number, the map activity with coordinates and town name, or an e-mail app chosen by
 * sendEpost.
 */
package com.brivirio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.MapDirectionFragmentActivity;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;

import java.util.List;

@SuppressLint("NewApi")
public class ContactFragment extends BaseFragment implements View.OnClickListener {


	private ImageButton mBtnMap;
	private ImageButton mBtnEmail;
	private ImageButton mBtnCall;
	private TextView mTvAddress;
	private String mStringEmail;
	private String mStringEmailSubject;
	private String mStringPhone;
	private TranslationsTableAdapter mTATranslations;
	private ConfigsTableAdapter mTAConfigs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reload();
	}
	/**
	 * A config value counts as present only when it is non-null and has at least one character;
	 * the map button is never hidden here.
	 */
	public void reload(){
		mStringEmail = mTAConfigs.getConfig("annuaire_mail", null);
		mStringEmailSubject = mTAConfigs.getConfig("answer_subject", null) ;
		if(mStringEmail!=null && mStringEmail.length()>=1){
			mBtnEmail.setVisibility(View.VISIBLE);
		}else {
			mBtnEmail.setVisibility(View.GONE);
		}
		mStringPhone = mTAConfigs.getConfig("article_tel", null);
		if(mStringPhone!=null && mStringPhone.length()>=1){
			mBtnCall.setVisibility(View.VISIBLE);
		}
		else {
			mBtnCall.setVisibility(View.GONE);
		}
	}
	// Sends the e-mail only through an installed app whose package or activity name contains "mail"
	private void sendEpost(String subject, String annuaire_mail) {
		// The first app in query order whose package or activity name matches wins, and the extras
		// and target package are set only then; with no match, or no app for message/rfc822 at
		// all, nothing starts and the user gets no feedback.
		boolean found = false;
        Intent in = new Intent(Intent.ACTION_SEND);
        in.setType("message/rfc822");

        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(in, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains("mail") ||
                         info.activityInfo.name.toLowerCase().contains("mail")) {
                    in.putExtra(Intent.EXTRA_EMAIL, new String[]{annuaire_mail});
                    in.putExtra(Intent.EXTRA_SUBJECT, subject);
                    in.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if(!found)
                return;
          
            // setPackage has narrowed the intent to the matched app, so that app is the only
            // target the chooser can offer.
            startActivity(Intent.createChooser(in, "Email"));
        }
    }

	@Override
	public void onClick(View v) {
		if(v == mBtnCall){
			
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// The call button is visible only when reload found a non-empty number; ACTION_DIAL
			// opens the dialer prefilled with it but does not place the call.
			intent.setData(Uri.parse("tel:" + mStringPhone)); 		    
			startActivity(intent); 
		}
		else if (v==mBtnMap) {
			Intent i = new Intent(getActivity(), MapDirectionFragmentActivity.class);
			// A missing coordinate falls back to "0" and becomes 0.0; a stored value that is not
			// numeric makes parseDouble throw NumberFormatException.
			i.putExtra("lat", Double.parseDouble(mTAConfigs.getConfig("article_latitude", "0")));
			i.putExtra("lon", Double.parseDouble(mTAConfigs.getConfig("article_longitude", "0")));
			i.putExtra("title", mTAConfigs.getConfig("ville_nom"));
			getActivity().startActivity(i);
			
			
		}
		else if (v==mBtnEmail) {
			sendEpost(mStringEmailSubject, mStringEmail);
		}
	}
	@Override
	protected void initComponents() {
		mTvAddress = (TextView) getView().findViewById(R.id.tv_address);
		mBtnMap = (ImageButton) getView().findViewById(R.id.btn_map);
		mBtnEmail = (ImageButton) getView().findViewById(R.id.btn_email);
		mBtnCall = (ImageButton)getView().findViewById(R.id.btn_call);
	}
	
	@Override
	protected void addListener() {
		mTATranslations = new TranslationsTableAdapter(getActivity());
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		// Each missing part is skipped together with its separator; with title T, address A, town
		// C and postcode P the text is "T\nA\nC P", and with only C and P it is "C P".
		String address = "";
		String value = mTAConfigs.getConfig("article_titre", null);
		if(value!=null){
			address += value + "\n";
		}
		value = mTAConfigs.getConfig("article_adresse", null);
		if(value!=null){
			address += value + "\n";
		}
		value = mTAConfigs.getConfig("ville_nom", null);
		if(value!=null){
			address += value + " ";
		}
		value = mTAConfigs.getConfig("ville_cp", null);
		if(value!=null){
			address += value;
		}
		mTvAddress.setText(address);
		value = mTAConfigs.getConfig("color_text");
		if (value != null) {
			// The color is stored without its leading '#', so "FF0000" becomes "#FF0000";
			// Color.parseColor throws IllegalArgumentException for anything it cannot parse.
			mTvAddress.setTextColor(Color.parseColor("#" + value));
		}
		mBtnCall.setOnClickListener(this);
		mBtnMap.setOnClickListener(this);
		mBtnEmail.setOnClickListener(this);
	}
}
