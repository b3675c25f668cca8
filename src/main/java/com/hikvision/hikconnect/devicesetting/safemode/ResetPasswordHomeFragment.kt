/*
 * newInstance stores the serial and the found device's IPv4 address as arguments, and
 * onViewCreated shows both and starts one background read of the device's config.
 * onDeviceConfigLoaded keeps the parsed result. submitPassword hands its verificationCode, as the
 * current code, to ResetPasswordActivity and then finishes the host activity. The read is disposed
 * in onDestroy.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.device.SADPDevice
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest
import com.hikvision.hikconnect.sdk.util.XmlUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The device was found on the LAN: shows it, reads its current config and, on "next", goes on to
 * set a new verification code with the current one filled in.
 */
class ResetPasswordHomeFragment : BaseFragment(), ResetPasswordHomeContract.View {

    /**
     * Empty means no serial arrived. loadDeviceConfig then sends nothing, deviceConfig stays null,
     * and submitPassword only shows a failure toast.
     */
    private var deviceSerial: String = ""

    private var deviceConfig: DeviceConfigRequest? = null

    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments show as empty text rather than failing.
        deviceSerial = arguments?.getString(ARG_SERIAL) ?: ""
        view.findViewById<TextView>(R.id.device_serial_tv).text = deviceSerial
        view.findViewById<TextView>(R.id.device_ip_tv).text = arguments?.getString(ARG_IP) ?: ""
        loadDeviceConfig()
    }

    private fun loadDeviceConfig() {
        if (deviceSerial.isEmpty()) {
            return
        }
        // The request's blocking execute() runs on the IO scheduler; the result and any error come
        // back on the main thread.
        disposable = Observable.fromCallable {
            val resp = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi::class.java)
                .isapi(deviceSerial, "19713", "GET /ISAPI/System/Network/EZVIZ\r\n").execute()
            // If parsing yields null, RxJava turns it into an error, so the failure toast shows
            // and deviceConfig stays unset.
            XmlUtils.fromXml(resp.data, DeviceConfigRequest::class.java)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onDeviceConfigLoaded(it) }, { showToast(R.string.hc_public_operational_fail) })
    }

    override fun onDeviceConfigLoaded(deviceConfig: DeviceConfigRequest) {
        this.deviceConfig = deviceConfig
    }

    /**
     * Opens the page for the new code; does nothing until the device's config has been read.
     */
    fun submitPassword() {
        val config = deviceConfig
        if (config == null) {
            // Tapping before the read finishes, or after it has failed, only shows this toast.
            showToast(R.string.hc_public_operational_fail)
            return
        }
        // A detached fragment has no activity to start from, so nothing happens.
        val activity = activity ?: return
        val intent = Intent(activity, ResetPasswordActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
        // The device's current code travels under the password key, the same key
        // CheckOldSafeModeActivity fills with the code the user typed.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", config.verificationCode)
        startActivity(intent)
        activity.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending read from calling back into a destroyed fragment.
        disposable?.dispose()
    }

    companion object {
        private const val ARG_SERIAL = "device_serial"
        private const val ARG_IP = "device_ip"

        fun newInstance(device: SADPDevice, deviceSerial: String): ResetPasswordHomeFragment {
            val fragment = ResetPasswordHomeFragment()
            val args = Bundle()
            args.putString(ARG_SERIAL, deviceSerial)
            // Only the IPv4 address is taken from the device; it is shown, not used for the
            // request, which goes by serial.
            args.putString(ARG_IP, device.ipv4Address)
            fragment.arguments = args
            return fragment
        }
    }
}
