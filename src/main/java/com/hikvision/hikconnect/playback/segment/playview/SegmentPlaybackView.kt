/*
 * A PlayView for segment playback that caches child views by id, shows a bare failure when no play
 * source is set, and sets the play view layout's bottom margin according to orientation.
 */
package com.hikvision.hikconnect.playback.segment.playview

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.util.Utils

class SegmentPlaybackView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : PlayView(context, attrs, defStyleAttr) {
    private var playIconResId: Int = 0

    /**
     * The map is built on first use. A view that is not found is stored as null, so findViewById
     * runs again on the next call for that id.
     */
    override fun getCachedView(id: Int): View? {
        if (cachedViews == null) {
            cachedViews = HashMap()
        }

        var view = cachedViews!![id]
        if (view == null) {
            view = findViewById(id)
            cachedViews!![id] = view
        }

        return view
    }

    private var cachedViews: HashMap<Int, View?>? = null

    constructor(context: Context) : this(context, null, 0)


    override fun getPlayIconResId(): Int {
        return playIconResId
    }

    override fun onPlayFailure(errorCode: Int) {
        // Without a play source the error code is dropped and the base failure handling is
        // skipped.
        if (playSource == null) {
            showFailure("", false)
            return
        }
        super.onPlayFailure(errorCode)
    }


    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        // Throws if getPlayViewLayout returns null or its params are not FrameLayout params.
        // Portrait gets a 13.5 dp bottom margin and landscape gets none.
        val layoutParams = getPlayViewLayout()!!.layoutParams as FrameLayout.LayoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.bottomMargin = 0
        } else {
            layoutParams.bottomMargin = Utils.dpToPx(context, 13.5f)
        }
    }
}
