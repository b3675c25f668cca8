/*
 * Shows playback video for linkage messages, sizing its inner play layout either as a centered
 * 16:9 box or as a full-width block whose height follows orientation. The constructor fixes the
 * centered size once, while onMeasure resizes the non-centered layout on every pass and
 * onOrientationChanged sets centering or margins on the same layout. While attached, it watches a
 * shared playback state and resets playback when that state turns false; onAttach and onDetach add
 * and remove the observer as a pair.
 */
package com.hikvision.hikconnect.playback.linkagemessage.playview

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 回放画面展示view
 * 联动消息-回放
 */
class LinkageMessagePlaybackView : PlayView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        if (PlayViewConfig.isCentered) {
            // Width is 83% of the screen width and height keeps 16:9, e.g. a 1080 px wide screen
            // gives 896 px by 504 px.
            getPlayViewLayout()!!.layoutParams.width = (context.resources.displayMetrics.widthPixels * 0.83F).toInt()
            getPlayViewLayout()!!.layoutParams.height = getPlayViewLayout()!!.layoutParams.width * 9 / 16
        } else {
            // 设置背景白色
            setBackgroundColor(Color.WHITE)
        }

    }

    override fun getPlayIconResId(): Int {
        return 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!PlayViewConfig.isCentered) {
            // In portrait the video height comes from its measured width by integer math, e.g.
            // 1080 px wide gives 1080 * 9 / 16 = 607 px; in landscape every level fills its
            // parent.
            val vh = if (isLandscape()) ViewGroup.LayoutParams.MATCH_PARENT else (playView!!.measuredWidth * 9 / 16)
            val layoutH = if (isLandscape()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            // Returning when all three heights already match keeps later passes from reassigning
            // params and measuring twice.
            if (playView!!.layoutParams.height == vh
                    && getPlayViewLayout()!!.layoutParams.height == layoutH
                    && layoutParams.height == layoutH) {
                return
            }
            playView!!.layoutParams.height = vh
            getPlayViewLayout()!!.layoutParams.height = layoutH
            layoutParams.height = layoutH
            // Measures again so the heights just set take effect in this same pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val params = getPlayViewLayout()!!.layoutParams as FrameLayout.LayoutParams
        if (PlayViewConfig.isCentered) {
            params.gravity = Gravity.CENTER
            params.leftMargin = 0
            params.topMargin = 0
            params.rightMargin = 0
            params.bottomMargin = 0
        } else {
            // Landscape drops all margins so the video can fill the screen; portrait uses
            // 15/46/15/23 dp insets.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.leftMargin = 0
                params.topMargin = 0
                params.rightMargin = 0
                params.bottomMargin = 0
            } else {
                params.leftMargin = Utils.dpToPx(context, 15F)
                params.topMargin = Utils.dpToPx(context, 46F)
                params.rightMargin = Utils.dpToPx(context, 15F)
                params.bottomMargin = Utils.dpToPx(context, 23F)
            }
        }
    }

    override fun onAttach() {
        super.onAttach()
        PlaybackStateObservable.addObserver(stateObserver)
    }

    override fun onDetach() {
        super.onDetach()
        PlaybackStateObservable.removeObserver(stateObserver)
    }

    // 监听播放状态
    private val stateObserver = Observer<Boolean> {
        // Only a false state stops and resets playback; true is ignored, and a null value throws
        // at the non-null assertion.
        if (!it!!) {
            playController?.setStopped(true)
            onPlayReset()
        }
    }
}
