package com.hikvision.hikconnect.axiom2.constant

import com.hikvision.hikconnect.axiom2.R

/**
 * Connection state of a camera channel of the hub (the chanDetectResult value), with its text.
 */
enum class ChannelStatusEnum(val resId: Int) {
    connect(R.string.ax2_channel_connect),
    connecting(R.string.ax2_channel_connecting),
    overSysBandwidth(R.string.ax2_channel_over_sys_bandwidth),
    domainError(R.string.ax2_channel_domain_error),
    ipcStreamFail(R.string.ax2_channel_ipc_stream_fail),
    chanNoError(R.string.ax2_channel_chan_no_error),
    ipAddrConflictWithDev(R.string.ax2_channel_ip_conflict_dev),
    ipAddrConflicWithIpc(R.string.ax2_channel_ip_conflict_ipc),
    errorUserNameOrPasswd(R.string.ax2_channel_user_or_password_error),
    netUnreachable(R.string.ax2_channel_net_unreachable),
    unknownError(R.string.ax2_channel_unknown_error),
    notExist(R.string.ax2_channel_not_exist),
    ipcStreamTypeNotSupport(R.string.ax2_channel_stream_not_support),
    ipcResolutionNotSupport(R.string.ax2_channel_resolution_not_support),
    connectError(R.string.ax2_channel_connect_error);

    companion object {
        /** The state named by the value; null for an unknown or missing value. */
        fun fromValue(value: String?): ChannelStatusEnum? = values().firstOrNull { it.name == value }

        /** Like fromValue, but an unknown or missing value counts as unknownError. */
        fun fromDetectResult(value: String?): ChannelStatusEnum = fromValue(value) ?: unknownError
    }
}
