/*
 * Shows a list of events in one of three modes chosen when loadData runs: home events under a row
 * of social-link buttons, events of one category, or, for category id 0, events of every category.
 * Each mode reads the local tables first. It calls the web service only for data missing from
 * those tables, and the replies arrive in onConnectionDone, which stores them before display. In
 * all-categories mode, circleEventDownload and onConnectionDone take turns, moving catePosition
 * through the category list one fetch at a time and showing every stored event once the last
 * category is reached. The static EVENTS list always holds the last list shown, and clicks are
 * turned into positions within it.
 */
package com.brivirio.fragments.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.BrowserActivity;
import com.brivirio.activities.EventDetailActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.EventAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.EventCategoryTableAdapter;
import com.brivirio.controls.adapters.db.EventsHomeTableAdapter;
import com.brivirio.controls.adapters.db.EventsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetEventCategoriesWSControl;
import com.brivirio.controls.ws.GetEventsHomeWSControl;
import com.brivirio.controls.ws.GetEventsLanguageWSControl;
import com.brivirio.fragments.BaseFragment;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Event;
import com.brivirio.objects.EventCategory;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator.WebServiceFlag;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends BaseFragment implements OnItemClickListener,
		WebServiceCommunicatorListener, android.view.View.OnClickListener {
	private EventCategory mCategory;
	/**
	 * Index of the category whose events are being fetched in all-categories mode; it is set to -1
	 * before each walk so the first increment reaches index 0.
	 */
	private int catePosition = 0;

	private ListView mListEvent;
	private View mLayoutProgressBar;
	private TextView mTvNodata;

	private EventCategoryTableAdapter mTAEventCategories;
	private TranslationsTableAdapter mTATranslations;
	private EventsTableAdapter mTAEvents;
	private EventsHomeTableAdapter mTAEventsHome;
	private ConfigsTableAdapter mTAConfigs;

	private GetEventsHomeWSControl mWSGetEventsHome;
	private GetEventsLanguageWSControl mWSGetEvents;
	private GetEventCategoriesWSControl mWSGetEventCategories;
	private SessionManager mSessionManager;

	private boolean isHome = false;
	private String mSTitle = "";
	private long articleID = 0;

	private View mHeaderView;

	private ImageView mImvDailyMotion;
	private ImageView mImvFacebook;
	private ImageView mImvGooglePlus;
	private ImageView mImvLinked;
	private ImageView mImvTwitter;
	private ImageView mImvYoutube;

	private String mSDailyMotionURL;
	private String mSFacebookURL;
	private String mSGooglePlusURL;
	private String mSLinkedURL;
	private String mSTwitterURL;
	private String mSYoutubeURL;

	private ArrayList<EventCategory> mLstCategory;

	/**
	 * Shared, static copy of the list last passed to setAdapter; the position sent to
	 * EventDetailActivity indexes it, and onDestroyView resets it to null.
	 */
	public static List<Event> EVENTS;

	/**
	 * Needed before loadData unless the fragment is in home mode, since the other two modes read
	 * the category's id.
	 */
	public void setCategory(EventCategory mCategory) {
		this.mCategory = mCategory;
	}

	public void setHome(boolean isHome) {
		this.isHome = isHome;
	}

	public boolean isHome() {
		return isHome;
	}

	public void setLstCategory(ArrayList<EventCategory> mLstCategory) {
		this.mLstCategory = mLstCategory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	protected void initComponents() {
		mListEvent = (ListView) getView().findViewById(R.id.list);
		mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
		mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
		mTAConfigs = new ConfigsTableAdapter(getActivity());
		mTAEvents = new EventsTableAdapter(getActivity());
		mTAEventsHome = new EventsHomeTableAdapter(getActivity());
		mTAEventCategories = new EventCategoryTableAdapter(getActivity());
		mSessionManager = new SessionManager(getActivity());
		mTATranslations = new TranslationsTableAdapter(getActivity());

		mTvNodata.setText(mTATranslations.getTranslation("no_event", "No data available").getValue());

		// Read once from the "articleid" config with "0" as fallback; a non-numeric value makes
		// Long.parseLong throw.
		articleID = Long.parseLong(mTAConfigs.getConfig("articleid", "0"));
	}

	@Override
	protected void addListener() {
		mListEvent.setOnItemClickListener(this);
	}

	public void loadData() {
		// Clears the retry listener that setError installs on the no-data text, so the text is
		// only clickable while an error is shown.
		mTvNodata.setOnClickListener(null);
		if (isHome) {
			// Load menu button facebook,...
			addSocialMenu();
			List<Event> events = mTAEventsHome.getEvents();
			if (events != null && events.isEmpty() == false) {
				setAdapter(events);
			} else {
				if (mWSGetEventsHome == null)
					mWSGetEventsHome = new GetEventsHomeWSControl(getActivity(), this);

				// The control is created once and reused on later retries until onDestroyView
				// drops it.
				mWSGetEventsHome.getEvents(articleID, mSessionManager.getLanguage("fr"), 10);
			}
		} else {
			removeSocialMenu();
			if (mCategory.getId() == 0) {
				mLstCategory = mTAEventCategories.getEventCategories();
				if (mLstCategory != null && mLstCategory.size() > 0) {
					// Categories are already cached, so the walk starts at once without fetching
					// the category list.
					catePosition = -1;
					circleEventDownload();
				} else {
					if (mWSGetEventCategories == null)
						mWSGetEventCategories = new GetEventCategoriesWSControl(getActivity(), this);
					mWSGetEventCategories.getEventCategories(articleID, "fr",
							mSessionManager.getLanguage("fr"));
				}
			} else {
				List<Event> events = mTAEvents.getEvents(mCategory.getId());

				// A category with nothing cached and no network falls through to setAdapter with
				// the empty list, which shows the no-data text.
				if (events.size() == 0 && Utils.isNetworkConnected(getActivity())) {
					if (mWSGetEvents == null)
						mWSGetEvents = new GetEventsLanguageWSControl(getActivity(), this);

					mWSGetEvents.getEvents(articleID, mCategory.getId(), "fr",
							mSessionManager.getLanguage("fr"));
				} else {
					setAdapter(events);
				}
			}
		}
	}

	private void setAdapter(List<Event> events) {
		// EVENTS is updated even for an empty or null list, so clicks and the detail screen always
		// match the list last shown.
		EVENTS = events;
		if (events == null || events.size() == 0) {
			mTvNodata.setVisibility(View.VISIBLE);
		} else {
			mTvNodata.setVisibility(View.GONE);
			// The list may have been hidden by an earlier connection error
			mListEvent.setVisibility(View.VISIBLE);
			mListEvent.setAdapter(new EventAdapter(getActivity(), EVENTS));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows count in ListView positions, and a hidden header still counts. With the
		// social header present, the first event arrives as 1 and becomes 0; a tap on the header
		// gives -1 and is ignored.
		position = position - mListEvent.getHeaderViewsCount();
		if (position >= 0) {
			Intent mIntent = new Intent(getActivity(), EventDetailActivity.class);
			mIntent.putExtra("title", mSTitle);
			mIntent.putExtra("position", position);
			getActivity().startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public void setTitle(String mSTitle) {
		this.mSTitle = mSTitle;
	}

	@Override
	public void onConnectionOpen(WebServiceFlag flag) {
		mLayoutProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onConnectionError(WebServiceFlag flag, String error) {
		mLayoutProgressBar.setVisibility(View.GONE);
		setError(error);
	}

	private void setError(String error) {
		mListEvent.setVisibility(View.GONE);
		mTvNodata.setVisibility(View.VISIBLE);
		mTvNodata.setError(error);
		// A tap on the error text reaches onClick, which runs loadData again in the current mode.
		mTvNodata.setOnClickListener(this);
	}

	@Override
	public void onConnectionDone(WebServiceFlag flag, String response) {
		mLayoutProgressBar.setVisibility(View.GONE);
		if (flag == WebServiceFlag.GET_EVENT_CATEGORY) {
			ArrayList<EventCategory> lstEventCategories = mWSGetEventCategories
					.parseEventCategories(response);

			// Insert into local storage
			int i = 0;
			// The category table is emptied before inserting, so the new response replaces the old
			// rows and each item's index becomes its order.
			mTAEventCategories.clearEventCategories();

			for (EventCategory item : lstEventCategories) {
				mTAEventCategories.addEventCategory(item, i++);
			}

			// Check category is available into local storage
			mLstCategory = mTAEventCategories.getEventCategories();
			if (mLstCategory != null && mLstCategory.size() > 0) {
				catePosition = -1;
				circleEventDownload();
			} else {
				// The service returned no categories, so the no-data text is shown.
				setAdapter(null);
			}

		} else if (flag == WebServiceFlag.GET_EVENT_LANGUAGE) {
			// The category id tells a single-category reply apart from one step of the
			// all-categories walk.
			if (mCategory.getId() != 0) {
				List<Event> events = GetEventsLanguageWSControl.parseEvents(response);
				// That category's cached events are replaced by the new ones, each stored with its
				// index as order.
				mTAEvents.clearEvents(mCategory.getId());

				for (int i = 0; i < events.size(); i++) {
					mTAEvents.addEvent(events.get(i), mCategory.getId(), i);
				}
				setAdapter(events);
			} else {
				// Insert event to local storage
				if (catePosition >= 0
						&& catePosition < mLstCategory.size()) {
					EventCategory curEventCategory = mLstCategory.get(catePosition);
					List<Event> events = GetEventsLanguageWSControl.parseEvents(response);

					mTAEvents.clearEvents(curEventCategory
							.getId());

					for (int i = 0; i < events.size(); i++) {
						// A failure storing one event is ignored, so the remaining events are
						// still stored and the walk continues.
						try {
							mTAEvents.addEvent(events.get(i), curEventCategory.getId(), i);
						} catch (Exception e) {
						}
					}
				}
				// Called even when nothing was stored, so the walk always moves on to the next
				// category.
				circleEventDownload();
			}
		} else if (flag == WebServiceFlag.GET_EVENT_HOME) {
			List<Event> events = mWSGetEventsHome.parseEvents(response);
			mTAEventsHome.clearEvents();
			for (int i = 0; i < events.size(); i++) {
				mTAEventsHome.addEvent(events.get(i), i);
			}
			setAdapter(events);
		}
	}

	/**
	 * Moves to the next category, fetching only when its cache is empty and otherwise recursing to
	 * the one after. Each fetch ends here again through onConnectionDone. With 3 categories and
	 * only the second cached, the steps go -1 to 0 (fetch), then 0 to 1 (cached, recurse), then 1
	 * to 2 (fetch), and after that reply the last branch shows every stored event. Recursion depth
	 * grows with the number of consecutive cached categories.
	 */
	private void circleEventDownload() {
		if (catePosition < (mLstCategory.size() - 1)) {
			catePosition++;
			EventCategory nextCate = mLstCategory.get(catePosition);

			if (mTAEvents.getEvents(nextCate.getId()).isEmpty()) {
				if (mWSGetEvents == null) {
					mWSGetEvents = new GetEventsLanguageWSControl(getActivity(), this);
				}
				mWSGetEvents.getEvents(articleID, nextCate.getId(), "fr",
						mSessionManager.getLanguage("fr"));
			} else {
				// continue next category
				circleEventDownload();
			}
		} else {
			setAdapter(mTAEvents.getAllEvents());
		}
	}

	@Override
	public void onDestroyView() {
		// Each control is nulled after cancelling, so loadData on a new view creates a fresh one
		// tied to this listener.
		if (mWSGetEvents != null) {
			mWSGetEvents.cancel();
			mWSGetEvents = null;
		}

		if (mWSGetEventsHome != null) {
			mWSGetEventsHome.cancel();
			mWSGetEventsHome = null;
		}

		if (mWSGetEventCategories != null) {
			mWSGetEventCategories.cancel();
			mWSGetEventCategories = null;
		}
		EVENTS = null;
		// A view made again has a new list, which needs the header added again.
		mHeaderView = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The no-data text only has this listener while setError's error is shown, so this is the
		// retry path.
		if (v == mTvNodata) {
			loadData();
		} else if (v == mImvFacebook) {
			// The tag holds the translated title set in addSocialMenu, and a null tag becomes an
			// empty title. Listeners are only attached when the URL is non-null.
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSFacebookURL);
		} else if (v == mImvDailyMotion) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSDailyMotionURL);
		} else if (v == mImvGooglePlus) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSGooglePlusURL);
		} else if (v == mImvLinked) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSLinkedURL);
		} else if (v == mImvTwitter) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSTwitterURL);
		} else if (v == mImvYoutube) {
			openBrowser(v.getTag() == null ? "" : v.getTag().toString(), mSYoutubeURL);
		}
	}

	/**
	 * Add Social menu
	 */
	private void addSocialMenu() {
		// The header is built and added once for each list. Later calls only make it visible again.
		if (mHeaderView == null) {
			// In the first home-mode loadData, addHeaderView runs before setAdapter on this list;
			// older Android releases refuse a header added after the adapter is set.
			mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, null);

			mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
			mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
			mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
			mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
			mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
			mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
			mListEvent.addHeaderView(mHeaderView);

			// Each URL comes from config with a null default, and a null URL hides its button and
			// leaves it without a click listener.
			mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
			mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
			mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
			mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
			mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
			mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);

			// Facebook
			if (mSFacebookURL == null) {
				mImvFacebook.setVisibility(View.GONE);
			} else {
				mImvFacebook.setVisibility(View.VISIBLE);
				mImvFacebook.setTag(mTATranslations.getTranslation("menu_fb", "Facebook").getValue());
				mImvFacebook.setOnClickListener(this);
			}

			// DailyMotion
			if (mSDailyMotionURL == null) {
				mImvDailyMotion.setVisibility(View.GONE);
			} else {
				mImvDailyMotion.setVisibility(View.VISIBLE);
				mImvDailyMotion.setTag(mTATranslations.getTranslation("menu_dm", "DailyMotion").getValue());
				mImvDailyMotion.setOnClickListener(this);
			}

			// Youtube
			if (mSYoutubeURL == null) {
				mImvYoutube.setVisibility(View.GONE);
			} else {
				mImvYoutube.setVisibility(View.VISIBLE);
				mImvYoutube.setTag(mTATranslations.getTranslation("menu_yt", "Youtube").getValue());
				mImvYoutube.setOnClickListener(this);
			}

			// Twitter
			if (mSTwitterURL == null) {
				mImvTwitter.setVisibility(View.GONE);
			} else {
				mImvTwitter.setVisibility(View.VISIBLE);
				mImvTwitter.setTag(mTATranslations.getTranslation("menu_tw", "Twitter").getValue());
				mImvTwitter.setOnClickListener(this);
			}

			// Linkedin
			if (mSLinkedURL == null) {
				mImvLinked.setVisibility(View.GONE);
			} else {
				mImvLinked.setVisibility(View.VISIBLE);
				mImvLinked.setTag(mTATranslations.getTranslation("menu_lk", "Linkedin").getValue());
				mImvLinked.setOnClickListener(this);
			}

			// Google plus
			if (mSGooglePlusURL == null) {
				mImvGooglePlus.setVisibility(View.GONE);
			} else {
				mImvGooglePlus.setVisibility(View.VISIBLE);
				mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
				mImvGooglePlus.setOnClickListener(this);
			}
		} else
			mHeaderView.setVisibility(View.VISIBLE);
	}

	private void removeSocialMenu() {
		// The header is only hidden, not removed, so getHeaderViewsCount still includes it and
		// onItemClick's offset stays correct.
		if (mHeaderView != null) {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	/**
	 * Open Link webpage
	 */
	private void openBrowser(String mTag, String mLink) {
		Intent mIntent = new Intent(getActivity(), BrowserActivity.class);
		// The title and URL go to BrowserActivity as the "_title" and "_url" extras.
		mIntent.putExtra("_title", mTag);
		mIntent.putExtra("_url", mLink);
		getActivity().startActivity(mIntent);
	}
}
