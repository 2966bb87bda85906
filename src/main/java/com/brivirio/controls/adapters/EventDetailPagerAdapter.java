/*
 * Builds one detail page per event for a ViewPager: title, optional photo, description, address,
 * city, a formatted date range and up to six action buttons. The constructor reads the color
 * configs, the localized month names, the "from"/"to" words and the session language once.
 * initViews then applies them to every page it inflates. Each button click re-reads mEvents at the
 * page's position and starts an Intent (calendar insert, web link, map route, video or audio
 * player); most handlers show a toast when starting it fails. The adapter also listens to its own
 * photo loads, so the image height follows the bitmap's aspect ratio.
 */
package com.brivirio.controls.adapters;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirio.R;
import com.brivirio.application.IApplication;
import com.brivirio.controls.ILocationManager;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.objects.Event;
import com.brivirio.objects.Translation;
import com.brivirio.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventDetailPagerAdapter extends PagerAdapter implements ImageLoadingListener {

	/**
	 * Used for inflating pages, creating the database helpers, showing toasts and starting every
	 * click Intent.
	 */
	private Context mContext;
	private SessionManager mSessionManager;
	/**
	 * Shared with the caller: getCount, getItem, addItem and every click handler read this list
	 * directly.
	 */
	private List<Event> mEvents;
	private ConfigsTableAdapter mTAConfigs;
	/**
	 * Image options shared by all pages: memory and disk cache, power-of-two downsampling, and the
	 * default background shown while loading, on failure and for an empty URI.
	 */
	private DisplayImageOptions mOptions;
	private TranslationsTableAdapter mTranslationsTableAdapter;
	/**
	 * Boxed so that null can mean no "color_nav" config; buttons then keep their layout
	 * background.
	 */
	private Integer mButtonColor;
	@SuppressLint("SimpleDateFormat")
	private int mTextColor;
	private int mButtonTextColor;
	/**
	 * Scratch calendars reused by every initViews call. Each call overwrites both with the event's
	 * start and end millis, so their values hold only until the next page is built.
	 */
	private Calendar mCalendarStart;
	private Calendar mCalendarEnd;
	/**
	 * Initial photo size is full screen width with two thirds of it as height, e.g. 720 wide gives
	 * 720 x 480, until onLoadingComplete replaces it with the bitmap's ratio.
	 */
	private LinearLayout.LayoutParams mDefaultImageLayout;
	/**
	 * Twelve month names indexed by Calendar.MONTH, which counts from 0, so index 0 holds the
	 * "mois1" translation.
	 */
	private String []mSArrayMonthData;
	private String mStringFrom;
	private String mStringTo;
	/**
	 * Lower-cased session language; "en" selects month-first date order, and any other value
	 * selects day-first.
	 */
	private String mSLanguage;

	public EventDetailPagerAdapter(Context context, List<Event> events) {
		mContext = context;
		mEvents = events;
		mSessionManager = new SessionManager(context);
		mTAConfigs = new ConfigsTableAdapter(context);
		mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showStubImage(R.drawable.bg_img_default)
				.showImageOnFail(R.drawable.bg_img_default)
				.showImageForEmptyUri(R.drawable.bg_img_default)
				.displayer(new SimpleBitmapDisplayer()).build();
		mTranslationsTableAdapter = new TranslationsTableAdapter(context);

		// Config colors are stored without the leading '#', so a value "FF0000" becomes "#FF0000"
		// before Color.parseColor.
		String config = mTAConfigs.getConfig("color_nav");
		if (config != null) {
			mButtonColor = Color.parseColor("#" + config);
		}

		// Unlike the nav color, text colors fall back to black when the config is absent.
		config = mTAConfigs.getConfig("color_text");
		if (config != null) {
			mTextColor = Color.parseColor("#" + config);
		} else {
			mTextColor = Color.BLACK;
		}

		config = mTAConfigs.getConfig("color_nav_text");
		if (config != null) {
			mButtonTextColor = Color.parseColor("#" + config);
		} else {
			mButtonTextColor = Color.BLACK;
		}

		mCalendarStart = Calendar.getInstance(Locale.getDefault());
		mCalendarEnd = Calendar.getInstance(Locale.getDefault());
		// Runs after mContext is set because it opens its own translations table adapter and
		// session manager from it.
		initMonthData();
		mDefaultImageLayout = new LinearLayout.LayoutParams(
				IApplication.SCREEN_WIDTH, IApplication.SCREEN_WIDTH * 2 / 3);
	}

	@Override
	public int getCount() {
		// The page count follows the live list size.
		return mEvents.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view returned by instantiateItem, which also serves as the page key.
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public Object instantiateItem(View container, int position) {
		// Each call inflates a fresh page and fills it for this position; pages are not recycled.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false so the pager's layout params apply, then added
		// explicitly after filling.
		View view = inflater.inflate(R.layout.event_details_page,
				(ViewPager) container, false);

		initViews(view, position);
		((ViewPager) container).addView(view);
		return view;
	}	

	/**
	 * Initialize Views
	 */
	private void initViews(final View view, final int position) {
		// The event at this position supplies every text, the media file names and which buttons
		// appear.
		Event event = mEvents.get(position);
		TextView tvEventTitle = (TextView) view.findViewById(R.id.tv_event_title);
		tvEventTitle.setText(event.getTitle());
		tvEventTitle.setTextColor(mTextColor);
		
		ImageView ivEventPhoto = (ImageView)view.findViewById(R.id.iv_event_photo);		
		View layoutPhoto = view.findViewById(R.id.layout_news_photo);

		// Gives the image the default screen-width 3:2 box before any bitmap arrives.
		ivEventPhoto.setLayoutParams(mDefaultImageLayout);

		// With no photo name the whole photo block is hidden. Otherwise the URL is built from the
		// event ID and file name, and the image is loaded with this adapter as the listener.
		if(event.getPhoto() == null || event.getPhoto().length() == 0){
			layoutPhoto.setVisibility(View.GONE);
		} else {
			layoutPhoto.setVisibility(View.VISIBLE);
			String url = "http://fr.media-server.example/upload/EventGroup/" + event.getID() + "/" +  event.getPhoto();
			ImageLoader.getInstance().displayImage(url, ivEventPhoto, mOptions, this);
		}
		
		TextView tvEventDescription = (TextView) view
				.findViewById(R.id.tv_event_description);
		tvEventDescription.setText(event.getDescription());
		tvEventDescription.setTextColor(mTextColor);

		TextView tvEventAddress = (TextView) view
				.findViewById(R.id.tv_event_address);
		tvEventAddress.setText(event.getAddress());
		tvEventAddress.setTextColor(mTextColor);

		TextView tvEventCityZip = (TextView) view
				.findViewById(R.id.tv_event_city_zip);
		tvEventCityZip.setText(event.getCity());
		tvEventCityZip.setTextColor(mTextColor);

		TextView tvEventTime = (TextView) view
				.findViewById(R.id.tv_event_time);
		tvEventTime.setTextColor(mTextColor);
		
		String sStringDate ="";
		
		mCalendarStart.setTimeInMillis(event.getStartDate());
		mCalendarEnd.setTimeInMillis(event.getEndDate());

		// Only the day counts: an event whose start and end differ only by hours shows one date.
		if (mCalendarStart.get(Calendar.YEAR) == mCalendarEnd.get(Calendar.YEAR)
				&& mCalendarStart.get(Calendar.DAY_OF_YEAR) == mCalendarEnd.get(Calendar.DAY_OF_YEAR)) {//Same calendarStart and calendarEnd
			// Single-day example: day 5 with month index 2 gives "5 <mois3 text> <year>" by
			// default, and "<mois3 text> 5 <year>" when the language is "en".
			if("en".equals(mSLanguage)){
				sStringDate = mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)]
						+ " " + mCalendarStart.get(Calendar.DAY_OF_MONTH) + " "
						+ mCalendarStart.get(Calendar.YEAR);
			}else{
				sStringDate = mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] 
								+ " " + mCalendarStart.get(Calendar.YEAR) ;
			}

		} else {
			// Different days give the "from" word, the start date, the "to" word and the end date,
			// each date in the same order as in the single-day case.
			if("en".equals(mSLanguage)){
				sStringDate = mStringFrom + " "
						+ mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " " + mCalendarStart.get(Calendar.YEAR) + " " + mStringTo
						+ " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] + " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH)
						+ " " + mCalendarEnd.get(Calendar.YEAR);
			}else{				
				sStringDate = mStringFrom + " " + mCalendarStart.get(Calendar.DAY_OF_MONTH)
						+ " " + mSArrayMonthData[mCalendarStart.get(Calendar.MONTH)] + " " + mCalendarStart.get(Calendar.YEAR)
						+ " " + mStringTo
						+ " " + mCalendarEnd.get(Calendar.DAY_OF_MONTH) + " " + mSArrayMonthData[mCalendarEnd.get(Calendar.MONTH)] 
						+ " " + mCalendarEnd.get(Calendar.YEAR);
			}
		}

		tvEventTime.setText(sStringDate);

		Button btnAddToCalendar = (Button) view
				.findViewById(R.id.btn_add_to_calendar);
		
		// Each themed button gets a drawable built from the nav color; without that config it
		// keeps the layout default.
		if(mButtonColor != null){
			btnAddToCalendar.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}
		
		// The calendar button is the only action always shown.
		btnAddToCalendar.setVisibility(View.VISIBLE);
		
		btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Read at click time, so whatever event sits at this index in the list is used,
				// not a captured copy.
				Event event = mEvents.get(position);
				try {
					// From API 14 the CalendarContract insert screen is tried first, with begin,
					// end, title, description and the city as location.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						try{
							Intent intent = new Intent(Intent.ACTION_INSERT)
							        .setData(CalendarContract.Events.CONTENT_URI)
							        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate())
							        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate())
							        .putExtra(Events.TITLE, event.getTitle())
							        .putExtra(Events.DESCRIPTION, event.getDescription())
							        .putExtra(Events.EVENT_LOCATION, event.getCity());
							mContext.startActivity(intent);
						}catch(Exception ex){
							Intent intent = new Intent(Intent.ACTION_EDIT);
							intent.setType("vnd.android.cursor.item/event");
							intent.putExtra("beginTime", event.getStartDate());
							intent.putExtra("endTime", event.getEndDate());
							intent.putExtra("title", event.getTitle());
							intent.putExtra("description", event.getDescription());
							intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
							mContext.startActivity(intent);
						}
					}else{
						Intent intent = new Intent(Intent.ACTION_EDIT);
						intent.setType("vnd.android.cursor.item/event");
						intent.putExtra("beginTime", event.getStartDate());
						intent.putExtra("endTime", event.getEndDate());
						intent.putExtra("title", event.getTitle());
						intent.putExtra("description", event.getDescription());
						intent.putExtra("eventLocation", event.getLatitude() + ", " + event.getLongitude());
						mContext.startActivity(intent);
					}
					
				} catch (Exception e) {
					Translation translation = mTranslationsTableAdapter
							.getTranslation("authorize_calendar");
					if (translation != null) {
						Toast toast = Toast.makeText(mContext, translation.getValue(), Toast.LENGTH_LONG);
						toast.show();
						
					}
				}	
				
				
			}
		});
		
		btnAddToCalendar.setTextColor(mButtonTextColor);

		Button btnMoreInfo = (Button) view.findViewById(R.id.btn_more_info);

		if(mButtonColor != null){
			btnMoreInfo
					.setBackgroundDrawable(Utils.generateStalistButton(mButtonColor));
		}

		btnMoreInfo.setTextColor(mButtonTextColor);

		// Buttons whose target field is null or empty are hidden and get no listener.
		if (event.getUrl() == null || event.getUrl().length() == 0) {
			btnMoreInfo.setVisibility(View.GONE);
		} else {
			btnMoreInfo.setVisibility(View.VISIBLE);
			btnMoreInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Event event = mEvents.get(position);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(event.getUrl()));
						mContext.startActivity(intent);
					} catch (Exception ex) {
						MessageManager.showToast(mContext, "Can't open the link!");
					}
				}
			});
		}
		
		Button btnMap = (Button) view.findViewById(R.id.btn_map);

		if(mButtonColor != null){
			btnMap.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}

		btnMap.setTextColor(mButtonTextColor);

		// Map is hidden only when latitude is exactly 0; longitude is not checked.
		if (event.getLatitude() == 0) {
			btnMap.setVisibility(View.GONE);
		} else {
			btnMap.setVisibility(View.VISIBLE);
			btnMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current location is taken at click time. The route needs it as the start
					// point, so without a fix only a toast is shown.
					ILocationManager mLocation = new ILocationManager(mContext);
					Location location = mLocation.getCurrentLocation();

					if(location != null){
						try {
							Event event = mEvents.get(position);
							// Opens a maps route from the device position (saddr) to the event
							// coordinates (daddr).
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?saddr="
											+ location.getLatitude() + "," + location
													.getLongitude() + "&daddr="
											+ event.getLatitude() + ","
											+ event.getLongitude()));
							mContext.startActivity(intent);
						} catch (Exception ex) {

						}
					}else{					
						MessageManager.showToast(mContext, "Can't find your location");
					}
				}
			});
		}
		
		Button btnBook = (Button) view.findViewById(R.id.btn_book);
		if(mButtonColor != null){
			btnBook.setBackgroundDrawable(Utils	.generateStalistButton(mButtonColor));
		}

		btnBook.setTextColor(mButtonTextColor);

		// Book opens the event's getLocationBillet value as a URI in any viewer.
		if (event.getLocationBillet() == null || event.getLocationBillet().length() == 0) {
			btnBook.setVisibility(View.GONE);
		} else {
			btnBook.setVisibility(View.VISIBLE);
			btnBook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Event event = mEvents.get(position);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(event.getLocationBillet()));
						mContext.startActivity(intent);
					} catch (Exception ex) {
						MessageManager.showToast(mContext, "Can't open the link!");
					}
				}
			});
		}
		
		Button btnVideo = (Button) view.findViewById(R.id.btn_video);
		if(mButtonColor != null){
			btnVideo.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}

		btnVideo.setTextColor(mButtonTextColor);

		if (event.getVideo() == null || event.getVideo().length() == 0) {
			btnVideo.setVisibility(View.GONE);
		} else {
			btnVideo.setVisibility(View.VISIBLE);
			btnVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Event event = mEvents.get(position);
					// Video and sound files are addressed like the photo, by event ID and file
					// name.
					String url = "http://fr.media-server.example/upload/EventGroup/" + event.getID() + "/" +  event.getVideo();
					
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "video/*");
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						MessageManager.showToast(mContext, "Can't open video app!");
					}
				}
			});
		}
		
		Button btnSound = (Button) view.findViewById(R.id.btn_sound);
		if(mButtonColor != null){
			btnSound.setBackgroundDrawable(Utils
					.generateStalistButton(mButtonColor));
		}

		btnSound.setTextColor(mButtonTextColor);

		if (event.getSound() == null || event.getSound().length() == 0) {
			btnSound.setVisibility(View.GONE);
		} else {
			btnSound.setVisibility(View.VISIBLE);
			btnSound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Event event = mEvents.get(position);
					String url = "http://fr.media-server.example/upload/EventGroup/" + event.getID() + "/" +  event.getSound();
					
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "audio/*");
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						MessageManager.showToast(mContext, "Can't open audio app!");
					}
				}
			});
		}

		// Button labels come from translations looked up by key; a missing key keeps the layout's
		// text.
		Translation translation = mTranslationsTableAdapter.getTranslation("map");
		if (translation != null) {
			((Button) view.findViewById(R.id.btn_map)).setText(translation
					.getValue());
		}

		translation = mTranslationsTableAdapter.getTranslation("more_info");
		if (translation != null) {
			btnMoreInfo.setText(translation.getValue());
		}

		translation = mTranslationsTableAdapter.getTranslation("view_video");
		if (translation != null) {
			btnVideo.setText(translation.getValue());
		}
		
		translation = mTranslationsTableAdapter.getTranslation("sound");
		if (translation != null) {
			btnSound.setText(translation.getValue());
		}
		
		translation = mTranslationsTableAdapter.getTranslation("book");
		if (translation != null) {
			btnBook.setText(translation.getValue());
		}
		
		translation = mTranslationsTableAdapter.getTranslation("add_calendar");
		if (translation != null) {
			((Button) view.findViewById(R.id.btn_add_to_calendar)).setText(translation.getValue());
		}

	}

	public Event getItem(int position) {
		// Returns null for out-of-range positions instead of throwing.
		return position >= 0 && position < mEvents.size() ? mEvents
				.get(position) : null;
	}

	/**
	 * Appends to the same list getCount reads, so the count grows with it.
	 */
	public void addItem(Event item) {
		mEvents.add(item);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page views are their own keys, so a view matches only the object instantiateItem
		// returned for it.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores whatever it receives.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
	private void initMonthData(){
		// Each month lookup passes an English name as its default value.
		TranslationsTableAdapter mTATranslations = new TranslationsTableAdapter(mContext);
		mSArrayMonthData = new String[12];
		mSArrayMonthData[0] = mTATranslations.getTranslation("mois1", "January").getValue();
		mSArrayMonthData[1] = mTATranslations.getTranslation("mois2", "February").getValue();
		mSArrayMonthData[2] = mTATranslations.getTranslation("mois3", "March").getValue();
		mSArrayMonthData[3] = mTATranslations.getTranslation("mois4", "April").getValue();
		mSArrayMonthData[4] = mTATranslations.getTranslation("mois5", "May").getValue();
		mSArrayMonthData[5] = mTATranslations.getTranslation("mois6", "June").getValue();
		mSArrayMonthData[6] = mTATranslations.getTranslation("mois7", "July").getValue();
		mSArrayMonthData[7] = mTATranslations.getTranslation("mois8", "August").getValue();
		mSArrayMonthData[8] = mTATranslations.getTranslation("mois9", "September").getValue();
		mSArrayMonthData[9] = mTATranslations.getTranslation("mois10", "October").getValue();
		mSArrayMonthData[10] = mTATranslations.getTranslation("mois11", "November").getValue();
		mSArrayMonthData[11] = mTATranslations.getTranslation("mois12", "December").getValue();
		mStringFrom = mTATranslations.getTranslation("from", "").getValue();
		mStringTo = mTATranslations.getTranslation("to", "").getValue();
		// Defaults to "fr" when the session has no language. It is then lower-cased with a Locale
		// built from itself, so "EN" becomes "en" and matches the English branch.
		mSLanguage = new SessionManager(mContext).getLanguage("fr");
		mSLanguage = mSLanguage.toLowerCase(new Locale(mSLanguage));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap b) {
		// Keeps the bitmap's aspect ratio at full screen width: an 800 x 600 bitmap on a 720-wide
		// screen gives 720 * 600 / 800 = 540 px height.
		int newHeight = IApplication.SCREEN_WIDTH * b.getHeight() / b.getWidth();
		v.setLayoutParams(new LinearLayout.LayoutParams(IApplication.SCREEN_WIDTH, newHeight));
		// After resizing, the bitmap is set on the view by hand here.
		v.requestLayout();
		((ImageView) v).setImageBitmap(b);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
}
