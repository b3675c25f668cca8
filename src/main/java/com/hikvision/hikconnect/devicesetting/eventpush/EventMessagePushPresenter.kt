/*
 * Loads and saves the event codes a device pushes and reports each outcome to the view. Loading
 * goes through SubscribedEventListener, which forwards the code list, or an empty one on null, to
 * the view. Saving splits the codes into four lists by numeric range before the repository call.
 */
package com.hikvision.hikconnect.devicesetting.eventpush

import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.EntranceOptionRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * Description 设备事件推送 presenter
 */
internal class EventMessagePushPresenter(val view: EventMessagePushContract.View)
    : BasePresenter(view), EventMessagePushContract.Presenter {

    /**
     * Loads the event codes the device pushes now and shows them checked.
     */
    fun getSubscribedEvent(devSerial: String) {
        // The listener only holds the presenter and calls through its view, so results reach
        // whatever view was given at construction.
        EntranceOptionRepository.fetchSubscribedEvents(devSerial).asyncRemote(SubscribedEventListener(this))
    }

    /**
     * 保存已订阅的事件
     * @param subscribedEvents 订阅的事件号
     */
    fun saveSubscribedEvents(devSerial: String, subscribedEvents: List<Int>) {
        //主机校验
        val alarmHostEvents = subscribedEvents.filter { it < 10000 }
        //人脸识别
        val faceCheckEvents = subscribedEvents.filter { it in 10000..19999 }
        //门禁事件
        val accessControlEvents = subscribedEvents.filter { it in 20000..29999 }
        //对讲事件
        val intercomEvents = subscribedEvents.filter { it in 30000..39999 }

        // Codes of 40000 or more fall into none of the four lists and are not sent; negative codes
        // land in the first list.
        EntranceOptionRepository.fetchIsapiOptionLists(devSerial, alarmHostEvents, faceCheckEvents, accessControlEvents, intercomEvents)
                .asyncRemote(object : AsyncListener<NormalIsapiRes, YSNetSDKException>() {
                    override fun onResult(result: NormalIsapiRes?, from: From?) {
                        // Only status code 1 counts as saved; a null result or any other status
                        // goes to onSaveEventsFailed.
                        if (result != null && result.statusCode == 1) {
                            view.onSaveEventsSuccess()
                        } else {
                            view.onSaveEventsFailed()
                        }
                    }

                    override fun onError(e: YSNetSDKException) {
                        view.onSaveEventsFailed()
                    }
                })

    }

}
