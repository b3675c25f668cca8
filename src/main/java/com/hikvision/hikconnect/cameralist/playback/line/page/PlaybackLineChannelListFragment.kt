/*
 * Lets the user tick channels from a device list, pick a playback day and time, and then either
 * open playback for those channels or hand them back to a caller. One mutable Calendar,
 * mPlaybackDate, holds the shared state. onCreate fills it from the arguments or the current time,
 * the calendar popup rewrites its year, month and day, the time dialog rewrites its hour and
 * minute, and the start button reads its millisecond value. Device and channel taps are checked
 * against the presenter before cameras are added to or removed from the selection kept by the base
 * class. newInstance puts the flag and date into the arguments read by onCreate and sets the two
 * listeners directly as fields.
 */
package com.hikvision.hikconnect.cameralist.playback.line.page

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.alibaba.android.arouter.launcher.ARouter
import com.example.liangmutian.mypicker.TimePickerDialog
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.BaseFilterSelectLineChannelListAdapter
import com.hikvision.hikconnect.cameralist.base.adapter.manager.TitleExpandViewManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.BaseExpandMultiItemAdapter
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListExpandListViewFragment
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment
import com.hikvision.hikconnect.cameralist.home.base.adapter.model.HomePhoneLineInfo
import com.hikvision.hikconnect.cameralist.home.line.adapter.manager.TitlePhoneLineExViewManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxChannelHolderManager
import com.hikvision.hikconnect.cameralist.live.line.adapter.manager.LineCheckBoxDeviceHolderManager
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.widget.CalendarPopupWindow
import com.elvoro.iVMS.entity.LocalDevice
import com.ys.yslog.YsLog
import kotlinx.android.synthetic.main.camera_list_expand_list_playback_fragment.*
import java.util.Calendar
import java.util.Date

