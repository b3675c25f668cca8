/*
 * Gallery that pages through full-screen images and lets the selected PreviewImageView be zoomed
 * and panned in place. A touch listener handles two-finger pinch zoom, a GestureDetector turns
 * confirmed single taps into item clicks and double taps into zoom toggles, and onScroll decides
 * for each drag whether the image pans or the gallery scrolls. When the finger lifts, onTouchEvent
 * snaps a zoomed image back against the top or bottom screen edge. Every handler acts on the
 * currently selected view and stores it in currentImage first.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.hikvision.hikconnect.sdk.util.LogUtil;

public class PreviewGallery extends Gallery{

	/**
	 * Receives confirmed single taps; while it is null, taps report nothing.
	 */
	private OnClickListener clickListener;
	
	private GestureDetector gestureDetector;
	
	/**
	 * Each handler reassigns this from getSelectedView before using it.
	 */
	private PreviewImageView currentImage;
	
	/**
	 * Called with the adapter position of the selected item, not the position of the touched view.
	 */
	public static interface OnClickListener{
		public void onItemClick(int position);
	}
	
	class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(clickListener == null) return false;
			View view = getSelectedView();
			clickListener.onItemClick(getSelectedItemPosition());
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view = getSelectedView();
			if (view instanceof PreviewImageView) {
				currentImage = ((PreviewImageView) view);
				// A scale above the fit scale means the image is zoomed in, so a double tap
				// animates back to fit; otherwise it animates to maxZoom. Both zoom around the
				// screen centre.
				if (currentImage.getScale() > currentImage.getScaleRate()) {
					currentImage.animateZoom(currentImage.getScaleRate(), currentImage.getScreenWidth() / 2.0f,
							currentImage.getScreenHeight() / 2.0f);
				} else {
					currentImage.animateZoom(currentImage.getMaxZoom(), currentImage.getScreenWidth() / 2.0f,
							currentImage.getScreenHeight() / 2.0f);
				}
			}
			// Returning true tells the detector the double tap was consumed.
			return true;
		}

	}

	public PreviewGallery(Context context) {
		super(context);
		
	}
	
	public PreviewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor creates the gesture detector and the pinch listener, so galleries
	 * built with the other two constructors get neither.
	 */
	public PreviewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new MySimpleGesture());
		setOnTouchListener(new OnTouchListener() {
			// Per-gesture state: the image scale when the finger went down and the first
			// two-finger distance seen.
			float startScale;
			float lastDistance;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getSelectedView();
				if (view instanceof PreviewImageView) {
					currentImage = ((PreviewImageView)view);
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Resetting the distance on each new touch makes the next two-finger move
						// record a fresh baseline instead of reusing the last pinch.
						lastDistance = 0.0f;
						startScale = currentImage.getScale();
						break;
					case MotionEvent.ACTION_MOVE:
						if (event.getPointerCount() == 2) {
							// Euclidean distance between pointers 0 and 1.
							float curDistance = (float) Math.sqrt(
								(event.getX(0) - event.getX(1)) * 
								(event.getX(0) - event.getX(1)) + 
								(event.getY(0) - event.getY(1)) *
								(event.getY(0) - event.getY(1)));
							// The first two-finger move only records the baseline, so the zoom
							// starts from the scale the image had at touch-down.
							if (lastDistance == 0.0f) {
								lastDistance = curDistance;
							} else {
								// The zoom is relative to the baseline: a start scale of 1.0, a
								// baseline of 200 px and a current distance of 300 px request 1.5,
								// which zoomTo clamps to the image's range. The centre expression
								// reduces to pointer 0's coordinates.
								currentImage.zoomTo(startScale * (curDistance / lastDistance),
										event.getX(0) - event.getX(1) + event.getX(1),
										event.getY(0) - event.getY(1) + event.getY(1));
							}
						}
						break;
					}
				}
				// Returning false lets the event continue to onTouchEvent, so the gesture detector
				// and the gallery scrolling still see it.
				return false;
			}
		});
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Not calling the superclass means a fling never starts the gallery's own fling scroll.
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = getSelectedView();
		if (view instanceof PreviewImageView) {
			currentImage = (PreviewImageView) view;
			float matrix[] = new float[9];
			currentImage.getImageMatrix().getValues(matrix);
			// Displayed size of the image at its current scale.
			float imgWidth = currentImage.getScale() * currentImage.getImageWidth();
			float imgHeight = currentImage.getScale() * currentImage.getImageHeight();
			// An image that fits the screen in both directions has nothing to pan, so every drag
			// scrolls the gallery at twice the finger distance.
			if ((int) imgWidth <= currentImage.getScreenWidth()
					&& (int) imgHeight <= currentImage.getScreenHeight()) {
				super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
			} else {
				float imgleft = matrix[Matrix.MTRANS_X];
				float imgRight = imgleft + imgWidth;
				Rect rect = new Rect();
				currentImage.getGlobalVisibleRect(rect);
				// When only the width overflows, vertical movement is dropped so the image pans
				// horizontally only.
				if ((int) imgHeight <= currentImage.getScreenHeight()) {
					distanceY = 0;
				}
				// A positive distanceX means the finger moved left. The gallery takes the drag if
				// this page is already shifted right of the screen's left edge or the image's
				// right edge is inside the screen; otherwise the image pans.
				if (distanceX > 0) {
					if (rect.left > 0) {
						super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
					} else if (imgRight < currentImage.getScreenWidth()) {
						super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
					} else {
						currentImage.translateBy(-distanceX, -distanceY);
					}
				} else if (distanceX <= 0) {
					// Mirror case for a rightward drag: the gallery takes it while the page's
					// right edge is inside the screen or the image's left edge has come into view.
					if (rect.right < currentImage.getScreenWidth()) {
						super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
					} else if (imgleft > 0) {
						super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
					} else {
						currentImage.translateBy(-distanceX, -distanceY);
					}
				}
			}
		} else {
			super.onScroll(e1, e2, distanceX * 2.0f, distanceY);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Null when the gallery was built without the two-argument constructor.
        if (gestureDetector != null) {
        	gestureDetector.onTouchEvent(event);
        }
        // On release, a zoomed image is pulled back so no gap shows above or below it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
        	View view = getSelectedView();
			if (view instanceof PreviewImageView) {
				currentImage = (PreviewImageView) view;
				float imgWidth = currentImage.getScale() * currentImage.getImageWidth();
				float imgHeight = currentImage.getScale() * currentImage.getImageHeight();
				// Example: screen height 1000 and image height 1500; a top of 50 animates by -50,
				// and a top of -600 gives a bottom of 900 and animates by +100.
				if ((int) imgWidth <= currentImage.getScreenWidth()
						|| (int) imgHeight <= currentImage.getScreenHeight()) {
					return super.onTouchEvent(event);
				} else {
					float matrix[] = new float[9];        
					currentImage.getImageMatrix().getValues(matrix);
					float top = matrix[Matrix.MTRANS_Y];
					float bottom = top + imgHeight;
					if (top > 0) {
						currentImage.animateVerticalScroll(-top);
					}
					
					LogUtil.printInfo("PreviewGallery", "bottom:" + bottom);
					if (bottom < currentImage.getScreenHeight()) {
						currentImage.animateVerticalScroll(currentImage.getScreenHeight() - bottom);
					}
				}
			}
        }
        // Also reached after the snap animations start, so the gallery still processes the
        // release.
        return super.onTouchEvent(event);
    }
	
	/**
	 * Takes PreviewGallery.OnClickListener, so it overloads rather than overrides View's
	 * setOnClickListener.
	 */
	public void setOnClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}
}
