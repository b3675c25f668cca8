/*
 * Shows the portrait segment-playback page by inflating its layout and setting up the title bar.
 * The back button returns the hosting activity to time-bar playback. A more button opens the
 * more-actions dialog as a child fragment, and that dialog later reads the play source back
 * through currentPlaySource.
 */
package com.hikvision.hikconnect.playback.segment.component.main.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.widget.TitleBar

class SegmentPlaybackMainPortraitFragment : ComponentFragment() {

    /**
     * 当前播放源（供更多操作弹窗读取）
     */
    fun currentPlaySource(): PlaySource? = getPlaySource()

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.segment_playback_main_portrait_page, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The activity cast uses as?, so back does nothing when the host is not a
        // MainPlaybackActivity.
        requireView().findViewById<TitleBar>(R.id.title_bar).setBackClickListener {
            (activity as? MainPlaybackActivity)?.run {
                showTimeBarPlayback()
            }
        }
        requireView().findViewById<TitleBar>(R.id.title_bar).addRightButton(R.drawable.title_more_white) {
            // It is shown with childFragmentManager so that the dialog's parentFragment is this
            // fragment, which the dialog needs to reach currentPlaySource.
            SegmentPlaybackMoreDialog().show(childFragmentManager, "SegmentPlaybackMoreDialog")
        }
        requireView().findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.playback_segment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
