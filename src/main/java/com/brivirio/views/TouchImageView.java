package com.brivirio.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x to MAX_SCALE, relative to the fitted image) and drag panning while
 * zoomed. Every zoom change is reported to the OnScaleListener.
 */
public class TouchImageView extends ImageView {

	public interface OnScaleListener {
		void onScale(float scale);
	}

	private static final float MAX_SCALE = 3f;

	private Matrix mMatrix;
	private ScaleGestureDetector mScaleDetector;
	private OnScaleListener mScaleListener;
	private PointF mLast = new PointF();
	private float mScale = 1f;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
	}

	public void setScaleChangeListener(OnScaleListener listener) {
		mScaleListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * Fits the whole image centred in the view (zoom 1).
	 */
	private void resetZoom() {
		// The ImageView constructor sets an android:src drawable before init has run.
		if (mMatrix == null) {
			return;
		}
		if (mScale != 1f) {
			mScale = 1f;
			notifyScale();
		}
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	/**
	 * Centres the image on an axis where it is smaller than the view, otherwise keeps its edges
	 * from moving inside the view.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(getFix(rect.left, rect.right, getWidth()), getFix(rect.top, rect.bottom, getHeight()));
	}

	private float getFix(float start, float end, float viewSize) {
		if (end - start <= viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private void notifyScale() {
		if (mScaleListener != null) {
			mScaleListener.onScale(mScale);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Keep the pager from taking a pinch as a swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen continues the pan.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(index), event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			if (mScale > 1f && !mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		}
		return true;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
			float factor = newScale / mScale;
			mScale = newScale;
			mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			setImageMatrix(mMatrix);
			notifyScale();
			return true;
		}
	}
}
