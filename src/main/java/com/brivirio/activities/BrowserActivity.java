/*
 * Opens the page whose address and title come in the starting intent. onCreate finds the views,
 * then initAction creates the configs adapter, sets the title and loads the page, and only after
 * that does setDynamicColor style the bar from that adapter. Closing goes through finish, which
 * adds a slide transition, whether it comes from onBack or from another caller.
 */
package com.brivirio.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.db.ConfigsTableAdapter;
import com.brivirio.objects.DrawableGradient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Shows the page of a social link in a web view, under a title bar with the link's name.
 */
public class BrowserActivity extends Activity {

	/**
	 * Intent extra keys: callers put the bar title under KEY_TITLE and the page address under
	 * KEY_URL.
	 */
	public static final String KEY_TITLE = "_title";
	public static final String KEY_URL = "_url";

	private WebView mWebView;
	private ImageView mImvBack;
	private TextView mTvTitle;
	private RelativeLayout mRlTitleBar;

	private ConfigsTableAdapter mTAConfigs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_browser);

		initUI();

		initAction();

		// Runs after initAction because mTAConfigs is created there; called earlier it would use a
		// null adapter.
		setDynamicColor();
	}

	@SuppressLint("NewApi")
	private void setDynamicColor() {
		// Config colours are hex without the leading '#', e.g. "FF0000" becomes "#FF0000".
		String color = mTAConfigs.getConfig("color_nav_text");
		if (color != null) {
			mTvTitle.setTextColor(Color.parseColor("#" + color));
		}

		color = mTAConfigs.getConfig("color_nav");
		if (color != null) {
			DrawableGradient dr = new DrawableGradient(color, 0, 10);
			// setBackground exists only from API 16 (JELLY_BEAN), so older versions take the
			// deprecated setBackgroundDrawable; the NewApi suppression covers the newer call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mRlTitleBar.setBackground(dr);
			} else {
				mRlTitleBar.setBackgroundDrawable(dr);
			}
		}

		// An empty or missing PlaceBackLogo keeps the layout's back icon.
		String backUrl = mTAConfigs.getConfig("PlaceBackLogo");
		if (backUrl != null && backUrl.length() > 0) {
			// The three-line icon shows while loading, on failure and for an empty URI, and the
			// loaded image is cached in memory and on disc.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showStubImage(R.drawable.ic_three_line)
					.showImageOnFail(R.drawable.ic_three_line)
					.showImageForEmptyUri(R.drawable.ic_three_line)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(backUrl, mImvBack, options);
		}
	}

	private void initUI() {
		mTvTitle = (TextView) findViewById(R.id.tv_title_bar);
		mImvBack = (ImageView) findViewById(R.id.imv_back);
		mWebView = (WebView) findViewById(R.id.webview);
		mRlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
	}

	private void initAction() {
		mTAConfigs = new ConfigsTableAdapter(this);

		// A missing extra gives null, which leaves the title empty.
		mTvTitle.setText(getIntent().getStringExtra(KEY_TITLE));

		// Scripts are enabled so pages that build their content with JavaScript can render.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the web view instead of an outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra(KEY_URL));
	}

	public void onBack(View view) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so that every close, from onBack or any other caller of
		// finish, slides this screen out to the right while the previous one slides in from the
		// left.
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
