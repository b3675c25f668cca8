/*
 * Builds the portrait playback page: it inflates its own layout, hands the base class its shared
 * views, and hosts five child fragments for the timeline, calendar, cloud and SD segment bars and
 * time label. initView creates the children, keeps all five in a list, and registers this page
 * with those that are PlaybackTimeComponentFragment. onTimeChanged then relays each time change to
 * every child except the one it came from, and onDestroyView undoes the registration. Timeline and
 * cloud segment scrolls also update the time label directly, while the mode, index and play-source
 * callbacks switch which bars and loading or failure views are visible.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar

import kotlinx.android.synthetic.main.tab_playback_main_portrait_page.*

import java.util.ArrayList
import java.util.Calendar

class TabPlaybackMainPortraitFragment : TabPlaybackMainBaseFragment() {

    /**
     * Each override hands the base class a view from the portrait layout; these read the
     * fragment's view, so they are usable only once createContentView's view exists.
     */
    override val frameContainer: FrameLayout
        get() = select_date_layout

    override val tabBarLayout: View
        get() = title_tab_select_layout

    override val titleBar: TitleBar
        get() = title_bar

    override val operationLayout: OperationLayout
        get() = operation_bar

    override val scrollView: ExtHorizontalScrollView
        get() = operation_bar_layout

    override val scrollShadow: ImageView
        get() = operation_bar_arrow

    override val cloudTabButton: View
        get() = tab_left_container

    override val sdCardTabButton: View
        get() = tab_rigiht_container

    override val cloudTabIndicator: View
        get() = tab_cloud

    override val sdCardTabIndicator: View
        get() = tab_sdcard

    override val slideIndicator: View
        get() = view_sele_bg

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.tab_playback_main_portrait_page, container, false)
    }

    /**
     * These containers hold the child fragments added in initView.
     */
    private val viewContainerForTimeLine: FrameLayout
        get() = time_bar_layout

    private val viewContainerForTimeLineLabel: FrameLayout
        get() = time_label_layout

    private val viewContainerForCloudSegmentBar: FrameLayout
        get() = cloud_segment_bar_layout

    private val viewContainerForSdSegmentBar: FrameLayout
        get() = sd_segment_bar_layout

    private val cloudSegmentEntrance: View
        get() = ic_cloud_segment_entrance

    /**
     * Cloud mode shows the cloud segment bar and its entrance and hides the SD bar; every other
     * mode does the reverse, so only one segment bar is ever visible.
     */
    override fun onPlaybackModeChanged(playBackMode: PlaybackMode) {
        when (playBackMode) {
            PlaybackMode.PLAY_BACK_FROM_CLOUD -> {
                viewContainerForCloudSegmentBar.visibility = View.VISIBLE
                viewContainerForSdSegmentBar.visibility = View.GONE
                cloudSegmentEntrance.visibility = View.VISIBLE
            }
            else -> {
                viewContainerForCloudSegmentBar.visibility = View.GONE
                viewContainerForSdSegmentBar.visibility = View.VISIBLE
                cloudSegmentEntrance.visibility = View.GONE
            }
        }
    }

    /**
     * Filled in initView and cleared in onDestroyView; its order (calendar, timeline, cloud, SD,
     * label) is the order in which children are notified.
     */
    private val callbacks = ArrayList<PlaybackTimeChangeCallback>()

    /**
     * The base class handles the change first; the children are updated after it.
     */
    override fun onTimeChanged(calendar: Calendar, from: Any) {
        super.onTimeChanged(calendar, from)
        // 更新其他组件
        callbacks.forEach {
            // The originator is skipped so a child is not told of its own change. For example,
            // when the timeline reports a change, the calendar, both segment bars and the label
            // are notified, and the timeline is not.
            if (it == from) {
                return@forEach
            }
            it.onTimeChanged(calendar, from)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callbacks.forEach {
            // This mirrors the registration in initView: only PlaybackTimeComponentFragment
            // children were given this page as a callback. Clearing the list afterwards keeps a
            // later initView from adding duplicates.
            if (it is PlaybackTimeComponentFragment) {
                it.removeCallback(this)
            }
        }
        callbacks.clear()
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        // Each child receives this page through newInstance.
        val fragmentForTimeLine = PlaybackTimeLineFragment.newInstance(this)
        val fragmentForCalendar = PlaybackCalendarFragment.newInstance(this)
        val fragmentForCloudSegmentBar = PlaybackCloudSegmentFragment.newInstance(this)
        val fragmentForTimeLabel = PlaybackTimeLabelFragment.newInstance(this)
        val fragmentForSdSegmentBar = PlaybackSDSegmentFragment.newInstance(this)

        // 使用时间时间轴来驱动显示时间刷新
        fragmentForTimeLine.timeChangeListener = { o: Any ->
            val calendar = o as Calendar
            LogUtil.debug("Scroll", "TimeLine onScroll call back > ${calendar.time}")
            fragmentForTimeLabel.onTimeChanged(calendar, fragmentForTimeLine)
        }
        // The timeline fragment is passed as the source instead of the segment bar, so the label
        // treats a cloud bar scroll the same as a timeline scroll.
        fragmentForCloudSegmentBar.timeChangeListener = { o: Any ->
            val calendar = o as Calendar
            LogUtil.debug("Scroll", "SegmentLine onScroll call back > ${calendar.time}")
            // 云回放提示条滑动使用云回放时间时间轴作为触发源
            fragmentForTimeLabel.onTimeChanged(calendar, fragmentForTimeLine)
        }


        callbacks.add(fragmentForCalendar)
        callbacks.add(fragmentForTimeLine)
        callbacks.add(fragmentForCloudSegmentBar)
        callbacks.add(fragmentForSdSegmentBar)
        callbacks.add(fragmentForTimeLabel)
        // The list's order also sets the order of registration.
        callbacks.forEach {
            if (it is PlaybackTimeComponentFragment) {
                it.addCallback(this)
            }
        }
        // All five children are added in one transaction. Each goes into the container whose id it
        // is given, and the calendar goes into the base class's frameContainer.
        childFragmentManager
                .beginTransaction()
                .add(viewContainerForTimeLine.id, fragmentForTimeLine)
                .add(frameContainer.id, fragmentForCalendar)
                .add(viewContainerForCloudSegmentBar.id, fragmentForCloudSegmentBar)
                .add(viewContainerForTimeLineLabel.id, fragmentForTimeLabel)
                .add(viewContainerForSdSegmentBar.id, fragmentForSdSegmentBar)
                .commit()

        // Does nothing when there is no time bar fragment.
        cloudSegmentEntrance.setOnClickListener {
            val timeBarFragment = this.timeBarFragment
            timeBarFragment?.openCalendar()
        }
    }

    /**
     * The timeline and label containers always follow the given visibility.
     */
    private fun setTimeBarVisibility(visibility : Int) {
        viewContainerForTimeLine.visibility = visibility
        // The cloud bar is changed only in cloud mode, so in SD mode it stays hidden as set by
        // onPlaybackModeChanged. The SD bar container is never changed here.
        if (playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            viewContainerForCloudSegmentBar.visibility = visibility
        }
        viewContainerForTimeLineLabel.visibility = visibility
    }

    /**
     * Each index picks one of the loading or failure views, or neither, and sets the time bar to
     * match. Indexes 2 and 3 act alike, and any other value, such as 0, hides both status views
     * and shows the time bar.
     */
    override fun onTabChanged(index: Int) {
        super.onTabChanged(index)
        when (index) {
            1 -> {
                // 查询
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.VISIBLE
                setTimeBarVisibility(View.GONE)
            }
            2 -> {
                // 有数据
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.GONE
                setTimeBarVisibility(View.VISIBLE)
            }
            3 -> {
                // 有数据
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.GONE
                setTimeBarVisibility(View.VISIBLE)
            }
            4 -> {
                // 无数据
                record_load_failure_layout.visibility = View.VISIBLE
                record_loading_layout.visibility = View.GONE
                failure_icon.setImageResource(R.drawable.playback_no_record)
                // The same no-record icon is shown in every mode; only the text depends on the
                // mode, e.g. index 4 in cloud mode shows the cloud timeline tip.
                if (playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
                    failure_text.setText(R.string.cloud_null_record_file_time_line_tip)
                } else {
                    failure_text.setText(R.string.no_history_record)
                }
                setTimeBarVisibility(View.GONE)
            }
            5 -> {
                // 查询失败
                record_load_failure_layout.visibility = View.VISIBLE
                record_loading_layout.visibility = View.GONE
                // The failure case shows the same icon and text whatever the playback mode.
                failure_icon.setImageResource(R.drawable.no_sdcard)
                failure_text.setText(R.string.history_record_fail)
                setTimeBarVisibility(View.GONE)
            }
            else -> {
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.GONE
                setTimeBarVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * A null source hides the time bar and both status views; a non-null source shows the time bar
     * and the loading view, and hides the failure view until a query reports.
     * The layout is set before the base class handles the change.
     */
    override fun onPlaySourceChanged(oldPlaySource: PlaySource?, newPlaySource: PlaySource?) {
        if (newPlaySource == null) {
            setTimeBarVisibility(View.GONE)
            record_loading_layout.visibility =
                    View.GONE
            record_load_failure_layout.visibility =
                    View.GONE
        } else {
            setTimeBarVisibility(View.VISIBLE)
            record_loading_layout.visibility =
                    View.VISIBLE
            record_load_failure_layout.visibility =
                    View.GONE
        }
        super.onPlaySourceChanged(oldPlaySource, newPlaySource)
    }
}
