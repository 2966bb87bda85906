/*
 * Lists videos from the local videos table and opens a tapped video in an external player. Stored
 * videos are shown first. When the table is empty and the network is up, a GetVideosWSControl
 * request is made, keyed by the articleid config. The listener callbacks show progress, show the
 * failure text, or store the parsed videos and list them. initComponents sets the views, table
 * adapters and translated messages that every later method uses.
 */
package com.brivirio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.MessageManager;
import com.brivirio.controls.adapters.VideosAdapter;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.controls.adapters.db.TranslationsTableAdapter;
import com.brivirio.controls.adapters.db.VideosTableAdapter;
import com.brivirio.controls.ws.GetVideosWSControl;
import com.brivirio.listeners.WebServiceCommunicatorListener;
import com.brivirio.objects.Video;
import com.brivirio.utils.Utils;
import com.brivirio.utils.WebServiceCommunicator;

import java.util.ArrayList;

public class VideosFragment extends BaseFragment implements AdapterView.OnItemClickListener, WebServiceCommunicatorListener {

    private View mLayoutProgressBar;
    private ListView mLvItem;
    private VideosAdapter mAdapter;
    private VideosTableAdapter mTableAdapter;
    private GetVideosWSControl mWSGetVideos;
    private TranslationsTableAdapter mTranslationsTableAdapter;
    private String mStringNoItem;
    private String mStringWebConnectFailt;
    private TextView mTvNodata;
    private ConfigsTableAdapter mTAConfigs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData relies on the views and adapters from initComponents, so those must be set
        // before this call.
        loadData();
    }

    @Override
    protected void initComponents() {
        mLvItem = (ListView) getView().findViewById(R.id.list);
        mLayoutProgressBar = getView().findViewById(R.id.ln_progressbar);
        mTvNodata = (TextView) getView().findViewById(R.id.tv_nodata);

        mWSGetVideos = new GetVideosWSControl(getActivity(), this);
        mTAConfigs = new ConfigsTableAdapter(getActivity());
        mTableAdapter = new VideosTableAdapter(getActivity());
        mTranslationsTableAdapter = new TranslationsTableAdapter(getActivity());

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
        // Stored rows win: a non-empty table, or no network, shows the table as it is, and an
        // empty table while offline gives the no-data text.
        ArrayList<Video> videos = mTableAdapter.getVideos();
        if (videos.size() == 0 && Utils.isNetworkConnected(getActivity())) {
            String funSportId = mTAConfigs.getConfig("articleid");
            // The articleid config is required and is the request's first argument; without it
            // the empty list gives the no-data text.
            if (funSportId != null) {
                mWSGetVideos.getVideos(funSportId,
                        "fr");
            } else {
                setAdapter(videos);
            }
        } else {
            setAdapter(videos);
        }
    }

    /**
     * Set adapter
     */
    private void setAdapter(ArrayList<Video> mListItem) {
        // An empty list shows the no-data text and keeps the list's previous adapter; a non-empty
        // list gets a fresh adapter.
        if (mListItem.size() == 0) {
            mTvNodata.setVisibility(View.VISIBLE);
            mTvNodata.setText(mStringNoItem);
        } else {
            mTvNodata.setVisibility(View.GONE);
            mAdapter = new VideosAdapter(getActivity(), mListItem);
            mLvItem.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Video item = mAdapter.getItem(position);
        // A video with a null or empty file name is ignored and the tap does nothing.
        if (item.getVideo() != null && item.getVideo().length() > 0) {
            // The path is the base path, then the article id, "/", and the file name, so article
            // 12 with file "a.mp4" ends in "/12/a.mp4".
            String url = "http://fr.media.example/upload/videos/"
                    + item.getArticleID()
                    + "/"
                    + item.getVideo();
            try {
                Uri myUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(myUri, "video/*");
                startActivity(intent);
            } catch (Exception e) {
                MessageManager.showToast(getActivity(), "Can't open video app!");
            }
        }

    }

    @Override
    public void onConnectionOpen(WebServiceCommunicator.WebServiceFlag flag) {
        // The progress layout stays visible until the error or done callback hides it.
        mLayoutProgressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onConnectionError(WebServiceCommunicator.WebServiceFlag flag, String error) {
        // The failure text replaces the message, and any rows already listed stay in place.
        mLayoutProgressBar.setVisibility(View.GONE);
        mTvNodata.setVisibility(View.VISIBLE);
        mTvNodata.setText(mStringWebConnectFailt);
    }

    @Override
    public void onConnectionDone(WebServiceCommunicator.WebServiceFlag flag, String response) {
        mLayoutProgressBar.setVisibility(View.GONE);
        // Any other flag only hides the progress layout.
        if (flag == WebServiceCommunicator.WebServiceFlag.GET_VIDEO) {
            // The parsed videos replace the table, each stored with its index (0, 1, 2 for three
            // videos), and the list is shown straight from the parsed list.
            ArrayList<Video> mLstVideo = mWSGetVideos.parseVideos(response);
            mTableAdapter.clearVideos();
            for (int i = 0; i < mLstVideo.size(); i++) {
                mTableAdapter.addVideo(mLstVideo.get(i), i);
            }
            setAdapter(mLstVideo);
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers teardown before initComponents ran; an open request is cancelled,
        // because its callbacks write to these views.
        if (mWSGetVideos != null) {
            mWSGetVideos.cancel();
        }
        super.onDestroyView();
    }
}
