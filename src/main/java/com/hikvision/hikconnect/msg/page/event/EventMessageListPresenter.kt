/*
 * Loads pages of event alarm messages for a list view, either filtered by device serial and a
 * month-day date or unfiltered, and shows each page no sooner than 500 ms after the request.
 * setFilter picks the path. Each result is written into the shared AlarmLogInfoManager cache
 * before it reaches the view. The time of a page's last item is stored in keyword and used as the
 * cursor for the next request. Deleting and marking messages read go straight to MessageRepository
 * and report back through dialogs and toasts.
 */
package com.hikvision.hikconnect.msg.page.event

import com.hikvision.hikconnect.msg.base.BaseMessageListContract
import com.hikvision.hikconnect.msg.base.BaseMessageListPresenter
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.log.timeconsuming.TimeConsumingEzLogTools
import com.hikvision.hikconnect.sdk.pre.http.bean.message.AlarmListRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.message.FilterListResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MessageUtils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null
import java.text.SimpleDateFormat
import java.util.Calendar

class EventMessageListPresenter(mView: BaseMessageListContract.View<AlarmLogInfoEx>) :
        BaseMessageListPresenter<AlarmLogInfoEx>(mView) {

    private val view = mView

    /**
     * Process-wide cache instance; both fetch branches write results into it, so the type passed
     * to setFilter decides whether it is replaced, prepended to or appended to.
     */
    private val alarmLogInfoManager = AlarmLogInfoManager.getInstance()

    override fun setFilter(type: Int, info: FilterInfo?) {
        super.setFilter(type, info)
        // Type 1 drops the paging cursor so the query does not resume from the last item of an
        // earlier page.
        if (type == 1) {
            this.keyword = ""
        }
        if (info != null && info.hasFilter()) {
            val lastKey = this.keyword
            LogUtil.debug(TAG, "$this" + "deviceSerial = " + info.primaryValue + "  ,date = " + info.secondaryValue)
            val deviceSerial = info.primaryValue
            var startTime = ""
            var endTime = ""
            val date = info.secondaryValue
            // secondaryValue is spliced after the year as month and day, so it must be in MM-dd
            // form for parse and the query bounds to be valid.
            if (!date.isNullOrBlank()) {
                var year = Calendar.getInstance().get(Calendar.YEAR)
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // a date later than now belongs to the previous year
                if (dateFormat.parse("$year-${info.secondaryValue} 00:00:00").time > System.currentTimeMillis()) {
                    year--
                }
                startTime = "$year-${info.secondaryValue} 00:00:00"
                endTime = "$year-${info.secondaryValue} 23:59:59"
            }
            // When paging, the previous page's last item time replaces the end-of-day bound, so
            // the next request ends where the last page stopped.
            val lastTime = if (lastKey.isNullOrBlank()) endTime else lastKey!!
            // Start time of the request, used to hold the result back until at least 500 ms have
            // passed.
            val now = System.currentTimeMillis()
            LogUtil.debug(TAG, "getFilterMessageList: serial = $deviceSerial,startTime=$startTime,endTime=$lastTime")
            MessageRepository.getFilterListBySerialAndTime(deviceSerial, startTime, lastTime).asyncGet(object : AsyncListener<FilterListResp, YSNetSDKException>() {
                override fun onError(e: YSNetSDKException?) {
                    LogUtil.error(TAG, "getAlarmBySerialAndDate.onError() called with: e = [$e]" + e?.errorCode)
                    view.showError(e?.errorCode!!, e)
                }

                override fun onResult(t: FilterListResp?, from: From?) {
                    val logInfos = ArrayList<AlarmLogInfoEx>()
                    if (t?.alarms != null) {
                        t.alarms.forEach {
                            val convertFilterAlarmInfo = MessageUtils.convertFilterAlarmInfo(it)
                            logInfos.add(convertFilterAlarmInfo)
                        }
                    }


                    // A page with fewer than 15 items is taken as the last one.
                    val hasMore = logInfos.size >= 15
                    var delayMillis = 0L

                    // For example, a reply after 120 ms gives a delay of 380 ms. A reply after 500
                    // ms or more keeps the delay at 0.
                    if (System.currentTimeMillis() - now < 500) {
                        delayMillis = 500 - (System.currentTimeMillis() - now)
                    }

                    // Type 1 replaces the cache. Type 3 first removes equal entries, then puts the
                    // new items at the front. Any other type appends.
                    when (type) {
                        1 -> {
                            alarmLogInfoManager.clearAlarmLogs()
                            alarmLogInfoManager.insertAlarmLogs(logInfos)
                        }
                        3 -> {
                            val alarmLogs = alarmLogInfoManager.alarmLogs
                            alarmLogs.removeAll(logInfos)
                            val alarmLogInfoManager = alarmLogInfoManager.alarmLogs
                            alarmLogInfoManager.addAll(0, logInfos)
                        }
                        else -> {
                            alarmLogInfoManager.insertAlarmLogs(logInfos)
                        }
                    }

                    // The no-argument Handler binds to the calling thread's looper, so this
                    // callback must run on a thread that has one.
                    android.os.Handler().postDelayed({

                        if (logInfos.isNotEmpty()) {
                            // The cursor only moves when the delayed block runs, so a request sent
                            // before then still uses the old cursor.
                            keyword = logInfos.last().time
                        }
                        var list: MutableList<AlarmLogInfoEx>? = logInfos
                        view.showList(list!!, type, hasMore)
                    }, delayMillis)

                    // After every result except type 2, a remote alarm sync is started through
                    // refresh.
                    if (type != 2) {
                        refresh()
                    }
                }

            })
        } else {
            val now = System.currentTimeMillis()
            // Unfiltered path: keyword is passed directly as the paging cursor.
            MessageRepository.getAlarmList(keyword).asyncGet(object : AsyncListener<AlarmListRespV3, YSNetSDKException>() {
                override fun onError(e: YSNetSDKException?) {
                    view.showError(e?.errorCode!!, e)
                }

                override fun onResult(t: AlarmListRespV3?, from: From?) {
                    // Closes the timing measurement for the message-list category started
                    // elsewhere.
                    TimeConsumingEzLogTools.setCustinfo(
                            TimeConsumingEzLogTools.Category.MSGLIST.value, "ms")
                    TimeConsumingEzLogTools.endPhase2(TimeConsumingEzLogTools.Category.MSGLIST.value) //用于标示一次具体的耗时对象结束的耗能
                    TimeConsumingEzLogTools.stopTiming(TimeConsumingEzLogTools.Category.MSGLIST.value) //用于该耗时对象整个耗时（包括起始点phase1和结束点phase2的耗时）

                    var alarms = t?.alarms
                    // hasMore is worked out from the raw response size before any null list is
                    // replaced.
                    val hasMore = (t?.alarms?.size ?: 0) >= 15

                    var delayMillis = 0L

                    if (System.currentTimeMillis() - now < 500) {
                        delayMillis = 500 - (System.currentTimeMillis() - now)
                    }

                    // Only type 1 clears the cache and starts a sync here. Other types just append
                    // below.
                    when (type) {
                        1 -> {
                            alarmLogInfoManager.clearAlarmLogs()
                            refresh()
                        }
                    }

                    if (alarms != null) {
                        alarmLogInfoManager.insertAlarmLogs(t!!.alarms)
                    }

                    android.os.Handler().postDelayed({
                        // A missing alarm list becomes an empty one, so the view always receives a
                        // list and the cast below does not get null.
                        if (alarms == null) {
                            alarms = ArrayList<AlarmLogInfoEx>()
                        }
                        if (alarms != null) {
                            if (alarms!!.isNotEmpty()) {
                                keyword = alarms?.last()?.time
                            }
                        }
                        view.showList(alarms as ArrayList<AlarmLogInfoEx>, type, hasMore)
                    }, delayMillis)
                }
            })
        }
    }

    override fun refresh() {
        // Fire-and-forget: with a null listener, neither the outcome nor any error of the sync is
        // reported.
        MessageRepository.syncAlarms().asyncRemote(null)
    }

    override fun deleteMessages(vararg ids: String) {
        // The base-class update runs before the remote delete is sent. The view is told of success
        // only with the same ids.
        super.deleteMessages(*ids)
        view.showWaitingDialog()
        MessageRepository.deleteAlarms(*ids).asyncRemote(object : AsyncListener<Null, YSNetSDKException>() {
            override fun onError(e: YSNetSDKException?) {
                view.dismissWaitingDialog()
                view.showStatus(e?.errorCode!!)
            }

            override fun onResult(t: Null?, from: From?) {
                view.dismissWaitingDialog()
                view.showProgress(true, *ids)
            }
        })
    }

    override fun setStatus(isRead: Boolean, vararg ids: String) {
        super.setStatus(isRead, *ids)
        //read操作时，显示dialog
        if (isRead) {
            view.showWaitingDialog()
        }
        MessageRepository.setAlarmsRead(*ids).asyncRemote(object : AsyncListener<Null, YSNetSDKException>() {
            override fun onError(e: YSNetSDKException?) {
                view.dismissWaitingDialog()
                view.showToast6(false, *ids)
                // On failure the error code is handed to onCountChanged after the failure toast.
                view.onCountChanged(e?.errorCode!!)
            }

            override fun onResult(t: Null?, from: From?) {
                view.dismissWaitingDialog()
                view.showToast6(true, *ids)
            }
        })
    }

    companion object {
        private const val TAG = "EventMessageListPresenter"
    }

}
