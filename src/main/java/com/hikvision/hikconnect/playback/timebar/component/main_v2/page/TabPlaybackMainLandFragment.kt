/*
 * Landscape playback page that inflates its own layout and answers the base fragment's view
 * lookups from it, then builds its child fragments in initView: a timeline, plus either a calendar
 * in debug mode or a cloud segment bar and time label otherwise. Children registered through
 * addCallback report time changes to onTimeChanged, which passes each change on to every other
 * child in the callback list. Registrations made in initView are undone in onDestroyView. The view
 * getters call requireView on each access, so they work only while the view exists.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.util.Calendar

/**
 * 横屏模式
 */
class TabPlaybackMainLandFragment : TabPlaybackMainBaseFragment(){

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.tab_playback_main_land_page, container, false)
    }

    /**
     * Each access repeats the lookup, and requireView throws if the view is not yet created or
     * already destroyed.
     */
    override val operationLayout: OperationLayout
        get() = requireView().findViewById(R.id.operation_bar)

    override val frameContainer: FrameLayout
        get() = requireView().findViewById(R.id.select_date_layout)

    override val scrollView: ExtHorizontalScrollView
        get() = requireView().findViewById(R.id.operation_bar_layout)

    override val scrollShadow: ImageView
        get() = requireView().findViewById(R.id.operation_bar_arrow)

    override val cloudTabButton: View
        get() = requireView().findViewById<RelativeLayout>(R.id.tab_left_container)

    override val sdCardTabButton: View
        get() = requireView().findViewById<RelativeLayout>(R.id.tab_rigiht_container)

    override val cloudTabIndicator: View
        get() = requireView().findViewById<ImageView>(R.id.tab_cloud)

    override val sdCardTabIndicator: View
        get() = requireView().findViewById<ImageView>(R.id.tab_sdcard)

    /**
     * Returns the cloud segment bar's container; onPlaybackModeChanged toggles its visibility, and
     * initView uses its id to host the segment fragment.
     */
    private fun updateOperationButtons(): FrameLayout {
        return requireView().findViewById(R.id.cloud_segment_bar_layout)
    }

    override val tabBarLayout: View
        get() = requireView().findViewById<FrameLayout>(R.id.title_tab_select_layout)

    override val titleBar: TitleBar
        get() = requireView().findViewById(R.id.title_bar)

    override val slideIndicator: View
        get() = requireView().findViewById(R.id.view_sele_bg)

    /**
     * Children that receive forwarded time changes; filled in initView and emptied in
     * onDestroyView, so it must not be read after the view is gone.
     */
    private val timeChangeCallbacks = arrayListOf<PlaybackTimeChangeCallback>()

    override fun onPlaybackModeChanged(playbackMode: PlaybackMode) {
        // The segment bar shows only for cloud playback; every other mode hides it.
        if(playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD){
            updateOperationButtons().visibility = View.VISIBLE
        }else{
            updateOperationButtons().visibility = View.GONE
        }
    }
    override fun onTimeChanged(calendar: Calendar, dispatcher: Any) {
        super.onTimeChanged(calendar, dispatcher)
        timeChangeCallbacks.forEach {
            // Skipping the dispatcher keeps the child that reported the change from getting its
            // own update back, e.g. a change from the label reaches the timeline and segment bar
            // but not the label again.
            if(it != dispatcher){
                it.onTimeChanged(calendar, dispatcher)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only PlaybackTimeComponentFragment children were registered with addCallback in
        // initView, so only they are unregistered here; the list itself is then cleared.
        timeChangeCallbacks.forEach {
            if(it is PlaybackTimeComponentFragment){
                it.removeCallback(this)
            }
        }
        // The field outlives the view, so clearing it stops a recreated view's initView from
        // adding a second copy of each child.
        timeChangeCallbacks.clear()
    }


    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        //初始化时间轴
        val timeLineFragment = PlaybackTimeLineFragment.newInstance(this)
        timeChangeCallbacks.add(timeLineFragment)
        // At this point the list holds only the timeline, so this loop registers just that
        // fragment.
        timeChangeCallbacks.forEach {
            if(it is PlaybackTimeComponentFragment){
                it.addCallback(this)
            }
        }
        childFragmentManager.beginTransaction()
                .add(requireView().findViewById<FrameLayout>(R.id.time_bar_layout).id, timeLineFragment)
                .commit()

        // Debug mode places the calendar in the date container; otherwise the segment bar and time
        // label are built instead.
        if(isDebugMode){
            //日历模式
            val timeCalendarFragment = PlaybackCalendarFragment.newInstance(this)
            timeChangeCallbacks.add(timeCalendarFragment)
            timeCalendarFragment.addCallback(this)
            childFragmentManager.beginTransaction()
                    .add(frameContainer.id, timeCalendarFragment)
                    .commit()
        }else {


            //云视频条段
            val segmentFragment = PlaybackCloudSegmentFragment.newInstance(this)
            // The segment fragment gets forwarded changes but no addCallback, so it is not
            // unregistered in onDestroyView; its scrolls, like the timeline's, reach the label
            // through the listener lambdas below, not through onTimeChanged.
            timeChangeCallbacks.add(segmentFragment)
            //时间标签
            val labelFragment = PlaybackTimeLabelFragment.newInstance(this)
            //时间轴onScroll 回调时间变化
            timeLineFragment.timeChangeListener = {
                LogUtil.debug("Scroll", "TimeLine onScroll call back > ${it.time}")
                labelFragment.onTimeChanged(it, timeLineFragment)
            }
            //条段onScroll 回调时间变化
            segmentFragment.timeChangeListener = {
                LogUtil.debug("Scroll", "TimeSegment onScroll call back > ${it.time}")
                labelFragment.onTimeChanged(it, segmentFragment)
            }
            timeChangeCallbacks.add(labelFragment)
            labelFragment.addCallback(this)

            // Both children are added in a single transaction so they are attached together.
            childFragmentManager.beginTransaction()
                    .add(updateOperationButtons().id, segmentFragment)
                    .add(requireView().findViewById<FrameLayout>(R.id.time_label_layout).id, labelFragment)
                    .commit()
        }

        // Tabs show only in debug mode with cloud video; otherwise the camera name view is shown
        // and the title is the camera's display name, or null when no camera info is found.
        if(isDebugMode && hasCloudVideo()){
            titleBar.setTitle("")
            tabBarLayout.visibility = View.VISIBLE
        }else {
            tabBarLayout.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.camera_name).visibility = View.VISIBLE
            titleBar.setTitle(getPlayDeviceCameraInfo()?.displayName)
        }
    }



    override fun goBack() {
        if(isDebugMode){
            //如果是调试模式，横屏的该页面直接返回上一级
            activity?.onBackPressed()
        }else {
            // Outside debug mode, back does not leave the page; it switches the activity to
            // portrait.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
