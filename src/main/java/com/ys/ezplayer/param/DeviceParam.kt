/*
 * Describes a device: addresses and ports for remote and local access, passwords and verify codes,
 * P2P, talk, cloud and PTZ capability flags, KMS, P2P and CAS connection data, and the login
 * calls. Subclasses supply the raw values and do login, logout and login checks. The code here
 * derives a few answers from those values. It converts the raw camera list through GlobalHolder,
 * picks the P2P generation from the capability flags, decides cloud playability, and maps a
 * channel number onto the LAN numbering reported by netDeviceInfo. Until netDeviceInfo is present,
 * that mapping passes channel numbers through.
 */
package com.ys.ezplayer.param

import androidx.annotation.WorkerThread

import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.ys.ezplayer.common.GlobalHolder
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.model.PlayCasDeviceInfo
import com.ys.ezplayer.param.model.PlayKmsInfo
import com.ys.ezplayer.param.model.PlayP2pInfo

abstract class DeviceParam {
    abstract val deviceSerial: String
    abstract val model : String?
    abstract val isLocal : Boolean
    abstract val isShared: Boolean
    abstract val channelNumber: Int
    abstract val isEncrypt: Boolean
    abstract var password: String?
    abstract var localPassword: String?
    abstract val deviceIp: String?
    abstract val deviceLocalIp: String?
    abstract val cmdPort: Int
    abstract val streamPort: Int
    abstract val localCmdPort: Int
    abstract val localStreamPort: Int
    /**
     * Raw objects of a subclass-defined type; outside callers reach them only as CameraParam
     * through getPlayCameraInfos.
     */
    protected abstract val cameraInfos: List<Any>?
    abstract val isOnline: Boolean
    abstract val directPlaybackEndFlag : Int
    abstract val netType: Int
    abstract val supportP2p : Int // 是否支持P2P功能
    abstract val supportP2pV3 : Int // 是否支持P2P V3功能
    abstract val supportP2pV3Playback : Int //是否支持P2P回放
    abstract val supportP2pV3Talk : Int // 是否支持P2P对讲
    abstract val supportP2pV3Sec : Int // 是否支持P2P安全功能
    abstract val supportTalk : Int
    abstract val supportNewTalk : Int
    abstract val supportCloud : Int
    abstract val supportPtzModel : Int // 是否支持PTZ坐标
    abstract val supportNat34Pass : Int // 是否支持NAT3/4透传
    abstract val supportDirectReverse : Int // P2P 反向连接
    abstract val p2pKms : PlayKmsInfo?
    abstract var p2pInfos : List<PlayP2pInfo>?
    abstract val encryptPwd : String?
    abstract var casConnectType: Int
    abstract val casIp : String?
    abstract val casPort : Int
    abstract var casDeviceInfo : PlayCasDeviceInfo?

    @WorkerThread
    @Throws(PlayerException::class)
    abstract fun login() : Int
    @WorkerThread
    abstract fun logout()
    @WorkerThread
    abstract fun checkLoginDevice()

    /**
     * 获取登录后userId
     */
    abstract val loginId : Int

    /**
     * 获取登录状态（true 可用，false 不可用）
     */
    abstract val lastLoginStatus : Boolean

    /**
     *  设置loginId
     */
    abstract fun setLoginId(loginId: Int)

    /**
     * DeviceParam对应的设备信息
     */
    abstract val netDeviceInfo: NET_DVR_DEVICEINFO_V30?

    /**
     * 是否保存了登录帐号密码
     */
    abstract val hasLoginNameAndPassword: Boolean

    /**
     * 设备云端密码
     */
    abstract var cloudPassword: String?

    abstract fun setCloudVerifyCode(cloudVerifyCode: String?)

    /**
     * 本地验证码
     */
    abstract var localVerifyCode: String?

    /**
     * 转换后的通道列表信息
     */
    fun getPlayCameraInfos(): List<CameraParam>? {
        // The null handling and element types of the result are whatever
        // GlobalHolder.convertCamera returns for the raw list.
        return GlobalHolder.convertCamera(cameraInfos)
    }

    /**
     * 判断是否是2.0设备，还是3.0设备
     */
    fun getP2pVersion() : Int {
        // A flag counts only when it equals exactly 1. Any other value, such as 0 or 2, falls
        // through to version 2.
        if(supportP2pV3 == 1 || supportP2pV3Sec == 1) {
            return 3
        } else {
            return 2
        }
    }

    /**
     * 是否支持云播放（云存储回放、预览直播）
     */
    open val supportCloudPlay  : Boolean
        get() = !isLocal && channelNumber > 0 && isOnline

    /**
     * Maps a channel number onto the device's LAN channel numbers. A channelNo of zero or below
     * returns 1. Example with byChanNum=2, byIPChanNum=4, byStartChan=1, byStartDChan=33. IP
     * channel 3 gives 33+3-1=35. IP channel 5 lies past the 4 IP channels but within 6, so it
     * gives 1+5-4-1=1. Channel 7 exceeds 6 and is returned unchanged. Analog channel 2 gives
     * 1+2-1=2. Analog channel 4 gives 33+4-2-1=34.
     */
    fun getLanChannelNo(channelNo: Int, isIPChan: Boolean): Int {
        //合法性判断
        if (channelNo <= 0) return 1

        //兼容新分配逻辑
        if (netDeviceInfo != null) {
            return if (isIPChan) {
                if (channelNo > netDeviceInfo!!.byIPChanNum) {
                    if (channelNo > netDeviceInfo!!.byChanNum + netDeviceInfo!!.byIPChanNum) {
                        channelNo
                    } else {
                        netDeviceInfo!!.byStartChan + channelNo - netDeviceInfo!!.byIPChanNum - 1
                    }
                } else {
                    netDeviceInfo!!.byStartDChan + channelNo - 1
                }
            } else {
                if (channelNo > netDeviceInfo!!.byChanNum) {
                    if (channelNo > netDeviceInfo!!.byIPChanNum + netDeviceInfo!!.byChanNum) {
                        channelNo
                    } else {
                        netDeviceInfo!!.byStartDChan + channelNo - netDeviceInfo!!.byChanNum - 1
                    }
                } else {
                    netDeviceInfo!!.byStartChan + channelNo - 1
                }
            }
        } else {
            // With no device info, the channel number is returned unchanged.
            return channelNo
        }
    }
}
