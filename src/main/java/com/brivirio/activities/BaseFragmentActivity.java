/*
 * Base for fragment screens that share a sliding menu pane and a title bar. The protected views
 * are not assigned here, so subclasses must set mSplMenu before onNavigation or setNewPage is
 * used. setNewPage swaps the fragment shown in frame_main and remembers it in mFragment; it also
 * shows or hides the title bar and decides whether the pane may be slid. openProgressBar reuses a
 * shown ProgressBarFragment or installs a new one through setNewPage. Every startActivity call
 * from a subclass gets the slide animation.
 */
package com.brivirio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivirio.R;
import com.brivirio.controls.adapters.NavigationMenuAdapter;
import com.brivirio.fragments.GalleryFragment;
import com.brivirio.fragments.HomeFragment;
import com.brivirio.fragments.ProgressBarFragment;
import com.brivirio.fragments.SiteFragment;
import com.brivirio.fragments.events.MapFragment;
import com.brivirio.views.ASlidingPaneLayout;

/**
 * Description: BaseFragmentActivity generic functions for all activities
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected ImageView mImvMenu;
	protected ImageView mImvBack;
	protected TextView mTvTitle;
	protected ListView mLvMenu;
	protected RelativeLayout mRlTitleBar;
	protected SlidingPaneLayout mSplMenu;
	protected NavigationMenuAdapter mNMAdapter;
	
	/**
	 * The fragment most recently passed to setNewPage.
	 */
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Bind action on navigation button
	 */
	public void onNavigation(View view) {
		// Toggles the pane, so the same navigation button both opens and closes the menu.
		if (mSplMenu.isOpen()) mSplMenu.closePane();
		else mSplMenu.openPane();
	}
	
	/**
	 * add new {@link Fragment} on {@link BaseFragmentActivity}
	 */
	public void setNewPage(Fragment fragment) {
		
		try {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frame_main, fragment, "currentFragment");
			// commitAllowingStateLoss lets the swap go through even after the state has been
			// saved, where commit would throw IllegalStateException.
			transaction.commitAllowingStateLoss();
			
			if (mFragment != null) {
				transaction.remove(mFragment);
			}
			
			mFragment = fragment;

			// HomeFragment hides the title bar while every other page shows it; mSplMenu must be
			// an ASlidingPaneLayout, otherwise the cast throws and the catch below only prints it.
			if (fragment instanceof HomeFragment) {
				if (mRlTitleBar != null) {
					mRlTitleBar.setVisibility(View.GONE);
				}

			} else {
				if (mRlTitleBar != null) {
					mRlTitleBar.setVisibility(View.VISIBLE);
				}

				// Allow sliding the menu pane except on these pages
				if (fragment instanceof SiteFragment
						|| fragment instanceof GalleryFragment
						|| fragment instanceof MapFragment) {
					((ASlidingPaneLayout) mSplMenu).setChildMove(false);
				} else {
					((ASlidingPaneLayout) mSplMenu).setChildMove(true);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void openProgressBar(String msg) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main);
		// A progress page already shown only gets its text updated, so repeated calls do not stack
		// new fragments.
		if (fragment instanceof ProgressBarFragment) {
			((ProgressBarFragment) fragment).setText(msg);
		} else {
			fragment = new ProgressBarFragment();
			((ProgressBarFragment) fragment).setText(msg);

	        if (fragment != null) {
	        	setNewPage(fragment);
	        }
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every activity started from these screens slides in from the left.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

}
