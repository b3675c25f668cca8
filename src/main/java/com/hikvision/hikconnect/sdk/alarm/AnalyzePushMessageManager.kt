package com.hikvision.hikconnect.sdk.alarm

import org.json.JSONObject
import org.json.JSONException
import android.content.Context
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroIPCInfo
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the push payloads into the app's message objects and records them.
 *
 * A device push carries its fields in ext, comma separated:
 * messageType,subType,time,deviceSerial,channelNo,picUrl (messageType 1 alarm, 2 leave message,
 * 3 device message, 4 system message; for an alarm subType is its alarm type). A SaaS push carries
 * the SaaS message as a JSON object in ext. A Pyronix push (and each entry of the Pyronix message
 * list) is pipe separated: 5|eventDetail|panelId|msgId|sound|ipc, ipc being the JSON of the linked
 * camera clips; empty fields are allowed.
 */
object AnalyzePushMessageManager {

    private const val TIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** Device message subtype telling that the account's password changed and this login ended. */
    private const val SUBTYPE_LOGOUT = 30

    /**
     * Whether ext is the device message telling that the account was logged out elsewhere
     * (messageType 3, subType 30).
     */
    @JvmStatic
    fun isLogoutMessage(ext: String?): Boolean {
        val fields = ext?.split(",") ?: return false
        return fields.size >= 2 && fields[0].trim() == "3" && fields[1].trim() == SUBTYPE_LOGOUT.toString()
    }

    /**
     * The SaaS message in ext, or null when ext is not a SaaS message (not a JSON object, or no
     * id).
     */
    @JvmStatic
    fun parseSaasMessage(ext: String?): SaasMessageInfo? {
        val text = ext?.trim() ?: return null
        if (!text.startsWith("{")) {
            return null
        }
        val info = JsonUtils.fromJson(text, SaasMessageInfo::class.java) ?: return null
        return if (info.id.isNullOrEmpty()) null else info
    }

    /**
     * The custom (system) message in ext: a JSON object; null when ext is not one.
     */
    @JvmStatic
    fun parseCustomMessage(ext: String?): JSONObject? {
        val text = ext?.trim() ?: return null
        if (!text.startsWith("{")) {
            return null
        }
        return try {
            JSONObject(text)
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * The alarm message of a push: from the Pyronix record when evbeza is set, else from the
     * fields of ext. id becomes the message id and message its description. Null when ext can't be
     * read (empty, or messageType not a number).
     */
    @JvmStatic
    fun parseAlarmLogInfo(ext: String?, message: String?, id: String?, evbeza: String?): AlarmLogInfoEx? {
        if (!evbeza.isNullOrEmpty()) {
            val info = toPyroMsgInfo(evbeza).convertAlarmInfo()
            if (!id.isNullOrEmpty() && info.alarmId == "0") {
                info.alarmId = id
            }
            return info
        }
        if (ext.isNullOrEmpty()) {
            return null
        }
        val fields = ext.split(",")
        val messageType = fields[0].trim().toIntOrNull() ?: return null
        val info = AlarmLogInfoEx()
        info.messageType = messageType
        info.setAlarmTypeId(fields.getOrNull(1)?.trim()?.toIntOrNull() ?: 0)
        val time = fields.getOrNull(2)?.trim()
        info.time = if (time.isNullOrEmpty()) now() else time
        info.detail = info.time
        info.deviceName = fields.getOrNull(3)?.trim() ?: ""
        info.channelNo = fields.getOrNull(4)?.trim()?.toIntOrNull() ?: 0
        info.picUrl = fields.getOrNull(5)?.trim()
        info.title = info.picUrl
        info.alarmId = id ?: ""
        info.description = message ?: ""
        info.readState = 0
        return info
    }

    /**
     * Keeps a received message: device messages (type 3) in the message logs, the others in the
     * notifications; every one also in the latest logs, and in the push logs when the app was in
     * the background (shown once it comes to the front). The unread counts are then recounted.
     */
    @JvmStatic
    fun recordAlarmLog(context: Context?, alarmLogInfo: AlarmLogInfoEx, isForeground: Boolean) {
        val manager = AlarmLogInfoManager.getInstance()
        if (alarmLogInfo.messageType == 3) {
            manager.replaceMessageLog(alarmLogInfo)
        } else {
            manager.addNotification(context, alarmLogInfo)
        }
        manager.addLatestLog(alarmLogInfo)
        if (!isForeground) {
            manager.addPushLog(alarmLogInfo)
        }
        try {
            MessageCtrl.getInstance().fetchUnreadMsgCount(context, false)
        } catch (e: YSNetSDKException) {
            e.printStackTrace()
        }
    }

    /**
     * A Pyronix record (5|eventDetail|panelId|msgId|sound|ipc) as a message, unread, received now.
     */
    @JvmStatic
    fun toPyroMsgInfo(raw: String): PyroMsgInfo {
        val fields = raw.split("|", limit = 6)
        val info = PyroMsgInfo()
        info.eventDetail = fields.getOrNull(1) ?: ""
        info.panelId = fields.getOrNull(2) ?: ""
        info.deviceName = info.panelId
        info.msgId = fields.getOrNull(3)?.trim()?.toLongOrNull() ?: 0L
        info.sound = fields.getOrNull(4)?.takeIf { it.isNotEmpty() && it != "null" }
        val ipc = fields.getOrNull(5)
        if (!ipc.isNullOrEmpty()) {
            info.ipcInfo = JsonUtils.fromJson(ipc, PyroIPCInfo::class.java)
        }
        info.time = now()
        info.isRead = 0
        return info
    }

    private fun now(): String = SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(Date())
}
