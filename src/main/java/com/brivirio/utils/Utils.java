package com.brivirio.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brivirio.views.IStateListDrawable;

public class Utils
{
	public static boolean isNetworkConnected(Context context)
	{
		return Configs.isNetworkAvailable(context);
	}

	/**
	 * Button background from one colour: the colour itself, and a darker shade while pressed.
	 */
	public static Drawable generateStalistButton(int color)
	{
		int pressed = Color.argb(Color.alpha(color), Color.red(color) * 7 / 10, Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
		return new IStateListDrawable(String.format("%08X", color), String.format("%08X", pressed));
	}
}
