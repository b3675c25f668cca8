/*
 * Holds a mutable PushItemInfo list, empty until assigned or filled.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.model

class CommonPushInfo {

    var items: ArrayList<PushItemInfo> = arrayListOf()

}
