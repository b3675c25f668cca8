/*
 * Runs a two-stage 3D card flip that replaces a front view with a back view. flip records the
 * views and the container's centre in fields, then turns the front view from 0 to 90 degrees with
 * acceleration. When that ends, DisplayNextView posts SwapViews, which hides the front, shows the
 * back and turns it from -90 to 0 degrees with deceleration. DisplayEndView then resets and clears
 * both animations, and all stages read the shared fields of the outer instance.
 */
package com.hikvision.hikconnect.sdk.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.hikvision.hikconnect.sdk.widget.Rotate3dAnimation;

public class RotateViewUtil {
    /**
     * Duration in milliseconds of each half, so a full flip takes about 600 ms.
     */
    private int animationDuration = 300;
    private float pivotX = 0.0F;
    private float pivotY = 0.0F;
    private float depthZ = 300.0F;
    private View containerView = null;
    private View frontView = null;
    private View backView = null;

    public RotateViewUtil() {
    }

    public final void flip(View container, View front, View back) {
        this.containerView = container;
        this.frontView = front;
        this.backView = back;
        // The pivot is the container centre, so flip needs a laid-out container: a 400 by 300 view
        // gives a pivot of 200, 150, while an unmeasured one gives 0, 0.
        this.pivotX = this.containerView.getWidth() / 2.0F;
        this.pivotY = this.containerView.getHeight() / 2.0F;
        Rotate3dAnimation animation = new Rotate3dAnimation(0.0F, 90.0F, this.pivotX, this.pivotY, this.depthZ, true);
        animation.setDuration(this.animationDuration);
        // Keeps the front view at its 90 degree end pose, edge-on, until SwapViews hides it.
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new RotateViewUtil.DisplayNextView());
        this.frontView.startAnimation(animation);
    }

    final class DisplayEndView implements Animation.AnimationListener {
        private DisplayEndView() {
        }

        public final void onAnimationStart(Animation animation) {
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        /**
         * Resetting and clearing removes the fill-after transforms, so neither view keeps a
         * leftover rotation once the flip is done.
         */
        public final void onAnimationEnd(Animation animation) {
            if (RotateViewUtil.this.frontView != null && RotateViewUtil.this.frontView.getAnimation() != null) {
                RotateViewUtil.this.frontView.getAnimation().reset();
                RotateViewUtil.this.frontView.clearAnimation();
            }

            if (RotateViewUtil.this.backView != null && RotateViewUtil.this.backView.getAnimation() != null) {
                RotateViewUtil.this.backView.getAnimation().reset();
                RotateViewUtil.this.backView.clearAnimation();
            }

        }
    }

    final class SwapViews implements Runnable {
        private SwapViews() {
        }

        public final void run() {
            // 8 and 0 are View.GONE and View.VISIBLE, so the front stops taking space and the back
            // takes its place.
            RotateViewUtil.this.frontView.setVisibility(8);
            RotateViewUtil.this.backView.setVisibility(0);
            RotateViewUtil.this.backView.requestFocus();
            Rotate3dAnimation animation = new Rotate3dAnimation(-90.0F, 0.0F, RotateViewUtil.this.pivotX, RotateViewUtil.this.pivotY, RotateViewUtil.this.depthZ, false);
            animation.setDuration(RotateViewUtil.this.animationDuration);
            animation.setFillAfter(true);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setAnimationListener(new RotateViewUtil.DisplayEndView());
            RotateViewUtil.this.backView.startAnimation(animation);
        }
    }

    final class DisplayNextView implements Animation.AnimationListener {
        private DisplayNextView() {
        }

        public final void onAnimationStart(Animation animation) {

        }

        public final void onAnimationRepeat(Animation animation) {

        }

        public final void onAnimationEnd(Animation animation) {
            if (RotateViewUtil.this.containerView != null) {
                // Posting defers the swap to a later pass of the container's message queue, after
                // this end callback has returned.
                RotateViewUtil.this.containerView.post(new RotateViewUtil.SwapViews());
            }

        }
    }
}
