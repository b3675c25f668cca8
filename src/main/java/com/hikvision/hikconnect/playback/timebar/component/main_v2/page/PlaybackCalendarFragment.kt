/*
 * Shows the play date of the current camera playback source, lets the user step one day back or
 * forward, and opens a month calendar popup for picking a day. The date text is read from the
 * source's play time and refreshed whenever the source, the time, or the chosen day changes.
 * Picking a day writes the new date into the source and then notifies time listeners. When the
 * popup's month changes, the code searches SD card or cloud recordings for the shown and previous
 * month and marks the days that have files. The popup and the running search are held in fields so
 * that later callbacks and teardown can reach them, and `parent` must be set through `newInstance`
 * before any view setup.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.PlaybackFileProvider
import com.hikvision.hikconnect.playback.timebar.component.main.view.CalendarPopupWindow
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import com.ys.devicemgr.http.api.DeviceFilterApi
import com.ys.devicemgr.http.bean.filter.CloudInfoResp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Date

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneOffset

/**
 * A simple [Fragment] subclass.
 * Use the [PlaybackCalendarFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PlaybackCalendarFragment : PlaybackTimeComponentFragment(), Component.PlaySourceChangeListener {

    /**
     * Epoch milliseconds for the start of a fixed earliest calendar day in the device's default
     * zone. The calendar button and the previous-day arrow use it as the lower bound.
     */
    private val calendarMinTime by lazy {
        LocalDate.of(2012, 1, 1)
            .atStartOfDay(ZoneOffset.systemDefault()).toInstant().toEpochMilli()
    }

    /**
     * Set each time the calendar opens. The month, select and dismiss callbacks and
     * `onConfigurationChanged` read it.
     */
    private var calendarPopupWindow: CalendarPopupWindow? = null
    private lateinit var parent: ComponentFragment
    /**
     * Holds the latest record-date search so that a newer month request or `onDestroyView` can
     * cancel it.
     */
    private var searchDisposable: Disposable? = null

    companion object {
        /**
         * This is the only place `parent` is assigned. Because it is `lateinit`, an instance made
         * any other way throws on the first access to `parent`.
         */
        fun newInstance(componentFragment: ComponentFragment) = PlaybackCalendarFragment().apply {
            parent = componentFragment
        }
    }

    override fun getParent(): ComponentFragment {
        return parent
    }

    /**
     * Looked up on every access. `requireView` makes this throw if the view is not created yet or
     * already destroyed.
     */
    private val selectDateView: TextView
        get() = requireView().findViewById(R.id.select_date)

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?): View? {
        return inflater.inflate(R.layout.playback_calendar_component, group, false)
    }

    override fun initView(view: View, bundle: Bundle?) {
        super.initView(view, bundle)
        parent.getPageComponent()?.addPlaySourceChangeListener(this)
        refreshDateText()

        val onSelectDateViewClickTest: (View) -> Unit = {
            Thread {
                val api = DeviceManager.initParam.deviceRetrofit
                    .create(DeviceFilterApi::class.java)
                val execute: CloudInfoResp =
                    api.getCloudInfo(TextUtils.join(",", listOf("D91248691"))).execute()
                Log.d("asd", execute.toString())
            }.start()
            val fragment = parent.getPageComponent()?.fragment
            if (fragment is TimeBarPlaybackFragment) {
                fragment.openCalendar()
            }
        }
        // Opens the calendar only when a source exists, the device clock is not before the minimum
        // day, and no popup is already showing.
        selectDateView.setOnClickListener {
            if (parent.getPageComponent()?.currentSource == null) {
                return@setOnClickListener
            }
            if (System.currentTimeMillis() < calendarMinTime) {
                showToast(R.string.calendar_setting_error)
                return@setOnClickListener
            }
            if (calendarPopupWindow != null && calendarPopupWindow!!.getPopupWindow() != null && calendarPopupWindow!!.getPopupWindow()!!.isShowing) {
                //日历已打开
                return@setOnClickListener
            }
            // Anchors the popup on the enclosing fragment's view when there is one. Either view
            // must be a ViewGroup for the cast to succeed.
            val splitView = parentFragment?.view ?: this.view
            // Hides the page component while the calendar is up. The dismiss listener below shows
            // it again.
            parent.getPageComponent()?.setHidden(true)
            calendarPopupWindow =
                CalendarPopupWindow(
                    activity,
                    splitView as ViewGroup,
                    (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)!!.getPlayTime()!!.time,
                    parent.getPlayDeviceCameraInfo()!!.cameraInfoEx,
                    parent.getPlayDeviceCameraInfo()!!.isLocal
                )
            //设置屏幕为竖屏,否则CalendarPopupWindow里面会关闭
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            calendarPopupWindow!!.setSelectDayClickListener(object : CalendarPopupWindow.OnCalendarSelectDayClickListener {
                override
                // Acts only if the popup is still showing, so a second tap after dismissal does
                // not select a day twice.
                fun onDayClick(popupWindow: PopupWindow, calendar: Calendar) {
                    if (popupWindow.isShowing) {
                        popupWindow.dismiss()
                        selectCalendarDate(calendar)
                    }
                }
            })

            calendarPopupWindow!!.setDismissListener(object : CalendarPopupWindow.OnCalendarDismissListener {
                override
                fun onDismiss() {
                    // Undoes the forced portrait orientation set just before the popup was shown.
                    activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)//恢复屏幕方向
                    parent.getPageComponent()?.setHidden(false)
                }
            })
            calendarPopupWindow!!.setMonthChangeListener(object : CalendarPopupWindow.OnDisplayMonthChangeListener {
                // `m` arrives 0-based and is passed on 1-based. For example, m = 0 searches month
                // 1 and month 12 of the year before. The progress indicator is hidden on every
                // callback, and dates are marked only when the list is non-empty.
                override fun onDisplayMonthChange(y: Int, m: Int) {
                    calendarPopupWindow!!.showProgress()
                    searchValidPlaybackFileDates(y, m + 1) {
                        if (it.isNotEmpty()) {
                            calendarPopupWindow!!.markDates(it)
                        }
                        calendarPopupWindow!!.hideProgress()
                    }
                }
            })
        }

        val selectDateLeft = requireView().findViewById<ImageView>(R.id.select_date_left)
        selectDateLeft.setOnClickListener {
            if (parent.getPageComponent()?.currentSource == null) {
                return@setOnClickListener
            }

            val calendar = (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)!!.getPlayTime()!!
            // Refuses to step back when the play time is less than one day (86,400,000 ms) past
            // the minimum, so the result can never fall before that day.
            if (calendar.timeInMillis < calendarMinTime + (1000 * 60 * 60 * 24)) {
                return@setOnClickListener
            }

            // Works on a clone so the source's own Calendar is not changed before
            // `selectCalendarDate` compares the two days.
            val clone = calendar.clone() as Calendar
            clone.add(Calendar.DAY_OF_MONTH, -1)

            selectCalendarDate(clone)
        }

        val selectDateRight = requireView().findViewById<ImageView>(R.id.select_date_right)
        selectDateRight.setOnClickListener {
            if (parent.getPageComponent()?.currentSource == null) {
                return@setOnClickListener
            }

            val calendar = (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)!!.getPlayTime()!!
            // Stepping forward stops at today's date.
            if (DateTimeUtil.isSameDay(calendar, Calendar.getInstance())) {
                return@setOnClickListener
            }

            val clone = calendar.clone() as Calendar
            clone.add(Calendar.DAY_OF_MONTH, 1)

            selectCalendarDate(clone)
        }
    }

    /**
     * Cancels any pending search so its callback cannot touch the popup after the view is gone,
     * and unregisters the listener added in `initView`.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        searchDisposable?.dispose()
        parent.getPageComponent()?.removePlaySourceChangeListener(this)
    }

    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        refreshDateText()
    }

    /**
     * Refreshes the text first, then changes the source and notifies listeners only when the day
     * really differs. Picking the same day therefore restarts nothing. Listeners are told through
     * `notifyTimeChanged`, and `onTimeChanged` refreshes the text again.
     */
    private fun selectCalendarDate(calendar: Calendar) {
        refreshDateText()
        if (!DateTimeUtil.isSameDay(calendar, (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)?.getPlayTime())) {
            (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)?.setDate(calendar)
            notifyTimeChanged(calendar)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshDateText() {
        // Source and time callbacks can arrive while the fragment is detached. `selectDateView`
        // needs a live view, so those calls are skipped.
        if (!isAdded) {
            return
        }
        if (parent.getPageComponent()?.currentSource != null) {
            val calendar = (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)!!.getPlayTime()!!
            val date = DateFormat.format("yyyy-MM-dd", calendar)
            // In debug mode the 24-hour time of day is appended after the date.
            if (!isDebugMode) {
                selectDateView.text = date
                return
            }
            selectDateView.text = "$date ${DateFormat.format("kk:mm:ss", calendar)}"
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The popup needs portrait, so turning to landscape closes it, which also runs its dismiss
        // listener.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val popupWindow = calendarPopupWindow?.getPopupWindow()
            //横屏，关闭日历
            popupWindow?.dismiss()
        }
    }

    override fun onTimeChanged(calendar: Calendar, by: Any) {
        refreshDateText()
    }

    /**
     * Calls `rs` with an empty list when there is no network or the device or camera info is
     * incomplete. If the fragment is detached, `rs` is never called.
     */
    private fun searchValidPlaybackFileDates(
        y: Int,
        m: Int,
        rs: (dates: List<Date>) -> Unit
    ) {
        if (!isAdded || activity == null) {
            return
        }

        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            Utils.showLongToastRes(
                LocalInfo.getInstance().context,
                R.string.no_network_connection_search_fail
            )
            rs(listOf())
            return
        }

        if (parent.getPlayDeviceCameraInfo()?.deviceInfoEx == null || parent.getPlayDeviceCameraInfo()?.cameraInfo == null ||
            parent.getPlayDeviceCameraInfo()?.cameraInfo !is CameraInfoEx
        ) {
            rs(listOf())
            return
        }

        // Cancels the previous month's search so that its late result cannot mark dates on the
        // newly shown month.
        if (searchDisposable != null && !searchDisposable!!.isDisposed) {
            searchDisposable!!.dispose()
        }


        // previous month of the displayed one (m is 1-based)
        val cal = Calendar.getInstance()
        // The day is fixed to 1 so that stepping back one month cannot spill into a neighbouring
        // month when today's day number is larger than that month's length.
        cal[Calendar.YEAR] = y
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = m - 1
        cal.add(Calendar.MONTH, -1)
        // The source's playback mode decides between cloud and SD card search. Both branches query
        // the displayed month and the month before it.
        val rightSearch = if (
            (parent.getPageComponent()?.currentSource as CameraPlaybackSource?)?.playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD
        ) {
            createSearchCloudRecordFileDates(y, m)
                .mergeWith(createSearchCloudRecordFileDates(cal[Calendar.YEAR], cal[Calendar.MONTH] + 1))
        } else {
            createSearchSDCardRecordFileDates(y, m)
                .mergeWith(createSearchSDCardRecordFileDates(cal[Calendar.YEAR], cal[Calendar.MONTH] + 1))
        }
        // `mergeWith` emits one list per month, so `rs` can run twice on the main thread. If
        // either search fails, the error ends the stream with a single empty-list call.
        searchDisposable = rightSearch.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                rs(it)
            }, {
                rs(listOf())
            })
    }

    private fun createSearchSDCardRecordFileDates(year: Int, month: Int): Observable<List<Date>> {
        val calendar = Calendar.getInstance()
        // Sets year, 0-based month and day 1 in a single call, giving the first day of the
        // requested month as the query date.
        calendar[year, month - 1] = 1
        val date = calendar.time
        // The provider returns day-of-month numbers. Missing device or channel info throws inside
        // `create`, and the error reaches the subscriber's error handler.
        return Observable.create<Set<Int>> { emitter ->
            val set =
                PlaybackFileProvider.getLocalRecordSet(
                    parent.getPlayDeviceCameraInfo()?.deviceInfoEx?.getDeviceVersion()
                        ?: throw  NullPointerException(),
                    parent.getPlayDeviceCameraInfo()?.cameraInfoEx?.getChannelNo()
                        ?: throw  NullPointerException(),
                    date
                )
            if (!emitter.isDisposed) {
                emitter.onNext(set)
                emitter.onComplete()
            }
        }
            .map { set ->
                val cal = Calendar.getInstance()
                cal[Calendar.YEAR] = year
                cal[Calendar.MONTH] = month - 1
                // Turns each day number into a Date in the same year and month, keeping the
                // current time of day. Because `cal.time` builds a new Date on each call, every
                // element is a distinct Date.
                set.map {
                    cal[Calendar.DAY_OF_MONTH] = it
                    cal.time
                }
            }
    }

    /**
     * Unlike the SD card path, the month goes to the provider 0-based, and its dates are emitted
     * as they are.
     */
    private fun createSearchCloudRecordFileDates(year: Int, month: Int): Observable<List<Date>> {
        return Observable.create<List<Date>> { emitter ->
            val dates = PlaybackFileProvider.instance.getValidCloudFileDate(
                parent.getPlayDeviceCameraInfo()?.deviceInfoEx?.getDeviceVersion()
                    ?: throw  NullPointerException(),
                parent.getPlayDeviceCameraInfo()?.cameraInfoEx?.getChannelNo()
                    ?: throw  NullPointerException(),
                year,
                month - 1
            )
            if (!emitter.isDisposed) {
                emitter.onNext(dates)
                emitter.onComplete()
            }
        }
    }
}
