/*
 * Supplies the VIS capture overlay views to the shared CapturePlayView by inflating
 * vis_record_play_view and looking each required view up by id. Every overridden view property
 * goes through getCachedView, which creates its map on first use and keeps findViewById results,
 * so repeated property reads avoid searching the hierarchy again.
 */
package com.hikvision.hikconnect.liveplay.vis.component.capture.view

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.capture.view.CapturePlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import java.util.HashMap

class VisCapturePlayView(playView: PlayView) : CapturePlayView(playView) {

    init {
        initContentView(R.layout.vis_record_play_view)
    }

    /**
     * Maps a layout id to its found view; null results are never stored, so an id absent from the
     * layout is searched again on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override val recordIcon: ImageView?
        get() {
        return getCachedView(R.id.record_icon) as ImageView?
    }

    override val captureWaterMark: ImageView?
        get() {
        return getCachedView(R.id.capture_water_mark) as ImageView?
    }

    override val captureImage: ImageView?
        get() {
        return getCachedView(R.id.capture_image) as ImageView?
    }

    override val captureTip: TextView?
        get() {
        return getCachedView(R.id.capture_tip) as TextView?
    }

    override val captureImageLayout: ViewGroup?
        get() {
        // Casts to FrameLayout here and to LinearLayout below although the declared type is
        // ViewGroup, so the layout must use those classes or subclasses of them, or the getter
        // throws.
        return getCachedView(R.id.capture_image_layout) as FrameLayout?
    }

    override val captureLayout: ViewGroup?
        get() {
        return getCachedView(R.id.capture_layout) as LinearLayout?
    }

    override val layerLevel: Int = 11

    override fun getCachedView(viewId: Int): View? {
        viewCache.let {
            if (null == viewCache) {
                viewCache = hashMapOf()
            }
            var cahcedView = viewCache!![viewId]
            // Cache miss: search the hierarchy and store only a non-null result, e.g. the first
            // read of capture_tip calls findViewById once and later reads return the stored view.
            if (null == cahcedView) {
                cahcedView = findViewById(viewId)
                if (null != cahcedView) {
                    viewCache!![viewId] = cahcedView
                }
            }
            return cahcedView
        }
    }
}
