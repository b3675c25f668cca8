/*
 * Drives the unbind screen through three states. While searching, it shows the loading view and
 * asks the presenter to search for the serial number from the intent. A found device swaps in the
 * home fragment, and a wifi error swaps in the error fragment. onResume recomputes the state from
 * the network type unless a device was already found, and the presenter's view callbacks move it
 * between states. Each fragment is created once and then reused.
 */
package com.hikvision.hikconnect.add.unbind.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.unbind.fragments.DeviceUnbindHomeFragment
import com.hikvision.hikconnect.add.unbind.fragments.WifiErrorFragment
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.device.SADPDevice
import kotlinx.android.synthetic.main.activity_device_unbind.*

class DeviceUnbindActivity : BaseActivity(), DeviceUnbindContract.View {

    /**
     * 首页
     */
    private var homeFragment: DeviceUnbindHomeFragment? = null
    private val presenter by lazy { DeviceUnbindPresenter(this) }

    /**
     * 获取首页Fragment
     *
     * @return 首页页面
     */
    private val homeFragmentInstance: DeviceUnbindHomeFragment?
        get() {
            if (homeFragment == null) {
                // Only state 1 reaches this getter, and showDevice sets device just before setting
                // that state, so device is not null here.
                homeFragment = DeviceUnbindHomeFragment.newInstance(device!!, deviceSerialNo!!)
            }
            return homeFragment
        }
    private var wifiErrorFragment: WifiErrorFragment? = null
    private val errorFragment: WifiErrorFragment?
        get() {
            if (wifiErrorFragment == null) {
                // Created on first use, after onCreate has read the flag from the intent, so the
                // fragment gets that value.
                wifiErrorFragment = WifiErrorFragment.newInstance(supportWifiUnbind)
            }
            return wifiErrorFragment
        }

    /**
     * 0: searching, 1: device found, 2: wifi error
     */
    private var state = 0

    /**
     * 当前设备是否支持wifi解绑
     */
    private var supportWifiUnbind = false
    private var device: SADPDevice? = null
    private var deviceSerialNo: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this@DeviceUnbindActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_unbind)
        // getStringExtra may return null; updateContent treats null like empty and starts no
        // search.
        deviceSerialNo = intent.getStringExtra("key_device_serial_no")
        supportWifiUnbind = intent.getBooleanExtra("key_support_wifi_unbind", false)
        title_bar.setTitle(R.string.unbind_device)
        title_bar.addBackButton()
    }

    override fun onResume() {
        super.onResume()
        // Once a device is found, returning to the screen keeps the home fragment and starts no
        // new search.
        if (state == 1) return

        if (!NetworkManager.getInstance().isWifi()) {
            state = 2
        } else {
            state = 0
        }

        updateContent()
    }

    /**
     * 更新状态
     */
    private fun updateContent() {
        loading_view.visibility = if (state == 0) View.VISIBLE else View.GONE
        when (state) {
            0 -> if (!TextUtils.isEmpty(deviceSerialNo)) {
                presenter.startSearch(deviceSerialNo!!)
            }
            1 -> supportFragmentManager.beginTransaction().replace(R.id.content_layout, homeFragmentInstance!!).commit()
            2 -> supportFragmentManager.beginTransaction().replace(R.id.content_layout, errorFragment!!).commit()
        }
    }

    companion object {}

    override fun showSearchFailed() {
        // The presenter's timer fires even after a match, so a timeout that comes after a device
        // is shown is ignored.
        if (device == null) {
            state = 2
            updateContent()
        }
    }

    override fun showDevice(device: SADPDevice) {
        this.device = device
        state = 1
        updateContent()
    }

    override fun showWifiError() {
        state = 2
        updateContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Halts the SADP search that the presenter started.
        presenter.stopSearchDevice()
    }
}
