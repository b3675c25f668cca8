/*
 * Connects the push client interface to the EzLongLink singleton. initialize stores the options
 * and registers one callback listener that forwards log lines, event codes and parsed JSON
 * payloads to the HcMsgReceiverListener. turnOnPush reads the connection settings from those
 * options and restarts the long link, and turnOffPush stops it. initialize must run before
 * turnOnPush. The token and notification-click methods return null or do nothing, because this
 * transport does not provide them.
 */
package com.hikvision.hikconnect.push.longlink

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.ezviz.longlink.EzLongLink
import com.hikvision.hikconnect.push.api.IPushClient
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions
import org.json.JSONObject

@Route(path = "/longlink/push/client")
class LongLinkPushClient : IPushClient {


    /**
     * Starts false and is not reassigned in this class, so every Log call and printStackTrace
     * guarded by it stays off.
     */
    private var logEnable: Boolean = false

    private val TAG = "HCPush_LongLink"

    /**
     * 可获取厂商类型
     */
    override fun getType(): PushType {
        return PushType.LongLink
    }

    override fun init(context: Context?) {
        if (logEnable) {
            Log.i(TAG, "LongLinkPushClient created.")
        }
    }

    /**
     * Set only by initialize, so calling turnOnPush before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iPushOptions: IPushOptions

    /**
     * 初始化推送
     */
    override fun initialize(
        context: Context,
        options: IPushOptions,
        listener: HcMsgReceiverListener?
    ) {
        iPushOptions = options

        //设置回调
        EzLongLink.getInstance()
            .setEzLongLinkCallbackListener(object : EzLongLink.EzLongLinkCallbackListener {
                override fun logCallback(log: String?) {
                    if (logEnable)
                        Log.i(TAG, "logCallback : $log")
                    // Null log lines are dropped and are not forwarded to the listener.
                    log?.let {
                        listener?.onLogReceiver(it)
                    }
                }

                override fun dataCallback(res: String?) {
                    if (logEnable)
                        Log.i(TAG, "logCallback : $res")
                    // A null or empty payload produces no PushReceiverInfo and no listener call.
                    if (res != null && res.isNotEmpty()) {
                        val map = HashMap<String, String?>()
                        try {
                            // Flattens only the top-level keys into strings. For example,
                            // {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}". A JSON null
                            // arrives from opt as JSONObject.NULL, so it becomes the string
                            // "null".
                            val obj = JSONObject(res)
                            val keys = obj.keys()
                            while (keys.hasNext()) {
                                val key = keys.next()
                                val value = obj.opt(key)
                                map[key] = value?.toString()
                            }
                        } catch (e: Exception) {
                            if (logEnable)
                                e.printStackTrace()
                        }
                        val info = PushReceiverInfo(PushType.LongLink, map, res)
                        listener?.onEzPushReceiver(info)
                    }
                }

                override fun eventCallback(e: Int) {
                    if (logEnable)
                        Log.i(
                            TAG, "eventCallback : $e address : ${iPushOptions.getServerAddress()} " +
                                    "port : ${iPushOptions.getServerPort()} configPath : ${iPushOptions.getConfigPath()} " +
                                    "appType : ${iPushOptions.getAppType()} phoneId ${iPushOptions.getPhoneId()} " +
                                    "userId ${iPushOptions.getUserId()} session : ${iPushOptions.getSession()}\""
                        )
                    // Event codes are passed through unchanged, with no filtering.
                    listener?.onEventReceiver(e)
                }
            })
    }

    /**
     * 打开推送
     */
    override fun turnOnPush() {
        val address = iPushOptions.getServerAddress()
        val port = iPushOptions.getServerPort()
        val configPath = iPushOptions.getConfigPath()
        val appType = iPushOptions.getAppType()
        val phoneId = iPushOptions.getPhoneId()
        val userId = iPushOptions.getUserId()
        val session = iPushOptions.getSession()
        val isDebug = iPushOptions.isEnableLog()
        // This flag becomes the last argument to initliaze: it is 0 when the options enable
        // logging and 1 otherwise.
        val result = if (isDebug) 0 else 1
        if (logEnable) {
            Log.i(
                TAG,
                "turnOnPush address : $address port : $port configPath : $configPath appType : $appType" +
                        " phoneId $phoneId userId $userId session : $session"
            )
        }
        // Any empty address, config path, app type, phone id, user id or session makes turnOnPush
        // return silently without touching the link. The port is not checked.
        if (TextUtils.isEmpty(address)) {
            return
        }
        if (TextUtils.isEmpty(configPath)) {
            return
        }
        if (TextUtils.isEmpty(appType)) {
            return
        }
        if (TextUtils.isEmpty(phoneId)) {
            return
        }
        if (TextUtils.isEmpty(userId)) {
            return
        }
        if (TextUtils.isEmpty(session)) {
            return
        }
        // Any existing link is torn down first, so every successful turnOnPush restarts the link
        // with the option values current at that moment.
        EzLongLink.getInstance().stop()
        EzLongLink.getInstance().fini()
        EzLongLink.getInstance()
            .initliaze(address, port, configPath, appType, phoneId, userId, session, result)
        EzLongLink.getInstance().start()
    }

    /**
     * 关闭推送
     */
    override fun turnOffPush() {
        EzLongLink.getInstance().stop()
        EzLongLink.getInstance().fini()
    }

    /**
     * 是否支持长连接推送
     *
     * @return 始终为 true
     */
    override fun isSupport(context: Context): Boolean {
        // Returns true on every device, with no check against the context.
        return true
    }

    /**
     * This transport offers no click parsing or tokens. These methods return null, and
     * getTokenAsync never invokes either callback.
     */
    override fun parseIntentFromClick(intent: Intent): PushReceiverInfo? {
        return null
    }

    override fun getTokenSync(
    ): String? {
        return null
    }

    override fun getTokenAsync(
        successCallback: ((String) -> Unit)?,
        failedCallback: ((Exception) -> Unit)?
    ) {
    }
}
