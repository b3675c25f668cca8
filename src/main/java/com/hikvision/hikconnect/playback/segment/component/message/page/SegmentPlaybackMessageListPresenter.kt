/*
 * Loads alarm messages for a device and time range, reports them to the contract view, and marks
 * single messages read. loadMessages stops early with an error code when the network is
 * unavailable. Otherwise it requests the filtered list asynchronously and converts each returned
 * alarm before passing the list and a has-next flag to the view.
 */
package com.hikvision.hikconnect.playback.segment.component.message.page

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.message.FilterListResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.MessageUtils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.ezdatasource.Null

class SegmentPlaybackMessageListPresenter (view:SegmentPlaybackMessageListContract.View) :
        BasePresenter(view), SegmentPlaybackMessageListContract.Presenter {
    val view = view

    fun loadMessages(deviceSerial:String, startTime:String, endTime: String) {
        // 99991: no network connection
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            view.showError(99991)
            return
        }
        MessageRepository.getFilterListBySerialAndTime(deviceSerial, startTime, endTime).asyncGet(object : AsyncListener<FilterListResp, YSNetSDKException>() {
            override fun onResult(resp: FilterListResp?, from: From?) {
                val messages = ArrayList<AlarmLogInfoEx>()
                val alarms = resp?.alarms
                alarms?.forEach {
                    messages.add(MessageUtils.convertFilterAlarmInfo(it))
                }
                // A null response or null page gives an empty list with hasNext false.
                val hasNext = resp?.page?.hasNext ?: false
                view.showMessages(messages, hasNext)
            }

            override fun onError(e: YSNetSDKException) {
                // Failures report the exception's error code through the same showError path as
                // the offline case.
                view.showError(e.errorCode)
            }
        })
    }

    companion object {
        @JvmStatic
        fun markAsRead(info: AlarmLogInfoEx) {
            // Only unread entries, with read state 0, are changed: the local copy is marked first,
            // then the server request is sent with no listener, so its result is never observed.
            if (info.getReadState() == 0) {
                info.markRead()
                MessageRepository.setAlarmsRead(info.getAlarmId()).asyncGet(null as AsyncListener<Null, YSNetSDKException>?)
            }
        }
    }
}
