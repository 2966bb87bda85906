/*
 * View pager whose swiping can be turned off, either by the swipe_enable layout attribute (default
 * true) or later by setPagingEnabled. When off, it neither intercepts nor consumes touches, so
 * they pass on to children or parents.
 */
package com.brivirio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivirio.R;

public class AViewPager extends ViewPager {
	private boolean pagerEnabled = true;

	public AViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AViewPager, defStyle, 0);

		setPagingEnabled(a.getBoolean(R.styleable.AViewPager_swipe_enable,
				true));

		// Attribute values must be read before the array is recycled.
		a.recycle();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagerEnabled ? super.onTouchEvent(ev) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagerEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagerEnabled = enabled;
	}
}
