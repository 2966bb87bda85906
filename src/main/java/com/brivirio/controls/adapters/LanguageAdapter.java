/*
 * Lists languages as single TextViews tinted with the configured text color. The color is read
 * once in the constructor and applied on every getView call.
 */
package com.brivirio.controls.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.objects.Language;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<Language> {

	private int mTextColor;
	
	public LanguageAdapter(Context context, List<Language> languages) {
		super(context, R.layout.language_item, languages);
		
		String config = new ConfigsTableAdapter(getContext()).getConfig("color_text");
		
		if(config != null){
			// The config value lacks '#', so it is prefixed before parsing; no config means black.
			mTextColor = Color.parseColor("#" + config);
		}else{
			mTextColor = Color.BLACK;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		TextView tvLanguage;
		// Reuses convertView when given, which relies on the language_item root being a TextView.
		if (convertView == null) {
			tvLanguage = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.language_item, parent, false);
		} else {
			tvLanguage = (TextView) convertView;
		}
		
		tvLanguage.setTextColor(mTextColor);
		
		tvLanguage.setText(getItem(position).getTitle());
		
		return tvLanguage;
	}

}
