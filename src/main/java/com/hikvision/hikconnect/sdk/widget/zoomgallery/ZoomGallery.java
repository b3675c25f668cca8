/*
 * Extends Gallery so that a pinch scales the selected item's zoom target and a single tap reaches
 * a click listener. While zoom is on, onTouchEvent feeds every event to a ScaleGestureDetector and
 * keeps multi-finger events away from the gallery, so a pinch does not scroll it. scale and
 * zoomView are the shared zoom state: currentZoomView picks the target, onScale multiplies scale
 * into it, and resetZoom sets the target back to 1 whenever the target, the selection or the zoom
 * switch changes. While fling is off, onFling returns false and does not call the superclass.
 */
package com.hikvision.hikconnect.sdk.widget.zoomgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Gallery;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.widget.sdk.AdapterView;

/**
 * Gallery of message images. Flinging between items can be switched off, and pinching zooms the
 * selected item's image (the view its item stores under the tag R.id.tag_key_zoom_imageview)
 * while zoom is on. Changing the selection resets the zoom.
 */
public class ZoomGallery extends Gallery {

    /**
     * Together with the lower bound of 1 in onScale, the image never shrinks below its own size or
     * grows past four times.
     */
    private static final float MAX_SCALE = 4f;

    private boolean flingEnable = true;
    private boolean zoomEnable = true;
    private float scale = 1f;
    private View zoomView;
    private OnClickListener clickListener;
    private final ScaleGestureDetector scaleDetector;

    public ZoomGallery(Context context) {
        this(context, null);
    }

    public ZoomGallery(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.galleryStyle);
    }

    public ZoomGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                View target = currentZoomView();
                if (target == null) {
                    return false;
                }
                // Each gesture factor multiplies the running scale: 2.0 times 1.5 gives 3.0, and
                // another 1.5 is capped at 4.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                target.setScaleX(scale);
                target.setScaleY(scale);
                return true;
            }
        });
    }

    public void setFlingEnable(boolean flingEnable) {
        this.flingEnable = flingEnable;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
        // Turning zoom off also returns the zoomed view to its normal size.
        if (!zoomEnable) {
            resetZoom();
        }
    }

    /**
     * Wraps the one-argument listener in the platform listener; resetting zoom before forwarding
     * means the newly selected item starts at scale 1. Passing null clears the platform listener.
     */
    public void setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                resetZoom();
                listener.onItemSelected(position);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });
    }

    /**
     * A gallery is an AdapterView, which takes no plain click listener: the listener is kept and
     * told of each tap on the gallery.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The superclass still handles the tap first; a set click listener then marks the tap as
        // handled even when the superclass did not.
        boolean handled = super.onSingleTapUp(e);
        if (clickListener != null) {
            clickListener.onClick(this);
            return true;
        }
        return handled;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return flingEnable && super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnable) {
            scaleDetector.onTouchEvent(event);
            // isInProgress covers the pinch itself, and the pointer count also holds back the
            // events the detector sees before it recognises a pinch, so the gallery does not
            // scroll under two fingers.
            if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The target is the View stored under the tag on the selected item, or the item itself when
     * the tag holds no View. A new target resets the old one first, so only one view carries a
     * scale at a time.
     */
    private View currentZoomView() {
        View selected = getSelectedView();
        if (selected == null) {
            return null;
        }
        Object tag = selected.getTag(R.id.tag_key_zoom_imageview);
        View target = tag instanceof View ? (View) tag : selected;
        if (target != zoomView) {
            resetZoom();
            zoomView = target;
        }
        return target;
    }

    /**
     * Clearing zoomView makes the next pinch look up its target again; scale is reset even when
     * there is no target.
     */
    private void resetZoom() {
        if (zoomView != null) {
            zoomView.setScaleX(1f);
            zoomView.setScaleY(1f);
            zoomView = null;
        }
        scale = 1f;
    }
}
