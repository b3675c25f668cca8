/*
 * Allows a device password to be reset only after the device has been found on the local network.
 * On resume the activity checks Wi-Fi, shows a loading view and asks the presenter to search for
 * the given serial. A found device swaps the content area to the home fragment and enables the
 * title bar's next button. A search failure, a timeout with nothing found, or no Wi-Fi shows the
 * Wi-Fi error fragment instead. The status field is the state that refreshState draws and that the
 * presenter callbacks set; once it reaches 1 it is kept across later resumes.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.device.SADPDevice
import kotlinx.android.synthetic.main.activity_reset_password_check.*

/**
 *@ClassName:ResetPasswordCheckActivity
 *@Description: 在同一局域网内搜索到设备后才允许修改设备密码
 */
class ResetPasswordCheckActivity : BaseActivity(), ResetPasswordCheckContract.View {

    companion object {
             const val EXTRA_DEVICE_SERIAL = "com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL"
    }

    //Fragment 首页
    private var homeFragment: ResetPasswordHomeFragment? = null
    //Fragment wifi错误提示
    private var wifiErrorFragment : ResetPasswordWifiErrorFragment? = null

    //状态 0：loading 1：success 2：error（wifi）
    private var status = 0

    private var device: SADPDevice? = null

    private var nextButton: View? = null

    // Built on first use; onDestroy calls stopSearch, so the presenter is created then even if no
    // search ever ran.
    private val presenterLazy = lazy { ResetPasswordCheckPresenter(this) }

    private val presenter: ResetPasswordCheckPresenter
        get() = presenterLazy.value

    private var deviceSerial: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password_check)
        // Null when the extra is absent; in that case state 0 starts no search and the loading
        // view stays up.
        deviceSerial = intent.getStringExtra(EXTRA_DEVICE_SERIAL)
        title_bar.setTitle(R.string.login_forget_passwoed_tv_txt)
        title_bar.addBackButton()
        nextButton = title_bar.addRightButton(getText(R.string.hc_public_next_button_txt)) {
            // Submitting is allowed only when the home fragment is attached, a device has been
            // found and a serial is present.
            if (ensureHomeFragment().isAdded && device != null && !deviceSerial.isNullOrEmpty()) {
                ensureHomeFragment()?.submitPassword()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //已搜索到设备后 不再重新检查网络
        if(status == 1){
            return
        }
        // Wi-Fi moves to state 0, which starts a search; any other connection goes straight to
        // state 2 and the error fragment.
        this.status = if(NetworkManager.getInstance().isWifi()){
            0
        }else{
            2
        }

        refreshState()
    }

    /**
     * 根据状态切换fragment
     */
    private fun refreshState(){
        loading_view.visibility = if (status == 0){
            View.VISIBLE
        } else{
            View.GONE
        }
        when(status){
            //显示 正在搜索设备
            0 -> {
                //搜索设备过程中 阻止用户点击下一步进行相应操作  等搜索结束后再处理用户点击
                nextButton?.isEnabled = false
                // With no serial, no search is started, so no callback will ever leave state 0.
                if(!TextUtils.isEmpty(deviceSerial)){
                    presenter.startSearch(deviceSerial!!)
                }
            }
            //显示 修改密码页面
            1 -> {
                nextButton?.isEnabled = true
                // The result arrives asynchronously, possibly after the activity state was saved;
                // commitAllowingStateLoss avoids the exception a plain commit would throw then.
                supportFragmentManager.beginTransaction().replace(R.id.content_layout,ensureHomeFragment(),null).commitAllowingStateLoss()
            }
            //显示网络错误 Wifi 提示
            2 -> {
                nextButton?.isEnabled = false
                supportFragmentManager.beginTransaction().replace(R.id.content_layout,ensureWifiErrorFragment(),null).commit()
            }
            //其他则不处理
            else -> {}
        }
    }

    /**
     * 获取首页Fragment 不存在时创建
     */
    private fun ensureHomeFragment(): ResetPasswordHomeFragment {
        if(homeFragment == null){
            homeFragment = ResetPasswordHomeFragment.newInstance(device!!,deviceSerial!!)
        }

        return homeFragment!!
    }

    /**
     * 获取wifi错误提示Fragment 不存在时创建
     */
    private fun ensureWifiErrorFragment(): ResetPasswordWifiErrorFragment {
        if(wifiErrorFragment == null){
            wifiErrorFragment = ResetPasswordWifiErrorFragment.newInstance()
        }

        return wifiErrorFragment!!
    }

    override fun onDeviceFound(device: SADPDevice) {
        // The device must be stored before refreshState runs, because ensureHomeFragment builds
        // the fragment from it.
        this.device = device
        status = 1
        refreshState()
    }

    override fun onSearchTimeout() {
        // The 20-second timer fires even after a successful search; this check keeps a late
        // timeout from replacing the home fragment with the error one.
        if(this.device == null){
            status = 2
            refreshState()
        }
    }

    override fun onSearchFailed() {
        status = 2
        refreshState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the discovery session started in startSearch; the stop runs on an IO thread.
        presenter.stopSearch()
    }
}
