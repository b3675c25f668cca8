/*
 * Landscape version of the custom quality picker, inflating its own layout and exposing its list,
 * confirm and cancel views to the base class.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.hikvision.hikconnect.playui.R
import kotlinx.android.synthetic.main.playback_quality_custom_landscape_layout.*

/**
 *  @desc 横屏的自定义回放视频参数.
 */
class PlaybackQualityCustomLandscapeFragment : PlaybackQualityCustomFragment() {

    override fun getListView(): ExpandableListView {
        return custom_list
    }

    override fun getConfirmView(): View {
        return confirm_button
    }

    override fun getCancelView(): View? {
        // Giving a cancel view lets the base class dismiss the parent fragment from landscape.
        return cancel_button
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.playback_quality_custom_landscape_layout, container, false)
    }

}
