/*
 * Receives decoded push messages, filters them by login state, the push switch, duplicates and the
 * screen on top, and turns each into an in-app screen, an event-bus post, a ringing screen or a
 * system notification. handleReceive stores the context and push info in object fields, then
 * parses the payload as a logout notice, a SaaS message or an alarm log, and routes alarm logs by
 * message type to a presenter. Presenters build an Intent whose extras createDefaultIntent fills
 * from the stored push. notifyNotification then picks the text, sound and request code, and
 * showNotification recreates the notification channel before posting. Because these steps read the
 * shared fields later, asynchronous callbacks see whichever push was stored last.
 */
package com.hikvision.hikconnect.push.v2

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils

import androidx.core.app.NotificationCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.login.FingerprintLoginActivity
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.devicesetting.netupdate.NetUpdateActivity
import com.hikvision.hikconnect.flow.control.realtime.view.FlowRealTimeDisplayActivity
import com.hikvision.hikconnect.flow.control.report.PassengerFlowActivity
import com.hikvision.hikconnect.flow.control.report.PassengerFlowAlarmManager
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayActivity
import com.hikvision.hikconnect.login.LoadingActivity
import com.hikvision.hikconnect.msg.detail.event.MessageDetailActivity
import com.hikvision.hikconnect.msg.detail.event.SpecialBrandMessageDetailHelper
import com.hikvision.hikconnect.push.CustomNotifyActivity
import com.hikvision.hikconnect.push.SaasMessageDialogActivity
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager
import com.hikvision.hikconnect.sdk.alarm.AnalyzePushMessageManager
import com.hikvision.hikconnect.sdk.androidpn.NoticeVoiceUtil
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.data.user.LoginRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.CallingReceiveEvent
import com.hikvision.hikconnect.sdk.eventbus.Push2RefreshAxiomEvent
import com.hikvision.hikconnect.sdk.eventbus.PyroNewMessageEvent
import com.hikvision.hikconnect.sdk.eventbus.StopPreviewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent
import com.hikvision.hikconnect.sdk.eventbus.VideoIntercomEvent
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.ShareApi
import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareCountResp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageBean
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageResp
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasPassengerFlowDetailResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.OsBuildUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.share.ShareReceiveListActivity
import com.hikvision.hikconnect.thermometry.message.ThermometryMessageListActivity
import com.hikvision.hikconnect.thermometry.message.ThermometryMessagePushManager
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayActivity
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

import io.reactivex.observers.DefaultObserver

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * A singleton, so its fields are shared by every push handled in the process and are not tied to
 * one call.
 */
