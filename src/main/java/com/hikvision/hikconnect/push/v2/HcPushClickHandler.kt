/*
 * Decides where a tapped push notification leads. It tries three parsers in turn (alarm log, SaaS
 * message, custom message), and the first non-null result picks the route; if none match, a page
 * is still opened and false is returned. Routes go through ARouter paths, the lazily fetched
 * ActivityUtilsService, flags in CommonVariables and EventBus events. A logged-in alarm tap also
 * records the log and starts background alarm fetches, one delayed by five seconds.
 */
package com.hikvision.hikconnect.push.v2

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.ChangeMainTabEvent
import com.hikvision.hikconnect.sdk.eventbus.ChangeMsgTabEvent
import com.hikvision.hikconnect.sdk.eventbus.SystemMsgRefreshEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import org.greenrobot.eventbus.EventBus

/**
 * [HcPushClickHandler] 推送点击处理
 *
 */
object HcPushClickHandler {

    /**
     * Looked up from ARouter on first use and reused for every later call.
     */
    private val mActivityUtilsService: ActivityUtilsService by lazy {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
    }

    private val TAG = "HcPushClickHandler"


    /**
     * Returns true whenever a parser recognised the payload and false only on the final fallback;
     * every path navigates somewhere before returning.
     */
    fun handleNotificationInfo(activity: Activity, notificationMessage: String?,
                               notificationExt: String?, notificationId: String?): Boolean {
        val alarmInfo = AnalyzePushMessageManager.parseAlarmLogInfo(notificationExt, notificationMessage,
                notificationId, null)
        if (alarmInfo != null) {
            // These two cases are checked before the login test, so they route the same way for
            // logged-out users.
            if (alarmInfo.messageType == 4 && alarmInfo.subType == 10) {
                // 分享收到请求
                ARouter.getInstance().build("/share/ShareReceiveListActivity").navigation()
                return true
            }
            if (alarmInfo.messageType == 3 && alarmInfo.subType == 3) {
                // 可视对讲呼叫
                HwCallerPushHandler.doPreVideoIntercom(alarmInfo)
                return true
            }
            // When logged in, the alarm log is recorded and the detail page opens with the parsed
            // alarm and EXTRA_FLAG 3. Otherwise the three raw strings are forwarded as extras and
            // the start is left to ActivityUtilsService.
            if (LocalInfo.getInstance() != null && LocalInfo.isLoggedIn()) {
                AnalyzePushMessageManager.recordAlarmLog(activity, alarmInfo, true)
                // Fires a remote fetch for certain alarm types at once; the related-alarm fetch
                // below is posted on this thread's Looper to run 5000 ms later, after navigation
                // has begun.
                getNvrOrHermalAlarm(alarmInfo)
                // 延迟获取关联报警
                Handler().postDelayed({ getRelationAlarm(alarmInfo) }, 5000)
                ARouter.getInstance().build("/msg/detail")
                        .withParcelable("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmInfo)
                        .withInt("com.hikvision.hikconnect.EXTRA_FLAG", 3).navigation()
            } else {
                val startIntent = Intent()
                startIntent.putExtra("NOTIFICATION_EXT", notificationExt)
                startIntent.putExtra("NOTIFICATION_MESSAGE", notificationMessage)
                startIntent.putExtra("NOTIFICATION_ID", notificationId)
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mActivityUtilsService.startActivityWithIntent(activity, startIntent)
            }
            return true
        }
        val saasMessageInfo = AnalyzePushMessageManager.parseSaasMessage(notificationExt)
        // Only passenger-flow and temperature statuses are handled here; any other SaaS status
        // falls through to the custom-message parser.
        if (saasMessageInfo != null && (saasMessageInfo.pushStatus == PushStatus.FLOW_ALARM.type || saasMessageInfo.pushStatus == PushStatus.TEMP_ALARM.type)) {
            LogUtil.debug(TAG, "saasMessageInfo==flowAlarm")
            if (saasMessageInfo.pushStatus == PushStatus.FLOW_ALARM.type) {
                CommonVariables.gotoPassengerFlowPage.value = true
            } else if (saasMessageInfo.pushStatus == PushStatus.TEMP_ALARM.type) {
                CommonVariables.gotoThermometryPage.value = true
            }
            // With more than one activity on the stack only setFullScreen(false) is called;
            // otherwise openHelp runs after the page flag above has been set.
            if (ActivityStack.getInstance().activityCount > 1) {
                mActivityUtilsService.setFullScreen(activity, false)
            } else {
                mActivityUtilsService.openHelp(activity)
            }
            return true
        }
        val customBean = AnalyzePushMessageManager.parseCustomMessage(notificationExt)
        if (customBean != null) {
            if (ActivityStack.getInstance().activityCount > 1) {
                // The main-tab event is posted on the next turn of the Looper and the message-tab
                // and refresh events 300 ms after that, so they always follow it.
                Handler().post {
                    //直接跳转到消息中心的系统消息
                    EventBus.getDefault().post(ChangeMainTabEvent())
                    Handler().postDelayed({
                        EventBus.getDefault().post(ChangeMsgTabEvent())
                        EventBus.getDefault().post(SystemMsgRefreshEvent())
                    }, 300)
                }
                mActivityUtilsService.setFullScreen(activity, false)
            } else {
                CommonVariables.gotoMessagePage.value = true
                mActivityUtilsService.openHelp(activity)
            }
            return true
        }
        // Nothing parsed: the same stack check applies, with gotoMessagePage set before openHelp,
        // and false reports that the payload was not recognised.
        if (ActivityStack.getInstance().activityCount > 1) {
            mActivityUtilsService.setFullScreen(activity, false)
        } else {
            CommonVariables.gotoMessagePage.value = true
            mActivityUtilsService.openHelp(activity)
        }
        return false
    }

    /**
     * Requests the alarm by alarmId from the remote source, but only when detailText is non-null.
     */
    private fun getRelationAlarm(alarmLogInfoEx: AlarmLogInfoEx) {
        val text = alarmLogInfoEx.detailText
        if (text != null) {
            MessageRepository.getAlarmById(alarmLogInfoEx.alarmId).asyncRemote(object : AsyncListener<AlarmLogInfoEx, YSNetSDKException>() {
                override fun onResult(result: AlarmLogInfoEx?, from: From) {
                }
            })
        }
    }

    private fun getNvrOrHermalAlarm(alarmLogInfoEx: AlarmLogInfoEx) {
        val map = alarmLogInfoEx.attrMap
        // A null attrMap gives a null type, so no fetch happens; only the three listed type
        // strings trigger a remote request, with no listener for the result.
        val type = map?.get("type")
        if ("1010" == type || "1006" == type || "1012" == type) {
            MessageRepository.getAlarmById(alarmLogInfoEx.alarmId)
                    .asyncRemote(null)
        }
    }
}
