/*
 * Runs a timed SADP discovery that looks for one device whose serial number contains a given key
 * and reports it to a single listener. startSearch stores the key and listener, starts SADP with
 * the shared callback, and starts a 15-second countdown that sends a new inquiry on even remaining
 * seconds. Each device found passes through the callback, which tests its serial off the main
 * thread. On a match it reports the device on the main thread and calls reset, so the timer's
 * finish never fires. If the countdown ends first, the listener gets onSearchFinished instead, and
 * SADP keeps running until releaseSadp is called.
 */
package com.hikvision.hikconnect.add.netconnect.repair.utils

import android.os.CountDownTimer
import com.hikvision.hikconnect.add.commons.utils.ByteArrayUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.sadp.DeviceFindCallBack
import com.sadp.SADP_DEVICE_INFO
import com.sadp.Sadp
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt

object SadpSearchHelper {

    /**
     * Active countdown, or null when idle; together with remainingSeconds it tells startSearch
     * whether a search is running.
     */
    private var searchTimer: CountDownTimer? = null

    /**
     * Gets at most one outcome per search, because reset clears it after a match or after the
     * timer finishes.
     */
    private var resultListener: SadpSearchResultListener? = null

    private var remainingSeconds = 15

    /**
     * Substring that the full serial must contain for a device to count as found.
     */
    private var searchKey = ""

    // sadp搜索回调
    private val deviceFindCallBack = object : DeviceFindCallBack {
        override fun fDeviceFindCallBack(deviceInfo: SADP_DEVICE_INFO?) {
            deviceInfo ?: return
            val fullSerialNo = bytesToString(deviceInfo.szSerialNO).trim()
            Maybe.fromCallable {
                // A blank key never matches; returning null completes the Maybe empty, so the
                // subscriber below runs only for a match.
                return@fromCallable if (fullSerialNo.contains(searchKey) && searchKey.isNotBlank()) {
                    LogUtil.error("SadpSearchHelper", "搜索成功:$fullSerialNo")
                    deviceInfo
                } else {
                    null
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it?.also {
                        LogUtil.error("SadpSearchHelper", "searchResultListener:$resultListener")
                        resultListener?.onDeviceFound(toDeviceInfo(deviceInfo))
                        // reset cancels the timer and drops the listener, so later devices and the
                        // countdown end cannot notify again.
                        reset()
                    }
                }
        }
    }

    fun bytesToString(bs: ByteArray): String {
        return decodeBytes(bs)
    }

    /**
     * String(bytes) decodes with the platform default charset; an empty trimmed array gives an
     * empty string.
     */
    private fun decodeBytes(bytes: ByteArray): String {
        val endIndex = ByteArrayUtil.trimAtNull(bytes)
        if (endIndex.isEmpty()) {
            return "";
        }
        return String(ByteArrayUtil.trimAtNull(endIndex));
    }

    /**
     * Clears SADP data and then stops the search started in startSearch; reset does neither.
     */
    fun releaseSadp() {
        Sadp.getInstance().SADP_Clearup()
        Sadp.getInstance().SADP_Stop()
    }

    fun reset() {
        searchTimer?.cancel()
        // Zeroing the seconds keeps the running check in startSearch false until a new timer
        // ticks.
        remainingSeconds = 0
        searchTimer = null
        resultListener = null
    }

    /**
     * 开始搜索设备
     * searchKey 匹配的serial
     */
    fun startSearch(searchKey: String, resultListener: SadpSearchResultListener) {

        // The check only logs; the call still replaces the key and listener and restarts SADP and
        // the timer.
        if (remainingSeconds > 0 && searchTimer != null) {
            LogUtil.debug("SadpSearchHelper", "it is searching now,do not request repeatedly")
        }

        this.searchKey = searchKey
        this.resultListener = resultListener

        // 启动sadp 搜索
        Sadp.getInstance().SADP_Start_V30(deviceFindCallBack)

        // 倒计时结束后，如果搜索不到设备，通知搜索结束
        searchTimer?.cancel()
        searchTimer = object : CountDownTimer(15 * 1000L, 1000L) {
            // 每两秒发一次搜索请求
            val roundInterval = 2L
            // 总的搜索时长
            private val totalSearchSeconds = 15L

            override fun onTick(millisUntilFinished: Long) {
                // Rounds to whole seconds: 13980 ms left gives 13.98, so 14, and 14 % 2 == 0
                // clears cached results and sends an inquiry, so inquiries go out about every
                // other tick.
                remainingSeconds = (millisUntilFinished / 1000f).roundToInt()
                if (remainingSeconds > 0L) {
                    if (remainingSeconds % roundInterval == 0L) {
                        LogUtil.error("SadpSearchHelper", "搜索次數:$remainingSeconds")
                        Sadp.getInstance().SADP_Clearup()
                        Sadp.getInstance().SADP_SendInquiry()
                    }
                }
            }

            // Reached only when no match called reset earlier, since reset cancels the timer.
            override fun onFinish() {
                SadpSearchHelper.resultListener?.onSearchFinished()
                reset()
            }
        }
        searchTimer?.start()
    }

    private fun toDeviceInfo(deviceInfo: SADP_DEVICE_INFO): SadpDeviceInfo {
        return SadpDeviceInfo().apply {
            // deviceSerialNo keeps the search key, while fullSerialNo holds the device's own
            // decoded serial that contains it.
            deviceSerialNo = searchKey
            fullSerialNo = decodeBytes(deviceInfo.szSerialNO)
            isActivated = deviceInfo.byActivated.toInt()
            enableHCPlatform = deviceInfo.byHCPlatform.toInt()
            isOpenHCPlatform = deviceInfo.byEnableHCPlatform.toInt()
            isModifyPassword = deviceInfo.byModifyVerificationCode.toInt()
            ipV4Address = decodeBytes(deviceInfo.szIPv4Address)
            port = deviceInfo.dwPort
        }
    }
}
