/*
 * Declares the server calls the player needs: tokens, P2P and VTM info updates, P2P and system
 * configuration, cloud playback file lists, tickets and details, cloud passwords, and video level
 * changes. Subclasses implement every call. Only getSystemConfig has logic here. It fetches a
 * fresh configuration on each call, and keeps the first non-null one in a lock-guarded field.
 * Storing that first result is what triggers a NAT info refresh. clearSystemConfig empties the
 * field, so the next fetch stores the config again and refreshes NAT again.
 */
package com.ys.ezplayer.param

import androidx.annotation.WorkerThread

import com.ys.ezplayer.common.NatInfoHelper
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.model.PlayCloudFile
import com.ys.ezplayer.param.model.PlayP2pConfigInfo
import com.ys.ezplayer.param.model.PlaySystemConfig
import com.ys.ezplayer.utils.LogHelper

abstract class RemoteParam {
    /**
     * Guards the first store into systemConfig, so only one thread stores it and starts the NAT
     * refresh.
     */
    private val systemConfigLock = Object()
    /**
     * Set only by getSystemConfig and reset by clearSystemConfig; it never changes what
     * getSystemConfig returns.
     */
    private var systemConfig: PlaySystemConfig? = null

    /**
     *  清除缓存的系统配置
     */
    fun clearSystemConfig() {
        systemConfig = null
    }

    @WorkerThread
    @Throws(Exception::class)
    abstract fun getTokenList(count: Int): List<String>?

    @WorkerThread
    @Throws(Exception::class)
    abstract fun updateP2pInfo(deviceSerial: String)

    @WorkerThread
    @Throws(Exception::class)
    abstract fun getP2pConfigInfo(): PlayP2pConfigInfo?

    /**
     * 按天拉取云回放资源
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     * @param searchDate 搜索某一天的日期字符串
     * @return 返回云资源列表
     */
    @WorkerThread
    @Throws(Exception::class)
    abstract fun getCloudFileListPerDay(deviceSerial: String, channelNo: Int, searchDate: String): List<PlayCloudFile>?

    /**
     * 云回放拉取实时资源
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     * @param playCloudFiles 已经获取的资源列表
     * @return 返回云资源列表
     */
    @WorkerThread
    @Throws(Exception::class)
    abstract fun getCloudFileList(deviceSerial: String, channelNo: Int, playCloudFiles: List<PlayCloudFile>): List<PlayCloudFile>?

    /**
     * 获取云回放播放回看需要的流验证ticket
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     */
    @WorkerThread
    @Throws(Exception::class)
    abstract fun getCloudPlaybackTicket(deviceSerial: String, channelNo: Int): String?

    /**
     * 详情
     */
    @WorkerThread
    abstract fun getCloudFileDetail(cloudFile: PlayCloudFile, deviceSerial: String, channelNo: Int): Int

    /**
     * 获取有效云密码
     */
    abstract fun getValidCloudPassword(deviceSerial: String, checkSum: String): String?

    /**
     * 保存云回放有效密码
     */
    abstract fun saveValidCloudPassword(deviceSerial: String, password: String)

    @WorkerThread
    protected abstract fun getSystemConfigImpl(): PlaySystemConfig?

    @WorkerThread
    @Throws(Exception::class)
    abstract fun updateVtmInfo(deviceSerial: String, channelNo: Int)

    /**
     * 获取系统配置 同步
     */
    @WorkerThread
    fun getSystemConfig(refreshNatInfo: Int = 1 /* 0-不刷新nat */): PlaySystemConfig? {
        LogHelper.d("PlayerComponent", "getSystemConfig")
        // Runs on every call, even when a config is already stored, and its result is what the
        // method returns.
        val tmpSystemConfig = getSystemConfigImpl()
        // The outer check skips locking once a config is stored. The inner check stops a second
        // thread that waited on the lock from storing and refreshing again. A null fetch leaves
        // the field null, so a later call retries.
        if (systemConfig == null) {
            synchronized(lock = systemConfigLock) {
                if (systemConfig == null) {
                    systemConfig = tmpSystemConfig
                    // 0 skips the NAT refresh. 1 refreshes and saves user config. Any other value
                    // refreshes without saving.
                    if (refreshNatInfo != 0) {
                        val saveUserConfig = refreshNatInfo == 1
                        NatInfoHelper.instance.refreshNatInfo(tmpSystemConfig, saveUserConfig) { }
                    }
                }
            }
        }
        return tmpSystemConfig
    }

    /**
     * 动态设置视频等级
     */
    @WorkerThread
    @Throws(PlayerException::class)
    abstract fun setVideoLevel(cameraId: String, videoLevel: Int)
}
