/*
 * The caller sets the device and the admin password through the two public properties before
 * calling invalideIpInfo. The typed values are checked in the order address, mask, gateway, and
 * only the first bad one is reported. The change is sent through SADP with the waiting dialog up.
 * When the result is 1, the shared device object is updated in place and DhcpEnableChangEvent(0)
 * is posted so that subscribers learn DHCP is now off.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig

import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.sadp.SADP_DEV_NET_PARAM
import com.sadp.Sadp
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import org.greenrobot.eventbus.EventBus

/**
 * Gives a device found on the LAN a fixed address (DHCP off): checks the address, mask and
 * gateway the user typed, then sends them to the device over SADP with its admin password.
 */
class ManualSetIpPresenter(private val view: ManualSetIpContract.View) : BasePresenter(view),
    ManualSetIpContract.Presenter {

    /**
     * Must be set before a value is applied. While it is null, setIp does nothing.
     */
    var sadpDeviceInfo: SadpDeviceInfo? = null
    var adminPassword: String? = null

    /** Checks the three values and, when all are valid IPv4 addresses, applies them. */
    fun invalideIpInfo(ip: String, mask: String, gateway: String) {
        when {
            !isIpv4(ip) -> view.showToast(R.string.kErrorIpAddressInvalid)
            !isIpv4(mask) -> view.showToast(R.string.kErrorSubnetMaskInvalid)
            !isIpv4(gateway) -> view.showToast(R.string.kErrorGatewayInvalid)
            else -> setIp(ip, mask, gateway)
        }
    }

    private fun setIp(ip: String, mask: String, gateway: String) {
        // Without a device nothing is sent and no dialog is shown.
        val device = sadpDeviceInfo ?: return
        val observable = Observable.fromCallable {
            val param = SADP_DEV_NET_PARAM()
            copy(ip, param.szIPv4Address)
            copy(mask, param.szIPv4SubnetMask)
            copy(gateway, param.szIPv4Gateway)
            // Both IPv6 fields get the unspecified address, so only the IPv4 settings change.
            copy("::", param.szIPv6Address)
            copy("::", param.szIPv6Gateway)
            // The ports are taken from the device so they stay as they are.
            param.wPort = device.port
            param.wHttpPort = device.httpPort
            param.byDhcpEnabled = 0
            Sadp.getInstance().SADP_ModifyDeviceNetParam(device.mMacAddress, adminPassword ?: "", param)
        }
        view.showWaitingDialog()
        subscribeOnMainThread(observable, object : DefaultObserver<Int>() {
            override fun onNext(resultCode: Int) {
                view.dismissWaitingDialog()
                // Only 1 counts as success. Any other code shows the failure toast and leaves the
                // device object unchanged.
                if (resultCode == 1) {
                    device.ipV4Address = ip
                    device.mIPV4SubnetMask = mask
                    device.mIPV4GateWay = gateway
                    device.mDHCPEnable = 0
                    EventBus.getDefault().post(DhcpEnableChangEvent(0))
                    view.onSetIpSuccess()
                } else {
                    view.showToast(R.string.hc_public_operational_fail)
                }
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                view.showToast(R.string.hc_public_operational_fail)
            }

            override fun onComplete() {}
        })
    }

    private fun copy(value: String, target: ByteArray) {
        val bytes = value.toByteArray()
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.size, target.size - 1))
    }

    private fun isIpv4(value: String): Boolean {
        val parts = value.split(".")
        return parts.size == 4 && parts.all { p -> p.isNotEmpty() && p.length <= 3 && p.all { it.isDigit() } && p.toInt() <= 255 }
    }
}
