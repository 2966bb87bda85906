/*
 * Builds a pressed/normal colour background from hex strings given without the '#'; a string that
 * fails to parse leaves opaque white.
 */
package com.brivirio.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class IStateListDrawable extends StateListDrawable {
	
	public IStateListDrawable(String normalColor, String activeColor){
		int normal = 0xFFFFFFFF;
		int active = 0xFFFFFFFF;				
		try { normal = Color.parseColor("#" + normalColor); } catch (Exception e) { }
		try { active = Color.parseColor("#" + activeColor); } catch (Exception e) { }
		
		// The pressed entry goes first because the first matching set wins and the empty set
		// matches every state.
		addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(active));
		addState(new int[] {}, new ColorDrawable(normal));
	}
}