class PlaybackLineChannelListFragment : BaseChannelListExpandListViewFragment(),
    PlaybackLineChannelListContract.View,
    CalendarPopupWindow.OnCalendarDismissListener,
    CalendarPopupWindow.OnCalendarSelectDayClickListener {

    /**
     * Both overrides just expose the two flags declared below. Nothing in this class reassigns
     * those flags, so these return true and false.
     */
    override fun isCheckedCamerasLoaded(): Boolean = checkable

    override fun isAttachedToView(): Boolean = singleCheck

    private var checkable = true
    private var singleCheck = false
    /**
     * Lateinit, so any read before onCreate assigns it throws. The date and time pickers change it
     * in place, and the start button reads it.
     */
    private lateinit var mPlaybackDate: Calendar
    /**
     * Decides whether the start button opens playback itself or calls
     * playbackSelectCompleteListener. It stays true without arguments, but getBoolean yields false
     * when a bundle exists and lacks the key.
     */
    private var createdPlayback = true
    private var playbackSelectCompleteListener: CameraListService.OnPlaybackSelectCompleteListener? =
        null

    private var calendarPopupWindow: CalendarPopupWindow? = null

    override val presenter by lazy { PlaybackLineChannelListPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        var playbackDate: Calendar? = null
        if (bundle != null) {
            playbackDate =
                bundle.getSerializable("com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE") as Calendar?
            createdPlayback = bundle.getBoolean("isCreatedPlayback")
        }
        // A missing or null date falls back to DateTimeUtil.beginDateCalendar applied to the
        // current moment, so mPlaybackDate is never left unassigned.
        if (playbackDate == null) {
            playbackDate =
                DateTimeUtil.beginDateCalendar(Calendar.getInstance().time)
        }
        this.mPlaybackDate = playbackDate!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.camera_list_expand_list_playback_fragment, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both labels are filled from mPlaybackDate, which onCreate has already set by this point.
        date_select_tv.text = DateTimeUtil.getDateString(mPlaybackDate)
        hour_select_tv.text = DateTimeUtil.getTimeString(mPlaybackDate)
        // All three layouts route to onClick below, which dispatches on the view id.
        start_playback_layout.setOnClickListener(this)
        select_dateitem_layout.setOnClickListener(this)
        select_timeitem_layout.setOnClickListener(this)
    }

    override fun initPresenter() {
        // Row types are keyed by model class: channel rows get checkbox holders, while phone-line
        // and line-device groups get title rows.
        mAdapter.registerChildManager(ChannelDeviceInfo::class.java, LineCheckBoxChannelHolderManager(this))
        mAdapter.registerGroupManager(HomePhoneLineInfo::class.java, TitlePhoneLineExViewManager())
        mAdapter.registerGroupManager(LineDeviceInfo::class.java, TitleExpandViewManager())
        // One list is shared by both manager groups. Since getManagerIndex returns 0, every
        // DeviceInfoEx and LocalDevice group row is drawn by the single
        // LineCheckBoxDeviceHolderManager, which receives the list from getSelectedCameras().
        val managerList = ArrayList<ExpandListViewViewHolderManager>()
        managerList.add(
            LineCheckBoxDeviceHolderManager(
                this,
                getSelectedCameras() as ArrayList<ICameraInfo>
            )
        )
        mAdapter.registerGroupManagerGroup(
            DeviceInfoEx::class.java,
            object : ExpandListViewViewHolderManagerGroup(managerList) {
                override fun getManagerIndex(item: Any?): Int = 0
            }
        )
        mAdapter.registerGroupManagerGroup(
            LocalDevice::class.java,
            object : ExpandListViewViewHolderManagerGroup(managerList) {
                override fun getManagerIndex(item: Any?): Int = 0
            }
        )
    }

    override fun showLoadingState(): BaseExpandMultiItemAdapter {
        // Supplies the adapter for the list, built over the current getSelectedCameras() result.
        return BaseFilterSelectLineChannelListAdapter(getSelectedCameras())
    }

    override fun onDeviceDelete(iDeviceInfo: IDeviceInfo) {
        // Checks run in order. A device failing isSelectable stops with the no-permission toast. A
        // device that interceptAddChannel rejects stops with a toast showing getMaxCameraCount().
        // Each early exit calls showLoading.
        if (!PlaybackLineChannelListPresenter.isSelectable(iDeviceInfo)) {
            showToast(R.string.no_playback_permission)
            showLoading()
            return
        } else if (presenter.interceptAddChannel(iDeviceInfo)) {
            showToast(
                context!!.getString(
                    R.string.channel_select_max,
                    presenter.getMaxCameraCount()
                )
            )
            showLoading()
            return
        }
        // The map entry stores the negation of isDeviceSupported, and that value then drives the
        // loop: true adds every camera from getSelectableCameraList, false removes each one. The
        // device's cameras therefore toggle together.
        mDeviceEnableMap[iDeviceInfo] = !presenter.isDeviceSupported(iDeviceInfo)
        for (camera in presenter.getSelectableCameraList(iDeviceInfo)) {
            if (mDeviceEnableMap[iDeviceInfo]!!) {
                setSelectedCamera(camera)
            } else {
                removeCheckedCamera(camera)
            }
        }
        showNoData()
    }

    override fun onCameraAction(deviceInfo: IDeviceInfo, cameraInfo: ICameraInfo) {
        // A disabled tenant device only gets an informational dialog, and the selection is left
        // unchanged.
        if (deviceInfo is DeviceInfoEx && deviceInfo.isTenant && !deviceInfo.isEnable) {
            AlertDialog.Builder(context)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButton(R.string.i_know) { _, _ -> }
                .show()
            return
        }
        // For a subscribed device, a CameraInfoEx whose share permission reports a playback value
        // other than 1 is refused. Cameras that are not CameraInfoEx skip this check.
        if (deviceInfo.isSubscribed() && cameraInfo is CameraInfoEx && cameraInfo.getSharePermission().getPlaybackPermission() != 1) {
            showToast(R.string.no_playback_permission)
            showLoading()
            return
        }
        // When the presenter returns true here, the camera is not toggled, and the toast shows the
        // value of getMaxCameraCount.
        if (presenter.interceptAddChannelChild(cameraInfo)) {
            showToast(getString(R.string.channel_select_max, presenter.getMaxCameraCount()))
            showLoading()
            return
        }
        // Toggles the single camera: it is added when isCameraSelectable returns false and removed
        // otherwise.
        if (!isCameraSelectable(cameraInfo)) {
            setSelectedCamera(cameraInfo)
        } else {
            removeCheckedCamera(cameraInfo)
        }
        showNoData()
    }

    /** Dims the activity window and shows the calendar popup for picking the playback day. */
    private fun initHcCommonService() {

        YsLog.log(AppBtnEvent(120003))
        val lp = activity?.window?.attributes
        // Dims the window to 70% alpha while the calendar is open; restoreWindowAlpha sets
        // alpha back to 1.0 and clears the dim flag.
        lp?.alpha = 0.7f
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
        // Passes half the display height in pixels (960 for a 1920-pixel-tall display), along with
        // the current playback date as the starting day.
        val displayMetrics = activity!!.resources.displayMetrics
        calendarPopupWindow =
            CalendarPopupWindow(
                activity, playback_item_list_fragment, displayMetrics.heightPixels / 2, mPlaybackDate.time
            )
        // This fragment receives both the day-selection and the dismiss callbacks.
        calendarPopupWindow!!.setOnCalendarSelectDayClickListener(this)
        calendarPopupWindow!!.setOnCalendarDismissListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a popup that is currently showing is rebuilt. It is dismissed and created again so
        // the new display metrics, such as the height after rotation, feed the half-height value.
        // getPopupWindow() is asserted non-null here.
        if (calendarPopupWindow != null
            && calendarPopupWindow!!.getPopupWindow()!!.isShowing
        ) {
            calendarPopupWindow!!.getPopupWindow().dismiss()
            initHcCommonService()
        }
    }

    override fun onCalendarSelectDayClick(popupWindow: PopupWindow?, date: Date?) {
        // A null or already hidden popup means the click is ignored.
        if (popupWindow != null && popupWindow.isShowing) {
            popupWindow.dismiss()
            val calendarCalendar = Calendar.getInstance()
            calendarCalendar.setTime(date)
            date_select_tv.text = (DateTimeUtil.getDayString(date))
            // Only year, month and day-of-year are copied from the picked date. The hour and
            // minute in mPlaybackDate keep whatever the time picker last set.
            mPlaybackDate.set(Calendar.DAY_OF_YEAR, calendarCalendar[Calendar.DAY_OF_YEAR])
            mPlaybackDate.set(Calendar.MONTH, calendarCalendar[Calendar.MONTH])
            mPlaybackDate.set(Calendar.YEAR, calendarCalendar[Calendar.YEAR])
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // v is asserted non-null, so a null view throws here.
        when (v!!.id) {
            R.id.select_dateitem_layout -> initHcCommonService()
            R.id.select_timeitem_layout -> {
                YsLog.log(AppBtnEvent(120004))

                var timePickerDialog = TimePickerDialog.Builder(
                    activity
                )
                    .setOnTimeSelectedListener(object : TimePickerDialog.OnTimeSelectedListener {
                        override fun onTimeSelected(times: IntArray) {
                            // Pads each part to two digits: times [7, 5] becomes 07:05, while [14,
                            // 30] stays 14:30.
                            var Str_hour_select = "" + times[0]
                            var Str_minute_select = "" + times[1]

                            if (Str_hour_select.length == 1) {
                                Str_hour_select = "0$Str_hour_select"
                            }
                            if (Str_minute_select.length == 1) {
                                Str_minute_select = "0$Str_minute_select"
                            }

                            hour_select_tv.text = (Str_hour_select + ":" + Str_minute_select)
                            // Only hour and minute change; the date fields and seconds stay as
                            // they were. The dialog itself opens at the hour and minute already
                            // held by mPlaybackDate.
                            mPlaybackDate.set(Calendar.HOUR_OF_DAY, times[0])
                            mPlaybackDate.set(Calendar.MINUTE, times[1])

                        }
                    })
                    .create(
                        mPlaybackDate.get(Calendar.HOUR_OF_DAY),
                        mPlaybackDate.get(Calendar.MINUTE),
                        activity!!.getString(R.string.select_time)
                    )
                var window = timePickerDialog.window
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                timePickerDialog.show()
            }
            R.id.start_playback_layout -> {
                // An empty selection only shows a toast, and nothing is started or delivered.
                if (getCameraList().size == 0) {
                    showToast(R.string.channel_not_selected)
                } else {
                    if (createdPlayback) {
                        // Logs the event with the selected count as text. It then looks up
                        // PlaybackService through the router and starts playback at mPlaybackDate
                        // in milliseconds for the selected cameras.
                        YsLog.log(
                            AppBtnEvent(
                                120001,
                                (getCameraList() as java.util.ArrayList<ICameraInfo>).size.toString()
                            )
                        )
                        ARouter.getInstance().navigation(PlaybackService::class.java)
                            .startPlaybackList(
                                activity!!,
                                mPlaybackDate.timeInMillis, getCameraList(), 1
                            )
                    } else {
                        // Otherwise the selection goes back to the caller as device-camera pairs
                        // together with the chosen time. With no listener set, the click does
                        // nothing.
                        playbackSelectCompleteListener?.onPlaybackSelectComplete(
                            CameraListUtils.toDeviceCameraPairs(getCameraList()),
                            mPlaybackDate.timeInMillis
                        )
                    }
                }

            }
        }
    }

    /** Restores the window brightness once the calendar popup is dismissed. */
    override fun restoreWindowAlpha() {
        val lp = activity?.window?.attributes
        lp?.alpha = 1.0f
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The alpha change only takes effect once the params are assigned back to the window.
        activity?.window?.attributes = lp
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 refreshes the list state through showNoData; other codes only reach the
        // base class.
        if (requestCode == 1) {
            showNoData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Only the flag, date and channel list travel in the arguments bundle, while the two
         * listeners are set as plain fields on the new instance. A null date is stored as null,
         * and onCreate then falls back to the current time.
         */
        fun newInstance(
            date: Calendar? = null,
            list: java.util.ArrayList<SimpleDeviceCameraPair>? = null,
            isCreatedPlayback: Boolean,
            onCheckCameraChangeListener: BaseChannelListFragment.OnCheckCameraChangeListener? = null,
            playbackSelectCompleteListener: CameraListService.OnPlaybackSelectCompleteListener? = null
        ): PlaybackLineChannelListFragment {
            val checkCameraFragment =
                PlaybackLineChannelListFragment()
            checkCameraFragment.checkCameraChangeListener = onCheckCameraChangeListener
            checkCameraFragment.playbackSelectCompleteListener = playbackSelectCompleteListener
            val bundle = Bundle()
            bundle.putBoolean("isCreatedPlayback", isCreatedPlayback)
            bundle.putSerializable("com.hikvision.hikconnect.EXTRA_PLAYBACK_DATE", date)
            bundle.putParcelableArrayList(
                "com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", list
            )
            checkCameraFragment.arguments = bundle
            return checkCameraFragment
        }
    }
}
