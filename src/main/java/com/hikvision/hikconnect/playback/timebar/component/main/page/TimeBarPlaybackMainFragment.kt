/*
 * Runs a day-by-day playback screen: it shows the playing date and time, keeps a scrollable time
 * bar in step with the playback source, and lets the user change day by calendar, previous/next
 * buttons or scrolling. `initView` wires every listener, registers as a play-source listener and
 * controller callback, and ends by calling `onPlaySourceChanged`, which attaches
 * `playStateObserver` to the source's status data. A main-looper `InnerHandler` ticks message 1
 * once a second to redraw progress; scrolling, pausing and recording stop that tick, and playback
 * start, scroll end and source changes restart it. Month searches of SD-card and cloud recordings
 * feed the calendar popup's date marks.
 */
package com.hikvision.hikconnect.playback.timebar.component.main.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.PlaybackFileProvider
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.component.main.view.CalendarPopupWindow
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.base.view.RemoteFileTimeBar
import com.hikvision.hikconnect.playui.base.view.TimeBarHorizontalScrollView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

/**
 * 时间轴回放页面(云+本地混合回放)
 */

abstract class TimeBarPlaybackMainFragment : ComponentFragment(), androidx.lifecycle.Observer<Any>,
    Component.PlaySourceChangeListener, ComponentControllerCallback {

    /**
     * Subclasses supply the concrete views; this class only reads these properties and attaches
     * behaviour, so each must return a view from the current layout.
     */
    protected abstract val operationLayout: OperationLayout
    protected abstract val dateView: TextView
    protected abstract val prevDayButton: View
    protected abstract val nextDayButton: View
    protected abstract val progressTextView: TextView?
    protected abstract val timeBarScrollView: TimeBarHorizontalScrollView
    protected abstract val remoteFileTimeBar: RemoteFileTimeBar

    /**
     * Shared by every operation button, so a click on any button suppresses clicks on all buttons
     * for the next 150 ms.
     */
    private var lastClickTime: Long = 0L
    /**
     * True between the time bar's scroll start and scroll end; it stops the one-second tick from
     * moving the bar under the user's finger.
     */
    private var isScrolling = false

    private var calendarPopupWindow: CalendarPopupWindow? = null

    /**
     * Created on first lookup by `getCachedView` and emptied in `onDestroyView`, so lookups never
     * return views from an earlier layout.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Lower bound for the calendar and the previous-day button, as epoch milliseconds at the start
     * of the fixed day in the system zone; computed once, on first use.
     */
    private val calendarMinTime: Long by lazy {
        // 配置日历设置最小时间为2012-1-1
        LocalDate.of(2012, 1, 1)
            .atStartOfDay(ZoneOffset.systemDefault()).toInstant()
            .toEpochMilli()
    }

    /**
     * Holds the SD-card and cloud subscriptions of the latest month search so a new search can
     * dispose of them first.
     */
    private var searchDisposable: Disposable? = null

    @SuppressLint("SetTextI18n")
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Window-mode changes arrive in `onChanged`, which refreshes button state; unregistered
        // again in `onDestroyView`.
        super.initView(rootView, savedInstanceState)
        (getPlayFragment() as TimeBarPlaybackFragment?)?.windowModeLiveData?.observe(this, this)
        pageComponent?.addPlaySourceChangeListener(this)
        addCallback(this)

        // Each component implementing `ITimeBarPlaybackMainComponent` adds its buttons to
        // `operationLayout` in index order, then gets one `updateButtonState` call.
        pageComponent?.components?.forEach {
            if (it is ITimeBarPlaybackMainComponent) {
                (it.getOperationButton() as ITimeBarPlaybackOperationButton<View>?)?.let { operation ->
                    // 所有按钮的点击回调共用同一个视图变量
                    var view: View
                    for (i in 0 until operation.getButtonCount()) {
                        view = operation.getButtonView(context!!, i)
                        // The click lambda captures this `val`, not the reused `var`, so each
                        // listener passes its own button to `onButtonClick`.
                        val buttonView = view
                        view.setOnClickListener {
                            // Debounce: a click within 150 ms of the last handled click on any
                            // button is ignored; the time is recorded only after `onButtonClick`
                            // returns.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 150) {
                                return@setOnClickListener
                            }
                            operation.onButtonClick(buttonView, getPlaySource() as CameraPlaybackSource?)
                            lastClickTime = SystemClock.elapsedRealtime()
                        }
                        operationLayout.addView(view)
                    }
                    operation.updateButtonState()
                }
            }
        }
        // Initial state from the source's play time: date label and tag, the time text, and a
        // disabled time bar until playback reports state 3.
        if (getPlaySource() != null) {
            val calendar = (getPlaySource() as CameraPlaybackSource).playTime!!
            val format = DateFormat.format("yyyy-MM-dd", calendar)
            if (!isDebugMode) {
                dateView.text = format
            }
            // The tag keeps the plain date so debug mode, which uses `dateView` for both date and
            // time, can rebuild its text in `setProgressText`.
            dateView.tag = format
            val timeText = DateFormat.format("kk:mm:ss", calendar)
            setProgressText(timeText)

            timeBarScrollView.setEnable(false)

            // The scroll to the play position is deferred by 50 ms and skipped if the fragment has
            // been detached by then; a missing file search gives position 0.
            handler.postDelayed({
                if (!isAdded) {
                    return@postDelayed
                }
                val pos = (getPlaySource() as CameraPlaybackSource).fileSearch?.getScrollPosByPlayTime(
                    calendar.timeInMillis,
                    remoteFileTimeBar.viewWidth.toInt(),
                    remoteFileTimeBar.screenWidth
                ) ?: 0f
                timeBarScrollView.scrollTo(pos.toInt(), 0)
            }, 50)

            // A null status is set to 0 so the observer attached later in this method gets a
            // definite first state.
            if ((getPlaySource() as CameraPlaybackSource).statusLiveData.value == null) {
                (getPlaySource() as CameraPlaybackSource).statusLiveData.value = 0
            }
        }
        // Opens the calendar popup, unless there is no source, the clock is earlier than
        // `calendarMinTime`, or a popup is already showing.
        dateView.setOnClickListener {
            if (getPlaySource() == null) {
                return@setOnClickListener
            }
            if (System.currentTimeMillis() < calendarMinTime) {
                showToast(R.string.calendar_setting_error)
                return@setOnClickListener
            }
            if (calendarPopupWindow?.popupWindow?.isShowing == true) {
                return@setOnClickListener
            }
            // Needs `playDeviceCameraInfo` to be non-null; the popup starts at the current play
            // time and gets the camera info and local flag.
            calendarPopupWindow = CalendarPopupWindow(
                activity as Activity?,
                view as ViewGroup,
                (getPlaySource() as CameraPlaybackSource).playTime!!.time,
                playDeviceCameraInfo!!.cameraInfoEx,
                playDeviceCameraInfo!!.isLocal
            )
            (activity as FragmentActivity?)?.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // A day is applied only if the popup was still showing, so one selection dismisses it
            // and calls `changeDate` once.
            calendarPopupWindow!!.setSelectDayClickListener(object :
                CalendarPopupWindow.OnCalendarSelectDayClickListener {
                override fun onDayClick(
                    commonPopupWindow: PopupWindow?,
                    day: Calendar
                ) {
                    if (commonPopupWindow!!.isShowing) {
                        commonPopupWindow.dismiss()
                        changeDate(day)
                    }
                }
            })
            // The activity is locked to portrait while the popup is open; dismissing returns it to
            // sensor orientation.
            calendarPopupWindow!!.setDismissListener(object :
                CalendarPopupWindow.OnCalendarDismissListener {
                override fun onDismiss() {
                    (activity as FragmentActivity?)?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            })
            calendarPopupWindow!!.setMonthChangeListener(object :
                CalendarPopupWindow.OnDisplayMonthChangeListener {
                override fun onDisplayMonthChange(year: Int, month: Int) {
                    calendarPopupWindow!!.showProgress()
                    // The popup month is zero-based, so 1 is added to match the one-based month
                    // `searchValidPlaybackFileDates` expects; the callback can run once per
                    // emitted list, and every call hides the progress.
                    searchValidPlaybackFileDates(year, month + 1) {
                        if (it.isNotEmpty()) {
                            calendarPopupWindow!!.markDates(it)
                        }
                        calendarPopupWindow!!.hideProgress()
                    }
                }
            })
        }

        // Steps back one day. Any play time less than one day (86 400 000 ms) after
        // `calendarMinTime` is refused, so the new day never falls before the minimum.
        prevDayButton.setOnClickListener {
            if (getPlaySource() == null) {
                return@setOnClickListener
            }
            val playCurrentTime =
                (getPlaySource() as CameraPlaybackSource).playTime!!
            // 日历控件最小时间默认为2012-1-1
            if (playCurrentTime.timeInMillis < calendarMinTime + 86400000) {
                return@setOnClickListener
            }
            // The clone keeps the source's own calendar unchanged until `changeDate` hands the new
            // day to `setDate`.
            val clone = playCurrentTime.clone() as Calendar
            clone.add(Calendar.DAY_OF_MONTH, -1)
            changeDate(clone)
        }
        // Steps forward one day, refused when the play time is already on today's year, month and
        // day.
        nextDayButton.setOnClickListener {
            if (getPlaySource() == null) {
                return@setOnClickListener
            }
            val playTime = (getPlaySource() as CameraPlaybackSource).playTime!!
            if (DateTimeUtil.isMatchYearMonthDay(playTime, Calendar.getInstance())) {
                return@setOnClickListener
            }
            val clone = playTime.clone() as Calendar
            clone.add(Calendar.DAY_OF_MONTH, 1)
            changeDate(clone)
        }

        // Scrolling drives a seek: the start records the controller time, each scroll step
        // converts the scroll offset into a time and shows it, and the end seeks only for a real
        // jump.
        timeBarScrollView.setTimeScrollBarScrollListener(object :
            TimeBarHorizontalScrollView.TimeScrollBarScrollListener {
            private var lastTime: Long = 0
            private var selectedCalendar: Calendar? = null
            override fun onScrollStart() {
                // No controller gives 0, so any selected time then counts as a jump of more than
                // 1000 ms.
                lastTime = controller?.playbackTime?.timeInMillis ?: 0
                innerHandler.removeMessages(1)
                isScrolling = true
                selectedCalendar = null
            }

            override fun onScrollEnd() {
                isScrolling = false
                // 可能会更改时间
                if (selectedCalendar != null) {
                    // Example: start at 10:00:00.000 and release at 10:00:00.800 gives 800 ms, so
                    // no seek and the tick restarts; release at 10:00:02 gives 2000 ms, so
                    // playback stops and seeks there.
                    if (abs(selectedCalendar!!.timeInMillis - lastTime)
                        > 1000
                    ) {
                        // 时间跳转超过1秒，认为有效
                        controller?.stop()
                        controller?.seekPlayback(selectedCalendar)
                        return
                    }
                }
                // 可能不会(正在走表程序)，需要重新开始走表
                innerHandler.removeMessages(1)
                // Pending tick messages are removed first so the restart leaves exactly one
                // one-second tick loop queued.
                innerHandler.sendEmptyMessage(1)
            }

            @SuppressLint("SetTextI18n")
            override fun onScrolled(dx: Int) {
                if (isScrolling) {
                    // `pos2Calendar` maps the scroll offset, time bar width and screen width to a
                    // time; with no source or file search the result is null and the text is left
                    // unchanged.
                    selectedCalendar = (getPlaySource() as CameraPlaybackSource?)?.fileSearch?.pos2Calendar(
                        timeBarScrollView.scrollX,
                        remoteFileTimeBar.viewWidth,
                        remoteFileTimeBar.screenWidth
                    )
                    if (selectedCalendar != null) {
                        val timeText = DateFormat.format("kk:mm:ss", selectedCalendar!!)
                        setProgressText(timeText)
                    }
                }
            }
        })

        // Runs the source-change path for the current source so its status observer and the tick
        // start as for a later source switch.
        onPlaySourceChanged(null, getPlaySource() as CameraPlaybackSource?)

        // Starts the tick if the controller already reports PLAYING.
        if (controller?.playStatus == PlayStatus.PLAYING) {
            innerHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Message 1 is the only message used; each handled message 1 queues the next one a second
     * later.
     */
    private val innerHandler = InnerHandler(this)

    /**
     * Holds the fragment through a weak reference, so queued messages do not keep it reachable;
     * once it is collected, messages are dropped.
     */
    class InnerHandler(activity: TimeBarPlaybackMainFragment) : Handler(Looper.getMainLooper()) {
        private val fragmentRef =
            WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val fragment: TimeBarPlaybackMainFragment = fragmentRef.get() ?: return
            // A tick that arrives while scrolling is consumed without queuing another, which ends
            // the loop until `onScrollEnd` sends message 1 again.
            if (msg.what == 1 && !fragment.isScrolling) {
                fragment.updateProgress()
                sendEmptyMessageDelayed(1, 1000)
            }
        }
    }

    /**
     * 搜索sd卡有指定日期的录像
     * @param year 搜索指定日期的年
     * @param month 搜索指定日期的月
     * @return 指定日期的date列表
     */
    private fun createSearchSdCardRecordFileDates(
        year: Int,
        month: Int
    ): Observable<List<Date>> {
        // First day of the requested month; `month` is one-based here, hence `month - 1` for
        // `Calendar`.
        val searchDate = Calendar.getInstance().apply { set(year, month - 1, 1) }.time
        // The provider call runs inside `create`, so it executes on the scheduler chosen by the
        // subscriber; `playDeviceCameraInfo` and its device and camera info must be non-null.
        return Observable.create<Set<Int>> { emitter ->
            val dates = PlaybackFileProvider.getInstance().getLocalRecordSet(
                    playDeviceCameraInfo?.deviceInfoEx?.getDeviceVersion()!!,
                    playDeviceCameraInfo?.cameraInfoEx?.channelNo!!,
                    searchDate
                )
            if (!emitter.isDisposed) {
                emitter.onNext(dates)
                emitter.onComplete()
            }
        }.map {
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month - 1)
            val result: MutableList<Date> = ArrayList()
            it.forEach { day ->
                calendar.set(Calendar.DAY_OF_MONTH, day)
                result.add(calendar.time)
            }
            result
        }
    }

    /**
     * 搜索有云录像的日期
     * @param year 搜索年份
     * @param month 搜索月份
     * @return 有录像的时间列表
     */
    private fun createValidCloudFileDates(
        @androidx.annotation.IntRange(from = 0) year: Int,
        @androidx.annotation.IntRange(from = 0) month: Int
    ): Observable<List<Date>> {
        // The provider takes a zero-based month, so a one-based `month` of 1 is passed as 0;
        // nothing is emitted if the subscriber has already disposed.
        return Observable.create { emitter ->
            // request one month
            val result = PlaybackFileProvider.getInstance().getValidCloudFileDates(
                    playDeviceCameraInfo?.deviceInfoEx?.getDeviceVersion()!!,
                    playDeviceCameraInfo?.cameraInfoEx?.channelNo!!,
                    year,
                    month - 1 // 因为月份是从0数起
                )
            if (!emitter.isDisposed) {
                emitter.onNext(result)
                emitter.onComplete()
            }
        }
    }

    /**
     * 选择了一个时间回放
     * @param targetPlaybackTime 回放时间
     */
    protected fun changeDate(targetPlaybackTime: Calendar) {
        // Nothing happens if the target falls on the same day as the current play time.
        if (!DateTimeUtil.isMatchYearMonthDay(targetPlaybackTime, (getPlaySource() as CameraPlaybackSource?)?.playTime)) {
            controller?.stop()
            // Resetting to -1 makes the next status value reach `onPlaybackStateChanged` even if
            // it equals the last one seen.
            lastPlayState = -1
            val format = DateFormat.format("yyyy-MM-dd", targetPlaybackTime)
            if (!isDebugMode) {
                dateView.text = format
            }
            dateView.tag = format
            // The time resets to midnight until the new day reports state 3 and its real position
            // is shown.
            setProgressText("00:00:00")
            (getPlaySource() as CameraPlaybackSource?)?.setDate(targetPlaybackTime)
            controller?.seekPlayback(targetPlaybackTime)
        }
    }

    /**
     * In debug mode `dateView` shows the date tag plus the time and `progressTextView` is left
     * alone; otherwise only `progressTextView` changes, if it exists.
     */
    private fun setProgressText(sequence: CharSequence) {
        if (isDebugMode) {
            dateView.text = dateView.tag.toString() + " " + sequence
            return
        }
        progressTextView?.text = sequence
    }

    /**
     * Last status handled by `playStateObserver`; -1 matches no status, so the first value after a
     * reset always passes.
     */
    private var lastPlayState = -1

    @SuppressLint("SetTextI18n")
    protected open fun onPlaybackStateChanged(state: Int) {
        // State 3 loads the file search into the time bar, jumps straight to the play time and
        // enables scrolling; any other state clears the bar, scrolls back to the start and
        // disables scrolling.
        if (state == 3) {
            if (getPlaySource() != null) {
                remoteFileTimeBar.setSearchResult((getPlaySource() as CameraPlaybackSource).fileSearch)
                val calendar = (getPlaySource() as CameraPlaybackSource).playTime!!
                val timeText = DateFormat.format("kk:mm:ss", calendar)
                setProgressText(timeText)
                // 回到上次播放的位置
                val pos = (getPlaySource() as CameraPlaybackSource).fileSearch?.getScrollPosByPlayTime(
                    calendar.timeInMillis,
                    remoteFileTimeBar.viewWidth.toInt(),
                    remoteFileTimeBar.screenWidth
                ) ?: 0f
                timeBarScrollView.scrollTo(pos.toInt(), 0)
                timeBarScrollView.setEnable(true)
            }
        } else {
            setProgressText("00:00:00")
            remoteFileTimeBar.clearData()
            timeBarScrollView.smoothScrollTo(0, 0)
            timeBarScrollView.setEnable(false)
        }
    }

    @SuppressLint("SetTextI18n")
    protected fun updateProgress() {
        val playbackTime = controller?.playbackTime
        if (getPlaySource() != null) {
            val calendar = (getPlaySource() as CameraPlaybackSource).playTime!!
            val timeText = DateFormat.format("kk:mm:ss", calendar)
            setProgressText(timeText)
            // 回到上次播放的位置
            val pos = (getPlaySource() as CameraPlaybackSource).fileSearch?.getScrollPosByPlayTime(
                calendar.timeInMillis,
                remoteFileTimeBar.viewWidth.toInt(),
                remoteFileTimeBar.screenWidth
            ) ?: 0f
            timeBarScrollView.smoothScrollTo(pos.toInt(), 0)
        }
    }

    override fun onPlayStarted() {
        updateProgress()
    }

    /**
     * Pausing stops the tick the same way as a record change.
     */
    override fun onPlayPaused() {
        onRecordChanged()
    }

    override fun onPlaybackStarted() {
        innerHandler.sendEmptyMessage(1)
    }

    override fun onRecordChanged() {
        innerHandler.removeMessages(1)
    }

    /**
     * Teardown order: release button resources, stop the tick, detach the status, source and
     * window-mode observers, then let the superclass destroy the view before the view cache is
     * cleared.
     */
    override fun onDestroyView() {
        pageComponent?.components?.forEach {
            if (it is ITimeBarPlaybackMainComponent) {
                (it.getOperationButton() as ITimeBarPlaybackOperationButton<View>?)?.let { operation ->
                    operation.release()
                }
            }
        }
        innerHandler.removeMessages(1)
        (getPlaySource() as CameraPlaybackSource?)?.statusLiveData?.removeObserver(
            playStateObserver
        )
        pageComponent?.removePlaySourceChangeListener(this)
        (getPlayFragment() as TimeBarPlaybackFragment?)?.windowModeLiveData?.removeObserver(this)
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPlaySourceChanged(
        oldSource: PlaySource<*>?,
        newSource: PlaySource<*>?
    ) {
        // The status observer moves from the old source to the new one, and the reset lets the new
        // source's first status through even if it matches the old one.
        lastPlayState = -1
        (oldSource as CameraPlaybackSource?)?.statusLiveData?.removeObserver(
            playStateObserver
        )
        (newSource as CameraPlaybackSource?)?.statusLiveData?.observe(
            this,
            playStateObserver
        )
        // Button refresh is posted rather than run directly, so it happens after the current
        // main-thread work.
        handler.post {
            refreshOperationButtons()
        }
        // The tick is always stopped and restarted only when a new source exists, so a null source
        // leaves no tick running.
        innerHandler.removeMessages(1)
        if (newSource != null) {
            innerHandler.sendEmptyMessage(1)
        }
    }

    private val playStateObserver =
        Observer<Int> { state ->
            val value = state ?: 0
            if (lastPlayState != value) {
                lastPlayState = value
                onPlaybackStateChanged(value)
            }
        }

    private fun refreshOperationButtons() {
        pageComponent?.components?.forEach {
            if (it is ITimeBarPlaybackMainComponent) {
                it.getOperationButton()?.let { operation ->
                    operation.updateButtonState()
                }
            }
        }
    }

    override fun onViewStateChanged() {
        updateProgress()
    }

    override fun onChanged(t: Any?) {
        refreshOperationButtons()
    }

    /**
     * 检索回放文件
     * @param year 检索的年份
     */
    private fun searchValidPlaybackFileDates(
        year: Int,
        month: Int,
        callback: (List<Date>) -> Unit
    ) {
        // Every early return except the detached one still calls the callback with an empty list,
        // so the caller can hide its progress.
        if (!isAdded || activity == null) {
            return
        }
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            // 无网络连接，不能搜索
            Utils.showLongToastRes(
                LocalInfo.getInstance().context,
                R.string.no_network_connection_search_fail
            )
            callback(emptyList())
            return
        }
        if (playDeviceCameraInfo?.deviceInfoEx == null ||
            playDeviceCameraInfo?.cameraInfo == null ||
            playDeviceCameraInfo?.cameraInfo !is CameraInfoEx
        ) {
            callback(emptyList())
            return
        }

        // Cancels any earlier month search so its results no longer reach a callback.
        searchDisposable?.run {
            if (!isDisposed) {
                dispose()
            }
        }

        // The month before the requested one, used in both searches. Example: month 1 of year Y
        // becomes month index 0, then 11 of year Y-1, passed on as month 12.
        val lastMonth = Calendar.getInstance().also {
            it.set(Calendar.YEAR, year)
            it.set(Calendar.DAY_OF_MONTH, 1)
            it.set(Calendar.MONTH, month - 1)
            it.add(Calendar.MONTH, -1)
        }
        // The two months are fetched one after the other on the IO scheduler, and the callback
        // runs on the main thread for each month's list separately, not once for a merged list.
        val sdCardDisposable =
            createSearchSdCardRecordFileDates(year, month)
                .concatWith(
                    createSearchSdCardRecordFileDates(
                        lastMonth.get(Calendar.YEAR),
                        lastMonth.get(Calendar.MONTH) + 1
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    callback(it)
                }
        // The cloud search runs alongside the SD-card search, so the callback can run up to four
        // times per search, in no fixed order between the two sources.
        val cloudDisposable =
            createValidCloudFileDates(year, month)
                .concatWith(
                    createValidCloudFileDates(
                        lastMonth.get(Calendar.YEAR),
                        lastMonth.get(Calendar.MONTH) + 1
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    callback(it)
                }
        // Both subscriptions are kept together so the next search can dispose of them in one call.
        searchDisposable = CompositeDisposable(sdCardDisposable, cloudDisposable)
    }

    /**
     * Looks up views by id from the current root view and caches them; a null result is cached too
     * but counts as a miss and is looked up again next time.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Emptying the map, rather than dropping it, lets `getCachedView` refill it for a later view.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

}
