/*
 * Interface for Evbeza React screens that opens a device's settings page and its user-verification
 * page. It also pushes update, fault and disconnect notifications. Of these, only
 * sendUpdateNotification takes a structured EvbezaInfo, while the others take plain strings.
 */
package com.hikvision.hikconnect.sdk.arouter.reactnative

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.evbeza.bean.EvbezaInfo
import org.json.JSONException

interface EvbezaReactService : IProvider {

    fun gotoEvbezaSettingPage(context: Context, deviceId: String)

    fun gotoVerifyUserPage(context: Context, deviceId: String, systemName: String)

    /**
     * This throws JSONException when evbezaInfo cannot be serialised, so callers must catch it.
     */
    @Throws(JSONException::class)
    fun sendUpdateNotification(eventName: String, evbezaInfo: EvbezaInfo)

    fun sendFaultedNotification(pyroFaultInfoString: String)

    fun sendDisconnectedNotification(error: String)
}
