package com.brivirio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivirio.R;

public class SiteFragment extends BaseFragment {

	private WebView mWebView;
	private String mUrl;

	public SiteFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_site, container, false);
	}

	/**
	 * Read only in onActivityCreated, so set it before the fragment is shown.
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Goes back one page in the web view's own history. Returns false when there is no page to go
	 * back to, so the host can leave this page.
	 */
	public boolean back() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	@Override
	protected void initComponents() {
		mWebView = (WebView) getView().findViewById(R.id.webview);
	}

	@Override
	protected void addListener() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the web view instead of an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
	}
}
