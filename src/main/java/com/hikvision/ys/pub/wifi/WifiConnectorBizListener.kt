package com.hikvision.ys.pub.wifi

/** Progress of joining a Wi-Fi through WifiConnectManager. */
interface WifiConnectorBizListener {

    fun onConnectStart() {}

    /** success: the phone was told to join; code: 0 on success, else the failure reason. */
    fun onConnectResult(success: Boolean, code: Int)
}
