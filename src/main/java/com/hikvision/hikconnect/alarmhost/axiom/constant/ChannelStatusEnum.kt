/*
 * Lists the connection states a channel can report, each paired with the string resource used to
 * show it. fromName turns a state name into its constant, returning null when the name matches no
 * constant.
 */
package com.hikvision.hikconnect.alarmhost.axiom.constant

import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R

/**
 * Describe:通道状态
 */
enum class ChannelStatusEnum(val resId: Int) {
    /**
     * fromName matches these constant names literally, so renaming a constant changes which input
     * strings it recognises.
     */
    connect(R.string.internet_normal),              //正常连接
    overSysBandwidth(R.string.over_sys_band_width), //超过网口管理带宽
    domainError(R.string.domain_error),             //域名错误
    ipcStreamFail(R.string.ipc_stream_fail),       //连接IPC失败，请检查网络连接、尝试修改端口并重启设备
    connecting(R.string.connecting),
    chanNoError(R.string.chan_no_error),            //通道序号错误
    ipAddrConflictWithDev(R.string.ip_address_device_conflict),          //IP地址和设备主机冲突
    ipAddrConflicWithIpc(R.string.ip_address_ipc_conflict),               //IP地址和外部IPC冲突
    errorUserNameOrPasswd(R.string.kNetDvrErrorPasswordError),            //IPC用户名或密码错误
    netUnreachable(R.string.net_unreachable),                             //网络不可达
    unknownError(R.string.unknow_error),                  //未知错误
    notExist(R.string.not_exist),                       //前端IPC未配置
    ipcStreamTypeNotSupport(R.string.stream_not_support),
    ipcResolutionNotSupport(R.string.ipc_resolution_not_support),
    connectError(R.string.ipc_connect_fail);                //IPC连接失败

    companion object {

        /**
         * Scans the constants in declaration order and compares names exactly and
         * case-sensitively; a null or unknown name returns null.
         */
        fun fromName(name: String?): ChannelStatusEnum? {
            for (loopObj in enumValues<ChannelStatusEnum>()) {
                if (TextUtils.equals(loopObj.name, name)) {
                    return loopObj
                }
            }
            return null
        }
    }
}
