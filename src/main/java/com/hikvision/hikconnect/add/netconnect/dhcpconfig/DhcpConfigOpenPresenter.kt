/*
 * Sends a DHCP on/off change to a device through the SADP library. It rebuilds the network
 * parameters from the stored SadpDeviceInfo so that mainly the DHCP flag changes. The activity
 * must set deviceInfo and adminPassword before setDhcpEnabled is called. A waiting dialog shows
 * while the call runs. A result of 1 updates the view and the stored info and posts a
 * DhcpEnableChangEvent, while any other result shows a failure toast.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.sadp.SADP_DEV_NET_PARAM
import com.sadp.Sadp
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.concurrent.Callable
import org.greenrobot.eventbus.EventBus

class DhcpConfigOpenPresenter(private val view: DhcpConfigOpenContract.View)
    : BasePresenter(view), DhcpConfigOpenContract.Presenter {

    /**
     * Dereferenced with !! inside the callable, so a null here throws there, reaches onError and
     * only closes the dialog.
     */
    var deviceInfo: SadpDeviceInfo? = null
    /**
     * A null password is sent as an empty string.
     */
    var adminPassword: String? = null

    fun setDhcpEnabled(enable: Boolean) {
        val observable = Observable.fromCallable(Callable {
            // Starts at 0, which the observer treats as failure, so an exception from the SDK call
            // ends in the failure toast.
            var resultCode = 0
            val modifyDeviceNetParam = SADP_DEV_NET_PARAM()
            System.arraycopy(deviceInfo!!.ipV4Address.toByteArray(),
                    0, modifyDeviceNetParam.szIPv4Address, 0,
                    minLength(modifyDeviceNetParam.szIPv4Address, deviceInfo!!.ipV4Address.toByteArray()))
            System.arraycopy(deviceInfo!!.mIPV4SubnetMask.toByteArray(), 0, modifyDeviceNetParam.szIPv4SubnetMask, 0,
                    minLength(modifyDeviceNetParam.szIPv4SubnetMask, deviceInfo!!.mIPV4SubnetMask.toByteArray()))
            System.arraycopy(deviceInfo!!.mIPV4GateWay.toByteArray(), 0, modifyDeviceNetParam.szIPv4Gateway, 0,
                    minLength(modifyDeviceNetParam.szIPv4Gateway, deviceInfo!!.mIPV4GateWay.toByteArray()))

            // Both IPv6 fields get the 2-byte "::", copied without clamping.
            System.arraycopy("::".toByteArray(), 0, modifyDeviceNetParam.szIPv6Address, 0, "::".toByteArray().size)
            System.arraycopy("::".toByteArray(), 0, modifyDeviceNetParam.szIPv6Gateway, 0, "::".toByteArray().size)

            modifyDeviceNetParam.wPort = deviceInfo!!.port
            modifyDeviceNetParam.wHttpPort = deviceInfo!!.httpPort
            // Same 1/0 mapping as the mDHCPEnable value the activity reads.
            modifyDeviceNetParam.byDhcpEnabled = if (enable) 1 else 0

            try {
                // The MAC address selects the target device, and the library's return value
                // becomes the result code.
                resultCode = Sadp.getInstance().SADP_ModifyDeviceNetParam(
                        deviceInfo!!.mMacAddress, adminPassword ?: "", modifyDeviceNetParam)
            } catch (e: Exception) {
            }
            return@Callable resultCode
        })

        // Shown before subscribing, and dismissed in both onNext and onError.
        view.showWaitingDialog()
        val observer = object : DefaultObserver<Int>() {
            override fun onNext(resultCode: Int) {
                view.dismissWaitingDialog()

                // Only 1 counts as success.
                if (resultCode == 1) {
                    val dhcpEnable = if (enable) 1 else 0
                    view.setDhcpSwitch(enable)
                    // Keeps the stored state current, so the next toggle in the activity starts
                    // from the new value.
                    deviceInfo?.mDHCPEnable = dhcpEnable
                    EventBus.getDefault().post(DhcpEnableChangEvent(dhcpEnable))
                } else {
                    view.showToast(R.string.hc_public_operational_fail)
                }
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
            }

            override fun onComplete() {
            }
        }

        // Nothing in the callable runs until this subscription.
        subscribeOnMainThread(observable, observer)
    }

    companion object {

        @JvmStatic
        fun minLength(array1: ByteArray, array2: ByteArray): Int {
            return if (array1.size < array2.size)
                array1.size
            else
                array2.size
        }
    }

}
