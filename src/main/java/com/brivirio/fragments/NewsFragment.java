/*
 * Shows a list of news items, read first from the local news table and fetched from a web service
 * when that table holds nothing for the current mode. The isHome flag, set through setHome, picks
 * the mode. Home mode adds a header of social link icons and asks for home news. The other mode
 * hides that header and asks by the configured article id. Replies arrive through the web service
 * callbacks, replace the stored rows for that mode and then go through setAdapter, which also
 * publishes the list in the static NEWS field; tapping a row opens the detail screen with that
 * row's index, and tapping an icon opens its link in the in-app browser.
 */
package com.brivirio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.activities.BrowserActivity;
import com.brivirio.activities.NewsDetailActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.NewsAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.NewsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetNewsWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.News;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.List;

/**
 * 
 * NewsFragment
 * 
 */
public class NewsFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener, View.OnClickListener {

    /**
     * Static, so it is not tied to one instance; it holds the list last handed to setAdapter and
     * is set to null in onDestroyView. The row index that onItemClick sends counts from the first
     * element of this list.
     */
    public static List<News> NEWS;

    private ListView mListNews;
    private View mLayoutProgressBar;
    private TextView mTvNodata;
    private GetNewsWSControl mWSGetNews;
    private TranslationsTableAdapter mTATranslations;
    private ConfigsTableAdapter mTAConfigs;
    private NewsTableAdapter mTableAdapter;
    private SessionManager mSessionManager;
    /**
     * Read by loadData on each call, so setHome must run before onActivityCreated for the mode to
     * apply to the first load.
     */
    private boolean isHome = false;
    private ImageView mImvYoutube, mImvTwitter, mImvFacebook, mImvDailyMotion, mImvLinked, mImvGooglePlus;
    /**
     * Link for each social icon, read from config in addSocialMenu; a null link means the icon is
     * hidden and gets no click listener.
     */
    private String mSFacebookURL, mSTwitterURL, mSYoutubeURL, mSDailyMotionURL, mSLinkedURL, mSGooglePlusURL;
    /**
     * Social header that holds the icon views above; null until addSocialMenu inflates it, and set
     * back to null in onDestroyView.
     */
    private View mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on initComponents having set the views and table adapters, since loadData uses
        // them with no checks.
        loadData();
    }

    @Override
    protected void initComponents() {
        mListNews = (ListView) getView().findViewById(R.id.list);
        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);
        mTAConfigs = new ConfigsTableAdapter(getActivity());
        mTableAdapter = new NewsTableAdapter(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTATranslations = new TranslationsTableAdapter(getActivity());
        // Passes "No data available" as the default for the "no_news" translation.
        mTvNodata.setText(mTATranslations.getTranslation("no_news", "No data available").getValue());
    }
    
    /**
     * @return the isHome
     */
    public boolean isHome() {
        return isHome;
    }

    @Override
    protected void addListener() {
        mListNews.setOnItemClickListener(this);
    }

    public void loadData() {
        // The same flag is used when replies are stored in onConnectionDone, so home and non-home
        // rows are read and replaced separately.
        List<News> newsList = mTableAdapter.getNews(isHome);
        if (isHome) {
            // The header is set up before setAdapter, since older ListView versions accept a
            // header view only before an adapter is attached.
            addSocialMenu();
            if (newsList != null && !newsList.isEmpty()) {
                setAdapter(newsList);
            } else {
                // nothing cached yet, fetch the home news from the server
                if (mWSGetNews == null) {
                    // Created once and reused across home loads; onConnectionDone parses the reply
                    // with this same instance.
                    mWSGetNews = new GetNewsWSControl(getActivity(), this);
                }
                // The article id config falls back to "0" and the language to "fr" when unset.
                mWSGetNews.getNewsHome(mTAConfigs.getConfig("articleid", "0"),
                        mSessionManager.getLanguage("fr"), 10);
            }

        } else {
            removeSocialMenu();
            // A fetch happens only when nothing is stored and a network is available. With no
            // network the empty list goes to setAdapter, which shows the no-data text.
            if (newsList.size() == 0 && Utils.isNetworkConnected(getActivity())) { // network is available
                mWSGetNews = new GetNewsWSControl(getActivity(), this);
                // Unlike the home call there is no default here. A missing id means no request is
                // made and neither the list nor the no-data text changes.
                String funSportId = mTAConfigs.getConfig("articleid");
                if (funSportId != null) {
                    // Passes "fr" as a fixed second argument and the session language, defaulting
                    // to "fr", as the third.
                    mWSGetNews.getNews(funSportId, "fr", mSessionManager.getLanguage("fr"));
                }
            } else {
                setAdapter(newsList);
            }
        }
    }   

    private void setAdapter(List<News> newsList) {
        // NEWS is set even for an empty list, so it matches whatever list was last given here.
        NEWS = newsList;
        // An empty list only shows the no-data text and leaves any adapter the list already has in
        // place.
        if (newsList.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
        } else {
            mTvNodata.setVisibility(View.GONE);
            mListNews.setAdapter(new NewsAdapter(getActivity(), NEWS));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Header rows come first in ListView positions, so subtracting their count maps a tap to
        // an index in NEWS. With the social header, the third row gives 2, and the header itself
        // gives -1, which is skipped.
        pos -= mListNews.getHeaderViewsCount();
        if (pos >= 0) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            // The title is read from a view in the hosting activity, so that activity must contain
            // a tv_title_bar TextView.
            intent.putExtra("title", ((TextView) getActivity().findViewById(R.id.tv_title_bar)).getText().toString());
            intent.putExtra("position", pos);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
        // Shown when a request starts and hidden again by both the error and done callbacks.
        mLayoutProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // An error shows the no-data text but leaves the list as it was.
        mTvNodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS) {
            // The stored non-home rows are replaced, not merged. The table is cleared for this
            // mode, then each parsed item is added with its list index, so three items get 0, 1
            // and 2.
            List<News> newList = mWSGetNews.parseNews(response);
            mTableAdapter.clearNews(false);
            for (int i = 0; i < newList.size(); i++) {
                mTableAdapter.addNew(newList.get(i), i, false);
            }
            setAdapter(newList);
        } else if (flag == WebServiceCommunicator.WebServiceFlag.GET_NEWS_HOME) {
            // Same steps as above for the home rows, so each mode's stored rows are replaced only
            // by a reply of that mode.
            List<News> newList = mWSGetNews.parseNews(response);
            mTableAdapter.clearNews(true);
            for (int i = 0; i < newList.size(); i++) {
                mTableAdapter.addNew(newList.get(i), i, true);
            }
            setAdapter(newList);

        }
    }

    @Override
    public void onDestroyView() {
        if (mWSGetNews != null) {
            mWSGetNews.cancel();
        }
        // Clearing NEWS ties the shared list to the view, so anything reading it afterwards gets
        // null until the next setAdapter.
        NEWS = null;
        // A view made again has a new list, which needs the header added again.
        mHeaderView = null;
        super.onDestroyView();
    }
    
    /**
     * @param isHome the isHome to set
     */
    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }
    
    /**
     * add Social link
     */
    private void addSocialMenu() {
        // The header is inflated and added to each list only once. Later home loads just make it
        // visible again.
        if (mHeaderView == null) {
            // Inflated with no parent; the list becomes its parent through addHeaderView below.
            mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.layout_social_menu, null);
            mImvDailyMotion = (ImageView) mHeaderView.findViewById(R.id.imv_dailymotion);
            mImvFacebook = (ImageView) mHeaderView.findViewById(R.id.imv_facebook);
            mImvGooglePlus = (ImageView) mHeaderView.findViewById(R.id.imv_googleplus);
            mImvLinked = (ImageView) mHeaderView.findViewById(R.id.imv_linked);
            mImvTwitter = (ImageView) mHeaderView.findViewById(R.id.imv_twitter);
            mImvYoutube = (ImageView) mHeaderView.findViewById(R.id.imv_youtube);
            
            mListNews.addHeaderView(mHeaderView);
            
            // Each link is read only when the header is built, so a config change shows only after
            // the view is made again and mHeaderView is null.
            mSFacebookURL = mTAConfigs.getConfig("PlaceAppFB", null);
            mSDailyMotionURL = mTAConfigs.getConfig("PlaceAppDM", null);
            mSGooglePlusURL = mTAConfigs.getConfig("PlaceAppGP", null);
            mSLinkedURL = mTAConfigs.getConfig("PlaceAppLK", null);
            mSTwitterURL = mTAConfigs.getConfig("PlaceAppTW", null);
            mSYoutubeURL = mTAConfigs.getConfig("PlaceAppYT", null);
            
            // facebook
            if (mSFacebookURL == null) {
                // Every icon follows the same rule. No link hides it. A link shows it, stores the
                // translated label as its tag, which onClick uses as the browser title, and
                // registers this fragment as its click listener.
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

            // Google+
            if (mSGooglePlusURL == null) {
                mImvGooglePlus.setVisibility(View.GONE);
            } else {
                mImvGooglePlus.setVisibility(View.VISIBLE);
                mImvGooglePlus.setTag(mTATranslations.getTranslation("menu_gp", "Google +").getValue());
                mImvGooglePlus.setOnClickListener(this);
            }
        } else {
            // Reuses the header and its icons as first set up, undoing removeSocialMenu.
            mHeaderView.setVisibility(View.VISIBLE);
        }
        
    }
    
    private void removeSocialMenu() {
        if(mHeaderView != null) {
            // Hidden rather than removed, so the header still counts in getHeaderViewsCount and
            // onItemClick still subtracts it.
            mHeaderView.setVisibility(View.GONE);
        }
    }
    
    /**
     * open a browser with a title and url 
     * @param title : title 
     * @param link : url
     */
    private void openBrowser(String title, String link) {
        // The title and link are sent as the _title and _url extras; the link is one of the six
        // config values.
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("_title", title);
        intent.putExtra("_url", link);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the icon fields; a missing tag becomes an empty title.
        if (v == mImvFacebook) {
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
}
