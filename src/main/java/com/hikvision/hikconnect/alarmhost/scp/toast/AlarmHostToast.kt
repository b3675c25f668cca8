/*
 * Turns an alarm host result code into a long toast. Each listed code from 1201 to 1232 shows its
 * own string resource. Every other code, including the unlisted gaps 1213, 1215, 1217, 1224 and
 * 1230, is only written to the error log.
 */
package com.hikvision.hikconnect.alarmhost.scp.toast

import android.content.Context
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * A stateless singleton. The context argument is used only to show the toast or, for unknown
 * codes, as the text of the log tag.
 */
object AlarmHostToast {

    @JvmStatic
    fun showErrorToast(resultCode: Int, context: Context) {
        // Matching is on exact values, so nothing is shown for a code outside the listed set. For
        // example, 1213 falls to the else branch and produces a log line tagged with the context's
        // toString() rather than a toast.
        when (resultCode) {
            1201 ->
                Utils.showLongToastRes(context, R.string.wireless_device_searching)
            1202 ->
                Utils.showLongToastRes(context, R.string.wireless_device_registing)
            1203 ->
                Utils.showLongToastRes(context, R.string.defend_params_fetching)
            1204 ->
                Utils.showLongToastRes(context, R.string.trigger_params_fetching)
            1205 ->
                Utils.showLongToastRes(context, R.string.system_in_defending)
            1206 ->
                Utils.showLongToastRes(context, R.string.system_in_program_model)
            1207 ->
                Utils.showLongToastRes(context, R.string.system_in_pacer_model)
            1208 ->
                Utils.showLongToastRes(context, R.string.host_in_bypass_status)
            1209 ->
                Utils.showLongToastRes(context, R.string.feature_not_enable)
            1210 ->
                Utils.showLongToastRes(context, R.string.opertate_defend_not_support)
            1211 ->
                Utils.showLongToastRes(context, R.string.module_address_cant_modify)
            1212 ->
                Utils.showLongToastRes(context, R.string.module_unregisted)
            1214 ->
                Utils.showLongToastRes(context, R.string.more_than_related_max_num)
            1216 ->
                Utils.showLongToastRes(context, R.string.defend_in_fault_status)
            1218 ->
                Utils.showLongToastRes(context, R.string.defend_in_alarming_status)
            1219 ->
                Utils.showLongToastRes(context, R.string.expansion_bus_short_circuit)
            1220 ->
                Utils.showLongToastRes(context, R.string.password_conflict)
            1221 ->
                Utils.showLongToastRes(context, R.string.detector_registed_by_other_defend)
            1222 ->
                Utils.showLongToastRes(context, R.string.detector_registed_by_other_host)
            1223 ->
                Utils.showLongToastRes(context, R.string.detector_offline)
            1225 ->
                Utils.showLongToastRes(context, R.string.defend_in_tamper_status)
            1226 ->
                Utils.showLongToastRes(context, R.string.alarm_device_added_by_other_host)
            1227 ->
                Utils.showLongToastRes(context, R.string.alarm_device_added_by_others)
            1228 ->
                Utils.showLongToastRes(context, R.string.alarm_device_offline)
            1229 ->
                Utils.showLongToastRes(context, R.string.alarm_device_in_tamper_status)
            1231 ->
                Utils.showLongToastRes(context, R.string.defend_number_full)
            // 1232 is the highest code handled. Anything above it, below 1201 or negative goes to
            // the log branch.
            1232 ->
                Utils.showLongToastRes(context, R.string.alarm_device_number_full)
            else -> LogUtil.printError("$context", "ErrorCode:$resultCode")
        }
    }
}
