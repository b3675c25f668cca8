/*
 * Opens live view through the router and manages the camera selection of a floating live-play
 * fragment. The opener methods turn devices or cameras into a list of SimpleDeviceCameraPair and
 * navigate to "/liveplay/main" with the extras deviceCameras, supportFavorite and sometimes
 * windowMode. LocalDevice and LocalChannel become three-argument pairs, CameraInfoEx becomes a
 * serial and channel pair, and other types are skipped. A second group of methods takes a plain
 * Fragment and, only when it is a FloatingLivePlayFragment, reads or changes its selectedCameras
 * together with its inner livePlayFragment, then posts a runnable or removes the fragment and
 * refreshes the count. For any other fragment those methods do nothing and return empty or false.
 */
package com.hikvision.hikconnect.liveplay.arouter

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.entrance.page.EntranceLivePlayFragment
import com.hikvision.hikconnect.liveplay.floating.page.FloatingLivePlayFragment
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayActivity
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel

/**
 * Registering under this ARouter path lets other modules look up this LivePlayService
 * implementation by path.
 */
@Route(path = "/liveplay/service")
class LivePlayServiceImpl : LivePlayService {

    /**
     * Opens live view for one camera given as an id and number; unlike the other list-based
     * openers it sends no windowMode extra.
     */
    override fun openLivePlayByCameraId(context: Context?, cameraId: String, cameraNo: Int) {
        val selectedCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
        selectedCameras.add(SimpleDeviceCameraPair(cameraId, cameraNo))
        // The cast to ArrayList holds because selectedCameras was created as an ArrayList.
        ARouter.getInstance().build("/liveplay/main")
                .withParcelableArrayList("deviceCameras", selectedCameras as ArrayList<out Parcelable>?)
                .withBoolean("supportFavorite", true)
                .navigation(context)
    }

    /**
     * A null device opens nothing. Only a LocalDevice adds cameras, one pair per alarmChannels
     * entry, so any other device type navigates with an empty list and windowMode 0.
     */
    override fun openLivePlayForDevice(context: Context?, device: IDeviceInfo?) {
        if (device == null) return
        val selectedCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
        if (device is LocalDevice) {
            for (channel in device.alarmChannels) {
                selectedCameras.add(SimpleDeviceCameraPair(device.id, channel.version, channel.type))
            }
        }
        ARouter.getInstance().build("/liveplay/main")
                .withParcelableArrayList("deviceCameras", selectedCameras as ArrayList<out Parcelable>)
                .withBoolean("supportFavorite", true)
                .withInt("windowMode", 0)
                .navigation(context)
    }

    /**
     * A LocalChannel gives a pair built from channelId, version and type, and a CameraInfoEx gives
     * a pair built from deviceSerial and channelNo. Any other ICameraInfo leaves the list empty,
     * but navigation still happens.
     */
    override fun openLivePlayForCamera(context: Context?, camera: ICameraInfo?) {
        if (camera == null) return
        val selectedCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
        if (camera is LocalChannel) {
            selectedCameras.add(SimpleDeviceCameraPair(camera.channelId, camera.version, camera.type))
        } else if (camera is CameraInfoEx) {
            selectedCameras.add(SimpleDeviceCameraPair(camera.deviceSerial, camera.channelNo))
        }
        ARouter.getInstance().build("/liveplay/main")
                .withParcelableArrayList("deviceCameras", selectedCameras as ArrayList<out Parcelable>)
                .withBoolean("supportFavorite", true)
                .navigation(context)
    }

    /**
     * Uses the same per-camera conversion as openLivePlayForCamera, in list order. Entries of
     * other types are dropped without notice, and the caller's windowMode is passed through
     * unchanged.
     */
    override fun openLivePlayForCameras(context: Context?, cameras: List<ICameraInfo>?, windowMode: Int) {
        if (cameras == null) return
        val selectedCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
        for (camera in cameras) {
            if (camera is LocalChannel) {
                selectedCameras.add(SimpleDeviceCameraPair(camera.channelId, camera.version, camera.type))
            } else if (camera is CameraInfoEx) {
                selectedCameras.add(SimpleDeviceCameraPair(camera.deviceSerial, camera.channelNo))
            }
        }
        ARouter.getInstance().build("/liveplay/main")
                .withParcelableArrayList("deviceCameras", selectedCameras as ArrayList<out Parcelable>)
                .withBoolean("supportFavorite", true)
                .withInt("windowMode", windowMode)
                .navigation(context)
    }

    /**
     * Forwards the caller's list as given and lets the caller choose supportFavorite; windowMode
     * is fixed at 0.
     */
    override fun openMultiLivePlay(context: Context?, cameras: ArrayList<SimpleDeviceCameraPair>?, supportFavorite: Boolean) {
        if (cameras == null) return
        ARouter.getInstance().build("/liveplay/main")
                .withParcelableArrayList("deviceCameras", cameras)
                .withBoolean("supportFavorite", supportFavorite)
                .withInt("windowMode", 0)
                .navigation(context)
    }

