/*
 * Loads a device's input channels, then fetches and saves one channel's encoding and
 * event-recording settings, passing each response to the view. loadInputChannels requests channel
 * configs and statuses together and joins them by id once both finish, using presenter fields that
 * each new response replaces. The config load and the save each send independent requests whose
 * replies the view handles separately. Each of the three calls shows loading first and hides it on
 * completion or error.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo

import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo.EventRecord
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList.InputProxyChannel
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList.InputProxyChannelStatus
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.axiom2.model.ChannelInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable

/**
 * 描述：事件录像表示层
 */
class EventVideoSettingPresenter(internal val view: EventVideoSettingContract.View, private val context: Context) : BasePresenter(view), EventVideoSettingContract.Presenter {

    /**
     * Read once at construction, so later changes in Axiom2DataManager don't reach this
     * presenter's requests.
     */
    private val mDeviceId = Axiom2DataManager.getInstance().serialNo

    /**
     * This list and the status list below are cleared and refilled whenever their response type
     * arrives, so repeated loads replace rather than accumulate.
     */
    private val inputChannels = arrayListOf<InputProxyChannel>()
    private val inputChannelStatuses = arrayListOf<InputProxyChannelStatus>()
    /**
     * Joined result, rebuilt each time the merged load completes.
     */
    private val channelInfos = arrayListOf<ChannelInfo>()

    fun loadInputChannels() {
        view.showLoadingDefault()
        val requestList: ArrayList<Observable<out Any>> = arrayListOf()
        requestList.add(Axiom2HttpUtil.getInputChannelList(mDeviceId))
        requestList.add(Axiom2HttpUtil.getInputChannelStatusList(mDeviceId))
        // merge runs both requests at once, so replies may arrive in either order, and an error
        // from either ends the stream immediately and skips the join in onComplete.
        val tempObservable = Observable.merge(requestList)
        subscribe2(tempObservable, object : Axiom2Subscriber<Any>(view) {
            override fun onNext(result: Any) {
                if (result is InputProxyChannelList) {
                    inputChannels.clear()
                    result.channelList?.let {
                        for (channel in it) {
                            inputChannels.add(channel)
                        }
                    }
                } else if (result is InputProxyChannelStatusList) {
                    inputChannelStatuses.clear()
                    result.channelStatusList?.let {
                        for (status in it) {
                            inputChannelStatuses.add(status)
                        }
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                // The join happens only here because both lists are complete only after the merged
                // stream finishes.
                channelInfos.clear()
                //整合输入通道信息
                for (channel in inputChannels) {
                    // Channels keep the config list's order, and one without a status of the same
                    // id is dropped: configs 1, 2, 3 with statuses for 1 and 3 yield at most
                    // channels 1 and 3.
                    val status = inputChannelStatuses.firstOrNull { channel.id == it.id }
                    if (status == null) {
                        continue
                    }
                    val channelInfo = ChannelInfo()
                    channelInfo.channeConfig = channel
                    channelInfo.channelStatus = status

                    // A channel also needs a non-empty first streaming proxy channel id, so a null
                    // or empty id list drops it too.
                    if (!TextUtils.isEmpty(channelInfo.channelStatus?.streamingProxyChannelIdList?.getOrNull(0)?.streamingProxyChannelId)) {
                        channelInfos.add(channelInfo)
                    }
                }
                view.showChannelList(channelInfos)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
                // Null tells the view the load failed, which differs from an empty list after a
                // successful join.
                view.showChannelList(null)
            }
        })
    }

    /**
     * 获取编码通道配置信息、录像类型配置等
     */
    fun loadStreamingConfig(channelId: Int) {
        view.showLoadingDefault()
        val list = mutableListOf<Observable<out Any>>()
        list.add(Axiom2HttpUtil.getStreamingChannelCap(mDeviceId, channelId))
        list.add(Axiom2HttpUtil.getEventRecordConfig(mDeviceId, channelId))
        list.add(Axiom2HttpUtil.getStreamingChannelConfig(mDeviceId, channelId))
        list.add(Axiom2HttpUtil.getEventRecordCap(mDeviceId, channelId))
        // mergeDelayError lets every successful reply reach the view before an error is reported,
        // so one failed request doesn't hide the others.
        val tempObservable = Observable.mergeDelayError(list)
        subscribe2(tempObservable, object : Axiom2Subscriber<Any>() {
            // Each reply type goes to its own view method, in whatever order the four requests
            // return.
            override fun onNext(result: Any) {
                if (result is StreamingChannelCap) {
                    view.showStreamingChannelCap(result)
                } else if (result is EventRecordCapResp) {
                    view.showEventRecordCap(result)
                } else if (result is EventRecordInfo) {
                    view.showEventRecordInfo(result)
                } else if (result is StreamingChannel) {
                    view.showStreamingChannel(result)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }
        })
    }

    /**
     * 保存编码通道配置和录像配置
     */
    fun saveStreamingConfig(streamingChannelId: Int, eventChannelId: Int, streamingChannel: StreamingChannel, eventRecord: EventRecord, result: Boolean) {
        view.showLoadingDefault()
        val list = mutableListOf<Observable<out Any>>()
        val recordInfo = EventRecordInfo()
        recordInfo.eventRecord = eventRecord
        list.add(Axiom2HttpUtil.setStreamingChannelConfig(mDeviceId, streamingChannelId, streamingChannel))
        list.add(Axiom2HttpUtil.setEventRecordConfig(mDeviceId, eventChannelId, recordInfo))
        // Delaying errors means a failing write doesn't cancel the other one.
        val tempObservable = Observable.mergeDelayError(list)
        subscribe2(tempObservable, object : Axiom2Subscriber<Any>() {
            override fun onNext(result: Any) {
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.hideLoading()
            }

            // Passes the result flag given by the caller, not a value taken from the responses.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.showSaveResult(result)
            }
        })
    }
}
