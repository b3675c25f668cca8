// Stand-in for BlurLayout of the open-source library blurkit-android (io.alterac.blurkit), which no registry
// serves in a usable form: a FrameLayout whose background is a blurred copy of what lies under it in the
// window, refreshed at a fixed rate between startBlur() and pauseBlur().
package io.alterac.blurkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {

    private static final int DOWNSCALE = 8;
    private static final int RADIUS = 3;
    private static final long FRAME_MILLIS = 1000L / 15;

    private boolean running;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) {
                return;
            }
            updateBlur();
            // the next refresh waits a frame period, as blurkit's own loop does (not every vsync)
            Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
        }
    };

    public BlurLayout(Context context) {
        super(context);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts refreshing the blurred background. */
    public void startBlur() {
        if (running) {
            return;
        }
        running = true;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /** Stops refreshing; the last blurred background stays. */
    public void pauseBlur() {
        running = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
    }

    private void updateBlur() {
        View root = getRootView();
        int w = getWidth() / DOWNSCALE;
        int h = getHeight() / DOWNSCALE;
        if (root == null || root == this || w <= 0 || h <= 0) {
            return;
        }
        int[] at = new int[2];
        int[] rootAt = new int[2];
        getLocationInWindow(at);
        root.getLocationInWindow(rootAt);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        canvas.translate(rootAt[0] - at[0], rootAt[1] - at[1]);
        // this layout and its children are hidden while the window under them is drawn
        int visibility = getVisibility();
        setVisibility(INVISIBLE);
        try {
            root.draw(canvas);
        } finally {
            setVisibility(visibility);
        }
        BlurKit.getInstance().blur(bitmap, RADIUS);
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseBlur();
        super.onDetachedFromWindow();
    }
}
