/*
 * Inflates the intercom layout when constructed and keeps a lookup cache, created on first use, of
 * findViewById results keyed by view id.
 */
package com.hikvision.hikconnect.liveplay.vis.component.intercom.view

import android.view.View
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView

class VisIntercomPlayView(playView: PlayView) : ComponentPlayView(playView) {
    private var viewCache : HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
       if (viewCache === null) {
           viewCache = HashMap()
       }
        var content = viewCache?.get(id)
        // A cached null counts as a miss, so an id missing from the layout is searched again on
        // every call.
        if (content === null) {
            content = findViewById(id)
            viewCache?.put(id, content)
        }
        return content
    }

    init {
        setContentView(R.layout.vis_intercom_play_view)
    }
}
