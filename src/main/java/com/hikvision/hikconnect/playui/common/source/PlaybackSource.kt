/*
 * Base state for a remote playback: the time range, resume and seek times, camera, file search and
 * a LiveData of play status. getPlayTime picks the starting point from these, and reset clears the
 * per-session state.
 */
package com.hikvision.hikconnect.playui.common.source

import androidx.lifecycle.MutableLiveData
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.ys.ezplayer.remoteplayback.RemoteFileSearch
import java.util.Calendar

open class PlaybackSource() : PlaySource() {
    /**
     * 远程回放[startTime, stopTime]
     */
    lateinit var startTime: Calendar
    lateinit var stopTime: Calendar
    var resumeTime: Calendar? = null  // 恢复时间
    var pendingTime: Calendar? = null   // seek时间
    open var cameraInfo: PlayDeviceCameraInfo? = null                                     // 相机信息
    var fileSearch: RemoteFileSearch? = null                                              // 回放的搜索对象
    private var selectedDate: Calendar? = null                                            // 选择日期 气泡
    var statusLiveData: MutableLiveData<Int> = MutableLiveData()  // 播放状态
    var playbackMode: PlaybackMode

    init {
        playbackMode = PlaybackMode.PLAY_BACK_FROM_SDCARD
    }

    /**
     * Copies the instant into its own Calendar, so later changes to the caller's calendar do not
     * move the selected date; null clears it.
     */
    fun setSelectedDate(calendar: Calendar?) {
        if (selectedDate != calendar) {
            if (calendar == null) {
                selectedDate = null
            } else {
                if (selectedDate == null) {
                    selectedDate = Calendar.getInstance()
                }
                selectedDate!!.timeInMillis = calendar.timeInMillis
            }
        }
    }

    /**
     * The order of priority is selected date, then resume time, then start time. A selected date
     * earlier than startTime is raised to startTime, and resumeTime is ignored whenever a selected
     * date is set.
     */
    fun getPlayTime(): Calendar? {
        val time = when {
            selectedDate != null -> {
                if (selectedDate!!.timeInMillis >= startTime.timeInMillis) {
                    selectedDate
                } else {
                    startTime
                }
            }
            resumeTime != null -> {
                resumeTime
            }
            else -> {
                startTime
            }
        }
        return time
    }

    fun reset() {
        fileSearch = null
        resumeTime = null
        pendingTime = null
        // postValue hands the status to the main thread asynchronously, so reset can be called
        // from any thread.
        statusLiveData.postValue(0)
    }

    companion object
}
