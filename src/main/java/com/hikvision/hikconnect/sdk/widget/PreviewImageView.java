/*
 * Image view that shows one bitmap through a matrix, fitting it to a given screen size and
 * supporting clamped zoom, translation and short animated zooms and vertical scrolls.
 * setImageBitmap derives the fit scale and zoom limits from the screen size, which must be set
 * first through the three-argument constructor or the setters. zoomTo and translateBy change
 * baseMatrix and push the combined matrix to the view, and the animations replay them frame by
 * frame on the view's Handler. The Back key zooms out before it is handled normally.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * 图片浏览自定义控件
 * 
 */
public class PreviewImageView extends ImageView {

	/**
	 * The area used for fitting and centring in setImageBitmap; centerImage uses the view's own
	 * size instead.
	 */
	private int screenWidth, screenHeight;
	
	private int imageWidth, imageHeight;
	
	/**
	 * scaleRate is the scale that fits the whole bitmap on screen; minScale equals it, and maxZoom
	 * is at least twice it.
	 */
	private float scaleRate;
	float maxZoom, minScale;
	
	/**
	 * The displayed matrix is suppMatrix followed by baseMatrix; methods in this class write only
	 * baseMatrix.
	 */
	protected Matrix suppMatrix = new Matrix();
    protected Matrix baseMatrix = new Matrix();
    private final Matrix tempMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    
    protected Bitmap bitmap = null;
    protected Handler handler = new Handler();
    
    /**
     * Distance applied so far by the latest vertical scroll animation.
     */
    float flingOffset = 0.0f;

    public PreviewImageView(Context context, AttributeSet attr) {
        super(context, attr);
        setScaleType(ScaleType.MATRIX);
    }

    public PreviewImageView(Context context, int width, int height) {
        super(context);
        this.screenHeight = height;
        this.screenWidth = width;
        setScaleType(ScaleType.MATRIX);
    }
    
	public float getScaleRate() {
		return scaleRate;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}
	
	public void setScreenWidth(int width){
		this.screenWidth = width;
	}
	
	public void setScreenHeight(int height){
		this.screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the first Back press is what makes onKeyUp see isTracking.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
            event.startTracking();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Back while zoomed in zooms out to the fit scale and consumes the key; at fit
        // scale Back falls through to normal handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() ) {
        	float scale = getScale();
            if ( scale > minScale ) {
            	zoomTo( minScale, getWidth()/2F, getHeight()/2F );
                return true;
            }
        }
        
        return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		this.bitmap = bitmap;
		if (bitmap == null) {
			return;
		}
		setImageWidth(this.bitmap.getWidth());
		setImageHeight(this.bitmap.getHeight());
		// Example: a 1080x1920 screen and a 540x480 bitmap give width ratio 2.0 and height ratio
		// 4.0, so the fit scale is 2.0 and maxZoom is 4.0.
		float widthRate = ((float)screenWidth / imageWidth);
		float heightRate = ((float)screenHeight / imageHeight);
		this.scaleRate = Math.min(widthRate, heightRate);
		this.maxZoom = Math.max(widthRate, heightRate);
		LogUtil.printDebug("MyImageView", "arithScaleRate:" + scaleRate);
		minScale = scaleRate;
        // maxZoom is kept at least twice the fit scale, so a double tap always has room to zoom
        // in.
        maxZoom = Math.max(maxZoom, minScale * 2.0f);
        
