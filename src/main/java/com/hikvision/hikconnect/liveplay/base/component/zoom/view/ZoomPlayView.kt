/*
 * Adds pinch-zoom and drag-pan to a live play view. Touch gestures become zoomAt and panView calls
 * on the zoom controller, which reports back through the notify callbacks. With a
 * ZoomSdkController the view only updates the scale label. Otherwise it zooms in software by
 * setting pivot, scale and clamped translation on the play TextureView. Layout size changes,
 * configuration changes and the viewport and play-view hooks all call reset on the controller.
 */
package com.hikvision.hikconnect.liveplay.base.component.zoom.view

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.zoom.controller.ZoomSdkController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.widget.CustomTouchListener
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.text.DecimalFormat
import kotlin.math.max
import kotlin.math.min

open class ZoomPlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView), ZoomControllerCallback {
    /**
     * Cast of the component's controller; it is null when no controller is set, so every use is a
     * null-checked call.
     */
    protected val zoomController : ZoomController?
    get() = controller as ZoomController?

    companion object {
        private val TAG = ZoomPlayView::class.simpleName
        val SCALE_FORMAT by lazy {
            DecimalFormat("##0.0")
        }

    }

    /**
     * Controller scale captured at the start of the last pinch. Pinch factors multiply it, and any
     * value other than 1 keeps the parent from intercepting touches.
     */
    private var scale = 1.toFloat()

    init {
        setContentView(R.layout.zoom_play_view)
        setControllerCallback(this)
        setOnTouchListener(object : CustomTouchListener(context) {
            override fun onPressDown(x: Float, y: Float) {
            }

            override fun onDragStart(dx: Float, dy: Float) {
            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                zoomController?.run {
                    // Gestures are dropped when these flags reject them. Once zoomed, the parent
                    // is asked not to intercept, so a drag pans the video instead of scrolling the
                    // container.
                    if (!isRecording || isPlaying || livePlayView.smallMode) return false
                    if (scale != 1F) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    return super.onTouch(v, event)
                }

                return false
            }

            override fun onDrag(dx: Float, dy: Float, x: Float, y: Float) {
                zoomController?.panView(dx, dy)
            }

            override fun onScaleStart(scaleFactor: Float) {
                scale = zoomController?.scale ?: 1F
            }

            override fun onScale(scaleFactor: Float, dif: Float, centerX: Float, centerY: Float) {
                // The factor is cumulative from the pinch start, so a base of 2 with a factor of
                // 1.5 asks for a zoom of 3.
                val zoom = scale * scaleFactor
                zoomController?.zoomAt(zoom, centerX, centerY)
            }

        })
    }
    
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            // A size change invalidates the current zoom, so the controller gets the new size
            // first and then resets.
            zoomController?.setViewSize(r - l, b - t)
            zoomController?.reset()
        }
    }

    fun onViewportChanged() {
        zoomController?.reset()
    }

    fun onPlayViewChanged() {
        zoomController?.reset()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        zoomController?.reset()
    }

    private fun updateScaleText(scaleText: Float) {
        // Scale 1 hides the label. Any other scale is shown with one decimal, so 2.5 becomes 2.5X.
        if (scaleText == 1F) {
            findViewById<TextView>(R.id.scale_text).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.scale_text).text = SCALE_FORMAT.format(scaleText) + "X"
            findViewById<TextView>(R.id.scale_text).visibility = View.VISIBLE
        }

    }

    final override fun notifyPanChanged(moveXDistance: Float, moveYDistance: Float) {
        LogUtil.debug(TAG, "move deltaX=$moveXDistance deltaY=$moveYDistance")
        if (zoomController !is ZoomSdkController) { //使用软件放大
            livePlayView.playView?.run {
                val scale = zoomController?.scale ?: 1F
                // Translation is clamped so the scaled edges never uncover the view. With width
                // 100, pivot 50 and scale 2 the range is -50 to 50, so 40 plus a move of 30 stops
                // at 50. At scale 1 both bounds are 0.
                val realMoveX = max((pivotX - width) * (scale - 1F), min(translationX + moveXDistance, pivotX * (scale - 1F)))
                val realMoveY = max(min(translationY + moveYDistance, pivotY * (scale - 1F)), (pivotY - height) * (scale - 1F))
                translationX = realMoveX
                translationY = realMoveY
            }
        }

    }

    final override fun notifyZoomChanged(scale: Float, centerX: Float, centerY: Float) {
        LogUtil.debug(TAG, "scale scale=$scale centerX=$centerX centerY=$centerY")
        if (zoomController is ZoomSdkController) {
            updateScaleText(scale)
            return
        }
        livePlayView.playView?.run {
            val oldScale = zoomController?.scale ?: 1F
            // An unchanged scale leaves the pivot and translation as they are.
            if (oldScale == scale) return
            // The gesture centre becomes the pivot, so the point under the fingers stays in place
            // while scaling.
            pivotX = centerX
            pivotY = centerY
            scaleX = scale
            scaleY = scale
            updateScaleText(scale)
            LogUtil.debug(TAG, "judge")

            livePlayView.playView?.run {
                // These are the same bounds as in notifyPanChanged. They are applied again because
                // a new pivot or a smaller scale can leave the old translation outside them.
                if (translationX < (pivotX - width) * (scale - 1)) {
                    translationX = (pivotX - width) * (scale - 1)
                } else if (translationX > pivotX * (scale - 1)) {
                    translationX = pivotX * (scale - 1)
                }

                if (translationY < (pivotY - height) * (scale - 1)) {
                    translationY = (pivotY - height) * (scale - 1)

                } else if (translationY > pivotY * (scale - 1)) {
                    translationY = pivotY * (scale - 1)
                }
            }
        }
    }

    final override fun notifyReset() {
        LogUtil.debug(TAG, "reset")
        // In SDK mode this view holds no transform, so only the label is reset.
        if (zoomController is ZoomSdkController) {
            updateScaleText(1F)
            return
        }
        if (livePlayView.playView == null) return

        livePlayView.playView?.run {
            translationX = 0F
            translationY = 0F
            // The pivot goes back to the view centre and the scale and translation to identity,
            // which undoes any software zoom.
            pivotX = width / 2F
            pivotY = height / 2F
            scaleX = 1F
            scaleY = 1F
            updateScaleText(1F)
        }
    }
}
