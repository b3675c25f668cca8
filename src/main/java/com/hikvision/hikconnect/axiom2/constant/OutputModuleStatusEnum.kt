package com.hikvision.hikconnect.axiom2.constant

import android.content.Context
import com.hikvision.hikconnect.axiom2.R

/**
 * Relay modes and contact states of an output module as the hub names them (ISAPI values), each
 * with the text shown for it.
 */
enum class OutputModuleStatusEnum(val status: String, val stringId: Int) {
    Pulse("pulse", R.string.ax2_output_status_pulse),
    Latch("latch", R.string.ax2_output_status_latch),
    NormallyOpen("normallyOpen", R.string.ax2_output_status_normally_open),
    NormallyClosed("normallyClosed", R.string.ax2_output_status_normally_closed),
    Open("open", R.string.ax2_output_status_open),
    Close("close", R.string.ax2_output_status_close);

    companion object {
        fun fromStatus(status: String?): OutputModuleStatusEnum? = values().firstOrNull { it.status == status }

        /** The text of a known status, else the status as the hub sent it (empty for null). */
        fun getDisplayName(context: Context, status: String?): String {
            val item = fromStatus(status) ?: return status ?: ""
            return context.getString(item.stringId)
        }

        /** The text of a known status, else an empty string. */
        fun getStatusText(context: Context, status: String?): String {
            val item = fromStatus(status) ?: return ""
            return context.getString(item.stringId)
        }
    }
}
