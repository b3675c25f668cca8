/*
 * Event carrying one visible flag that receivers may change.
 */
package com.hikvision.hikconnect.sdk.eventbus

class MsgHeaderTabVisibleEvent(var visible: Boolean)
