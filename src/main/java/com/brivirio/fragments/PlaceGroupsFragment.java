/*
 * Shows place groups in a list read from the local places table, and opens PlacesActivity for the
 * group that is tapped. Stored groups are shown as they are; only an empty table on a live
 * network, with the articleid config set, leads to a GetPlaceWSControl request. The reply comes
 * back through the WebServiceCommunicatorListener callbacks, which rewrite the table and rebuild
 * the list from it. The views, table adapters, request control and both translated messages are
 * set in initComponents and used by every later method.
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
import com.brivirio.activities.PlacesActivity;
import com.brivirio.controls.SessionManager;
import com.brivirio.controls.adapters.PlaceGroupsAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.PlacesTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.ws.GetPlaceWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Place;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class PlaceGroupsFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener {

    private View mLayoutProgressBar;
    private ListView mLvItem;
    private PlacesTableAdapter mTableAdapter;
    private PlaceGroupsAdapter mAdapter;
    private GetPlaceWSControl mWSGetPlaces;
    private ConfigsTableAdapter mTAConfigs;
    private SessionManager mSessionManager;
    private TranslationsTableAdapter mTranslationsTableAdapter;
    /**
     * Translated messages, read once in initComponents, for an empty list and for a failed
     * request.
     */
    private String mStringNoItem;
    private String mStringWebConnectFailt;
    private TextView mTvNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData uses the views and table adapters set in initComponents, so those must be in
        // place before this call.
        loadData();
    }

    @Override
    protected void initComponents() {
        mLvItem = (ListView) getView().findViewById(R.id.list);
        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mTAConfigs = new ConfigsTableAdapter(getActivity());
        mTableAdapter = new PlacesTableAdapter(getActivity());
        mSessionManager = new SessionManager(getActivity());
        mTranslationsTableAdapter = new TranslationsTableAdapter(getActivity());

        mWSGetPlaces = new GetPlaceWSControl(getActivity(), this);

        mStringNoItem = mTranslationsTableAdapter.getTranslation(
                "no_item", "No data available").getValue();
        mStringWebConnectFailt = mTranslationsTableAdapter.getTranslation(
                "web_connexion_problem", "Can't connect to server").getValue();
    }

    @Override
    protected void addListener() {
        mLvItem.setOnItemClickListener(this);
    }

    /**
     * Load data
     */
    public void loadData() {
        // The local table comes first: a non-empty table, or no network, skips the request and
        // shows what is stored, so an empty table while offline gives the no-data text.
        ArrayList<Place> lst = mTableAdapter.getGroupPlaces();
        if (lst.size() == 0 && Utils.isNetworkConnected(getActivity())) {
            String funSportId = mTAConfigs.getConfig("articleid");
            // A request is sent only when the articleid config exists; without it the empty list
            // gives the no-data text.
            if (funSportId != null) {
                mWSGetPlaces.getPlace(mSessionManager.getAppCode(),
                        mSessionManager.getLanguage("fr"),
                        "fr");
            } else {
                setAdapter(lst);
            }
        } else {
            setAdapter(lst);
        }
    }

    /**
     * Set adapter
     */
    private void setAdapter(ArrayList<Place> mListItem) {
        // An empty list only shows the no-data text and leaves the list's current adapter in
        // place; a non-empty list gets a new adapter on each call.
        if (mListItem.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
            mTvNodata.setText(mStringNoItem);
        } else {
            mTvNodata.setVisibility(View.GONE);
            mAdapter = new PlaceGroupsAdapter(getActivity(), mListItem);
            mLvItem.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // mAdapter is set only once a non-empty list has been shown, so clicked rows come from it;
        // the group id and title reach PlacesActivity as the "group_id" and "title" extras.
        Place item = mAdapter.getItem(position);
        Intent i = new Intent(getActivity(), PlacesActivity.class);
        i.putExtra("group_id", item.getGroupID());
        i.putExtra("title", item.getGroupTitle());
        getActivity().startActivity(i);
    }

    @Override
    public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
        // The progress layout stays visible until the error or done callback hides it.
        mLayoutProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // The failure text takes the place of the list message; rows already shown stay in the
        // list.
        mTvNodata.setVisibility(View.VISIBLE);
        mTvNodata.setText(mStringWebConnectFailt);
    }

    @Override
    public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // Any other flag only hides the progress layout.
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_PLACE) {
            // The parsed places replace the whole table, and each is stored with its list index,
            // so three places are written with 0, 1 and 2. The list is then built from the groups
            // read back from the table rather than from the parsed list.
            ArrayList<Place> mLst = mWSGetPlaces.parsePlaces(response);
            mTableAdapter.clearPlace();
            for (int i = 0; i < mLst.size(); i++) {
                mTableAdapter.addPlace(mLst.get(i), i);
            }
            setAdapter(mTableAdapter.getGroupPlaces());
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down before initComponents set the control; any
        // request still open is cancelled, because its callbacks write to this layout's views.
        if (mWSGetPlaces != null) {
            mWSGetPlaces.cancel();
        }
        super.onDestroyView();
    }
}
