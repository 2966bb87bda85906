/*
 * Lists news items as rows with a photo, a title and a translated publish line. The constructor
 * prepares everything the rows share once: the text color from config, the image options, the
 * publish template and a date formatter chosen by session language. getView then only binds each
 * News into a recycled row through a ViewHolder.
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
import com.brivirio.objects.News;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends ArrayAdapter<News> {
	/**
	 * Keeps the row's child views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder {
		ImageView ivLogo;
		TextView tvTitle, tvTime;
	}

	private DisplayImageOptions mOptions;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mDateFormater;
	private String txtDate;
	private int mTextColor;

	public NewsAdapter(Context context, List<News> newsList) {
		super(context, R.layout.news_item, newsList);
		ConfigsTableAdapter taColor = new ConfigsTableAdapter(context);
		String color = taColor.getConfig("color_text");
		// A null config keeps rows black; otherwise the stored hex gets '#' prepended, so "333333"
		// becomes "#333333".
		if(color != null){
			mTextColor = Color.parseColor("#"+ color);
		}else {
			mTextColor = Color.BLACK;
		}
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
		TranslationsTableAdapter taTXT = new TranslationsTableAdapter(
				context);
		// The template's "[DATE]" token is replaced per row in getView; the trailing space is
		// added here once.
		txtDate = taTXT.getTranslation("publish_date", "Published on [DATE]")
				.getValue() + " ";
		String language = new SessionManager(context).getLanguage("fr");
		// English puts the month first ("MMMM dd yyyy"); any other language puts the day first,
		// with month names taken from that language's Locale.
		if("en".equals(language)){
			mDateFormater = new SimpleDateFormat("MMMM dd yyyy", new Locale(new SessionManager(context).getLanguage("fr")));
		} else {
			mDateFormater = new SimpleDateFormat("dd MMMM yyyy", new Locale(language));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.news_item, parent, false);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView
					.findViewById(R.id.iv_news_photo);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_news_time);
			// Colors are set only at inflation because they are the same for every row and stay on
			// the view through recycling.
			holder.tvTitle.setTextColor(mTextColor);
			holder.tvTime.setTextColor(mTextColor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = getItem(position);
		holder.tvTitle.setText(news.getTitle());
		holder.ivLogo.setVisibility(View.VISIBLE);
		// Photos are fetched from the media server by news ID and file name. Without a photo the
		// default drawable is set directly, which also clears a recycled row's old image.
		if (news.getPhoto() != null && news.getPhoto().length() > 0) {
			String url = "http://media.example/upload/news/" + news.getID()
					+ "/" + news.getPhoto();
			ImageLoader.getInstance().displayImage(url, holder.ivLogo, mOptions);
		} else {
			holder.ivLogo.setImageResource(R.drawable.bg_img_default);
		}
		holder.tvTime.setText(txtDate.replace("[DATE]",
				mDateFormater.format(new Date(news.getDate()))));
		return convertView;
	}

}