    /**
     * Sends no camera list and sets recoveryRecentLive instead.
     */
    override fun openLivePlay(context: Context?) {
        ARouter.getInstance().build("/liveplay/main")
                .withBoolean("supportFavorite", true)
                .withBoolean("recoveryRecentLive", true)
                .navigation(context)
    }

    override fun newMultiLivePlayFragment(selectedCameras: ArrayList<SimpleDeviceCameraPair>): Fragment =
            FloatingLivePlayFragment.newInstance(selectedCameras)

    /**
     * Splits cameras into those the floating fragment already selects and those to append, appends
     * the second group up to the cap, and returns both groups together. It returns empty when f is
     * not a FloatingLivePlayFragment or when its livePlayFragment is null.
     */
    override fun getSelectedCameras(f: Fragment?, cameras: ArrayList<SimpleDeviceCameraPair>): List<SimpleDeviceCameraPair> {
        if (f is FloatingLivePlayFragment) {
            val livePlayFragment = f.livePlayFragment ?: return emptyList()
            val selectedCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
            val needAppendCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
            for (camera in cameras) {
                if (f.isSelected(camera)) {
                    selectedCameras.add(camera)
                } else {
                    needAppendCameras.add(camera)
                }
            }
            var newList: List<SimpleDeviceCameraPair> = needAppendCameras
            // Keep the total number of cameras in the floating window within 256
            if (f.selectedCameras.size + newList.size > 256) {
                val warn = f.getString(R.string.float_live_max_tip, 256)
                f.showToast(warn)
                // Example: with 250 already selected and 10 to append, the total of 260 exceeds
                // 256, so a toast is shown and only the first 6 are kept.
                newList = newList.subList(0, 256 - f.selectedCameras.size)
            }
            selectedCameras.addAll(newList)
            // The selection list and the inner livePlayFragment both receive the same list, so the
            // two stay in step.
            f.selectedCameras.addAll(newList)
            livePlayFragment.appendCameraPairs(newList)
            // If the inner fragment ends up with no camera infos, the floating fragment removes
            // itself; otherwise the add runnable is posted 50 ms later.
            if (livePlayFragment.getCameraInfos().isEmpty()) {
                f.removeSelf()
            } else {
                f.handler.postDelayed(FloatingLivePlayFragment.AddDeviceCameraRunnable(f), 50)
            }
            // The count is refreshed in both branches.
            f.updateSelectCount()
            return selectedCameras
        }
        return emptyList()
    }

    override fun isCameraInLivePlay(f: Fragment?, camera: SimpleDeviceCameraPair): Boolean {
        if (f is FloatingLivePlayFragment) {
            return f.isSelected(camera)
        }
        return false
    }

    /**
     * A local camera matches a LocalDevice when getDeviceDbId equals createTime. A non-local
     * camera matches a DeviceInfoEx when getDeviceSerial equals deviceVersion. The first match
     * returns true.
     */
    override fun isDeviceInLivePlay(f: Fragment?, device: IDeviceInfo): Boolean {
        if (f is FloatingLivePlayFragment) {
            for (camera in f.selectedCameras) {
                if (camera.isLocal() && camera.getDeviceDbId() == device.createTime && device is LocalDevice) return true
                if (!camera.isLocal() && camera.getDeviceSerial() == device.deviceVersion && device is DeviceInfoEx) return true
            }
        }
        return false
    }

    /**
     * Removes from the floating fragment every camera in excludes that it currently selects,
     * updating both selectedCameras and the inner livePlayFragment; cameras in excludes that are
     * not selected are ignored.
     */
    override fun setLivePlayCameras(f: Fragment?, excludes: ArrayList<SimpleDeviceCameraPair>) {
        if (f is FloatingLivePlayFragment) {
            val livePlayFragment = f.livePlayFragment ?: return
            val needRemoveCameras: MutableList<SimpleDeviceCameraPair> = ArrayList()
            for (camera in excludes) {
                if (f.isSelected(camera)) {
                    needRemoveCameras.add(camera)
                }
            }
            val newList = needRemoveCameras
            f.selectedCameras.removeAll(newList)
            livePlayFragment.removeCameraPairs(newList)
            // When cameras remain, the remove runnable is posted after 50 ms; when none remain,
            // the floating fragment removes itself.
            if (f.selectedCameras.size > 0) {
                f.handler.postDelayed(FloatingLivePlayFragment.RemoveDeviceCameraRunnable(f), 50)
            } else {
                f.removeSelf()
            }
            f.updateSelectCount()
        }
    }

    override fun newLivePlayFragment(cameraId: String): Fragment = EntranceLivePlayFragment.newInstance(cameraId)

    /**
     * Starts VisLivePlayActivity directly with an explicit Intent instead of going through the
     * router, passing the id and number as the two string-keyed extras.
     */
    override fun openLivePlayWithWindow(context: Context, cameraId: String, cameraNo: Int) {
        val intent = Intent(context, VisLivePlayActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", cameraId)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", cameraNo)
        context.startActivity(intent)
    }

    /**
     * Nothing is set up when the router initializes this service.
     */
    override fun init(context: Context?) {}
}
