/*
 * Renders the fisheye stream into a grid of TextureViews and forwards gestures to the
 * FisheyeController, keyed by each child's index in the grid. It registers itself as the
 * controller callback. The surface listeners pass every child's SurfaceTexture and size to the
 * controller, and setCorrectMode attaches or detaches those surfaces when the mode changes or
 * playback resumes. correctMode holds the last mode that was applied; onScale reads it to choose
 * between a clamped zoom factor and a vertical delta. Touches reach the gesture logic only while
 * the controller reports resumed.
 */
package com.hikvision.hikconnect.liveplay.base.component.fisheye.view

import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.GridLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeController
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.widget.CustomTouchListener
import com.hikvision.hikconnect.sdk.util.LogUtil

class FisheyePlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView), FisheyeControllerCallback {

    companion object {
        private val TAG = FisheyePlayView::class.java.simpleName
    }

    /**
     * Starts at -1 and changes only in setCorrectMode, which also reads it to decide whether
     * surfaces must be detached.
     */
    private var correctMode = -1

    init {
        setContentView(R.layout.fisheye_play_view)
        setControllerCallback(this)

        // The grid itself reports touches as index 0, while each child below gets a listener with
        // its own index.
        findViewById<GridLayout>(R.id.content_layout).setOnTouchListener(FisheyeTouchListener(0))
        // Each listener captures its own i, so surface and touch callbacks report the index of
        // their own child.
        for (i in 0 until findViewById<GridLayout>(R.id.content_layout).childCount) {
            ((findViewById<GridLayout>(R.id.content_layout).getChildAt(i)) as TextureView)
                .surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    LogUtil.debug(TAG, "onSurfaceTextureAvailable index=$i")
                    // The texture is handed over before the size, so the size is set for a surface
                    // the controller already has.
                    getController()?.setSurfaceTexture(i, surface)
                    getController()?.setSurfaceSize(i, width, height)
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                    getController()?.setSurfaceSize(i, width, height)
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    LogUtil.debug(TAG, "onSurfaceTextureDestroyed index=$i")
                    // Returning true lets the TextureView release the SurfaceTexture itself after
                    // the controller has been detached from it.
                    getController()?.setSurfaceTexture(i, null)
                    return true
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }

            ((findViewById<GridLayout>(R.id.content_layout).getChildAt(i))as TextureView)
                .setOnTouchListener(FisheyeTouchListener(i))
        }

        // correctMode is still -1 here, so only mode 0 has an effect: it shows the children and
        // attaches the surfaces that already exist.
        setCorrectMode(getController()?.viewMode ?: -1)

    }

    // Mode 0 renders into every TextureView of the grid; leaving it detaches and hides them
    private fun setCorrectMode(mode: Int) {
        // Example: going from 0 to 2 detaches and hides every child, while going from 2 to 4 only
        // records 4. Views that are not yet available get attached later through
        // onSurfaceTextureAvailable.
        if (mode == 0) {
            for (i in 0 until findViewById<GridLayout>(R.id.content_layout).childCount) {
                val view = (findViewById<GridLayout>(R.id.content_layout).getChildAt(i)) as TextureView
                view.visibility = View.VISIBLE
                LogUtil.debug(TAG, "setFecSurface index=$i")
                if (view.isAvailable) {
                    getController()?.setSurfaceTexture(i, view.surfaceTexture)
                }
            }
        } else if (correctMode == 0) {
            for (i in 0 until findViewById<GridLayout>(R.id.content_layout).childCount) {
                getController()?.setSurfaceTexture(i, null)
                (findViewById<GridLayout>(R.id.content_layout).getChildAt(i)).visibility = View.GONE
            }
        }

        correctMode = mode
    }

    protected fun getController(): FisheyeController? {
        return controller as FisheyeController?
    }

    override fun onPlayPaused() {
        // Both supertypes define onPlayPaused, so the qualifier picks the
        // FisheyeControllerCallback default rather than ComponentPlayView's.
        super<FisheyeControllerCallback>.onPlayPaused()
    }

    override fun onPlayResumed() {
        // Re-applies the controller's current mode, which reattaches the surfaces when that mode
        // is 0.
        setCorrectMode(getController()?.viewMode ?: -1)
    }

    override fun onModeChanged(mode: Int) {
        setCorrectMode(mode)
    }

    inner class FisheyeTouchListener(private val index: Int) : CustomTouchListener(context) {

        /**
         * totalScale carries over from one pinch to the next, and lastScale is the base that the
         * current pinch's factor multiplies.
         */
        private var totalScale = 1.0f
        private var lastScale = 1.0f
        private var previousY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning false leaves the event unconsumed and skips CustomTouchListener's gesture
            // detection while playback is not resumed.
            return if (getController()?.resumed == true) {
                super.onTouch(v, event)
            } else {
                false
            }
        }

        override fun onDragStart(x: Float, y: Float) {
            LogUtil.debug(TAG, "setFecTouchDown index=$index x=$x y=$y")
            getController()?.onTouchDown(index, x, y)
        }

        override fun onDrag(x1: Float, y1: Float, x2: Float, y2: Float) {
            LogUtil.debug(TAG, "setFecTouchMove index=$index x=$x2 y=$y2")
            getController()?.let {
                // In mode -1 drag moves are dropped, although touch-down events are still
                // forwarded.
                if (it.viewMode != -1) {
                    it.onTouchMove(index, x2, y2)
                }
            }
        }

        override fun onPressDown(x: Float, y: Float) {
            LogUtil.debug(TAG, "setFecTouchDown index=$index x=$x y=$y")
            getController()?.onTouchDown(index, x, y)
        }

        override fun onScaleStart(centerY: Float) {
            // Takes a snapshot of the accumulated zoom and the starting centre so each pinch is
            // measured relative to them.
            lastScale = totalScale
            previousY = centerY
        }

        override fun onScale(scale: Float, centerY: Float, centerX: Float, span: Float) {
            when (correctMode) {
                // In modes 4 and 5 the vertical movement of the gesture is passed on instead of a zoom factor
                4, 5 -> {
                    var fValue = 0f
                    // A centre at or above 0 leaves fValue at 0 and previousY unchanged, but 0 is
                    // still sent.
                    if (centerY > 0) {
                        fValue = previousY - centerY
                        previousY = centerY
                    }

                    // Example: the centre moves up 100 px on a view 600 px high, giving 100 * 3 /
                    // 600 = 0.5.
                    fValue = fValue * 3f / view.measuredHeight
                    LogUtil.debug(TAG, "setFecTouchScale index=$index fValue=$fValue")
                    getController()?.onTouchScale(index, fValue)
                }
                else -> {
                    // Example: lastScale 2 and scale 5 give 10, which is clamped to 8 with
                    // lastScale rebased to 1.6. A later scale of 4 then gives 6.4, so zooming back
                    // responds at once instead of first unwinding the overshoot.
                    var curScale = lastScale * scale
                    if (curScale < 1.0f) {
                        lastScale /= curScale
                        curScale = 1.0f
                    } else if (curScale > 8.0f) {
                        lastScale *= 8.0f / curScale
                        curScale = 8.0f
                    }
                    totalScale = curScale

                    LogUtil.debug(TAG, "setFecTouchScale index=$index totalScale=$totalScale")
                    // Unlike modes 4 and 5, this passes the absolute zoom, which always lies
                    // between 1 and 8, rather than a delta.
                    getController()?.onTouchScale(index, totalScale)
                }
            }
        }
    }
}