        float targetScale;
        if (scaleRate > maxZoom) {
			targetScale = maxZoom;
		} else if (scaleRate < minScale) {
			targetScale = minScale;
		} else {
			targetScale = scaleRate;
		}
        // Dividing by the current scale turns the target into a relative factor, so a new bitmap
        // ends at its own fit scale even though baseMatrix is not reset.
        float scale = targetScale / getScale();
        baseMatrix.postScale(scale, scale, screenWidth / 2.0f, screenHeight / 2.0f);
        setImageMatrix(getImageViewMatrix());
		if (bitmap != null) {
			Matrix tempMatrix = getImageViewMatrix();
			RectF rect = new RectF(0, 0, imageWidth, imageHeight);
			tempMatrix.mapRect(rect);
			// Mapping the image rectangle and translating by its negated corner puts the top-left
			// at the origin before centring.
			float temp_x = -rect.left;
			float temp_y = -rect.top;
			translateBy(temp_x, temp_y);
			float image_width = imageWidth * getScale();
			float image_height = imageHeight * getScale();
			// Leftover space is split evenly: in the 540x480 example the scaled image is 1080x960,
			// giving 0 horizontally and 480 vertically. An overflowing dimension gets 0, so the
			// image stays at the top-left.
			float tran_width = screenWidth - image_width;
			float tran_height = screenHeight - image_height;
			if (tran_width > 0) {
				tran_width = tran_width / 2.0f;
			} else {
				tran_width = 0;
			}
			if (tran_height > 0) {
				tran_height = tran_height / 2.0f;
			} else {
				tran_height = 0;
			}
			LogUtil.printDebug("MyImageView", "tran_width:" + tran_width + ", tran_height:" + tran_height);
			translateBy(tran_width, tran_height);
		}
	}
	
	private void centerImage() {
        if (null == bitmap) {
            return;
        }

        // Get the image's bounding box.
        Matrix matrix = getImageViewMatrix();
        float deltaX = 0, deltaY = 0;

        RectF rect = new RectF(0, 0, imageWidth, imageHeight);
        matrix.mapRect(rect);

        float height = rect.height();
        float width = rect.width();
        
        int viewHeight = this.getHeight();
        LogUtil.printDebug("MyImageView", "viewHeight:" + viewHeight + ", height:" + height);
        LogUtil.printDebug("MyImageView", "rect:" + rect);
        // A dimension smaller than the view is centred; a larger one is only moved to close a gap
        // at an edge. Example: view height 1000, image height 600 and top 100 give deltaY 100, so
        // the top lands at 200.
        if (height < viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = this.getWidth();

        if (width < viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }

        translateBy(deltaX, deltaY);
    }
	
	protected float getScale() {
		baseMatrix.getValues(matrixValues);
		LogUtil.printDebug("MyImageView", "getValue return:" + matrixValues[Matrix.MSCALE_X]);
        // Reads horizontal scale from baseMatrix only, which holds as long as scaling stays
        // uniform without rotation.
        return matrixValues[Matrix.MSCALE_X];
    }
	
	/**
	 * Returns the shared tempMatrix, so each call overwrites what earlier callers received.
	 */
	protected Matrix getImageViewMatrix() {
		tempMatrix.set(suppMatrix);
        tempMatrix.postConcat(baseMatrix);
        return tempMatrix;
    }
	
	protected final void zoomTo(float scale, float centerX, float centerY) {
        float targetScale;
        if (scale > maxZoom) {
			targetScale = maxZoom;
		} else if (scale < minScale) {
			targetScale = minScale;
		} else {
			targetScale = scale;
		}
        // Example: current scale 2.0, requested 5.0 and maxZoom 4.0 clamp to 4.0, a factor of 2.0.
        targetScale = targetScale / getScale();
        baseMatrix.postScale(targetScale, targetScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        // Recentring after every zoom keeps the image on screen and centred in any dimension it no
        // longer fills.
        this.centerImage();
    }
	
	protected final void animateZoom( float scale, float centerX, float centerY ) {
        // Linear over 200 ms: zooming from 2.0 to 4.0 moves 0.01 per ms, so the target is 2.5
        // after 50 ms.
        final float deltaScale = ( scale - getScale() ) / 200;

        final float oldScale = getScale();
        final long startTime = System.currentTimeMillis();
        
        handler.post(new Runnable() {

			@Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min( 200, now - startTime );
                // Each frame computes an absolute target from the elapsed time, so late or skipped
                // frames add no error, and the 200 ms frame lands on the requested scale before
                // clamping.
                float target = oldScale + (deltaScale * currentMs);
                zoomTo(target, centerX, centerY);
                if (currentMs < 200) {
                	handler.post(this);
                }
            }
        });
    }
	
	public final void translateBy(float x, float y) {
		LogUtil.printDebug("MyImageView", "postTranslate:" + x + ", " + y);
        // Post-translating the base matrix shifts the final image by exactly (x, y) screen pixels.
        baseMatrix.postTranslate(x, y);
        setImageMatrix(getImageViewMatrix());
    }
	
	protected final void animateVerticalScroll(float y) {
        flingOffset = 0.0f;
        final long startTime = System.currentTimeMillis();
		// Each animation tracks the distance it has already applied, so each frame translates only
		// the difference. For y = -120 this is -0.6 px per ms, or -30 px after 50 ms. flingOffset
		// mirrors the latest frame.
		final float offset = y / 200;
        handler.post(new Runnable() {
			private float applied = 0.0f;

			@Override
            public void run() {
                long now = System.currentTimeMillis();
                // Clamping to 200 makes the last frame bring applied to exactly y and stops the
                // reposting.
                float currentMs = Math.min( 200, now - startTime );
                float target =  offset * currentMs - applied;
                translateBy(0, target);
                applied = offset * currentMs;
                flingOffset = applied;
                if (currentMs < 200) {
                	handler.post(this);
                }
            }
        });
    }
}
