/*
 * Routes logging and crash reports from the React Native side into native sinks. xlogAction maps
 * numeric levels to LogUtil. The dclog calls forward to YsLog, either as raw JSON or as an
 * AppBtnEvent built from the action key. Scene errors become one formatted error line, and crash
 * reports are repackaged as an exception for FlurryAgent.
 */
package com.hikvision.hikconnect.reactnative

import com.flurry.android.FlurryAgent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface
import com.ys.yslog.YsLog

class LogModuleImpl : LogModuleInterface {

    companion object {
        const val TAG = "RN"
    }

    override fun xlogAction(type: Int, content: String?) {
        // Level 1 is debug, 2 warn and 3 error. Any other value, including 0, is logged as info.
        when (type) {
            1 -> LogUtil.debug(TAG, content)
            2 -> LogUtil.warn(TAG, content)
            3 -> LogUtil.error(TAG, content)
            else -> LogUtil.info(TAG, content)
        }
    }


    override fun dclogJSON(jsonStr: String?) {

        YsLog.log(jsonStr)
    }

    override fun dclogAction(actionKey: Int) {
        YsLog.log(AppBtnEvent(actionKey))
    }

    override fun sceneErrorLog(category: String?, sceneName: String?, errorCode: Int, errorDesc: String?) {
        LogUtil.error(TAG, "category:$category,sceneName:$sceneName,errorCode:$errorCode,errorDesc:$errorDesc")
    }

    override fun crashReport(name: String, ver: String, bizProps: String, errorMessage: String, errorStack: String) {
        try {
            val stackTraceElement = StackTraceElement(name, ver, bizProps, 0)
            val fakeThrowable = Throwable()
            fakeThrowable.stackTrace = arrayOf(stackTraceElement)
            // The message and the JS stack are joined with a newline, and the synthetic throwable
            // becomes the cause.
            val fakeException = Exception(errorMessage + "\n" + errorStack, fakeThrowable)
            FlurryAgent.onError(name, errorMessage, fakeException)
        } catch (t: Throwable) {
            t.printStackTrace()
            //tolerate the exception
        }
    }


}
