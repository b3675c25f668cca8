/*
 * Supplies the channel picker's list content and enforces a cap of 32 channels, counted as the
 * view's getCameraList plus getSelectedCameras. Only the my-device section is enabled, and it
 * lists only devices that still have a channel outside getSelectedCameras. getUnselectedCameras is
 * the shared helper: the section builder, isDeviceSupported and interceptAddChannel all use its
 * result. interceptAddChannel may also set channels on the view itself when only part of a device
 * fits under the cap.
 */
package com.hikvision.hikconnect.cameralist.collection.line.page

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.util.LogUtil

class CollectionLineChannelListPresenter(view: CollectionLineChannelListContract.View) : BaseChannelListPresenter(view),
    CollectionLineChannelListContract.Presenter {

    companion object

    private val mView: CollectionLineChannelListContract.View = view

    /**
     * Cap on getCameraList().size plus getSelectedCameras().size; both intercept methods check it,
     * and the fragment shows it in its toast.
     */
    private val maxCameraCount = 32

    /**
     * Of the four section switches, only the my-device switch is on.
     */
    override fun isMyDeviceSectionEnabled(): Boolean {
        return true
    }

    override fun isFavoriteSectionEnabled(): Boolean {
        return false
    }

    override fun isBannerEnabled(): Boolean {
        return false
    }

    override fun isRecentEnabled(): Boolean {
        return false
    }

    override fun shouldFilterDevices(): Boolean {
        return true
    }

    override fun getMaxCameraCount(): Int {
        return maxCameraCount
    }

    /**
     * Adds a phone-line header titled my_device, then each device from
     * CameraListUtils.getDeviceList that still has a channel outside getSelectedCameras.
     */
    override fun addMyDeviceSection(entities: MutableList<Any>, deviceInfos: List<IDeviceInfo>) {
        addPhoneLine(entities, mView.getContext()!!.getString(R.string.my_device))

        val allDevices = CameraListUtils.getDeviceList()
        var i = 0
        val deviceCount = allDevices.size
        while (i < deviceCount) {
            val deviceInfo = allDevices[i]
            if (getUnselectedCameras(deviceInfo).isNotEmpty()) {
                entities.add(deviceInfo)
            }
            i++
        }
    }

    /**
     * With an empty selection it returns the device's own cameraList, not a copy. Otherwise it
     * builds a new list in the same order, using contains, which relies on the camera objects'
     * equals. Example: cameras A, B, C with B selected gives [A, C].
     */
    fun getUnselectedCameras(deviceInfo: IDeviceInfo): List<ICameraInfo> {
        val defaultSelectCameras = mView.getSelectedCameras()

        //如果已选列表为空，直接返回所有通道列表
        if (defaultSelectCameras.size == 0) {
            return deviceInfo.cameraList
        } else {
            val unselectedCameras = ArrayList<ICameraInfo>()
            for (i in 0 until deviceInfo.cameraList.size) {
                val iCameraInfo = deviceInfo.cameraList[i]
                if (!defaultSelectCameras.contains(iCameraInfo)) {
                    unselectedCameras.add(iCameraInfo)
                }
            }
            //返回全部自由选择内的通道去掉已选状态中相同的通道
            return unselectedCameras
        }
    }

    /**
     * True when at least one remaining channel passes isCameraSelectable; interceptAddChannel lets
     * such taps through, and the fragment then removes the checks.
     */
    override fun isDeviceSupported(deviceInfo: IDeviceInfo): Boolean {
        return getUnselectedCameras(deviceInfo).any { baseView.isCameraSelectable(it) }
    }

    /**
     * @return true 超过最大通道数，或选中某个设备的所有通道后超过最大通道数
     */
    override fun interceptAddChannel(deviceInfo: IDeviceInfo): Boolean {
        LogUtil.printDebug(
            "CollectionLineChannelListPresenter",
            "checkSize : " + mView.getCameraList().size + " defaultSelectSize : " + mView.getSelectedCameras().size
        )
        if (isDeviceSupported(deviceInfo)) {
            return false
        }

        // Already at or past the cap, so the tap is blocked and nothing changes.
        if (mView.getCameraList().size + mView.getSelectedCameras().size >= maxCameraCount) {
            return true
        }

        //当 读取出来的通道总数 + 正在选择的通道数  =大于最大通道数的时候 先让请选通道个数增到最大通道数 在禁止更全选
        if (getUnselectedCameras(deviceInfo).size + mView.getCameraList().size + mView.getSelectedCameras().size > maxCameraCount) {
            //这是用来计算还剩多少通道的
            val remainingCameraNum =
                maxCameraCount - mView.getCameraList().size - mView.getSelectedCameras().size
            // Fills up to the cap: with 20 checked, 8 selected and 6 remaining on the device, 28 +
            // 6 = 34 exceeds 32. So the first 32 - 28 = 4 channels are set, and true is still
            // returned, so the fragment shows the toast.
            var i = 0
            for (info in getUnselectedCameras(deviceInfo)) {
                if (remainingCameraNum == i) {
                    break
                }
                mView.setSelectedCamera(info)
                i++
            }
            //刷新一下ui 有新添加的通道
            mView.showNoData()

            return true
        }

        return false
    }


    /**
     * 二级条目
     * @return true 单个通道时如果选中后超过最大通道数
     */
    override fun interceptAddChannelChild(cameraInfo: ICameraInfo): Boolean {
        LogUtil.printDebug(
            "HomeLineChannelListPresenter",
            "interceptAddChannelChild getCheckedCameraList : " + baseView.getCameraList().size
        )
        // Only a set is capped, not a removal: with 24 selected and 7 checked, 24 + 7 + 1 = 32
        // passes, but one more channel would make 33 and is blocked.
        return !baseView.isCameraSelectable(cameraInfo) &&
            baseView.getSelectedCameras().size + baseView.getCameraList().size + 1 > maxCameraCount
    }
}
