/*
 * Configures the shared channel list presenter for playback selection, which allows at most four
 * channels and enables only the my-devices section and device filtering. A device counts as
 * offering new channels if it has channels that are not in the view's selected list. For a
 * subscribed DeviceInfoEx, only channels with securityLevel 1 count when a whole device is
 * checked. The two intercept methods tell the base presenter whether to block a device or a single
 * channel. When a whole device would go over the limit, only as many of its channels as still fit
 * are selected.
 */
package com.hikvision.hikconnect.cameralist.playback.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 *  desc   : 回放行列-通道列表页
 */
class PlaybackLineChannelListPresenter(
    private val view: PlaybackLineChannelListContract.View
) : BaseChannelListPresenter(view), PlaybackLineChannelListContract.Presenter {

    /**
     * The limit covers the view's camera list and its selected cameras added together.
     */
    override fun getMaxCameraCount(): Int = 4

    /**
     * groupDevices is ignored. Every device from CameraListUtils.getDeviceList() is added if it
     * still has a channel that is not selected, so a device whose channels are all selected is
     * left out.
     */
    override fun addMyDeviceSection(
        adapter: MutableList<Any>,
        groupDevices: List<IDeviceInfo>
    ) {
        for (item in CameraListUtils.getDeviceList()) {
            if (filterNewCameras(item).isNotEmpty()) {
                adapter.add(item)
            }
        }
    }

    /**
     * With an empty selection, the device's own channelList is returned. Otherwise a new list is
     * built without the channels the selection contains, as judged by equals.
     */
    private fun filterNewCameras(device: IDeviceInfo): List<ICameraInfo> {
        val checkedCameraList: List<ICameraInfo> = view.getSelectedCameras()
        return if (checkedCameraList.isEmpty()) {
            device.channelList
        } else {
            val cameraList = ArrayList<ICameraInfo>()
            for (i in 0 until device.channelList.size) {
                val camera: ICameraInfo = device.channelList[i]
                if (!checkedCameraList.contains(camera)) {
                    cameraList.add(camera)
                }
            }
            cameraList
        }
    }

    /**
     * For a subscribed DeviceInfoEx, only channels with securityLevel 1 are kept; for any other
     * device the list is returned unchanged.
     */
    private fun filterByType(
        device: IDeviceInfo,
        cameraList: List<ICameraInfo>
    ): List<ICameraInfo> {
        return if (device is DeviceInfoEx && device.isSubscribed()) {
            val arrayList = ArrayList<ICameraInfo>()
            for (next in cameraList) {
                if (next.securityLevel == 1) {
                    arrayList.add(next)
                }
            }
            arrayList
        } else cameraList
    }

    /**
     * Returns true as soon as one unselected channel is selectable by the base view, and false for
     * a device with no such channel.
     */
    override fun isDeviceSupported(device: IDeviceInfo): Boolean {
        for (channel in filterNewCameras(device)) {
            if (baseView.isCameraSelectable(channel)) {
                return true
            }
        }
        return false
    }


    override fun isMyDeviceSectionEnabled(): Boolean = true

    override fun isFavoriteSectionEnabled(): Boolean = false

    override fun isBannerEnabled(): Boolean = false

    override fun isRecentEnabled(): Boolean = false

    override fun shouldFilterDevices(): Boolean = true


    /**
     * Returning true stops the base presenter from adding the whole device, and false lets it
     * proceed. A device that has a selectable new channel is never blocked here.
     */
    override fun interceptAddChannel(checkedItem: IDeviceInfo): Boolean {
        LogUtil.printDebug(
            "CollectionLineChannelListPresenter",
            "checkSize : " + view.getCameraList().size + " defaultSelectSize : " + view.getSelectedCameras().size
        )
        if (isDeviceSupported(checkedItem)) {
            return false
        }
        // Example: two listed plus one selected makes 3, which is below 4. If the device then has
        // three selectable channels, 3 + 3 = 6 exceeds 4, so retainCount becomes 1 and only one of
        // its channels is selected.
        if (view.getCameraList().size + view.getSelectedCameras().size >= getMaxCameraCount()) {
            return true
        } else if (getSelectableCameraList(checkedItem).size + view.getCameraList().size + view.getSelectedCameras().size > getMaxCameraCount()) {
            // 只选中剩余名额内的通道
            var retainCount =
                getMaxCameraCount() - view.getCameraList().size - view.getSelectedCameras().size
            var count = 0
            val iterator = getSelectableCameraList(checkedItem).iterator()
            while (iterator.hasNext()) {
                val camera = iterator.next()
                // The loop stops once retainCount channels have been selected, or when the list
                // runs out first.
                if (retainCount != count) {
                    view.setSelectedCamera(camera)
                    count++
                } else {
                    break
                }
            }
            // Returns true after the partial selection so the base presenter does not also add
            // every channel of the device.
            view.showNoData()
            return true
        }
        return false
    }

    /**
     * A channel the base view calls selectable is always allowed. Otherwise it is blocked only
     * when one more channel would exceed the limit; for example, 3 already counted plus 1 gives 4,
     * which is allowed.
     */
    override fun interceptAddChannelChild(checkedCamera: ICameraInfo): Boolean {
        LogUtil.printDebug(
            "HomeLineChannelListPresenter",
            "interceptAddChannelChild getCheckedCameraList : " + baseView.getCameraList().size
        )
        if (baseView.isCameraSelectable(checkedCamera)) {
            return false
        } else if (baseView.getSelectedCameras().size + baseView.getCameraList().size + 1 > getMaxCameraCount()) {
            return true
        }
        return false
    }

    /**
     * Removes selected channels first and then applies the subscription filter. The list is
     * rebuilt on every call.
     */
    fun getSelectableCameraList(checkedItem: IDeviceInfo): List<ICameraInfo> {
        return filterByType(checkedItem, filterNewCameras(checkedItem))
    }

    companion object {

        /**
         * Checks device.cameras with no regard to the current selection. Devices that are not
         * DeviceInfoEx, and unsubscribed ones, are always selectable; a subscribed one is
         * selectable only if some camera has securityLevel 1.
         */
        @JvmStatic
        fun isSelectable(device: IDeviceInfo): Boolean {
            if (device is DeviceInfoEx) {
                if (device.isSubscribed) {
                    for (camera in device.cameras) {
                        if (camera.securityLevel == 1) {
                            return true
                        }
                    }
                    return false
                }
            }
            return true
        }
    }
}
