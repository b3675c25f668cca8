/*
 * Talkback report: inherited start and stop times plus sn; clone copies it field by field.
 */
package com.ys.ezplayer.log.sdk

import androidx.annotation.Keep

/**
 * 对讲
 */
@Keep
class AppTalkbackMasterEvent : BaseStreamEvent() ,Cloneable{
    var sn:String = ""

    public override fun clone(): AppTalkbackMasterEvent {
        return super.clone() as AppTalkbackMasterEvent
    }
}