object HcPushReceiverHandler {
    private const val TAG = "HcPushReceiverHandler"
    /**
     * The channel created by the previous showNotification call on Android O and later, kept so
     * that the next call can delete it before creating a new one.
     */
    private var notificationChannel: NotificationChannel? = null
    /**
     * Assigned in handleReceive only after every gate passes. createDefaultIntent,
     * alarmPushPresenter and the intercom methods read its id, sound, message and ext. Reading it
     * before the first accepted push throws, as with any unset lateinit property.
     */
    private lateinit var mHcPushReceiverInfo: HcPushReceiverInfo
    /**
     * Holds the context and info from the most recent push. Asynchronous callbacks, such as the
     * login listener, read these fields later, so a newer push arriving in between changes which
     * id and sound they use; the caller-info listener restores the push it was started for.
     */
    private lateinit var context: Context
    /**
     * Fetched once, when the object is first used; handleReceive drops every push while it is
     * null.
     */
    private var mLocalInfo= LocalInfo.getInstance()
    /**
     * Class names checked by checkTopIsNotReceivePushActivity. While one of these screens is on
     * top, the foreground in-app handling returns early.
     */
    private val NotReceivePushActivities = arrayOf(ThermometryLivePlayActivity::class.java.name,
        FlowRealTimeDisplayActivity::class.java.name)
    /**
     * Entry point for each push. The gates run in order: null info, missing LocalInfo, neither a
     * login nor a refresh session id, and the message-push switch turned off. Any one of them
     * drops the push with a log line. A push that survives goes through logout, SaaS and alarm-log
     * handling, and whichever of these applies first ends the handling.
     */
    fun handleReceive(pushReceiverInfo: HcPushReceiverInfo?, pContext: Context) {
        if (pushReceiverInfo == null) {
            LogUtil.debug(TAG,"onReceive: pushReceiverInfo == null ,return")
            return
        }
        // Assigned before the later gates, so even a push that is then dropped replaces the
        // context that pending callbacks will use.
        context = pContext
        if (mLocalInfo == null) {
            LogUtil.debug(TAG,"onReceive: localInfo == null ,return")
            return
        }
        // Either a logged-in state or a non-empty refresh session id lets the push through. The
        // push is dropped only when both are missing.
        if (!LocalInfo.isLoggedIn() && AccountManager.getRfSessionId().isNullOrEmpty()) {
            LogUtil.debug(TAG,"用户名和密码不齐全, 可能未登录，推送消息不展示..")
            return
        }
        if (!mLocalInfo.isMessagePush) {
            LogUtil.debug(TAG,"onReceive: MessagePush switch is off ,return")
            return
        }
        // Stored only once the push has passed every gate, so a dropped push leaves the previous
        // push info in place.
        mHcPushReceiverInfo = pushReceiverInfo
        LogUtil.debug( TAG,"ext: ${mHcPushReceiverInfo.ext}" )
        LogUtil.debug( TAG,"message: ${mHcPushReceiverInfo.message}" )
        // A logout notice triggers a session refresh instead of any display. Only a refresh error
        // shows the password-changed toast, a successful refresh does nothing, and the push ends
        // here either way.
        if (AnalyzePushMessageManager.isLogoutMessage(mHcPushReceiverInfo.ext)) {
            LogUtil.debug(TAG,"has 3,30,featureCode,loginout!")
            LoginRepository.refreshSession().asyncRemote(object :
                AsyncListener<RefreshRespV3, YSNetSDKException>() {
                override fun onError(error: YSNetSDKException) {
                    super.onError(error)
                    LogUtil.debug(TAG, "has 3,30,featureCode,loginout!")
                    Utils.showLongToastRes(context, R.string.account_modefy_pwd_login_out)
                }

                override fun onResult(result: RefreshRespV3?, from: From) {
                }
            })
            return
        }
        // A non-null SaaS parse result consumes the push. The return after this block keeps it out
        // of alarm-log parsing, even when its status matches no branch.
        val info = AnalyzePushMessageManager.parseSaasMessage(mHcPushReceiverInfo.ext)
        if (info != null) {
            if(info.pushStatus == PushStatus.FLOW_ALARM.type){
                LogUtil.debug( TAG,
                    "pushStatus==flowAlarm"
                )
                // 客流量告警消息。
                PassengerFlowAlarmManager.getPushDetail(info.id) {
                    // The detail arrives asynchronously, so handlePassengerFlowPush reads the
                    // context field as it stands when the callback runs.
                    handlePassengerFlowPush(it)
                }
            } else if (info.pushStatus == PushStatus.TEMP_ALARM.type
                || info.pushStatus == PushStatus.TEMP_AND_MASK_ALARM.type
                || info.pushStatus == PushStatus.MASK_ALARM.type
            ) {
                // 测温告警消息。
                //根据消息id查询消息实体
                ThermometryMessagePushManager.fetchMessages(info.id) { resp: ThermometryMessageResp? ->
                    resp?.data?.log?.also {
                        // Only a response whose data.log is non-null gets here; a null response or
                        // log is dropped silently. The original pushStatus is passed on to choose
                        // the title.
                        handleThermometryPush(it, info.pushStatus)
                    }
                }
            } else {
                Platform.isDebugBuild()
                // Resource, ownership and capability changes open the dialog only while the app is
                // in the foreground. In the background these statuses produce nothing.
                if (
                    info.pushStatus == PushStatus.TRANSFER_GROUP.type //转移组
                    || info.pushStatus == PushStatus.TRUST_RESOURCE.type     //授权资源组
                    || info.pushStatus == PushStatus.TRANSFER_OWNER.type     //转移所有者
                    || info.pushStatus == PushStatus.RELEASE_RESOURCE.type   //释放资源
                    || info.pushStatus == PushStatus.ENABLE_CAPABILITIES.type    //启用能力
                    || info.pushStatus == PushStatus.DISABLE_CAPABILITIES.type  //禁用能力
                    || info.pushStatus == PushStatus.TEMP_ENABLE.type //启用测温能力
                    || info.pushStatus == PushStatus.TEMP_DISABLE.type        //禁用测温能力
                    || info.pushStatus == PushStatus.FLOW_ENABLE.type //启用客流能力
                    || info.pushStatus == PushStatus.FLOW_DISABLE.type         //禁用客流能力
                ) {
                    if (Utils.isAppInForeground()) {
                        SaasMessageDialogActivity.start(context, info)
                    }
                }
            }
            return
        }
        Platform.isDebugBuild()
        // Returns null when the payload cannot be read as an alarm log, which ends the handling
        // just below.
        val alarmInfo = AnalyzePushMessageManager.parseAlarmLogInfo(
            mHcPushReceiverInfo.ext,
            mHcPushReceiverInfo.message,
            mHcPushReceiverInfo.id,
            mHcPushReceiverInfo.evbeza
        )

        if (alarmInfo == null) {
            LogUtil.debug(TAG,"alarmLogInfo is null")
            return
        }
        val messageType = alarmInfo.messageType
        val subType = alarmInfo.subType
        var isRingIntercept = false
        // A subtype 100 push is dropped once when interceptHangupSwitch is set. The switch is
        // reset to false here, so only the next such push is intercepted and later ones go on.
        if (subType == 100) {
            if (CommonVariables.interceptHangupSwitch.get()!!) {
                CommonVariables.interceptHangupSwitch.set(false)
                LogUtil.info(TAG,"onReceive: intercept_hangup succeed,subtype = $subType")
                isRingIntercept = true
            }
        }
        // Computed only for the log line. Example: messageType 1 gives 1; messageType 3 with
        // subType 4 gives 5; messageType 3 with subType 100, or any other type, gives 0.
        val uploadMessageType =
            if (1 == messageType) messageType else if (3 == messageType && subType != 100) subType + 1 else 0
        LogUtil.info(TAG,"Received message messageType = "
                    + messageType
                    + ",uploadMessageType = "
                    + uploadMessageType)
        if (isRingIntercept) {
            LogUtil.warn(TAG,"device ring intercept")
            return
        }
        // Stores the push's sound string on the alarm through setOwnerName before any presenter
        // sees the alarm.
        alarmInfo.setOwnerName(mHcPushReceiverInfo.sound)

        // 处理缓存更新.
        val alarmLogInfoManager = AlarmLogInfoManager.getInstance()
        val axiomHubDataManager = AxiomHubDataManager.getInstance()
        // Posted before the duplicate check, so the hub screen is told to refresh even when the
        // alarm itself is then discarded as already known.
        if (axiomHubDataManager.deviceSerial == alarmInfo.deviceName) {
            EventBus.getDefault().post(Push2RefreshAxiomEvent(alarmInfo))
        }
        // Alarms that AlarmLogInfoManager already holds end the handling here, so a push delivered
        // twice is shown once.
        if (alarmLogInfoManager.hasLog(alarmInfo)) {
            LogUtil.printDebug( TAG,
                "push 该消息已经存在,或者消息解析失败....不再显示...直接废弃....")
            return
        }
        // Checks the top screen of the app's own activity stack. Nothing is shown over the loading
        // or fingerprint login screens, and the ringing screen accepts only device messages (type
        // 3).
        if (ActivityStack.getInstance().getActivityCount() > 0) {
            val activity = ActivityStack.getInstance().topActivity!!
            if (activity.javaClass == FingerprintLoginActivity::class.java || activity.javaClass == LoadingActivity::class.java) {
                LogUtil.warn(TAG,"loading activity/FingerprintLoginActivity ,return ")
                return
            }
            if (activity.javaClass == RingLivePlayActivity::class.java && 3 != messageType) {
                LogUtil.warn(TAG,"RingLivePlayActivity doesn't show alarm events ,return ")
                return
            }
        }

        // Type 2 is always dropped here. Type 3 gets past this check only for subtypes 3, 4, 20,
        // 21 and 100, the ones devicePushPresenter acts on; for example, type 3 with subtype 5
        // stops here.
        if (2 == messageType || (3 == messageType && !(3 == subType || 4 == subType || 20 == subType || 21 == subType || 100 == subType))) {
            LogUtil.printDebug( TAG,"messageType deviceType intercept" )
            return
        }
        // Types other than 1, 3, 4 and 5 match no branch and end without any output.
        when (messageType) {

            1 -> alarmPushPresenter(alarmInfo, false)

            4 -> systemPushPresenter(alarmInfo)

            3 -> devicePushPresenter(alarmInfo)

            5 -> evbezaPushPresenter(alarmInfo)
        }
    }


