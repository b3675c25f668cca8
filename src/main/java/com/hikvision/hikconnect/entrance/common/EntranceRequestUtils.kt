/*
 * Sends open and close commands to an access-control device and then reads back its door state.
 * openDoor and closeDoor each show a blocking wait dialog, send one request and report the result
 * with a toast. On success they show the fingerprint hint from EntranceUtils and then call
 * refreshDoorStatus. refreshDoorStatus asks the device for its work status, saves the derived door
 * status on the DeviceInfoEx, and tells EventBus subscribers and the React Native layer about it.
 */
package com.hikvision.hikconnect.entrance.common

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateEntranceStatusEvent
import com.hikvision.hikconnect.sdk.exception.AlarmHostException
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.axiom2.widget.WaitDialog
import io.reactivex.observers.DefaultObserver
import org.greenrobot.eventbus.EventBus

object EntranceRequestUtils {
    /**
     * Returns 1, the same value that refreshDoorStatus reads from magneticStatus as "open".
     */
    @JvmStatic
    fun getOpenStatusValue(): Int = 0x1

    /**
     * Queries the work status and, when a usable magnetic status comes back, stores it, saves it
     * and broadcasts it; on error or an empty response nothing changes.
     */
    fun refreshDoorStatus(deviceInfo: DeviceInfoEx) {
        val hasCamera = !deviceInfo.cameras.isNullOrEmpty()
        // The second argument is 1 when the device has at least one camera and 0 when cameras is
        // null or empty.
        EntranceOptionRepository.fetchWorkStatus(deviceInfo.deviceSerial, if (hasCamera) 1 else 0)
            .rxGet()
            .compose(Utils.ioMainTransformer())
            .subscribe(object : DefaultObserver<Optional<AcsWorkStatusRes>>() {
                override fun onError(e: Throwable) {

                }

                override fun onNext(response: Optional<AcsWorkStatusRes>) {
                    // Only the first magneticStatus entry is used; an absent response, or a null
                    // or empty list, leaves the stored status untouched.
                    if (response.isPresent && response.get().magneticStatus != null && response.get().magneticStatus.isNotEmpty()) {
                        val status = response.get().magneticStatus[0]
                        val isOpen: Boolean = 1 == status
                        // The stored value is the inverse of the magnetic code: magnetic 1 gives
                        // isOpen true and stores 0, while magnetic 0 or any other code stores 1.
                        deviceInfo?.statusInfo?.optionals?.setAcsDoorStatus(if (isOpen) 0 else 1)
                        deviceInfo?.statusInfo?.save()
                        // The events are posted after save(), so a subscriber that rereads the
                        // stored status gets the new value.
                        EventBus.getDefault().post(RefreshChannelListViewEvent())
                        EventBus.getDefault().post(UpdateEntranceStatusEvent())
                        // React Native receives the same inverted value that was stored, so both
                        // sides agree.
                        ARouter.getInstance().navigation<ReactNativeRouterService>(ReactNativeRouterService::class.java)
                            .sendDoorStateEvent(deviceInfo.deviceSerial, if (isOpen) 0 else 1)
                    }
                }

                override fun onComplete() {

                }
            })
    }

    @JvmStatic
    fun openDoor(context: Context, deviceInfo: DeviceInfoEx) {
        // The dialog cannot be cancelled, so it stays up until onNext or onError dismisses it.
        val waitDialog = WaitDialog(context)
        waitDialog.setCancelable(false)
        waitDialog.show()
        EntranceOptionRepository.fetchIsapiOptionExt(deviceInfo.deviceSerial, 1, "open", "")
            .rxGet()
            .compose(Utils.ioMainTransformer())
            .subscribe(object : DefaultObserver<Optional<NormalIsapiRes>>() {
                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    waitDialog.dismiss()
                    Utils.showLongToastRes(context, R.string.hc_public_operational_fail)
                }

                override fun onNext(response: Optional<NormalIsapiRes>) {
                    waitDialog.dismiss()
                    // Success requires a present response with statusCode 1; an absent response or
                    // any other code shows the generic failure toast.
                    if (response.isPresent && response.get().statusCode == 1) {
                        Utils.showLongToastRes(context, R.string.opendoor_success)
                        EntranceUtils.biologicalCertificationHint(deviceInfo.deviceSerial, context)
                        // Re-reads the door state after the command, because the command response
                        // carries no door state itself.
                        refreshDoorStatus(deviceInfo)
                    } else {
                        Utils.showLongToastRes(context, R.string.hc_public_operational_fail)
                    }
                }

            })
    }

    @JvmStatic
    fun closeDoor(context: Context, deviceInfo: DeviceInfoEx) {
        val waitDialog = WaitDialog(context)
        waitDialog.setCancelable(false)
        waitDialog.show()
        // Same flow as openDoor, but the action sent is "close" and the success text differs.
        EntranceOptionRepository.fetchIsapiOptionExt(deviceInfo.deviceSerial, 1, "close", "")
                .rxGet()
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Optional<NormalIsapiRes>>() {
                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {
                        waitDialog.dismiss()
                        val errorCode = if (e is YSNetSDKException) {
                            e.errorCode
                        } else if (e is AlarmHostException) {
                            e.errorCode
                        } else {

                        }
                        // Whatever the exception type, the user sees the same generic failure
                        // toast.
                        Utils.showLongToastRes(context, R.string.hc_public_operational_fail)
                    }

                    override fun onNext(response: Optional<NormalIsapiRes>) {
                        waitDialog.dismiss()
                        if (response.isPresent && response.get().statusCode == 1) {
                            Utils.showLongToastRes(context, R.string.closedoor_success)
                            EntranceUtils.biologicalCertificationHint(deviceInfo.deviceSerial, context)
                            refreshDoorStatus(deviceInfo)
                        } else {
                            Utils.showLongToastRes(context, R.string.hc_public_operational_fail)
                        }
                    }

                })
    }
}
