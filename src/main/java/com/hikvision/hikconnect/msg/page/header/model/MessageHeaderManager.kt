package com.hikvision.hikconnect.msg.page.header.model

import android.content.Context
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo

/**
 * Which header tabs are shown and the preview line of each, shared by the header presenter and
 * fragment.
 */
object MessageHeaderManager {

    private val shownTabs = LinkedHashMap<TabType, String?>()

    /**
     * Shows the tab with the given preview (null keeps no preview) or hides it.
     */
    @Synchronized
    fun setTabShow(type: TabType, show: Boolean, message: String? = null) {
        if (show) {
            shownTabs[type] = message
        } else {
            shownTabs.remove(type)
        }
    }

    @Synchronized
    fun isTabShow(type: TabType): Boolean = shownTabs.containsKey(type)

    @Synchronized
    fun getMessage(type: TabType): String? = shownTabs[type]

    @Synchronized
    fun hasShownTab(): Boolean = shownTabs.isNotEmpty()

    /**
     * The preview line of a tab built from its newest message: a call shows the visitor text, a
     * Pyronix message (cached or as the raw pushed string) its event detail, and a service message
     * the company that sent it.
     */
    fun getTabMessage(context: Context, type: TabType, message: Any?): String? {
        return when (type) {
            TabType.TAB_CALL_INFO -> context.getString(R.string.someone_is_visiting)
            TabType.TAB_PYEONIX -> when (message) {
                is PyroMsgInfo -> message.eventDetail
                is String -> AnalyzePushMessageManager.toPyroMsgInfo(message).eventDetail
                else -> null
            }
            TabType.TAB_SERVICE -> (message as? SaasMessageInfo)?.companyName
        }
    }
}
