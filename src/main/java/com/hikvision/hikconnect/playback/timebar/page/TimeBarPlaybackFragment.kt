package com.hikvision.hikconnect.playback.timebar.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.controller.PlaybackController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import java.util.Calendar

/**
 * 时间轴回放页面: plays back one day of each camera passed in EXTRA_CAMERA_LIST, one window each.
 */
class TimeBarPlaybackFragment : PlayFragment() {

    /** 分屏模式, observed by the main page and the window mode button */
    val windowModeLiveData = MutableLiveData<WindowMode>(WindowMode.ONE)

    /** 回放模式 (SD card or cloud) of the current source */
    val playbackModeLiveData = MutableLiveData<PlaybackMode>()

    /** Told (old sources, new sources) each time the adapter's sources change */
    val playSourcesListeners = ArrayList<(List<PlaySource?>?, List<PlaySource?>) -> Unit>()

    private val handler = Handler(Looper.getMainLooper())

    override fun getPlayLayout(): PlayLayout {
        return requireView().findViewById(R.id.play_layout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.time_bar_playback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The components (main page with its buttons, capture, record, ...) join before the play
        // layout, so they get each play view the adapter attaches.
        bindComponentManager(TimeBarPlaybackComponentManager(this, null))
        val layoutManager = TimeBarPlaybackLayoutManager(requireContext())
        initPlayLayout(layoutManager, TimeBarPlaybackAdapter(requireContext()))
        playAdapter.onSourcesChanged = { old, new -> playSourcesListeners.toList().forEach { it(old, new) } }
        windowModeLiveData.observe(viewLifecycleOwner, Observer {
            layoutManager.windowMode = it
            playAdapter.setWindowSize(it.windowCount)
            getPlayLayout().requestLayout()
        })
        // Each camera plays back the chosen day (today unless a start time is passed).
        val date = Calendar.getInstance()
        val startTime = arguments?.getLong("com.hikvision.hikconnect.EXTRA_START_TIME", 0L) ?: 0L
        if (startTime > 0) date.timeInMillis = startTime
        val pairs = arguments?.getParcelableArrayList<SimpleDeviceCameraPair>("com.hikvision.hikconnect.EXTRA_CAMERA_LIST")
        val sources = pairs.orEmpty().mapNotNull { PlayDeviceCameraInfo.fromPair(it) }
            .map { CameraPlaybackSource(it, date) }
        playAdapter.addSelectListener { _, source ->
            (source as? CameraPlaybackSource)?.let { playbackModeLiveData.value = it.playbackMode }
        }
        // The adapter selects the first window once it has sources.
        playAdapter.updateSources(sources)
        // The mode picked on the main page's tabs plays the selected camera's day again from there.
        playbackModeLiveData.observe(viewLifecycleOwner, Observer { mode ->
            val source = playAdapter.getSelectedSource() as? CameraPlaybackSource ?: return@Observer
            if (mode == null || mode == source.playbackMode) return@Observer
            val view = (0 until getPlayLayout().childCount).map { getPlayLayout().getChildAt(it) }
                .firstOrNull { it is PlayView && it.playSource === source } as PlayView?
            view?.playController?.stopPlay()
            source.playbackMode = mode
            source.reset()
            view?.playController?.setPlaying(true)
        })
    }

    override fun onStart() {
        super.onStart()
        // Delayed so the play views are attached before their controllers start.
        handler.postDelayed({ resumeStoppedViews() }, 100)
    }

    private fun resumeStoppedViews() {
        if (!isAdded || view == null) return
        val layout = getPlayLayout()
        for (index in 0 until layout.childCount) {
            val child = layout.getChildAt(index)
            // a playback starts at its source's play time (the chosen time, or where it stopped),
            // as a plain start would take the last seek's time or the day's first recording
            if (child is PlayView) {
                (child.playController as PlaybackController?)?.takeIf { it.playStatus == PlayStatus.STOP }
                    ?.setPlaybackTime((child.playSource as CameraPlaybackSource?)?.getPlayTime())
            }
        }
    }

    /**
     * Opens the date picker of the selected camera; a picked day moves its playback to that day.
     */
    fun openCalendar() {
        val source = playAdapter.getSelectedSource() as? CameraPlaybackSource ?: return
        val cameraInfo = source.cameraInfo ?: return
        val popup = com.hikvision.hikconnect.playback.timebar.component.main.view.CalendarPopupWindow(
            activity, requireView() as ViewGroup, source.getPlayTime()!!.time, cameraInfo.cameraInfoEx, cameraInfo.isLocal
        )
        popup.setSelectDayClickListener(object :
            com.hikvision.hikconnect.playback.timebar.component.main.view.CalendarPopupWindow.OnCalendarSelectDayClickListener {
            override fun onDayClick(popupWindow: android.widget.PopupWindow, calendar: Calendar) {
                popupWindow.dismiss()
                ((0 until getPlayLayout().childCount).map { getPlayLayout().getChildAt(it) }
                    .firstOrNull { it is PlayView && it.playSource === source } as PlayView?)?.playController?.stopPlay()
                source.setDate(calendar)
                resumeStoppedViews()
            }
        })
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
