/*
 * Holds, in one object shared by the whole process, the alarm, source type and force-show flag of
 * an opened message detail. saveAlarmInfo stores all three only when the OsBuildUtil device check
 * passes; otherwise it changes nothing. reset restores null, 1 and false. The private setters
 * leave these two methods as the only writers.
 */
package com.hikvision.hikconnect.msg.detail.event

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.util.OsBuildUtil

/**
 * Keeps the alarm info of the opened message detail on special brand builds.
 */
internal object SpecialBrandMessageDetailHelper {

    var sourceType = 1
        private set

    var forceShow = false
        private set

    var alarmInfo: AlarmLogInfoEx? = null
        private set

    fun saveAlarmInfo(alarmInfo: AlarmLogInfoEx,sourceType :Int,forceShow:Boolean) {
        if (OsBuildUtil.isSamsung()){
            this.alarmInfo = alarmInfo
            this.sourceType = sourceType
            this.forceShow = forceShow
        }
    }

    fun reset(){
        this.alarmInfo = null
        this.sourceType = 1
        this.forceShow = false
    }

}
