package com.brivirio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the dashboard pages. Once the view exists, initComponents finds the views and
 * addListener attaches the listeners; subclasses call super.onActivityCreated first and then
 * use those fields.
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initComponents();
		addListener();
	}

	protected abstract void initComponents();

	protected abstract void addListener();
}
