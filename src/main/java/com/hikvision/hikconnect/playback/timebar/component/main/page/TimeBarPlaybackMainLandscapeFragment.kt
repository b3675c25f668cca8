/*
 * Landscape form of the time-bar playback page. Its getters hand the base fragment the views from
 * this layout, so the shared playback logic drives these widgets. Setup wires the title bar's back
 * action and switches between the date selector and the time text by debug mode. It also shows an
 * arrow while the operation bar can still scroll. When the play source changes, the page hides or
 * shows its control sections before delegating to the base class.
 */
package com.hikvision.hikconnect.playback.timebar.component.main.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.hikvision.hikconnect.library.view.extlayout.LayoutListener
import com.hikvision.hikconnect.library.view.extlayout.ScrollListener
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.base.view.RemoteFileTimeBar
import com.hikvision.hikconnect.playui.base.view.TimeBarHorizontalScrollView
import com.hikvision.hikconnect.playui.common.source.PlaySource
import kotlinx.android.synthetic.main.time_bar_playback_main_landscape_page.*

/**
 * 时间轴回放横屏页面
 */
class TimeBarPlaybackMainLandscapeFragment : TimeBarPlaybackMainFragment() {

    override fun getOperationBar(): OperationLayout {
        return operation_bar
    }

    override fun getSelectDateText(): TextView {
        return select_date
    }

    override fun getSelectDateLeftArrow(): View {
        return select_date_left
    }

    override fun getSelectDateRightArrow(): View {
        return select_date_right
    }

    override fun getTimeBarText(): TextView? {
        return time_bar_text
    }

    override fun getTimeBarScrollView(): TimeBarHorizontalScrollView {
        return time_bar_scroll_view
    }

    override fun getTimeBar(): RemoteFileTimeBar {
        return time_bar
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.time_bar_playback_main_landscape_page, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Back either leaves the page or returns to portrait orientation
        title_bar.setOnBackClickListener {
            if (isDebugMode) {
                activity?.onBackPressed()
            } else {
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        title_bar.setTitle(info?.displayName)
        // The date selector and the time text are never visible together: debug mode shows the
        // selector, otherwise the text.
        select_date_layout.isVisible = isDebugMode
        time_bar_text.isVisible = !isDebugMode
        operation_bar_layout.setScrollListener(object : ScrollListener {
            override fun onScrollChanged(scrollX: Int) {
                // The arrow shows only while the bar is short of its end. For example, with a
                // scrollRange of 300, a scrollX of 120 shows it and 300 hides it.
                operation_bar_arrow.isVisible =
                    scrollX < operation_bar_layout.scrollRange
            }
        })
        operation_bar_layout.setLayoutListener(object : LayoutListener {
            override fun onMeasureComplete() {
                super.onMeasureComplete()
                // The same check runs after measurement, because the scroll range can change
                // without any scroll event firing.
                operation_bar_arrow.isVisible =
                    operation_bar_layout.scrollX < operation_bar_layout.scrollRange
            }
        })

    }

    override fun onPlaySourceChanged(prePlaySource: PlaySource?, currentPlaySource: PlaySource?) {
        // With no source, every control section is hidden and only the title bar remains.
        if (currentPlaySource == null) {
            select_date_layout.isVisible = false
            time_bar_layout.isVisible = false
            operation_bar_layout.isVisible = false
            operation_bar_arrow.isVisible = false
        } else {
            select_date_layout.isVisible = isDebugMode
            time_bar_layout.isVisible = true
            operation_bar_layout.isVisible = true
            // The arrow is forced on here, and the next scroll or measure callback corrects it.
            operation_bar_arrow.isVisible = true
        }

        super.onPlaySourceChanged(prePlaySource, currentPlaySource)
        // The title is read again after the base handling, so it reflects info once the new source
        // has been processed.
        title_bar.setTitle(info?.displayName)
    }

}
