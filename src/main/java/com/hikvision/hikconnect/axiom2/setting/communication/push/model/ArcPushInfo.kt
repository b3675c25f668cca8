/*
 * Wraps a private list of ArcPushItem, which declares no properties.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.model

class ArcPushInfo {

    private val items: List<ArcPushItem> = arrayListOf()

    class ArcPushItem()

}
