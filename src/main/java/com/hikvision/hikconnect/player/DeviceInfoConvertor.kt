/*
 * Adapts a DeviceInfoEx into the player's DeviceParam by returning an anonymous DeviceParam whose
 * members read from the wrapped device on every access instead of copying values once. P2P server
 * lists and CAS device info are read from and written to P2pInfoRepository and DeviceRepository,
 * keyed by the device serial. The local verify code is kept in StreamVariables, and the cloud
 * verify code is handed to DevPwdUtil. Login and logout calls go to the device object, and SDK
 * errors are turned into PlayerException.
 */
package com.hikvision.hikconnect.player

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.data.variable.StreamVariables
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.DevPwdUtil
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import com.ys.devicemgr.data.datasource.P2pInfoRepository
import com.ys.devicemgr.model.filter.DeviceStatusInfo
import com.ys.devicemgr.model.filter.P2pInfo
import com.ys.devicemgr.model.filter.P2pInfoGroup
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.DeviceParam
import com.ys.ezplayer.param.converter.ParamConverter
import com.ys.ezplayer.param.model.PlayCasDeviceInfo
import com.ys.ezplayer.param.model.PlayKmsInfo
import com.ys.ezplayer.param.model.PlayP2pInfo
import java.util.ArrayList

class DeviceInfoConvertor : ParamConverter<Any, DeviceParam> {
    override fun convert(obj: Any): DeviceParam {
        // The unchecked cast throws ClassCastException for any input that is not a DeviceInfoEx;
        // PlayerIniter registers this converter only for that class.
        val source = obj as DeviceInfoEx
        // Every getter reads source lazily, so the returned DeviceParam stays in step with later
        // changes to the same DeviceInfoEx object, and the setters write back into it or into the
        // repositories.
        return object : DeviceParam() {
            override val deviceSerial: String
                get() = source.deviceSerial
            override val isLocal: Boolean
                // Devices of the local list carry their database id; cloud devices keep -1.
                get() = source.deviceId != -1L
            override val netType: Int
                get() = source.channelNo
            override val deviceIp: String?
                get() = source.ipAddress
            override val model: String?
                get() = source.displayName
            override val deviceLocalIp: String?
                get() = source.username
            override val cmdPort: Int
                get() = source.encryptType
            override val localCmdPort: Int
                get() = source.alarmLevel
            override val streamPort: Int
                get() = source.deviceSubType
            override val localStreamPort: Int
                get() = source.networkType
            override val casIp: String?
                get() = source.resolveCasIp()
            override val casPort: Int
                get() = source.loginStatus
            override val isEncrypt: Boolean
                get() {
                    val statusInfo: DeviceStatusInfo? = source.statusInfo
                    // False both when no status info is loaded and when the flag holds any value
                    // other than 1.
                    return statusInfo != null && statusInfo.getIsEncrypt() == 1
                }
            override val encryptPwd: String?
                get() {
                    val statusInfo: DeviceStatusInfo? = source.statusInfo
                    // Yields null rather than throwing when status info has not been loaded.
                    return if (statusInfo != null) statusInfo.getEncryptPwd() else null
                }
            override val channelNumber: Int
                get() = source.protocolVersion
            override val supportP2p: Int
                get() = source.deviceSupport.supportPreP2P
            override val supportP2pV3: Int
                get() = source.deviceCapability.v3
            override val supportP2pV3Sec: Int
                get() = source.deviceCapability.v3Sec
            override val supportP2pV3Playback: Int
                get() = source.deviceCapability.v3Playback
            override val supportP2pV3Talk: Int
                get() = source.deviceCapability.v3Talk
            override val directPlaybackEndFlag: Int
                get() = source.deviceCapability.directPlaybackEndFlag
            override val supportNat34Pass: Int
                get() = source.deviceSupport.supportNatPass
            override val supportTalk: Int
                get() = if (DeviceModel.VIS == source.deviceModel) 1 else source.deviceSupport.supportTalk
            override val supportNewTalk: Int
                get() = source.deviceSupport.supportNewTalk
            override val supportDirectReverse: Int
                get() = source.deviceCapability.directR
            override val supportPtzModel: Int
                get() = source.deviceSupport.supportPtzModel
            override val supportCloud: Int
                get() = source.deviceSupport.supportCloud

            override val p2pKms: PlayKmsInfo?
                get() {
                    if (source.kmsInfo != null) {
                        // Copies secret key and version into a new PlayKmsInfo on each read; the
                        // result is null when the device carries no KMS info.
                        return PlayKmsInfo(source.kmsInfo.getSecretKey(), source.kmsInfo.getVersion())
                    }
                    return null
                }

            override var p2pInfos: List<PlayP2pInfo>?
                get() {
                    // The list is fetched from the local repository on every read and is not
                    // cached in this object.
                    val p2pInfos = P2pInfoRepository.getP2pInfo(deviceSerial)
                        .local() as List<P2pInfo>?

                    if (p2pInfos != null) {
                        // Only ip and port are copied: a stored list of two entries yields two new
                        // PlayP2pInfo objects, an empty list yields an empty list, and a null
                        // result yields null.
                        val playP2pInfos = ArrayList<PlayP2pInfo>()
                        for (p2pInfo in p2pInfos) {
                            val info = PlayP2pInfo()
                            info.setIp(p2pInfo.getIp())
                            info.setPort(p2pInfo.getPort())
                            playP2pInfos.add(info)
                        }
                        return playP2pInfos
                    }
                    return null
                }
                set(casInfos) {
                    // A null argument still saves a group for this serial, with an empty list,
                    // rather than deleting the stored entries.
                    val p2pInfos = ArrayList<P2pInfo>()
                    if (casInfos != null) {
                        for (casInfo in casInfos) {
                            val info = P2pInfo()
                            info.setIp(casInfo.getIp())
                            info.setPort(casInfo.getPort())
                            p2pInfos.add(info)
                        }
                    }
                    P2pInfoRepository.saveP2pInfo(P2pInfoGroup(deviceSerial, p2pInfos)).local()
                }

            override val netDeviceInfo: NET_DVR_DEVICEINFO_V30?
                get() = source.deviceInfoStruct

            override var casDeviceInfo: PlayCasDeviceInfo?
                get() {
                    // Looked up locally by serial on every read and wrapped through
                    // toEZDevInfoByReference; null when nothing is stored for the serial.
                    val casDeviceInfo = DeviceRepository
                        .getCasDeviceInfo(deviceSerial).local() as CasDeviceInfo?
                    if (casDeviceInfo != null) {
                        return PlayCasDeviceInfo(casDeviceInfo.toEZDevInfoByReference())
                    }
                    return null
                }
                set(playCasDeviceInfo) {
                    // Null removes the stored CAS info for this serial; any other value replaces
                    // it with a new CasDeviceInfo holding only serial, operation code, key and
                    // encrypt type.
                    if (playCasDeviceInfo == null) {
                        DeviceRepository.deleteCasDeviceInfo(deviceSerial).local()
                    } else {
                        val dbCasInfo = CasDeviceInfo()
                        dbCasInfo.setDeviceSerial(deviceSerial)
                        dbCasInfo.setOperationCode(playCasDeviceInfo.operationCode)
                        dbCasInfo.setKey(playCasDeviceInfo.key)
                        dbCasInfo.setEncryptType(playCasDeviceInfo.encryptType)
                        DeviceRepository.saveCasDeviceInfo(dbCasInfo).local()
                    }
                }

            override val isOnline: Boolean
                get() = source.isUpgradable
            override var casConnectType: Int
                get() = source.playHandle
                set(value) {
                    source.playHandle = value
                }
            override val isShared: Boolean
                get() = source.isSubscribed
            override val hasLoginNameAndPassword: Boolean
                get() = !TextUtils.isEmpty(source.loginName) && !TextUtils.isEmpty(source.loginPassword)
            override val loginId: Int
                get() = source.alarmCount

            override fun setLoginId(loginId: Int) {
                source.setLoginId(loginId)
            }
            override val lastLoginStatus: Boolean
                get() = source.loginStatus2

            override var password: String?
                get() = source.displayPassword
                set(value) {
                    source.setPassword(value)
                }

            override var cloudPassword: String?
                get() = source.offlineNotify2
                set(value) {
                    source.setOfflineNotify(value)
                }

            override var localPassword: String?
                get() = source.upgradeStatusText
                set(value) {
                    source.upgradeStatusText = value
                }

            override var localVerifyCode: String?
                get() = StreamVariables.localDeviceVerifyCode.getValueFor(deviceSerial)
                set(value) {
                    StreamVariables.localDeviceVerifyCode.put(deviceSerial, value)
                }

            override
            fun setCloudVerifyCode(cloudVerifyCode: String?) {
                // The device's supportChangeSafePasswd flag is passed along so that DevPwdUtil can
                // choose the storage mode for this serial.
                DevPwdUtil.savePasswordByMode(deviceSerial, cloudVerifyCode, source.deviceSupport.supportChangeSafePasswd)
            }

            override val cameraInfos: List<Any>?
                get() = source.cameras


            override fun login(): Int {
                try {
                    // Only HCNetSDKException is translated, and its error code is carried into
                    // PlayerException so the player sees the SDK code; other exceptions pass
                    // through unchanged.
                    return source.login()
                } catch (e: HCNetSDKException) {
                    throw PlayerException(e.errorCode)
                }
            }

            override fun logout() {
                source.logoutQuietly()
            }

            override fun checkLoginDevice() {
                source.loginIfNeeded()
            }

            override val supportCloudPlay: Boolean
                get() = super.supportCloudPlay && !DeviceModelGroup.ALARM_HOST.isBelong(source.deviceModel)
        }
    }
}
