/*
 * Reads the phone's current Wi-Fi network and builds its QR code for the view. loadWifiInfo first
 * shows the SSID. It then finds the saved configuration with the same SSID and network id to get
 * the encryption type, fetches a password through WifiInfoUtils, and reports all three. When Wi-Fi
 * is off, only showWifiDisabled is called. createQrCodeBitmap runs QrCodeBitmapCallable, and
 * CreateQrCodeBitmapObserver passes the result back to mView. qrCodeSize is one static value
 * shared with the callable.
 */
package com.hikvision.hikconnect.add.wificonfig.qrcode

import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import com.hikvision.hikconnect.add.wificonfig.constants.WiFiEncyptType.PASSWORD_ENCRYPTION_TYPE_INDEX
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.WifiInfoUtils
import io.reactivex.Observable

/**
 * Wi-Fi二维码界面数据逻辑类<p/>
 */
class WiFiQRGeneratePresenter(internal val mView: WiFiQRGenerateContract.View) : BasePresenter(mView), WiFiQRGenerateContract.Presenter {
    fun loadWifiInfo(context: Context) {
        val appContext = context.applicationContext
        val manager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (manager.isWifiEnabled) {
            val wifiInfo = manager.connectionInfo
            LogUtil.error("WiFiQRGeneratePresenter", "wifiInfo:$wifiInfo")
            var ssid = wifiInfo.ssid
            // Strips the surrounding quotes, so "home" in quotes becomes home. This lets it be
            // compared with saved SSIDs stripped the same way.
            ssid = ssid.replace("\"", "")
            mView.showSsid(ssid)
            val networks = manager.configuredNetworks
            // Stays NONE when no saved network matches both the SSID and the network id.
            var mEncryptionType: PASSWORD_ENCRYPTION_TYPE_INDEX? = PASSWORD_ENCRYPTION_TYPE_INDEX.NONE
            for (network in networks) {
                if (ssid == network.SSID?.replace("\"", "")) {
                    // Matching the network id as well picks the connected entry among saved
                    // networks that share an SSID. The first match ends the loop.
                    if (wifiInfo.networkId == network.networkId) {
                        mEncryptionType = getEncryptionType(network)
                        break
                    }
                }
            }
            val password = WifiInfoUtils.getWifiInfo(ssid)
            mView.showWifiConfig(ssid, password, mEncryptionType)
        } else {
            mView.showWifiDisabled()
        }
    }

    /**
     * Builds the Wi-Fi QR image off the main thread (side: half the shorter screen side, unless a
     * size was set); the view gets it through showQrCodeBitmap.
     */
    fun createQrCodeBitmap(context: Context, ssid: String?, password: String?, encryptType: PASSWORD_ENCRYPTION_TYPE_INDEX?) {
        // The size is computed only once. On a 1080x2340 screen it is min(1080, 2340) / 2 = 540,
        // and later calls reuse that value even on other screens.
        if (qrCodeSize <= 0) {
            val metrics = context.resources.displayMetrics
            qrCodeSize = Math.min(metrics.widthPixels, metrics.heightPixels) / 2
        }
        // Null inputs become NONE and empty strings, so the callable always receives non-null
        // values.
        val callable = QrCodeBitmapCallable(encryptType ?: PASSWORD_ENCRYPTION_TYPE_INDEX.NONE, ssid ?: "", password ?: "")
        subscribeOnMainThread(Observable.fromCallable<Any>(callable), CreateQrCodeBitmapObserver(this))
    }

    companion object {
        /**
         * Exposed as a plain static field, which QrCodeBitmapCallable imports directly.
         */
        @JvmField
        var qrCodeSize: Int = 0

        /**
         * The order of checks matters: a network that allows PSK and also has a WEP key returns
         * WPA.
         */
        private fun getEncryptionType(network: WifiConfiguration): PASSWORD_ENCRYPTION_TYPE_INDEX? {
            // PSK, EAP and 802.1X map to WPA and a WEP key in slot 0 to WEP; only a network with
            // none of these is NONE.
            if (network.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_PSK]) {
                return PASSWORD_ENCRYPTION_TYPE_INDEX.WPA
            } else if (network.allowedKeyManagement[WifiConfiguration.KeyMgmt.WPA_EAP]) {
                return PASSWORD_ENCRYPTION_TYPE_INDEX.WPA
            } else if (network.allowedKeyManagement[WifiConfiguration.KeyMgmt.IEEE8021X]) {
                return PASSWORD_ENCRYPTION_TYPE_INDEX.WPA
            } else if (network.wepKeys[0] != null) {
                return PASSWORD_ENCRYPTION_TYPE_INDEX.WEP
            } else {
                return PASSWORD_ENCRYPTION_TYPE_INDEX.NONE
            }
        }
    }
}
