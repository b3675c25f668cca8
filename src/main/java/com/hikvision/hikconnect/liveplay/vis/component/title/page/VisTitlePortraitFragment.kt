/*
 * Shows the title bar of the VIS live-play page: the camera name, a back button, a page counter
 * and a "more" button that opens LiveMoreDialog and sends each chosen item to an ARouter service
 * or the playback route. The fragment listens for play-source changes from its page component
 * between createContentView and onDestroyView, and refreshes the bar each time the new source is a
 * LivePlaySource. A VisTitleShowCallback, moved to each new controller in the controller setter,
 * toggles the title container. Camera details come from getPlayDeviceCameraInfo, which is called
 * afresh at each use instead of being cached.
 */
package com.hikvision.hikconnect.liveplay.vis.component.title.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreDialog
import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreMode
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisTitleShowCallback
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.ys.yslog.YsLog

/**
 * Acts both as a page fragment and as a play-source listener, so it must register and unregister
 * itself with its own page component.
 */
open class VisTitlePortraitFragment : ComponentFragment(), Component.PlaySourceChangeListener {
    /**
     * Remembers the last controller given to the setter, so the show/hide callback can be removed
     * from it before another controller takes over.
     */
    private var currentController: ComponentController? = null

    override var controller: ComponentController?
        get() = super.controller
        set(controller) {
            // Assigning the same controller again changes nothing; on a real change the old
            // controller drops the callback before the new one is stored.
            if (currentController != controller) {
                currentController?.removeCallback(mShowHideListener)
                super.controller = controller
                currentController = controller
                // The callback is added only after the new controller is stored in both
                // super.controller and currentController.
                addCallback(mShowHideListener)
            }
        }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Registration here is undone in onDestroyView, so the listener is active only while the
        // view exists; onPlaySourceChanged calls requireView, which throws if the fragment has no
        // view.
        getPageComponent()?.addPlaySourceChangeListener(this)
        return inflater.inflate(R.layout.vis_title_portrait_layout, container, false)
    }

    /**
     * onHide makes the title container visible and onShow sets it GONE; the isAdded checks skip
     * callbacks that arrive while the fragment is not attached.
     */
    private val mShowHideListener = object : VisTitleShowCallback {
        override fun onHide() {
            if (isAdded) {
                titleContainer.visibility = View.VISIBLE
            }
        }

        override fun onShow() {
            if (isAdded) {
                titleContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Looked up on every access rather than cached, so it always refers to the current view, and
     * it throws when there is none.
     */
    val titleContainer: ViewGroup
        get() = requireView().findViewById<FrameLayout>(R.id.container)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Fills the bar from the current source right away, so the title appears before any change
        // event arrives; null stands in for the missing old source.
        onPlaySourceChanged(null, getPlaySource())
        requireView().findViewById<ImageButton>(R.id.left_btn).setOnClickListener(View.OnClickListener {
            // The back button finishes the whole hosting activity, not just this page.
            activity?.finish()
        }
        )

        requireView().findViewById<ImageButton>(R.id.live_more).setOnClickListener(View.OnClickListener {
            YsLog.log(AppBtnEvent(110029))
            // Locks the activity to portrait while the dialog is open; the dismiss listener below
            // sets it back to sensor orientation.
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // With no camera info, null is passed to canUpdate.
            val canUpdate = DeviceUpdateManager.getInstance().canUpdate(getPlayDeviceCameraInfo()?.deviceInfoEx)
            // The second argument is true only when camera info exists, the camera is neither
            // local nor special, its camera type is not 0 and its device model is not in the
            // ENTRANCE_DOOR group.
            val dialog = LiveMoreDialog(activity!!,
                    (getPlayDeviceCameraInfo() != null) && !getPlayDeviceCameraInfo()!!.isLocal && !getPlayDeviceCameraInfo()!!.isSpecialCamera && getPlayDeviceCameraInfo()!!.cameraInfo.getType() != 0 && !DeviceModelGroup.ENTRANCE_DOOR.isBelong(getPlayDeviceCameraInfo()!!.deviceInfo.getDeviceModel()), true, canUpdate, object : LiveMoreDialog.OnLiveMoreItemClickListener {
                override fun onLiveMoreItemClick(activity: Activity, liveMoreMode: LiveMoreMode) {
                    when (liveMoreMode) {
                        LiveMoreMode.DEVICE_SHARE -> {
                            YsLog.log(AppBtnEvent(110031))
                            // Sharing does nothing without camera info; otherwise the device and a
                            // one-item list holding its camera are passed.
                            if (getPlayDeviceCameraInfo() != null) {
                                ARouter.getInstance().navigation(ShareReactService::class.java).gotoShareDevice(activity, getPlayDeviceCameraInfo()!!.deviceInfo, arrayListOf(getPlayDeviceCameraInfo()!!.cameraInfo))
                            }
                        }
                        LiveMoreMode.DEVICE_SETTING -> {
                            YsLog.log(AppBtnEvent(110032))
                            // This return leaves onLiveMoreItemClick only; local devices open the
                            // device-info page with deviceInfo, others open device settings with
                            // deviceInfoEx.
                            if (getPlayDeviceCameraInfo() == null) {
                                return
                            }
                            if (getPlayDeviceCameraInfo()!!.isLocal) {
                                val service = ARouter.getInstance()
                                        .navigation(AddModuleNavigateService::class.java)
                                service.openDeviceInfoPage(activity, getPlayDeviceCameraInfo()!!.deviceInfo)
                            } else {
                                val service = ARouter.getInstance()
                                        .navigation(DeviceSettingService::class.java)
                                service.openDeviceSettingForDevice(
                                        activity, getPlayDeviceCameraInfo()!!.deviceInfoEx)
                            }

                        }
                        LiveMoreMode.DEVICE_FAVOURITE -> {
                            YsLog.log(AppBtnEvent(110022))
                            // The camera list opens even without camera info; the list is then
                            // empty.
                            val cameras = arrayListOf<ICameraInfo>()
                            if (getPlayDeviceCameraInfo()?.cameraInfo != null) {
                                cameras.add(getPlayDeviceCameraInfo()!!.cameraInfo)
                            }
                            ARouter.getInstance()
                                    .navigation(CameraListService::class.java)
                                    .showCameraList(activity, cameras)
                        }
                        LiveMoreMode.INSTRUCTION -> {
                            YsLog.log(AppBtnEvent(110023))
                            ARouter.getInstance()
                                    .navigation(ActivityUtilsService::class.java)
                                    .openAbout(activity)
                        }
                        LiveMoreMode.PLAYBACK -> {
                            YsLog.log(AppBtnEvent(110030))
                            // Three cases: no camera info opens playback with no camera list; a
                            // local channel goes as a one-item list unless its type is 3; a remote
                            // camera needs a non-zero type and, if shared, a security level of 1.
                            if (getPlayDeviceCameraInfo() == null) {
                                ARouter.getInstance().build("/playback/main")
                                        .navigation(activity)
                            } else if (getPlayDeviceCameraInfo()!!.isLocal) {
                                if ((getPlayDeviceCameraInfo()!!.cameraInfo as LocalChannel).type == 3) {
                                    showToast(R.string.not_support)
                                    return
                                }
                                ARouter.getInstance().build("/playback/main")
                                        .withParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", arrayListOf(getPlayDeviceCameraInfo()!!.toSimplePair()))
                                        .navigation(activity)
                            } else {
                                if (getPlayDeviceCameraInfo()!!.cameraInfoEx.getType() == 0) {
                                    showToast(R.string.not_support)
                                    return
                                }
                                // Example: a shared camera with security level 2 gets the
                                // no_playback_permission toast, while an unshared camera passes
                                // whatever its level.
                                if (getPlayDeviceCameraInfo()!!.cameraInfoEx.isShared() && getPlayDeviceCameraInfo()!!.cameraInfoEx.getSecurityLevel() != 1) {
                                    showToast(R.string.no_playback_permission)
                                    return
                                }
                                ARouter.getInstance().build("/playback/main")
                                        .withParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", arrayListOf(getPlayDeviceCameraInfo()!!.toSimplePair()))
                                        .navigation(activity)
                            }
                        }
                    }
                }
            })
            // Runs whenever the dialog closes, whether after an item click or a cancel, so
            // portrait lock never outlives the dialog.
            dialog.setOnDismissListener({ _ ->
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            })
            dialog.show()
        })
    }

    @SuppressLint("SetTextI18n")
    override fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {
        // The qualified super runs the listener interface's own implementation before the bar is
        // updated.
        super<Component.PlaySourceChangeListener>.onPlaySourceChanged(oldSource, newSource)
        // Any other source type leaves the title, the red dot and the page counter as they were.
        if (newSource is LivePlaySource) {
            requireView().findViewById<TextView>(R.id.title_tv).text = newSource.cameraInfo?.displayName
            // 展示 “直播更多” 按钮上的红点
            requireView().findViewById<ImageView>(R.id.live_more_notify)
                    .visibility = if (DeviceUpdateManager.getInstance().canUpdate(getPlayDeviceCameraInfo()?.deviceInfoEx)) View.VISIBLE else View.GONE
            requireView().findViewById<FrameLayout>(R.id.live_more_layout).visibility = View.VISIBLE

            // Both casts assume the play fragment is a VisLivePlayFragment; the page count and
            // index are read from it on every source change.
            val pageCount = (getPlayFragment() as VisLivePlayFragment).getPageCount()
            val currentIndex = (getPlayFragment() as VisLivePlayFragment).getPlayLayout().pageIndex

            // The counter is shown one-based: pageIndex 1 with 3 pages reads "2/3"; with a single
            // page the counter is hidden.
            if (pageCount > 1) {
                requireView().findViewById<TextView>(R.id.page_index_tv).text = (currentIndex + 1).toString() + "/" + pageCount
                requireView().findViewById<TextView>(R.id.page_index_tv).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.page_index_tv).visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removal mirrors the registration in createContentView, so no source change reaches this
        // fragment after its view is gone.
        getPageComponent()?.removePlaySourceChangeListener(this)
    }
}
