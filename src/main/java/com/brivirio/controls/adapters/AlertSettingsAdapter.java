/*
 * Lists alert settings as rows with a name and a checkbox, and records each toggle on the shared
 * AlertSetting objects so the caller can read them back through getList. Text colour is read once
 * from the stored "color_text" configuration. The supplied save view is shown only while the list
 * holds items, and this is checked again each time notifyDataSetChanged runs.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.objects.AlertSetting;

import java.util.List;

public class AlertSettingsAdapter extends ArrayAdapter<AlertSetting> {
	private List<AlertSetting> mList;
	private View mBtnSave;
	private int mTextColor;

	public AlertSettingsAdapter(Context context, List<AlertSetting> settings, View save) {
		super(context, R.layout.alert_settings_item, settings);
		mList=settings;
		mBtnSave=save;
		// The configured colour is a hex string without the leading '#', which is added before
		// parsing. With no stored value, the text falls back to black.
		String color=new ConfigsTableAdapter(getContext()).getConfig("color_text");
		if(color!=null)
			mTextColor = Color.parseColor("#"+color);
		else
			mTextColor = Color.BLACK;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(getContext()).inflate(R.layout.alert_settings_item, parent, false);
		convertView.setBackgroundResource(R.drawable.pressed_action);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setTextColor(mTextColor);
		AlertSetting setting=getItem(position);
		tvName.setText(setting.getName());
		CheckBox chb=(CheckBox) convertView.findViewById(R.id.cb_is_selected);
		chb.setChecked(setting.isSelected());
		// The changed flag is flipped rather than set, so checking and then unchecking the same
		// row returns it to unchanged.
		chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
				AlertSetting setting=getItem(position);
				setting.setChanged(!setting.isChanged());
				setting.setSelected(isChecked);
			}
		});
		// Tapping anywhere on the row forwards a click to the checkbox. That toggles the checkbox
		// and fires the listener above, so both paths update the setting the same way.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox chb = (CheckBox) v.findViewById(R.id.cb_is_selected);
				chb.performClick();
			}
		});
		return convertView;
	}
	
	public List<AlertSetting> getList(){
		return mList;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The save view follows the item count. An empty list hides it (GONE), and one or more
		// items show it, before the list is redrawn.
		if(getCount()==0)
			mBtnSave.setVisibility(View.GONE);
		else
			mBtnSave.setVisibility(View.VISIBLE);
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tvName;
	}
}
