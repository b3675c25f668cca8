/*
 * Play-view overlay for the sample component that sets sample_play_view as its content while it is
 * being constructed.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample.view

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView

open class SamplePlayView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView) {

    init {

        // Runs during construction, so the layout is in place before any caller gets the instance.
        setContentView(R.layout.sample_play_view)

    }

}
