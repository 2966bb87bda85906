/*
 * Extends the support-library sliding pane so that, while an outside flag is set, touches on the
 * main frame to the right of a fixed left strip are not intercepted and reach the child views.
 * Elsewhere, or with the flag off, the base class decides.
 */
package com.brivirio.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.brivirio.R;

public class ASlidingPaneLayout extends SlidingPaneLayout {
	private int menuWidth;
	private boolean isChildMove = false;
	
	public ASlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 52 dp in pixels; at density 2.0 this gives 104 px.
		menuWidth = (int)(52 * metrics.density);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;		
		final View mainFrame = findViewById(R.id.frame_main);
		
		// While a child is moving, leave touches on the main frame (right of the menu edge) to the child
		if(isChildMove && mainFrame != null){
			Rect rect = new Rect();
			mainFrame.getHitRect(rect);
			// Only the left edge moves, so the strip of menuWidth pixels at the frame's left still
			// goes through base interception.
			rect.set(rect.left + menuWidth, rect.top, rect.right, rect.bottom);
			if(rect.contains((int)ev.getX(), (int)ev.getY())){
				return result;
			}	
		}
		
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {

		}  
		
		
		return result;
	}

	public boolean isChildMove() {
		return isChildMove;
	}

	public void setChildMove(boolean isChildMove) {
		this.isChildMove = isChildMove;
	}
}
