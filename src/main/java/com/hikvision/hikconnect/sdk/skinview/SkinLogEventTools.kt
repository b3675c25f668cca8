/*
 * Builds a LangUpdateEvent from a language version, a step code and a start time, and passes it to
 * YsLog. SkinTools calls it for each stage of the language package check and update. Each positive
 * code is paired with its negative, which is the failing form of the same step.
 */
package com.hikvision.hikconnect.sdk.skinview

import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.skinview.event.LangUpdateEvent
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

internal object SkinLogEventTools {

    /**
     * Reports one step of the language package update; the event duration is measured from [startTime].
     */
    @JvmStatic
    fun logLangUpdate(curLanVer : String, type: Int, startTime : Long) {
        Platform.isDebugBuild()
        val skinEvent = LangUpdateEvent()
        skinEvent.setType(type)
        skinEvent.setLangVersion(curLanVer)
        skinEvent.setTag("com.hc.lang")
        // This is the number of milliseconds since startTime. For example, a startTime of 1000 and
        // a current time of 1350 give 350; the value is read back for the formatted text.
        skinEvent.setDuration(System.currentTimeMillis() - startTime)

        val localInfo = LocalInfo.getInstance()
        var msg : String
        // Codes 1 to 8 and their negatives each map to a fixed label, and any other code maps to a
        // generic one. The label is used only in the formatted text.
        when (type) {
            1 ->  msg = "下载成功"
            -1 -> msg = "下载失败"
            2 -> msg = "MD5校验成功"
            -2 -> msg = "MD5校验失败"
            3 -> msg = "语言包覆盖成功"
            -3 -> msg = "语言包覆盖失败"
            4 -> msg = "语言切换成功"
            -4 -> msg = "语言切换失败"
            5 -> msg = "API请求成功"
            -5 -> msg = "API请求失败"
            6 -> msg = "回退成功"
            -6 -> msg = "回退失败"
            7 -> msg = "解压缩成功"
            -7 -> msg = "解压缩失败"
            8 -> msg = "API请求，返回值正常"
            -8 -> msg = "API请求，downloadurl或者md5异常或为空"
            else -> msg = "未知"
        }
        val logMsgFormat = "type:%d，msg:%s，langVer:%s，duration:%d，"
        val logMsg = java.lang.String.format(logMsgFormat, type, msg, curLanVer, skinEvent.getDuration())
        Utils.doNothing()
        // Only skinEvent is sent; it carries the type, version, tag and duration set above.
        YsLog.log(skinEvent)
    }

}
