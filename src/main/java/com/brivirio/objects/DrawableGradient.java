package com.brivirio.objects;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class DrawableGradient extends GradientDrawable {
    /**
     * Create a top-to-bottom gradient from the given color to a half-transparent
     * version of it.
     *
     * @param color    hex color (without '#') the gradient starts from; red if it cannot be parsed
     */
    public DrawableGradient(String color, int cornerRadius, int transparencyPercent) {
        super(Orientation.TOP_BOTTOM,getColorArray(color));
        setShape(GradientDrawable.RECTANGLE);
        setGradientType(GradientDrawable.LINEAR_GRADIENT);
        setCornerRadius(cornerRadius);
        int newAlpha = 255 - ( transparencyPercent * 255 / 100 );
        setAlpha(newAlpha);
    }

    private static int[] getColorArray(String color){

        int fillColor = Color.RED;
        try{
            fillColor = Color.parseColor("#" + color);
        }
        catch(Exception e){
        }

        int fillColorHalfTransparent = Color.argb(128, Color.red(fillColor), Color.green(fillColor), Color.blue(fillColor));

        return new int[] {fillColor, fillColorHalfTransparent};
    }
}
