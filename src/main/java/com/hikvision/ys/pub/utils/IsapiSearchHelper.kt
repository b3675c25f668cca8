/*
 * Probes the fixed addresses of a device hotspot one at a time on a worker thread. Each probe is
 * an activation-status request, and the first address that answers with a readable body is handed
 * to the listener on the main thread. The listener's cancel flag is checked before each probe and
 * again inside each posted callback, so a cancel stops further requests and also late results.
 */
package com.hikvision.ys.pub.utils

import android.os.Handler
import android.os.Looper
import com.hikvision.ys.XmlUtil
import com.hikvision.ys.pub.ap.ApDeviceInfo
import com.hikvision.ys.pub.ap.FIXED_IP
import com.hikvision.ys.pub.http.APHttpClient

/**
 * Looks for a device on its hotspot over ISAPI: asks each address of the kind for its activation
 * state (GET /SDK/activateStatus) and reports the first that answers.
 */
object IsapiSearchHelper {

    /**
     * Posts the success and failure callbacks to the main thread; onSearchStart is not posted and
     * runs on the caller's thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun search(fixedIp: FIXED_IP, listener: IsapiSearchResultListener) {
        listener.onSearchStart()
        Thread {
            for (ipPort in fixedIp.ipPorts) {
                if (listener.isCanceled()) {
                    return@Thread
                }
                // An address that throws, answers with an error status or sends no body is
                // skipped; the first good answer ends the loop.
                val device = query(ipPort) ?: continue
                mainHandler.post {
                    if (!listener.isCanceled()) {
                        listener.onSearchSuccess(device, ipPort)
                    }
                }
                return@Thread
            }
            // Reached only when every address was tried without a good answer.
            mainHandler.post {
                if (!listener.isCanceled()) {
                    listener.onSearchFailed()
                }
            }
        }.start()
    }

    private fun query(ipPort: FIXED_IP.IP_PORT): ApDeviceInfo? {
        return try {
            val response = APHttpClient.getActivateStatus(ipPort.ip, ipPort.port)
            val body = response.body()?.string()
            if (!response.isSuccessful || body == null) {
                return null
            }
            val activated = XmlUtil.getXmlValue(body, "Activated")
            ApDeviceInfo().apply {
                ipV4Address = ipPort.ip
                httpPort = ipPort.port
                // Activated "true" in any case maps to 0, and any other value maps to 1.
                isActivated = if ("true".equals(activated, ignoreCase = true)) 0 else 1
            }
        } catch (e: Exception) {
            null
        }
    }
}
