/*
 * Tracks when the recovery of locally added devices is finished. At construction,
 * localDeviceFinished is set to true right away if no memory channel is primary. Each LoginThread,
 * when run, deletes its device if that device is valid. It then decrements pendingLoginCount under
 * the presenter's lock and sets the finished flag once the count reaches zero or below.
 */
package com.hikvision.hikconnect.liveplay.base.component.recovery.page

import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager

class RecoveryRecentLivePresenter(private val view: RecoveryRecentLiveContract.View) :
    RecoveryRecentLiveContract.Presenter {

    private var pendingLoginCount = 0// 待登陆设备数目
    private var localDeviceFinished = false // 本地添加的设备是否处理完毕（包括登陆失败的设备）

    init {
        // If no channel is primary, including when the list is empty, there is nothing to wait
        // for, so the flag starts as true.
        localDeviceFinished = !hasAvailableChannel();
    }

    /**
     * The loop stops at the first primary channel and returns false when none is found.
     */
    private fun hasAvailableChannel(): Boolean {
        var hasChannel = false
        val channels = MemoryChannelManager.getInstance().channels
        for (info in channels) {
            if (info.isPrimary) {
                hasChannel = true
                break
            }
        }
        return hasChannel
    }

    inner class LoginThread : Thread() {

        private var localDevice: LocalDevice? = null

        override fun run() {
            if (LocalDeviceBusiness.getInstance().isDeviceValid(localDevice)) {
                LocalDeviceBusiness.getInstance().deleteDevice(localDevice)
            }
            // Every thread locks the same outer presenter, so decrements and the flag update
            // cannot interleave.
            synchronized(this@RecoveryRecentLivePresenter) {
                pendingLoginCount--

                if (pendingLoginCount <= 0) {
                    localDeviceFinished = true
                    LogUtil.printDebug("RecoveryRecentLivePresenter", "set localDeviceFinish : $localDeviceFinished")
                    LogUtil.printDebug("RecoveryRecentLivePresenter", "LoginThread  localDeviceFinish")
                }
            }
        }
    }
}