    /**
     * Builds the same kind of intent as alarmPushPresenter, using flag 2 in the foreground, but
     * skips the blocked-screen and detail-screen checks. In the background it sends a one-alarm
     * list together with the single alarm. Both paths first record the alarm log, passing whether
     * the app is in the foreground, and both finish through createDefaultIntent.
     */
    private fun hcComponentAlarmPushPresenter(alarmLogInfo: AlarmLogInfoEx) {
        if (Utils.isAppInForeground()) {
            AnalyzePushMessageManager.recordAlarmLog(context,
                alarmLogInfo,
                true
            )
            // Returns after the alarm is recorded, so the alarm is still logged while the upgrade
            // screen stays on top, but no notification is posted.
            if (ActivityStack.getInstance()
                    .getActivityCount() > 0 && ActivityStack.getInstance()
                    .topActivity is NetUpdateActivity
            ) {
                // 升级界面不能被打断.
                LogUtil.printDebug(TAG,"break by netUpdate")
                return
            }
            // The foreground intent also carries isFromInside and the push id and sound.
            // ALARM_TYPE is added only for device alarms (type 1).
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("NOTIFICATION_TYPE", alarmLogInfo.messageType)
            intent.putExtra("NOTIFICATION_ID", mHcPushReceiverInfo.id)
            intent.putExtra("isFromInside", true)
            intent.putExtra("NOTIFICATION_SOUND", mHcPushReceiverInfo.sound)
            // The cast selects the Parcelable overload of putExtra.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmLogInfo as Parcelable)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 2)
            intent.putExtra("com.hikvision.hikconnect.pyro_message", false)

            // 设备告警 增加告警类型
            if (alarmLogInfo.messageType == 1) {
                intent.putExtra("ALARM_TYPE", alarmLogInfo.alarmTypeId)
            }

            // 如果启动了应用则弹出一个推送消息直接跳转到当前页面
            createDefaultIntent(intent, alarmLogInfo)
        } else {
            //  从后台到前台，是一个后台消息。
            AnalyzePushMessageManager.recordAlarmLog(context,
                alarmLogInfo,
                false
            )
            // 将通知过来的数据进行封装
            val alarmList = ArrayList<AlarmLogInfoEx>()
            // A one-element list, passed along with the same alarm as EXTRA_ALARM_INFO.
            alarmList.add(alarmLogInfo)
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putParcelableArrayListExtra(
                "com.hikvision.hikconnect.EXTRA_ALARM_LIST",
                alarmList
            )
            intent.putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmLogInfo as Parcelable)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 2)
            intent.putExtra("com.hikvision.hikconnect.pyro_message", false)
            createDefaultIntent(intent, alarmLogInfo)
        }
    }

    /**
     * 设备告警消息处理
     */
    private fun alarmPushPresenter(alarmLogInfo: AlarmLogInfoEx, isPronixMessage: Boolean) {

        // Foreground alarms use EXTRA_FLAG 2 and background alarms use 3. isPronixMessage is
        // passed on both as the pyro_message extra and to the Samsung helper.
        if (Utils.isAppInForeground()) {
            // Returns before the alarm is recorded, so an alarm that arrives while a blocked
            // screen is on top is neither logged here nor shown.
            if (checkTopIsNotReceivePushActivity()) return

            // 前台
            AnalyzePushMessageManager.recordAlarmLog(context,
                alarmLogInfo,
                true
            )
            if (ActivityStack.getInstance()
                    .getActivityCount() > 0 && ActivityStack.getInstance()
                    .topActivity is NetUpdateActivity
            ) {
                // 升级界面不能被打断.
                LogUtil.printDebug(TAG,"break by netUpdate")
                return
            }

            // If the detail screen is already on top, the alarm is recorded but no notification is
            // posted.
            if (ActivityStack.getInstance()
                    .getActivityCount() > 0 && ActivityStack.getInstance()
                    .topActivity!!.javaClass == MessageDetailActivity::class.java
            ) {
                return
            }

            // On Samsung devices the alarm is also saved through SpecialBrandMessageDetailHelper,
            // with the same flag value as the intent: 2 here and 3 in the background.
            if (OsBuildUtil.isSamsung()) {
                SpecialBrandMessageDetailHelper.saveAlarmInfo(alarmLogInfo, 2, isPronixMessage)
            }
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("NOTIFICATION_TYPE", alarmLogInfo.messageType)
            intent.putExtra("NOTIFICATION_ID", mHcPushReceiverInfo.id)
            intent.putExtra("isFromInside", true)
            intent.putExtra("NOTIFICATION_SOUND", mHcPushReceiverInfo.sound)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmLogInfo as Parcelable)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 2)
            intent.putExtra("com.hikvision.hikconnect.pyro_message", isPronixMessage)

            // 设备告警 增加告警类型
            if (alarmLogInfo.messageType == 1) {
                intent.putExtra("ALARM_TYPE", alarmLogInfo.alarmTypeId)
            }

            // 如果启动了应用则弹出一个推送消息直接跳转到当前页面
            createDefaultIntent(intent, alarmLogInfo)
        } else {

            if (OsBuildUtil.isSamsung()){
                SpecialBrandMessageDetailHelper.saveAlarmInfo(alarmLogInfo, 3, isPronixMessage)
            }
            //  从后台到前台，是一个后台消息。
            AnalyzePushMessageManager.recordAlarmLog(context,
                alarmLogInfo,
                false
            )

            // The background intent carries fewer extras than the foreground one.
            // createDefaultIntent still adds the type, subtype, alarm type, message, ext, id and
            // sound.
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", alarmLogInfo as Parcelable)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 3)
            intent.putExtra("com.hikvision.hikconnect.pyro_message", isPronixMessage)
            createDefaultIntent(intent, alarmLogInfo)
        }
    }

    /**
     * Pyronix消息处理
     */
    private fun evbezaPushPresenter(alarmLogInfo: AlarmLogInfoEx) {
        LogUtil.printDebug(TAG,"收到Pyronix消息")

        // 如果应用处于前台的话单独处理
        if (Utils.isAppInForeground()) {
            // In the foreground the evbeza list is told about the message first, unless a blocked
            // screen is on top, in which case nothing further runs. In the background only the
            // alarm path below runs.
            if (checkTopIsNotReceivePushActivity()) return
            //发通知给 evbeza 列表页更新
            EventBus.getDefault().post(PyroNewMessageEvent(alarmLogInfo))
            LogUtil.printDebug(TAG,"处理Pyronix应用内消息")
        }
        //evbeza 消息无论应用在前台还是后台 继续往下执行走alarm弹出框
        alarmPushPresenter(alarmLogInfo, true)
    }

    /**
     * 设备消息处理
     */
    private fun devicePushPresenter(alarmLogInfo: AlarmLogInfoEx) {
        Platform.isDebugBuild()
        // Subtype 3 starts the incoming-call flow. Subtypes 4, 20, 21 and 100 post a
        // VideoIntercomEvent and, in the background, a notification. Any other subtype does
        // nothing.
        val subtype = alarmLogInfo.subType
        LogUtil.printDebug(TAG,"DEVICETYPE > subtype=$subtype")
        if (3 == subtype) {
            doPreVideoIntercom(alarmLogInfo)
        } else {
            if (4 == subtype || 100 == subtype || 20 == subtype || 21 == subtype) {
                // The event's first argument is 3 for subtypes 100 and 21, and 2 for subtypes 4
                // and 20.
                EventBus.getDefault().post(
                    VideoIntercomEvent(
                        if (100 == subtype || 21 == subtype) 3 else 2,
                        alarmLogInfo.deviceName
                    )
                )

                // 如果应用没有启动则走启动流程
                if (!Utils.isAppInForeground()) {
                    // In notifyNotification, subtypes 4, 20 and 21 take the intercom style with
                    // the call-canceled text, while subtype 100 falls through to the general
                    // style.
                    val mainAppIntent = Intent(context, LoadingActivity::class.java)
                    createDefaultIntent(mainAppIntent, alarmLogInfo)
                }
            }
        }
    }

    /**
     * 系统消息处理
     */
    private fun systemPushPresenter(alarmInfo: AlarmLogInfoEx) {
        // Only subtype 10 is acted on, in either state; other system subtypes end without output.
        val subType = alarmInfo.subType

        if (Utils.isAppInForeground()) {
            if (checkTopIsNotReceivePushActivity())
                return
            if (subType == 10) {
                // In the foreground no notification is posted; the share and request counts are
                // summed and the total is posted instead. Example: count 2 and requestCount 3 post
                // 5. Errors and completion are ignored.
                RetrofitFactory.getDomainRetrofit().create(
                    ShareApi::class.java
                ).run {
                    getShareCount().compose(Utils.ioMainTransformer())
                        .subscribe(object : DefaultObserver<ShareCountResp>() {
                            override fun onNext(shareCountResp: ShareCountResp) {
                                val count = shareCountResp.count + shareCountResp.requestCount
                                EventBus.getDefault().post(
                                    UpdateShareStatusEvent(count)
                                )
                            }

                            override fun onError(throwable: Throwable) {}
                            override fun onComplete() {}
                        })
                }
            }
        } else {
            if (subType == 10) {
                val intent: Intent
                // In the background the notification opens the share list when the user is logged
                // in, and the loading screen otherwise.
                if (LocalInfo.isLoggedIn()) {
                    intent = Intent(context, ShareReceiveListActivity::class.java)
                } else {
                    intent = Intent(context, LoadingActivity::class.java)
                }
                createDefaultIntent(intent, alarmInfo)
            }
        }
    }

    /**
     * 默认推送栏跳转
     */
    private fun createDefaultIntent(showIntent: Intent?, alarmLogInfo: AlarmLogInfoEx) {
        // Fills the shared extras from the alarm and the stored push. It overwrites any
        // NOTIFICATION_TYPE, NOTIFICATION_ID or NOTIFICATION_SOUND the caller set under the same
        // keys. notifyNotification later reads the type, subtype, message and sound back from
        // these extras to choose the notification style.
        if (showIntent == null)
            return
        showIntent.putExtra("NOTIFICATION_TYPE", alarmLogInfo.messageType)
        showIntent.putExtra("NOTIFICATION_SUB_TYPE", alarmLogInfo.subType)
        if (alarmLogInfo.messageType == 1) {
            showIntent.putExtra("ALARM_TYPE", alarmLogInfo.alarmTypeId)
        }

        // The message, ext, id and sound come from mHcPushReceiverInfo at call time, not from the
        // alarm. A callback that runs after a newer push therefore uses the newer push's values.
        showIntent.putExtra("NOTIFICATION_MESSAGE", mHcPushReceiverInfo.message)
        showIntent.putExtra("NOTIFICATION_EXT", mHcPushReceiverInfo.ext)
        showIntent.putExtra("NOTIFICATION_ID", mHcPushReceiverInfo.id)
        showIntent.putExtra("NOTIFICATION_SOUND", mHcPushReceiverInfo.sound)
        // The first assignment replaces the whole flags value and the following lines add to it,
        // so all four flags are kept on the intent that is posted.
        showIntent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        showIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        showIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        showIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        notifyNotification(context, showIntent)
    }

    /**
     * Builds one notification from the intent's extras in one of three styles: intercom calls, the
     * share notice, and everything else. The intercom style uses a per-call request code as the
     * notification id. The share and general styles always post with id 0, so a newer one replaces
     * any earlier notification with id 0.
     */
    @SuppressLint("StringFormatMatches")
    private fun notifyNotification(context: Context, intent: Intent?) {
        if (null == intent) {
            return
        }
        // Missing extras read as 0. Intents from the passenger-flow and thermometry handlers carry
        // no type, so they take the general style.
        val type = intent.getIntExtra("NOTIFICATION_TYPE", 0)
        val subType = intent.getIntExtra("NOTIFICATION_SUB_TYPE", 0)

        //对讲消息特殊处理
        if (3 == type
            && (3 == subType || 4 == subType || 20 == subType || 21 == subType)
        ) {
            // Only type 3 with subtype 3, 4, 20 or 21 lands here; subtype 100 takes the general
            // style.
            val notifyBuilder = NotificationCompat.Builder(context)
            notifyBuilder.setSmallIcon(R.drawable.shipin7_alarm_msg_new)
            notifyBuilder.setContentTitle(context.getString(R.string.app_name) as CharSequence)
            notifyBuilder.setWhen(System.currentTimeMillis())
            notifyBuilder.setAutoCancel(true)
            // Derived from uptime and truncated to Int. It is used both as the PendingIntent
            // request code and as the notification id, and it changes between calls, so a new call
            // does not reuse an earlier call's PendingIntent or notification.
            val requestcode: Int = SystemClock.uptimeMillis().toInt()
            // -1 is Notification.DEFAULT_ALL: the default sound, vibration and lights.
            notifyBuilder.setDefaults(-1)
            var soundUri: Uri?=null
            var vibrate: LongArray?=null
            // Subtype 3 is the incoming call: it gets the doorbell sound, a long vibration and, on
            // Android Q and later, a full-screen intent. The other subtypes get the canceled text
            // and no custom sound.
            if (3 == subType) {
                soundUri = Uri.parse("android.resource://" + context.packageName + "/" + R.raw.doorbell)
                notifyBuilder.setContentText(context.getString(R.string.video_intercom_push_calling_in) as CharSequence)
                // An Android vibration pattern alternates off and on durations in ms. Here that is
                // 0 wait, then 10 s on and 100 ms off twice, then 10 s on, about 30.2 s in total.
                vibrate = longArrayOf(0, 10000, 100, 10000, 100, 10000)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The same number is passed to showNotification as the notification id, so the
                    // opened screen receives the id of the call notification.
                    intent.putExtra("NOTIFICATION_REQ_CODE", requestcode)
                    // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent. An
                    // explicit mutability flag such as FLAG_IMMUTABLE is required on Android 12
                    // and later.
                    val fullScreenPendingIntent = PendingIntent.getActivity(
                        context,
                        requestcode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    // High priority with a full-screen intent lets the call screen open directly.
                    // Ongoing keeps the notification in place until it is cancelled, because the
                    // user cannot swipe it away.
                    notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setFullScreenIntent(fullScreenPendingIntent, true)
                        .setOngoing(true)
                } else {
                    // Before Q the call is a normal tap-to-open notification; FLAG_ONE_SHOT lets
                    // the PendingIntent be sent only once.
                    notifyBuilder.setContentIntent(
                        PendingIntent.getActivity(
                            context, requestcode,
                            intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                }
                notifyBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
            } else {
                notifyBuilder.setContentText(context.getString(R.string.video_intercom_push_canceled) as CharSequence)
                notifyBuilder.setContentIntent(
                    PendingIntent.getActivity(
                        context, requestcode,
                        intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
            // Sound and vibration stay null for the canceled subtypes, so showNotification keeps
            // its fixed default channel id for them.
            showNotification(notifyBuilder, context, requestcode, soundUri, vibrate)
            return
        } else if (4 == type && subType == 10) {
            val notifyBuilder = NotificationCompat.Builder(context)
            notifyBuilder.setSmallIcon(R.drawable.shipin7_alarm_msg_new)
            notifyBuilder.setContentTitle(context.getString(R.string.app_name) as CharSequence)
            notifyBuilder.setWhen(System.currentTimeMillis())
            // The share notice is not auto-cancelled, so tapping it leaves it in the shade.
            notifyBuilder.setAutoCancel(false)
            val _id: Int = SystemClock.uptimeMillis().toInt()
            val pendingIntent = PendingIntent.getActivity(
                context,
                _id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // Uses the push message text when there is one; otherwise it uses the generic
            // push_event_get string formatted with 1.
            if (!TextUtils.isEmpty(
                    intent.getStringExtra(
                        "NOTIFICATION_MESSAGE"
                    )
                )
            ) {
                notifyBuilder.setContentText(
                    intent.getStringExtra("NOTIFICATION_MESSAGE") as CharSequence?
                )
            } else {
                notifyBuilder.setContentText(
                    context.getString(R.string.push_event_get, 1) as CharSequence
                )
            }
            notifyBuilder.setContentIntent(pendingIntent)
            notifyBuilder.setDefaults(-1)
            // No sound or vibration is passed, so this notification uses the default channel id.
            showNotification(notifyBuilder, context, 0)
            return
        }
        val notifyBuilder = NotificationCompat.Builder(context)
        notifyBuilder.setSmallIcon(R.drawable.shipin7_alarm_msg_new)
        notifyBuilder.setContentTitle(context.getString(R.string.app_name) as CharSequence)
        notifyBuilder.setWhen(System.currentTimeMillis())
        notifyBuilder.setAutoCancel(true)
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        // The request code changes per call, which keeps each general notification's PendingIntent
        // separate even though they all share notification id 0.
        val _id: Int = SystemClock.uptimeMillis().toInt()
        val pendingIntent = PendingIntent.getActivity(
            context,
            _id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (!TextUtils.isEmpty(
                intent.getStringExtra(
                    "NOTIFICATION_MESSAGE"
                )
            )
        ) {
            notifyBuilder.setContentText(
                intent.getStringExtra("NOTIFICATION_MESSAGE") as CharSequence?
            )
        } else {
            notifyBuilder.setContentText(
                context.getString(R.string.push_event_get, 1) as CharSequence
            )
        }
        notifyBuilder.setContentIntent(pendingIntent)
        // Intents from handlePassengerFlowPush and handleThermometryPush carry no sound extra.
        val sound: String? = intent.getStringExtra("NOTIFICATION_SOUND")
        // Example: the sound "alarm" resolves to R.raw.alarm if the package has that raw resource.
        // An unknown or empty name gives 0 and falls through to the per-language choices below.
        val resId: Int = getSoundId(context, sound)
        var soundUri: Uri? = null
        if (resId > 0) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId)
        } else {
            // Only device alarms (type 1) get a fallback sound. Language type 2 uses
            // NoticeVoiceUtil's raw resource for the ALARM_TYPE, and language type 3 parses
            // countryCode as the sound URI. Anything else keeps the defaults.
            if (1 == type
                && GlobalVariable.languageType.get() == 2
            ) {
                //获取设备告警类型
                val alarmType = intent.getIntExtra("ALARM_TYPE", 0)
                soundUri =
                    Uri.parse("android.resource://" + context.packageName + "/" + NoticeVoiceUtil.getNoticeRawResId(
                        alarmType
                    ))
            } else if (1 == type
                && GlobalVariable.languageType.get() == 3
            ) {
                soundUri = Uri.parse(GlobalVariable.countryCode.get())
            } else {
                notifyBuilder.setDefaults(-1)
            }
        }

        // A null URI means the default sound through DEFAULT_ALL. Otherwise the URI is set on the
        // builder, and on Android O and later it is also set on the channel in showNotification,
        // where the channel's sound is what plays.
        if (soundUri == null) {
            notifyBuilder.setDefaults(-1)
        } else {
            //设置声音
            notifyBuilder.setSound(soundUri)
        }
        showNotification(notifyBuilder, context, 0, soundUri)
    }

    /**
     * Resolves a raw resource by name. An empty or null name returns 0 without a lookup, and
     * getIdentifier returns 0 when no such resource exists.
     */
    private fun getSoundId(context: Context, sound: String?): Int {
        if (TextUtils.isEmpty(sound)) {
            return 0
        }
        return context.resources.getIdentifier(
            sound, "raw",
            context.packageName
        )
    }

    /**
     * Posts the notification under requestcode; posting again with an id that is already shown
     * replaces that notification.
     */
    private fun showNotification(
        notifyBuilder: NotificationCompat.Builder,
        context: Context,
        requestcode: Int,
        soundUri: Uri? = null,
        vibrationPattern: LongArray? = null
    ) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A channel's sound and vibration cannot be changed after the channel is created. Each
        // call therefore deletes the previous channel and creates a new one whose id follows the
        // sound and vibration it needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != notificationChannel) {
                notificationManager.deleteNotificationChannel(notificationChannel?.id)
            }
            val sound = soundUri?.toString()
            val vibrate = vibrationPattern?.toString()
            // The fixed id is used when neither sound nor vibration is given. Otherwise the sound
            // URI string and the pattern's toString are joined, with a missing one written as
            // "null".
            var id = "com.elvoro.alkamdvs"
            if(vibrate != null || sound != null){
                id =  sound + vibrate
            }
            notificationChannel =  NotificationChannel(
                id,
                context.getString(R.string.app_name),  // The user-visible name of the channel.
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationChannel!!.enableLights(true)
            notificationChannel!!.lightColor = Color.GREEN
            notificationChannel!!.enableVibration(true)
            notificationChannel!!.setShowBadge(true)
            // Hides the notification entirely on a secure lock screen.
            notificationChannel!!.lockscreenVisibility = Notification.VISIBILITY_SECRET
            if (vibrationPattern.isNotNull()) {
                notificationChannel!!.vibrationPattern = vibrationPattern
            }
            if(soundUri.isNotNull()){
                notificationChannel!!.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT)
            }
            // On Android O and later the builder must name an existing channel for the
            // notification to show, so it takes the id of the channel just created.
            notifyBuilder.setChannelId(id)
            notificationManager.createNotificationChannel(notificationChannel!!)
        }
        val build = notifyBuilder.build()
        notificationManager.notify(requestcode, build)
    }


    /**
     * Since Android 5.0, getRunningTasks reports only the caller's own tasks, so the result names
     * one of this app's screens or is empty.
     */
    private fun getTopActivity(context: Context) : String{
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Looks only at the single most recent task; with none (the app closed) the top is "".
        val runningTaskInfos = manager.getRunningTasks(1)
        runningTaskInfos?.takeIf { it.isNotEmpty() }?.apply {
            LogUtil.debug(TAG, "getTopActivity: ${get(0).topActivity?.className ?: ""}")
            return get(0).topActivity?.className ?: ""
        }

        return ""
    }

    /**
     * session失效
     * 用户名和密码齐全，自动登录，成功后获取caller信息再获取状态，
     * 用户名和密码不齐全，不做登录和不弹通知
     */
    internal fun autoLogin(alarm: AlarmLogInfoEx) {
        // Logs in from the saved account. A null result means no login could be made, and the call
        // ends there. On success the channel is resolved and the caller info fetched, then
        // handleVideoStateSuccess starts ringing. A login error is only logged, and a caller-info
        // error has no handler here.
        LoginRepository.loginFromAccount().asyncRemote(object : AsyncListener<LoginRespV3, YSNetSDKException>() {
            override fun onResult(loginRespV3: LoginRespV3?, from: From) {
                if (loginRespV3 == null) {
                    LogUtil.printDebug( TAG, "session失效 用户名和密码不齐全，不满足自动登录 消息推送不做登录..")
                } else {
                    // Channel 0 means no channel was given: the first camera of the locally cached
                    // device is used, or 1 when no cameras are cached. Example: channel 0 with
                    // cameras on channels 2 and 3 gives 2.
                    val channelNo = if (alarm.channelNo == 0) {
                        val cameraInfoExts = (DeviceManager.getDevice(alarm.deviceName).local() as DeviceInfoExt?)?.getCameraInfoExts<CameraInfoExt>()
                        if (null != cameraInfoExts && cameraInfoExts.isNotEmpty()) cameraInfoExts[0].channelNo else 1
                    } else alarm.channelNo
                    LogUtil.printDebug( TAG, "session失效后 推送帐户自动登录成功")
                    Platform.isDebugBuild()
                    VideoIntercomRepository.getCallerInfo(alarm.deviceName, channelNo)
                        .asyncGet(object : AsyncListener<CallerInfo, YSNetSDKException>() {
                            override fun onResult(callerInfo: CallerInfo?, from: From) {
                                handleVideoStateSuccess(callerInfo!!, alarm, channelNo)
                            }
                        })
                }
            }

            override fun onError(e: YSNetSDKException) {
                LogUtil.printDebug(TAG, "session失效后 推送登录帐户自动登录失败")
            }
        })
    }

    /**
     * 获取caller信息再获取状态
     */
    private fun doPreVideoIntercom(alarm: AlarmLogInfoEx) {
        // Category 0 needs no server lookup. A local CallerInfo with devType 11 and the alarm id
        // as callId starts ringing right away, using the alarm's own channel.
        if (alarm.category == 0) {
            var callerInfo = CallerInfo()
            callerInfo.devType = 11
            callerInfo.callId = alarm.alarmId
            handleVideoStateSuccess(callerInfo, alarm)
        } else {
            // Same channel fallback as in autoLogin: 0 becomes the first cached camera's channel,
            // or 1.
            val channelNo = if (alarm.channelNo == 0){
                val cameraInfoExts = (DeviceManager.getDevice(alarm.deviceName).local() as DeviceInfoExt?)?.getCameraInfoExts<CameraInfoExt>()
                if (null!= cameraInfoExts && cameraInfoExts.isNotEmpty()) cameraInfoExts[0].channelNo else 1
            }else  alarm.channelNo
            // Captures the push this call was started for, for the swap done in onResult.
            val pushInfo = mHcPushReceiverInfo
            VideoIntercomRepository.getCallerInfo(alarm.deviceName, channelNo)
                .asyncGet(object : AsyncListener<CallerInfo, YSNetSDKException>() {
                    override fun onResult(callerInfo: CallerInfo?, from: From) {
                        // handleVideoStateSuccess and createDefaultIntent read the id, sound,
                        // message and ext from the field. So the captured push is put in place
                        // only for that call, and the newer one is restored afterwards.
                        val latest = mHcPushReceiverInfo
                        mHcPushReceiverInfo = pushInfo
                        handleVideoStateSuccess(callerInfo!!, alarm, channelNo)
                        mHcPushReceiverInfo = latest
                    }

                    override fun onError(e: YSNetSDKException) {
                        super.onError(e)
                        LogUtil.printDebug( TAG, "获取信息失败 错误码errorCode: ${e.errorCode}")
                        // Any error posts CallingReceiveEvent with the alarm id. For error code
                        // 99997 the account is also logged in again, and the lookup is repeated
                        // through autoLogin.
                        EventBus.getDefault()
                            .post(CallingReceiveEvent(alarm.alarmId))
                        if (e.errorCode == 99997) {
                            autoLogin(alarm)
                        }
                    }
                })
        }
    }

    /**
     * 成功获取状态  开始振铃
     */
    internal fun handleVideoStateSuccess(callerInfo: CallerInfo,alarm: AlarmLogInfoEx, channelNo: Int = alarm.channelNo) {
        // Does nothing while the ringing screen is already on top, so a second call does not
        // replace the current one.
        if (ActivityStack.getInstance().getActivityCount() > 0
            && ActivityStack.getInstance().topActivity!!.javaClass == RingLivePlayActivity::class.java) {
            LogUtil.warn( TAG," RingLivePlayActivity is running,return " )
            return
        }
        // Android 10 limits starting activities from the background, so on Q and later a
        // background app posts a notification instead; for subtype 3 it is full-screen in
        // notifyNotification. Otherwise the ring screen is opened directly through the router
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isAppInForeground()) {
            if (checkTopIsNotReceivePushActivity()) return
            LogUtil.printDebug(TAG,"start video intercom with notification")
            val intentRing = Intent(context, RingLivePlayActivity::class.java)
            intentRing.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", alarm.deviceName)
            intentRing.putExtra("NOTIFICATION_ID", mHcPushReceiverInfo.id)
            intentRing.putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo)
            intentRing.putExtra("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", callerInfo.devNo)
            intentRing.putExtra("com.hikvision.hikconnect.EXTRA_CALLER_INFO", callerInfo as Serializable)
            createDefaultIntent(intentRing, alarm)
        } else {
            LogUtil.printDebug(TAG,"start video intercom")
            // Before routing, previews are asked to stop, and the alarm's detail is stored on the
            // caller info as the call's occurrence time.
            EventBus.getDefault().post(StopPreviewEvent())
            callerInfo.setAlarmOccurTime(alarm.detail)
            ARouter.getInstance().build("/liveplay/ring")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", alarm.deviceName)
                .withString("NOTIFICATION_ID", mHcPushReceiverInfo.id)
                .withInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo)
                .withInt("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", callerInfo.devNo)
                .withSerializable("com.hikvision.hikconnect.EXTRA_CALLER_INFO", callerInfo as Serializable)
                .navigation()
        }
    }

    // 处理客流告警消息跳转界面。
    internal fun handlePassengerFlowPush(response: SaasPassengerFlowDetailResp){
        // In the foreground an in-app notice shows the group name. In the background a
        // general-style notification opens the passenger-flow report, with the report title as its
        // text. That intent has no type or sound, so notifyNotification uses the default sound and
        // the default channel id.
        if (Utils.isAppInForeground()) {
            if (checkTopIsNotReceivePushActivity()) return
            CustomNotifyActivity.start(context,
                context.getString(R.string.flow_report_push_title),
                context.getString(R.string.message_come_from_tip) + response.data.groupName,
                msgType = "1")
        }else {
            //  从后台到前台，是一个后台消息。
            val intent = Intent(context, PassengerFlowActivity::class.java)
            intent.putExtra("NOTIFICATION_MESSAGE" , context.getString(R.string.flow_report_push_title))
            // As in createDefaultIntent, the first assignment replaces the flags and the following
            // lines add to them, so the intent carries all four flags.
            intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            notifyNotification(context, intent)
        }
    }

    // 处理测温消息跳转界面。
    internal fun handleThermometryPush(response: ThermometryMessageBean,pushStatus:Int?) {
        // Follows the same foreground and background split as handlePassengerFlowPush. The
        // foreground notice names the device and camera; the background notification opens the
        // thermometry message list with a fixed text.
        if (Utils.isAppInForeground()) {
            if (checkTopIsNotReceivePushActivity()) return
            (DeviceManager.getDevice(response.deviceSerial).local() as DeviceInfoExt?)?.deviceInfo?.name
            // Example: the device "Gate" with the camera "Cam1" gives "Gate(Cam1)". Without a
            // serial or a channel, only the device name is used.
            var deviceName = (DeviceManager.getDevice(response.deviceSerial).local() as DeviceInfoExt?)?.deviceInfo?.name
            if (response.deviceSerial != null && response.channelNo != null) {
                val camera = (DeviceManager.getCamera(response.deviceSerial!!, response.channelNo!!).local() as CameraInfoExt?)?.cameraInfo?.cameraName
                deviceName = deviceName + "(" + camera + ")"
            }
            // Only the mask-alarm status gets the mask title. Null and every other status,
            // including the combined temperature-and-mask alarm, get the temperature title.
            val title = if (pushStatus!=null&&
                PushStatus.MASK_ALARM.type == pushStatus) R.string.no_mask_alarm//口罩告警
            else R.string.test_temperature_alarm//测温告警
            CustomNotifyActivity.start(context,
                context.getString(title),
                context.getString(R.string.message_come_from_tip) + (deviceName ?: ""),
                response.faceURL ?: "","2")
        } else {
            //  从后台到前台，是一个后台消息。
            val intent = Intent(context, ThermometryMessageListActivity::class.java)
            intent.putExtra("NOTIFICATION_MESSAGE" , context.getString(R.string.test_temperature_expect_alarm))
            // The first assignment replaces the flags and the following lines add to them, so all
            // four flags are kept on this intent.
            intent.flags = Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            notifyNotification(context, intent)
        }
    }

    /**
     * Returns true when the top activity's class name is in NotReceivePushActivities. It uses the
     * context kept by LocalInfo rather than the stored push context.
     */
    private fun checkTopIsNotReceivePushActivity(): Boolean {
        val localinfo = LocalInfo.getInstance();
        val activityContext = localinfo.getContext()
        val topActivity = getTopActivity(activityContext)
            if(NotReceivePushActivities.contains(topActivity)) return true
            return false
    }
}
