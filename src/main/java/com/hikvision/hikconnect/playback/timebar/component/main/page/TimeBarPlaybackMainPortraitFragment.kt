/*
 * Portrait page of the timeline playback screen. It hands the base fragment the portrait layout's
 * date selector, operation bar and time bar through the accessor overrides. It also wires the back
 * button, the operation-bar scroll arrow and the segment playback entry. A one-time new-function
 * bubble is posted on the shared handler after 200 ms, and onDestroyView cancels it or dismisses
 * it. Record-loading states and play-source changes only toggle panel visibility, plus the camera
 * name.
 */
package com.hikvision.hikconnect.playback.timebar.component.main.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.library.view.NewFunctionPrompt
import com.hikvision.hikconnect.library.view.extlayout.LayoutListener
import com.hikvision.hikconnect.library.view.extlayout.ScrollListener
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.base.view.RemoteFileTimeBar
import com.hikvision.hikconnect.playui.base.view.TimeBarHorizontalScrollView
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.time_bar_playback_main_portrait_page.*

/**
 * 竖屏时间轴回放
 */
class TimeBarPlaybackMainPortraitFragment: TimeBarPlaybackMainFragment() {
    // 点击分段回放入口的气泡
    private var prompt: NewFunctionPrompt? = null
    // 延迟显示气泡的任务
    private var promptTask: Runnable? = null

    // These accessors return views from the inflated layout, so they are only usable after
    // createContentView has produced the view.
    override fun operationBar(): OperationLayout {
        return operation_bar
    }

    override fun selectDateView(): TextView {
        return select_date
    }

    override fun selectDateLeftView(): View {
        return select_date_left
    }

    override fun selectDateRightView(): View {
        return select_date_right
    }

    override fun timeBarTextView(): TextView? {
        return time_bar_text
    }

    override fun timeBarScrollView(): TimeBarHorizontalScrollView {
        return time_bar_scroll_view
    }

    override fun timeBarView(): RemoteFileTimeBar {
        return time_bar
    }

