/*
 * Shows the zoom factor label and, for controllers other than ZoomSdkController, zooms by
 * transforming the inner play view. The view registers itself as the controller's callback and
 * installs a touch listener. Pinch and drag gestures go to setZoom and moveBy, and the controller
 * answers through onScale, onMove and onReset. Zoom resets whenever the layout size changes,
 * playback starts, recording changes or the configuration changes.
 */
package com.hikvision.hikconnect.playui.base.component.zoom.playview

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomController
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomControllerCallback
import com.hikvision.hikconnect.playui.base.component.zoom.controller.ZoomSdkController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.base.view.CustomTouchListener
import com.hikvision.hikconnect.sdk.util.LogUtil
import java.text.DecimalFormat
import kotlin.math.max
import kotlin.math.min

/**
 * 数字放大组件的控件
 *
 */
open class ZoomPlayView(playView: PlayView) :
        ComponentPlayView(playView), ZoomControllerCallback {

    companion object {
        private val TAG = ZoomPlayView::class.simpleName
        /** 数字放大系数UI展示格式控制 */
        val SCALE_FORMAT: DecimalFormat by lazy { DecimalFormat("##0.0") }
    }

    /** 当前缩放系数 */
    private var currentScale = 1F

    /**
     * Throws if the attached controller is not a ZoomController; a null controller yields null.
     */
    protected val zoomController: ZoomController?
        get() = controller as ZoomController?

    init {
        setContentView(R.layout.zoom_play_view)
        setControllerCallback(this)
        setOnTouchListener(object : CustomTouchListener(context) {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val controller = zoomController
                // When this condition fails the event is left unconsumed, so the gesture passes to
                // other handlers.
                return if (controller != null && controller.isZoomEnabled && controller.isLivePlaying && !controller.isPlaying) {
                    // 缩放后拖拽的时候使父控件不拦截
                    if (controller.scale != 1F) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                    }
                    super.onTouch(v, event)
                } else {
                    false
                }
            }

            override fun onScaleStart() {
                // Takes a snapshot of the factor at gesture start, because the gesture's scale is
                // relative to it.
                currentScale = zoomController?.scale ?: 1F
            }

            /**
             * 处理缩放控制器发来的缩放命令，设置缩放的系数和缩放中心点
             *
             * @param scale 缩放控制器传来的缩放系数，该系数的基准是缩放之前的系数
             * @param centerX 缩放中心点X坐标
             * @param centerY 缩放中心点Y坐标
             */
            override fun onScale(scale: Float, centerX: Float, centerY: Float) {
                // Starting at 2, a gesture factor of 1.5 requests 3; a factor of 5 would request
                // 10, which the controller clamps to 8.
                zoomController?.setZoom(scale * currentScale, centerX, centerY)
            }

            override fun onScroll(deltaX: Float, deltaY: Float) {
                zoomController?.moveBy(deltaX, deltaY)
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            // The size must be set before reset, so the SDK rectangles and the center used by
            // zoomToCenter match the new layout.
            zoomController?.setViewSize(right - left, bottom - top)
            zoomController?.reset()
        }
    }

    override fun onPlaybackStarted() {
        zoomController?.reset()
    }

    override fun onRecordChanged() {
        zoomController?.reset()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        zoomController?.reset()
    }

    /**
     * 更新UI界面倍数展示以及显示控制
     *
     * @param scale 缩放系数
     */
    private fun updateScaleText(scale: Float) {
        // A factor of exactly 1 hides the label.
        if (scale == 1F) {
            (getCachedView(R.id.scale_text) as TextView).visibility = View.GONE
        } else {
            (getCachedView(R.id.scale_text) as TextView).apply {
                // Formats with one decimal, so a factor of 3 shows as 3.0X.
                text = "${ZoomPlayView.SCALE_FORMAT.format(scale)}X"
            }
            (getCachedView(R.id.scale_text) as TextView).visibility = View.VISIBLE
        }
    }

    override fun onMove(deltaX: Float, deltaY: Float) {
        LogUtil.debug(TAG, "move deltaX=$deltaX deltaY=$deltaY")
        // The SDK controller has already moved the player's display region, so the view itself
        // stays put.
        if (zoomController is ZoomSdkController) {
            return
        }

        val scale = zoomController?.scale ?: 1F
        playView.playView?.apply {
            // Keeps the scaled edges outside the view. With width 100, pivotX 50 and scale 2, the
            // left edge sits at -50 and the right at 150, so translationX is held within -50..50.
            translationX = max((pivotX - width) * (scale - 1F), min(translationX + deltaX, pivotX * (scale - 1F)))
            translationY = max((pivotY - height) * (scale - 1F), min(translationY + deltaY, pivotY * (scale - 1F)))
        }
    }

    /**
     * 处理数字放大的手势操作接口，缩放的时候回调
     *
     * @param scale 缩放系数，
     * @param centerX 缩放中心点X轴方向坐标
     * @param centerY 缩放中心点Y轴方向坐标
     */
    override fun onScale(scale: Float, centerX: Float, centerY: Float) {
        LogUtil.debug(TAG, "scale scale=$scale centerX=$centerX centerY=$centerY")
        if (zoomController is ZoomSdkController) {
            updateScaleText(scale)
            return
        }

        playView.playView?.apply {
            // This still holds the previous factor, because ZoomController records scale only
            // after notifying callbacks; an equal value means nothing changed.
            val currentScale = zoomController?.scale ?: 1F

            if (currentScale != scale) {
                // 这四行代码控制缩放中心点不移动
                pivotX = centerX
                pivotY = centerY
                scaleX = scale
                scaleY = scale
                updateScaleText(scale)
            } else {
                return
            }

            LogUtil.debug(TAG, "judge")
            // 这四行代码使缩放后移动画面也不移动，画面锁死在当前位置
            playView.playView?.apply {
                // Reapplies the same bounds as onMove, because a new pivot or factor can leave the
                // old translation out of range.
                if (translationX < (pivotX - width) * (scale - 1F)) {
                    translationX = (pivotX - width) * (scale - 1F)
                } else if (translationX > pivotX * (scale - 1F)) {
                    translationX = pivotX * (scale - 1F)
                }

                if (translationY < (pivotY - height) * (scale - 1F)) {
                    translationY = (pivotY - height) * (scale - 1F)
                } else if (translationY > pivotY * (scale - 1F)) {
                    translationY = pivotY * (scale - 1F)
                }
            }
        }
    }

    /**
     * 取消缩放和移动
     */
    override fun onReset() {
        LogUtil.debug(TAG, "reset")
        if (zoomController is ZoomSdkController) {
            updateScaleText(1F)
            return
        }

        playView.playView?.apply {
            translationX = 0F
            translationY = 0F
            // The pivot returns to the view center, the default for an untransformed view.
            pivotX = width / 2F
            pivotY = height / 2F
            scaleX = 1F
            scaleY = 1F

            updateScaleText(1F)
        }
    }

}
