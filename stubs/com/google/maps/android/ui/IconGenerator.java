// Stand-in for IconGenerator of the Google Maps Android utility library, written from the app's
// calls: draws the given text (one line per '\n') on a bubble-coloured bitmap sized to the text.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {

	public static final int STYLE_DEFAULT = 1;
	public static final int STYLE_GREEN = 5;

	private final Context mContext;
	private int mStyle = STYLE_DEFAULT;

	public IconGenerator(Context context) {
		mContext = context;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	public Bitmap makeIcon(String text) {
		float density = mContext.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(14 * density);
		paint.setColor(mStyle == STYLE_GREEN ? Color.WHITE : Color.BLACK);
		String[] lines = text.split("\n");
		float width = 0;
		for (String line : lines)
			width = Math.max(width, paint.measureText(line));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		int padding = (int) (8 * density);

		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width) + 2 * padding,
				(int) Math.ceil(lineHeight * lines.length) + 2 * padding, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(mStyle == STYLE_GREEN ? 0xff669900 : Color.WHITE);
		for (int i = 0; i < lines.length; i++)
			canvas.drawText(lines[i], padding, padding - metrics.ascent + i * lineHeight, paint);
		return bitmap;
	}
}
