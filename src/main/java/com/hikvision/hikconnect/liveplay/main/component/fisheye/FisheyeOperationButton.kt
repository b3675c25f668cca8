/*
 * Provides the fisheye operation button and a per-camera cache of the device's dewarp mode. Play
 * resume, pause and mode changes refresh the button. In portrait it appears only for cameras that
 * support fisheye, enabled while isRecording is true, with an icon chosen by the controller's
 * viewMode. A click is refused while playing; for a local device it first gets the dewarp mode,
 * from the cache or the device, before opening the page.
 */
package com.hikvision.hikconnect.liveplay.main.component.fisheye

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeController
import com.hikvision.hikconnect.liveplay.base.component.fisheye.controller.FisheyeControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog
import com.elvoro.iVMS.business.liveview.fisheyemounttype.FishEyeMountBusiness
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

//鱼眼
class FisheyeOperationButton(private val component: PageComponent) : OperationButton<View>(component), FisheyeControllerCallback {

    init {
        setControllerCallback(this)
    }

    override fun updateButtonState(id: Int, view: View, info: LivePlayDeviceCameraInfo?, mode: WindowMode) {
        val button = view as ImageButton
        // A detached fragment has no context, so the button also hides then, as it does in
        // landscape.
        if (info == null || component.fragment.context == null || isLandscape()) {
            button.visibility = View.GONE
            return
        }
        val show = info.isSupportFishEye()
        if (show) {
            val controller = component.controller as? FisheyeController
            button.isEnabled = controller != null && controller.isRecording
            // For example viewMode 2 shows the 360 panorama icon; a null controller or an unlisted
            // mode such as 3 falls back to the generic fisheye icon.
            val resId = when (controller?.viewMode) {
                2 -> R.drawable.live_360panorama_selector
                1 -> R.drawable.live_180panorama_selector
                0 -> R.drawable.live_4ptz_selector
                4 -> R.drawable.live_bowl_selector
                5 -> R.drawable.live_bucket_selector
                else -> R.drawable.live_fisheye_selector
            }
            button.setImageResource(resId)
            button.visibility = View.VISIBLE
        } else if (show == false) {
            button.visibility = View.GONE
        }
    }

    override fun createButtonView(context: Context, id: Int): View {
        return ImageButton(context).apply {
            setImageResource(R.drawable.live_fisheye_selector)
            background = null
        }
    }

    override fun getOperationId(id: Int) = R.id.main_live_fisheye_operation_id

    override fun onPlayResumed() {
        refreshButtons()
    }

    override fun onPlayPaused() {
        refreshButtons()
    }

    override fun onModeChanged(curMode: Int) {
        refreshButtons()
    }

    override fun onButtonClick(id: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        YsLog.log(AppBtnEvent(110008))
        val fragment = component.fragment as BaseContract.View
        //判断当前是否正在预览
        if (component.controller?.isPlaying == true) {
            fragment.showToast(R.string.kNotSupportCaptureAndEnlargeAndFisheye)
            return
        }
        //判断是否为本地设备
        if (info != null && info.isLocal) {
            info.getSupportFishEye(fragment) { loginMode, changed ->
                if (loginMode > 0) {
                    val controller = component.controller as? FisheyeController
                    // Only a freshly fetched mode is written to fecType; on a cache hit, such as a
                    // second click on the same camera, fecType is left as it is and the page opens
                    // directly.
                    if (changed && controller != null) {
                        controller.fecType = loginMode
                    }
                    component.displayPage(component.deviceCameraInfo)
                } else {
                    fragment.showToast(R.string.kNetDvrErrorNoOperation)
                }
            }
            // For a local device the page opens only from the asynchronous callback, so it must
            // not fall through to the call below.
            return
        }
        component.displayPage(component.deviceCameraInfo)
    }
}

/**
 * Fisheye dewarp mode found per camera, so the device is asked once.
 */
private val supportFishEyeCache = HashMap<LivePlayDeviceCameraInfo, Int>()

/**
 * Asks the device for its fisheye mount and reports the dewarp mode: mount 0/1/2 gives 3/2/1, any
 * other mount 0 (no fisheye). The flag is true when the mode was fetched now, false when it came
 * from the cache; a failed query counts as mode 0.
 */
private fun LivePlayDeviceCameraInfo.getSupportFishEye(view: BaseContract.View, callback: (Int, Boolean) -> Unit) {
    // A cache hit answers at once with the flag false, with no dialog and no device query; keys
    // depend on the equals and hashCode of LivePlayDeviceCameraInfo.
    supportFishEyeCache[this]?.let {
        callback(it, false)
        return
    }
    val info = this
    view.showWaitingDialog()
    Observable.fromCallable {
        when (FishEyeMountBusiness.getInstance().getMountType(deviceInfoEx, cameraInfoEx)) {
            0 -> 3
            1 -> 2
            2 -> 1
            else -> 0
        }
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ mode ->
            view.dismissWaitingDialog()
            // Mode 0 is cached too, so an unsupported camera is not queried again.
            supportFishEyeCache[info] = mode
            callback(mode, true)
        }, {
            view.dismissWaitingDialog()
            // A failure leaves no entry, so the next click asks the device again; mode 0 makes the
            // caller show the error toast and leave fecType untouched.
            supportFishEyeCache.remove(info)
            callback(0, true)
        })
}
