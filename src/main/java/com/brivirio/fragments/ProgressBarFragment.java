/*
 * Shows a progress layout with a message. setText may be called before the view exists: it keeps
 * the text in mText, and initComponents applies it once the TextView has been found.
 */
package com.brivirio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivirio.R;

public class ProgressBarFragment extends BaseFragment {
    private TextView mTvMessage;
    private String mText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater
                .inflate(R.layout.layout_progressbar, container, false);
    }

    public void setText(String txt) {
        mText = txt;
        if (mTvMessage != null) {
            mTvMessage.setText(txt);
        }
    }

    @Override
    protected void initComponents() {
        mTvMessage = (TextView) getView().findViewById(R.id.tv_progressbar);
        // Applies any text stored by an earlier setText call made while mTvMessage was still null.
        setText(mText);
    }

    @Override
    protected void addListener() {
    }
}
