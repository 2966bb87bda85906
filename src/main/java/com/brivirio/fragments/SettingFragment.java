/*
 * Shows a settings list of translated entries: reboot, alert configuration and, when a config flag
 * allows it, language choice. Reboot asks for confirmation, then clears the stored data and
 * restarts at SplashActivity. Alert opens AlertActivity. Language opens LanguageActivity for a
 * result, and an OK result finishes the host activity. Row positions map directly to the switch
 * cases, so the order of the list and the switch must match.
 */
package com.brivirio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.AlertActivity;
import com.brivirio.activities.LanguageActivity;
import com.brivirio.activities.SplashActivity;
import com.brivirio.controls.ContentProviderDB;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements
		AdapterView.OnItemClickListener{

    private ListView mListView;
	/**
	 * Holds one reboot dialog, so that a second tap or the teardown of the view can dismiss it.
	 */
	private AlertDialog mDialog;
	private TranslationsTableAdapter mTATranslations;
    private ConfigsTableAdapter mTAConfigs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	protected void initComponents() {
        mListView = (ListView) getView().findViewById(R.id.lstv);
	}

	@Override
	protected void addListener() {
		// The table adapters and the list are built here rather than in initComponents, so
		// onItemClick depends on this method having run.
		mListView.setOnItemClickListener(this);

		mTATranslations = new TranslationsTableAdapter(getActivity());
        mTAConfigs = new ConfigsTableAdapter(getActivity());
        ArrayList<String> lstItem = new ArrayList<String>();

        lstItem.add(mTATranslations.getTranslation("reboot", "Reboot").getValue());
        lstItem.add(mTATranslations.getTranslation("manage_alert", "Alert Config").getValue());
        // The language row is added only when the config is exactly "true"; otherwise the list has
        // two rows and case 2 is never reached.
        if ("true".equals(mTAConfigs.getConfig("PlaceIsLangue"))) {
            lstItem.add(mTATranslations.getTranslation("language_tab", "Languages").getValue());
        }

        mListView.setAdapter(new  ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, lstItem) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // Read on every row bind. The value is hex digits without '#', so "FF0000" becomes
                // "#FF0000", and parseColor throws IllegalArgumentException for a value it can't
                // read. A null value keeps the layout's default color.
                String color = mTAConfigs.getConfig("color_text");
                if (color != null) {
                    TextView mTv = (TextView) v;
                    mTv.setTextColor(Color.parseColor("#" + color));
                }
                return v;
            }
        });
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Any earlier dialog is closed first, so only one is shown and held.
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			mDialog = new AlertDialog.Builder(getActivity()).create();
			String text = mTATranslations.
					getTranslation("reboot", "Reboot").getValue();
			mDialog.setMessage(text);
			// The dialog can't be cancelled, so only its two buttons close it.
			mDialog.setCancelable(false);

			text = mTATranslations.
					getTranslation("continue", "Continue").getValue();
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mDialog.dismiss();
							SessionManager mSession = new SessionManager(
									getActivity());
							// The session flag is reset and all data cleared before SplashActivity
							// starts, and then this activity finishes.
							mSession.setLoaded(false);
							ContentProviderDB.clearAllData(getActivity());
							Intent intent = new Intent(getActivity(),
									SplashActivity.class);
							getActivity().startActivity(intent);
							getActivity().finish();
						}
					});
			text = mTATranslations.
					getTranslation("cancel", "Cancel").getValue();
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			mDialog.show();
			break;

        case 1:
            Intent AlertPage = new Intent(getActivity(),AlertActivity.class);
            getActivity().startActivity(AlertPage);
            break;

        case 2:
            Intent i = new Intent(getActivity(), LanguageActivity.class);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(i, 1);
            break;

		default:
			break;
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request 1 finishes the host activity; any other result returns to
        // the settings list.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

	@Override
	public void onDestroyView() {
		// Dismissed here so no dialog stays open once the view is gone.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroyView();
	}

}
