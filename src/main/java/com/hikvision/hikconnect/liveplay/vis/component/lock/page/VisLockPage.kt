/*
 * Shows a panel of one or two unlock buttons at the bottom of its parent and slides it in and out,
 * with the button count read from an attached VisLockController. Assigning controller stores that
 * count, registers showHideListener and posts updateViews. initView also calls updateViews once
 * the views exist. updateViews sets visibility and click handlers for the count, and showPanel and
 * hidePanel flip isShown and post a delayed slide animation, cancelling the opposite one so only
 * the latest request runs. onDestroyView drops pending slides and clears the view cache.
 */
package com.hikvision.hikconnect.liveplay.vis.component.lock.page

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.UnLockLayoutShowCallback
import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.sdk.constant.Constant

class VisLockPage : ComponentFragment() {

    private var unlockContainer: View? = null
    private lateinit var unlockButton1: View
    private lateinit var unlockButton2: View

    // Number of unlock buttons to show: 0 hides the panel, 1 or 2 show that many buttons
    private var mode = 0
    /**
     * Set in initView; until then updateViews returns early, since the cached views it looks up
     * are not available yet.
     */
    private var viewReady = false

    /**
     * Holds the last requested slide state, not the view's visibility; starting at true makes the
     * first showPanel a no-op and the first hidePanel animate.
     */
    private var isShown = true

    override var controller: ComponentController? = null
        get() = super.controller
        set(value) {
            if (field != value) {
                // Detaches the listener from the outgoing controller so a replaced controller no
                // longer drives showPanel or hidePanel.
                field?.removeCallback(showHideListener)
                super.controller = value
                field = value
                addCallback(showHideListener)
                if (value is VisLockController) {
                    // This value is used as the button count in updateViews, so only 0, 1 and 2
                    // change the panel.
                    mode = value.getCameraChannel()
                    // Posted rather than run inline; the isAdded check skips the update if the
                    // fragment was detached before the post ran.
                    handler.post {
                        if (isAdded) {
                            updateViews()
                        }
                    }
                }
            }
        }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?) =
        inflater.inflate(R.layout.vis_lock_fragment, parent, false)

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        viewReady = true
        updateViews()
    }


    private fun updateViews() {
        if (!viewReady) return
        unlockContainer = getCachedView(R.id.cl_option_unlock_container) as ConstraintLayout?
        unlockButton1 = getCachedView(R.id.cl_unlock1) as ImageView
        unlockButton2 = getCachedView(R.id.cl_unlock2) as ImageView
        when (mode) {
            0 -> {
                // Mode 0 slides a visible, shown panel off-screen (it stays VISIBLE, just below
                // the parent's edge); otherwise it simply removes it from layout.
                if (unlockContainer?.visibility == View.VISIBLE && isShown) {
                    hidePanel()
                } else {
                    unlockContainer?.visibility = View.GONE
                }
            }
            1 -> {
                if (!isShown) showPanel()
                unlockContainer?.visibility = View.VISIBLE
                unlockButton1.visibility = View.VISIBLE
                unlockButton2.visibility = View.GONE
                // On tablets the single button gets no click listener here, so tapping it does not
                // call applyLock.
                if (!Constant.isPad) {
                    unlockButton1.setOnClickListener {
                        (controller as? VisLockController)?.applyLock(0)
                    }
                }
            }
            2 -> {
                if (!isShown) showPanel()
                unlockContainer?.visibility = View.VISIBLE
                unlockButton1.visibility = View.VISIBLE
                unlockButton2.visibility = View.VISIBLE
                unlockButton1.setOnClickListener {
                    (controller as? VisLockController)?.applyLock(0)
                }
                unlockButton2.setOnClickListener {
                    (controller as? VisLockController)?.applyLock(1)
                }
            }
        }
        // Runs after the visibility setup above, so in fullscreen the panel is made visible and
        // then slid out.
        if (mode > 0) {
            val controller = getPageComponent()?.currentController as? VisLockController
            if (controller?.isFullscreen() == true) {
                hidePanel()
            }
        }
    }

    private val showPanelRunnable = object : Runnable {
        override fun run() {
            val view = unlockContainer!!

            val parent = view.parent as View
            val parentHeight = parent.height
            val targetY = parentHeight - view.height
            val start = view.y
            val end = targetY.toFloat()
            // Example: parent 800 high and panel 200 high give targetY 600; if y is already 600 or
            // less nothing runs, otherwise it animates from 800 up to 600, not from its current y.
            if (start <= end) return
            val animator = ObjectAnimator.ofFloat(view, "y", parentHeight.toFloat(), targetY.toFloat())
            animator.duration = 300
            animator.start()
        }
    }

    private val hidePanelRunnable = object : Runnable {
        override fun run() {
            val view = unlockContainer!!

            val parent = view.parent as View
            val parentHeight = parent.height
            val originY = parentHeight - view.height
            val start = view.y
            val end = parentHeight.toFloat()
            // With the same 800 and 200, it stops if y is already 800 or more, otherwise it
            // animates from 600 down to 800, even if the panel was partway.
            if (start >= end) return
            val animator = ObjectAnimator.ofFloat(view, "y", originY.toFloat(), parentHeight.toFloat())
            animator.duration = 300
            animator.start()
        }
    }

    private fun showPanel() {
        if (isShown) return
        isShown = true
        // Cancels a pending hide so a quick hide-then-show leaves only the show slide queued.
        handler.removeCallbacks(hidePanelRunnable)
        handler.postDelayed(showPanelRunnable, 100)
    }

    private fun hidePanel() {
        if (!isShown) return
        isShown = false
        handler.removeCallbacks(showPanelRunnable)
        handler.postDelayed(hidePanelRunnable, 100)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both slide runnables dereference unlockContainer, so they are removed before the cached
        // views are cleared.
        handler.removeCallbacks(showPanelRunnable)
        handler.removeCallbacks(hidePanelRunnable)
        clearViewCache()
    }

    /**
     * Routes the controller's layout-shown and layout-hidden events to the same guarded showPanel
     * and hidePanel used by updateViews.
     */
    private val showHideListener = object : UnLockLayoutShowCallback {

        override fun onUnlockLayoutShown() {
            showPanel()
        }

        override fun onUnlockLayoutHidden() {
            hidePanel()
        }

    }
}
