/*
 * Portrait version of the custom quality picker, inflating its own layout and exposing only the
 * list and confirm views to the base class.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.hikvision.hikconnect.playui.R
import kotlinx.android.synthetic.main.playback_quality_custom_portrait_layout.*

/**
 *  @desc 竖屏的自定义回放视频参数.
 */

class PlaybackQualityCustomPortraitFragment : PlaybackQualityCustomFragment() {

    override fun getListView(): ExpandableListView {
        return custom_list
    }

    override fun getConfirmView(): View {
        return confirm_button
    }

    override fun getCancelView(): View? {
        // With no cancel view, the base class attaches no cancel listener, so closing is left to
        // the parent.
        return null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.playback_quality_custom_portrait_layout, container, false)
    }
}