    // attachToRoot is false, so the container only supplies layout params and the fragment
    // framework attaches the view.
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.time_bar_playback_main_portrait_page, container, false)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // The base initialisation runs before the portrait-specific listeners are attached.
        super.initView(view, savedInstanceState)
        title_bar.setOnBackClickListener{
            activity?.onBackPressed()
        }
        camera_name.text = playDeviceCameraInfo?.displayName
        operation_bar_layout.setScrollListener(object: ScrollListener {
            override fun onScroll(scrollX: Int) {
                // The arrow shows while content remains to the right. For example, with
                // scrollRange 120, scrollX 80 shows it and scrollX 120 hides it.
                operation_bar_arrow.visibility =
                    if (scrollX < operation_bar_layout.scrollRange) View.VISIBLE else View.GONE
            }
        })
        operation_bar_layout.setLayoutListener(object: LayoutListener {
            override fun onMeasureComplete() {
                super.onMeasureComplete()
                // This re-checks after each measure pass, because a layout change can alter
                // scrollRange without any scroll event firing.
                val scrollX = operation_bar_layout.scrollX
                val scrollRange = operation_bar_layout.scrollRange
                operation_bar_arrow.visibility =
                    if (scrollX < scrollRange) View.VISIBLE else View.GONE
            }
        })
        segment_tab.setOnClickListener{
            // The version is null for local cameras. If playSource2 is null, both the version and
            // the play time fall back to null and 0.
            val versionOfCameraInfo = (playSource2 as CameraPlaybackSource?)?.run{
                if (cameraInfo!!.isLocal) null else cameraInfo!!.deviceInfoEx!!.deviceVersion
            }
            (activity as? MainPlaybackActivity)?.showSegmentPlayback(versionOfCameraInfo, ((playSource2 as CameraPlaybackSource?)?.playTime?.timeInMillis ?: 0))
        }

        // 分段回放新功能弹窗
        if (CommonVariables.segmentPlaybackPrompt.get()!!) {
            // 分段回放新功能弹窗仅显示一次
            CommonVariables.segmentPlaybackPrompt.set(false)
            // The bubble is built inside a delayed task, not directly here, so it shows only after
            // the 200 ms delay below.
            val task = Runnable {
                val builder = NewFunctionPrompt.Builder(context!!, this)
                builder.setText(R.string.playback_segment_new_function_prompt)
                val newPrompt = builder.build()
                // The bubble is anchored to segment_tab and shifted 20 dp left and 10 dp down.
                newPrompt.show(
                    segment_tab,
                    -Utils.dpToPx(context, 20f),
                    Utils.dpToPx(context, 10f)
                )
                // This is kept so onDestroyView can dismiss a bubble that is already showing.
                prompt = newPrompt
            }
            promptTask = task
            // The task is stored before posting, so onDestroyView can remove it if the view goes
            // away within 200 ms.
            handler.postDelayed(task, 200)
        }
    }

    // 1: 加载中, 2/3: 加载成功, 4: 无录像, 5: 加载失败
    override fun updateRecordState(recordState: Int) {
        // The base class handles the state first, and this page then swaps between its three
        // panels so exactly one of them is visible.
        super.updateRecordState(recordState)
        when (recordState) {
            1 -> {
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.VISIBLE
                time_bar_layout.visibility = View.GONE
            }
            2, 3 -> {
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.GONE
                time_bar_layout.visibility = View.VISIBLE
            }
            // Load failure and "no record" (4) share the failure panel and differ only in icon and
            // text.
            5 -> {
                record_load_failure_layout.visibility = View.VISIBLE
                record_loading_layout.visibility = View.GONE
                time_bar_layout.visibility = View.GONE

                failure_icon.setImageResource(R.drawable.no_sdcard)
                failure_text.setText(R.string.history_record_fail)
            }
            4 -> {

                record_load_failure_layout.visibility = View.VISIBLE
                record_loading_layout.visibility = View.GONE
                time_bar_layout.visibility = View.GONE

                failure_icon.setImageResource(R.drawable.playback_no_record)
                failure_text.setText(R.string.no_history_record)
            }
            else -> {
                // Any unlisted state is treated like a successful load and shows the time bar.
                record_load_failure_layout.visibility = View.GONE
                record_loading_layout.visibility = View.GONE
                time_bar_layout.visibility = View.VISIBLE
            }
        }
    }


    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        // With no source, every page element is hidden, including the operation-bar arrow.
        if(newSource == null){
            timeline_tab.visibility = View.GONE
            segment_tab.visibility = View.GONE
            camera_name.visibility = View.GONE
            select_date_layout.visibility = View.GONE
            time_bar_layout.visibility = View.GONE
            record_loading_layout.visibility = View.GONE
            record_load_failure_layout.visibility = View.GONE
            operation_bar_layout.visibility = View.GONE
            operation_bar_arrow.visibility = View.GONE
        } else {
            // All panels, loading and failure included, become visible here before super runs.
            timeline_tab.visibility = View.VISIBLE
            segment_tab.visibility = View.VISIBLE
            camera_name.visibility = View.VISIBLE
            select_date_layout.visibility = View.VISIBLE
            time_bar_layout.visibility = View.VISIBLE
            record_loading_layout.visibility = View.VISIBLE
            record_load_failure_layout.visibility = View.VISIBLE
            operation_bar_layout.visibility = View.VISIBLE
            operation_bar_arrow.visibility = View.VISIBLE
        }
        super.onPlaySourceChanged(oldSource, newSource)
        // This is read after super, so the name reflects what the base class holds once it has
        // processed the new source.
        camera_name.text = playDeviceCameraInfo?.displayName
    }

    override fun onDestroyView() {
        // The pending task is removed before super tears the view down, so it cannot build a
        // bubble against destroyed views.
        promptTask?.let { handler.removeCallbacks(it) }
        promptTask = null
        super.onDestroyView()
        // This is called when the view is torn down, so a prompt still pending in the handler is
        // removed above before it can run.
        prompt?.dismiss()
        prompt = null
    }
}
