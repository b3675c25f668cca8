/*
 * Loads a camera's message list and reports it to the view, picking one of two remote sources by
 * the type code. The doorbell branch converts filtered alarm records, and the calling branch trims
 * calling records to the requested time window. Both branches hand the view the list plus a
 * has-more flag, or an error code if the request fails. Item clicks mark a record as read on the
 * server; the lifecycle hooks do nothing.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.message.CallingRepository
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.message.CallingListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.message.FilterListResp
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.MessageUtils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null
import java.text.SimpleDateFormat

class VisMessageListPresenter(
        private val view: VisMessageListContract.View
) : VisMessageListContract.Presenter {

    /**
     * Created on first use and shared by every parse, so callingTime values and the start time are
     * read with the same pattern, default locale and default time zone.
     */
    private val dateFormatter by lazy {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun loadMessages(cameraId: String, type: Int, startTime: String, endTime: String) {
        // With no network, the view gets the fixed code 99991 and no request is made.
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            view.onLoadFailed(99991)
            return
        }

        //门铃
        if (type == VisMessageListContract.second) {
            // Asks for alarms in the startTime to endTime range. Paging comes from the response's
            // page.hasNext, and false is used when the page or the whole response is null.
            MessageRepository.getFilterListBySerialAndTime(cameraId, startTime, endTime)
                    .asyncGet(object : AsyncListener<FilterListResp, YSNetSDKException>() {

                        override fun onError(e: YSNetSDKException) {
                            view.onLoadFailed(e.errorCode)
                        }

                        override fun onResult(result: FilterListResp?, from: From) {
                            val response = result as FilterListResp?
                            val filterList = mutableListOf<AlarmLogInfoEx>()
                            // A null response or null alarms list yields an empty list, so the
                            // view still gets a result rather than an error.
                            response?.alarms?.forEach {
                                MessageUtils.convertFilterAlarmInfo(it).also { alarm ->
                                    filterList.add(alarm)
                                }
                            }
                            view.onMessagesLoaded(type, ArrayList(filterList), response?.page?.hasNext ?: false)
                        }
                    })
            //**********门铃信息END**********//
        }
        //*********呼叫信息**********//
        else if (type == VisMessageListContract.first) {
            // The request sends only endTime, so the lower bound is applied locally below.
            CallingRepository.getDeviceCallingList(cameraId, endTime)
                    .asyncGet(object : AsyncListener<CallingListResp, YSNetSDKException>() {

                        override fun onError(e: YSNetSDKException) {
                            view.onLoadFailed(e.errorCode)
                        }

                        override fun onResult(result: CallingListResp?, from: From) {
                            val data = result as CallingListResp?
                            val filterList = mutableListOf<CallingInfo>()
                            // A null result leaves the list empty, and the view then gets an empty
                            // list with has-more false.
                            data?.also {
                                filterList.addAll(it.data)
                            }

                            //本地只保留开始时间之后的呼叫记录
                            val tempList = filterList.filter { callingInfo ->
                                callingInfo.callingTime.isNotEmpty() && dateFormatter.parse(callingInfo.callingTime).after(dateFormatter.parse(startTime))
                            }
                            val list = mutableListOf<CallingInfo>()
                            list.addAll(tempList)
                            // The has-more flag counts kept records, not fetched ones. With 20
                            // fetched and 15 kept it is true; with 20 fetched and 14 kept it is
                            // false.
                            view.onMessagesLoaded(type, ArrayList(list), list.size >= 15)
                        }
                    })
        }
    }

    override fun onItemClick(item: Any) {
        // Alarms that are already read send nothing. An unread one (readState 0) is updated
        // locally first, and then the server request is fired without a listener, so a failure is
        // not reported.
        if (item is AlarmLogInfoEx) {
            if (item.readState == 0) {
                item.markRead()
                MessageRepository.setAlarmsRead(item.alarmId).asyncGet(null as AsyncListener<Null, YSNetSDKException>?)
            }
        } else if (item is CallingInfo) {
            // A CallingInfo sends status 1 for its callingId on every click, whatever its current
            // state, with no result handling.
            CallingRepository.updateMessageStatusByIds(1, item.callingId).asyncRemote(null)
        }

    }
}
