/*
 * Shows the portrait title bar of the main live-play page: the current camera name, an edit button
 * that opens the parent's camera list, and a more button that opens LiveMoreDialog. onViewCreated
 * wires the buttons, renders the current camera and registers with the page component, so
 * onCameraChanged refreshes the bar on each camera switch. onDestroyView unregisters and empties
 * the view cache. While the dialog is open the component is hidden and held in portrait, and
 * dismissal restores sensor rotation and shows the component again.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.page

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreDialog
import com.hikvision.hikconnect.liveplay.main.component.title.widget.LiveMoreMode
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.ys.yslog.YsLog

open class TitlePortraitFragment : ComponentFragment(),
        View.OnClickListener, Component.CameraChangeListener {

    /**
     * Holds the parent fragment, filled lazily by mainLivePlayPageFragment and reassigned in
     * onViewCreated.
     */
    private var parentFragment: Fragment? = null
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The safe cast yields null when there is no parent or the parent is not a LivePlayFragment.
     */
    final override fun getLivePlayFragment(): LivePlayFragment? {
        return mainLivePlayPageFragment as? LivePlayFragment
    }

    val mainLivePlayPageFragment: MainLivePlayFragment?
        get() {
            if (parentFragment == null) {
                parentFragment = getParentFragment()
            }
            // The parent must be a MainLivePlayFragment or absent, since any other type makes this
            // cast throw.
            return parentFragment as MainLivePlayFragment?
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.title_portrait_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-reads the parent on every view creation, replacing any value cached before the view
        // existed.
        parentFragment = getParentFragment()

        (getCachedView(R.id.portrait_title_bar) as TitleBar).setOnBackClickListener(View.OnClickListener {
            activity?.onBackPressed()
        })

        (getCachedView(R.id.live_edit) as ImageButton).setOnClickListener(this@TitlePortraitFragment as View.OnClickListener)

        (getCachedView(R.id.live_more) as ImageButton).setOnClickListener(this@TitlePortraitFragment as View.OnClickListener)

        // Renders the current camera once before registering, so the bar is filled even if no
        // change event follows.
        onCameraChanged(null, getCameraInfo())

        // Registration is undone in onDestroyView.
        pageComponent?.addCameraChangeListener(this as Component.CameraChangeListener)
    }

    /**
     * The title comes from the new camera's display name. The update badge is computed from
     * getCameraInfo() rather than from the passed-in info. The more button area is hidden when the
     * new camera is null.
     */
    final override fun onCameraChanged(
            oldLivePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?,
            livePlayDeviceCameraInfo: LivePlayDeviceCameraInfo?
    ) {
        (getCachedView(R.id.portrait_title_bar) as TitleBar).setTitle(livePlayDeviceCameraInfo?.getDisplayName())
        (getCachedView(R.id.live_more_notify) as ImageView).visibility = if (DeviceUpdateManager.getInstance().canUpdate(getCameraInfo()?.deviceInfoEx)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        (getCachedView(R.id.live_more_layout) as FrameLayout).visibility = if (livePlayDeviceCameraInfo == null) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this removal, a later camera change would reach this fragment after its view is
        // gone, getCachedView would return null, and the non-null casts in onCameraChanged would
        // throw.
        pageComponent?.cameraChangeListeners?.remove(this as Component.CameraChangeListener)
        clearViewCache()
    }

    /**
     * Dispatches on the clicked view id, and ids other than edit and more are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.live_edit -> {
                YsLog.log(AppBtnEvent(110037))
                mainLivePlayPageFragment?.showCameraList()
            }
            R.id.live_more -> {
                YsLog.log(AppBtnEvent(110029))
                // Keep portrait while the dialog is open; sensor rotation is restored on dismiss
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // The update flag is computed before the component is hidden and is passed to the
                // dialog to decide its update indication.
                val supportUpdate = DeviceUpdateManager.getInstance().canUpdate(getCameraInfo()?.deviceInfoEx)
                // Hiding here pairs with setHidden(false) in the dismiss listener.
                pageComponent?.setHidden(true)
                // The second argument is true only for a camera that is not local, not an analog
                // channel, and whose device reports supportDisk other than 0. Favourite support
                // defaults to false when there is no parent, and activity!! throws if the fragment
                // is detached.
                LiveMoreDialog(activity!!, getCameraInfo() != null && !getCameraInfo()!!.isLocal
                        && !getCameraInfo()!!.isAnalogChannel() && getCameraInfo()!!.deviceInfoEx.deviceSupport.supportDisk != 0, mainLivePlayPageFragment?.supportFavorite
                        ?: false, supportUpdate, object : LiveMoreDialog.OnLiveMoreItemClickListener {

                    override fun onLiveMoreItemClick(activity: Activity, mode: LiveMoreMode?) {
                        // A null mode throws here.
                        when (mode!!) {
                            LiveMoreMode.DEVICE_FAVOURITE -> {
                                YsLog.log(AppBtnEvent(110022))
                                // Collects the cameraInfo of each visible camera, and without a
                                // parent the list passed on is empty.
                                val list = mainLivePlayPageFragment?.getVisibleCameraInfos()
                                val cameraInfos = ArrayList<ICameraInfo>()
                                if (list != null) {
                                    for (info in list) {
                                        cameraInfos.add(info.cameraInfo)
                                    }
                                }
                                ARouter.getInstance().navigation(CameraListService::class.java).showCameraList(activity, cameraInfos)
                            }
                            LiveMoreMode.PLAYBACK -> {
                                YsLog.log(AppBtnEvent(110030))
                                // With no current camera, playback opens with no camera list
                                // extra.
                                if (getCameraInfo() == null) {
                                    ARouter.getInstance().build("/playback/main").navigation(activity)
                                    return
                                }
                                // Local cameras are checked first, so the disk and sharing checks
                                // below apply only to non-local cameras.
                                if (getCameraInfo()!!.isLocal) {
                                    // A local channel whose type equals 3 gets not_support, and
                                    // any other local channel opens playback with itself.
                                    if ((getCameraInfo()!!.cameraInfo as LocalChannel).type == 3) {
                                        showToast(R.string.not_support)
                                        return
                                    }
                                    ARouter.getInstance().build("/playback/main").withParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST",
                                            arrayListOf(getCameraInfo()!!.toSimplePair())).navigation(activity)
                                    return
                                }
                                if (getCameraInfo()!!.deviceInfoEx.deviceSupport.supportDisk == 0) {
                                    showToast(R.string.not_support)
                                    return
                                }
                                // A shared camera needs a playback permission of exactly 1, so a
                                // shared camera with permission 0 shows no_playback_permission and
                                // stops here.
                                if (getCameraInfo()!!.cameraInfoEx.isShared() && getCameraInfo()!!.cameraInfoEx.sharePermission.getPlaybackPermission() != 1) {
                                    showToast(R.string.no_playback_permission)
                                    return
                                }
                                ARouter.getInstance().build("/playback/main").withParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST",
                                        arrayListOf(getCameraInfo()!!.toSimplePair())).navigation(activity)
                            }
                            LiveMoreMode.DEVICE_SHARE -> {
                                YsLog.log(AppBtnEvent(110031))
                                // Without a current camera, sharing does nothing.
                                if (getCameraInfo() != null) {
                                    ARouter.getInstance().navigation(ShareReactService::class.java).gotoShareDevice(activity, getCameraInfo()!!.deviceInfo, arrayListOf(getCameraInfo()!!.cameraInfo))
                                }
                            }
                            LiveMoreMode.DEVICE_SETTING -> {
                                YsLog.log(AppBtnEvent(110032))
                                if (getCameraInfo() == null) return
                                // Local cameras open the device info page through the add module
                                // with deviceInfo, and other cameras open device settings with
                                // deviceInfoEx.
                                if (getCameraInfo()!!.isLocal) {
                                    ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                                            .openDeviceInfoPage(activity, getCameraInfo()!!.deviceInfo)
                                } else {
                                    ARouter.getInstance().navigation(DeviceSettingService::class.java)
                                            .openDeviceSettingForDevice(activity, getCameraInfo()!!.deviceInfoEx)
                                }
                            }
                            LiveMoreMode.INSTRUCTION -> {
                                YsLog.log(AppBtnEvent(110023))
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java).openAbout(activity)
                            }
                        }
                    }
                }
                ).apply {
                    // Reverses the steps taken when the dialog opened: restore sensor rotation,
                    // unhide the component, then ask PageComponent to display it again.
                    setOnDismissListener {
                        this@TitlePortraitFragment.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                        this@TitlePortraitFragment.pageComponent?.setHidden(false)
                        this@TitlePortraitFragment.pageComponent?.let { PageComponent.displayComponent(it) }
                    }
                    show()
                }
            }
        }
    }

    /**
     * Memoises views by id, creating the map on first use. It returns null without caching when
     * the fragment has no view or the id is missing, so callers that cast the result throw in that
     * case.
     */
    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = getView()?.findViewById<View>(resId) ?: return null
            viewCache!![resId] = view
        }
        return view
    }

    /**
     * Returns Unit when the cache was never created.
     */
    override fun clearViewCache() = viewCache?.clear() ?: Unit

}
