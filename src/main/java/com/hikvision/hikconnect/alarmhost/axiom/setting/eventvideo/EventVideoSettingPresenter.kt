/*
 * Loads and saves a hub's per-channel streaming and event record settings through the
 * repositories, keying every request by the hub serial read once at construction. loadChannelList
 * merges two reads and caches proxy channels and their statuses as the results arrive. On
 * completion it joins them by id into the list given to the view. loadCapabilities runs four reads
 * for one channel and forwards each result to the matching view method as it arrives. saveConfig
 * sends both configurations together. Each flow shows the waiting dialog first and dismisses it on
 * completion or error.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo

import android.content.Context
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelList.InputProxyChannel
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList.InputProxyChannelStatus
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable

class EventVideoSettingPresenter(
    view: EventVideoSettingContract.View,
    private val context: Context
) : BaseAxiomPresenter(view), EventVideoSettingContract.Presenter {

    /**
     * Public so the two set-config listeners can reach the view through the presenter and dismiss
     * the waiting dialog.
     */
    val view = view
    /**
     * Read once when the presenter is built, so a presenter instance stays tied to one hub for all
     * later requests.
     */
    private val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()


    // 接入的通道列表
    private val channelInfoList: ArrayList<ChannelInfo> = ArrayList()
    /**
     * Raw results of the two channel list reads; each is cleared and refilled by its own response,
     * then joined in onComplete.
     */
    private val proxyChannelList: ArrayList<InputProxyChannel> = ArrayList()
    // 通道状态信息
    private val channelStatusList: ArrayList<InputProxyChannelStatus> = ArrayList()


    // 加载通道列表
    fun loadChannelList() {
        view.showWaitingDialog()
        val observableList = ArrayList<Observable<*>>()

        // HTTP请求列表
        val inputProxyChannelListRequest = AxiomRepository.getInputProxyChannelList(hubId).rxGet()
        val channelStatusListRequest = AxiomRepository.getInputProxyChannelStatusList(hubId).rxGet()
        observableList.add(inputProxyChannelListRequest)
        observableList.add(channelStatusListRequest)

        // 执行HTTP请求
        val allRequest = Observable.merge(observableList)
        // Observable.merge ends the stream at the first error, so if either read fails onComplete
        // never runs and the view gets null instead of a partial list.
        subscribeOnMainThread(allRequest, object : AxiomSubscriber<Any>(view) {
            override fun onNext(o: Any) {
                if (o is Optional<*>) {
                    val opt = o
                    val inputProxyChannelList = opt.orNull()
                    // The two responses arrive in whichever order they finish, so each is
                    // recognised by its type rather than by its position.
                    if (inputProxyChannelList is InputProxyChannelList) {
                        proxyChannelList.clear()
                        inputProxyChannelList.channelList?.forEach {
                            proxyChannelList.add(it)
                        }
                    } else if (inputProxyChannelList is InputProxyChannelStatusList) {
                        channelStatusList.clear()
                        inputProxyChannelList.channelStatusList?.forEach {
                            channelStatusList.add(it)
                        }
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()

                channelInfoList.clear()
                proxyChannelList.forEach {
                    val channelId = it.id
                    // Joins by id, dropping proxy channels with no matching status. For example,
                    // proxies 1, 2 and 3 with statuses for 1 and 3 only, where 3 has an empty
                    // proxy channel id list, yield a list with channel 1 alone.
                    val channelStatus = channelStatusList.find { channelId == it.id }
                    if (channelStatus != null) {
                        val lstRet = ChannelInfo()
                        lstRet.channeConfig = it
                        lstRet.channelStatus = channelStatus

                        // 过滤掉没有通道号的通道
                        val proxyID = lstRet.channelStatus?.streamingProxyChannelIdList?.firstOrNull()?.streamingProxyChannelId
                        if (!TextUtils.isEmpty(proxyID)) {
                            channelInfoList.add(lstRet)
                        }

                    }
                }
                // An empty list means the reads succeeded but no channel qualified, unlike the
                // null sent on error.
                view.showChannelList(channelInfoList)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()

                // null 表示查询通道列表失败
                view.showChannelList(null)
            }
        })
    }

    // 保存配置信息, 通道配置和事件录像一起设置
    fun saveConfig(
        channelId: Int,
        eventRecordChannelID: Int,
        channelConfig: StreamingChannel,
        eventRecord: EventRecordInfo.EventRecord,
        configResult: Boolean
    ) {
        view.showWaitingDialog()

        // 通道配置 和 事件录像配置
        val observableList = ArrayList<Observable<*>>()
        // Two ids are taken because the streaming channel and the event record settings are
        // addressed separately.
        val channelConfigRequest =
            AxiomRepository.setStreamingChannel(hubId, channelId, channelConfig).rxGet()
        observableList.add(channelConfigRequest)
        val req = EventRecordInfo()
        req.eventRecord = eventRecord
        val eventRecordRequest =
            AxiomRepository.setEventRecordInfo(hubId, eventRecordChannelID, req).rxGet()
        observableList.add(eventRecordRequest)

        // 执行HTTP请求
        val allRequest = Observable.mergeDelayError(observableList)

        // mergeDelayError lets both requests run even if one fails; in both end paths the view is
        // given the caller's configResult rather than a value read from the responses.
        subscribeOnMainThread(allRequest, object : AxiomSubscriber<Any>() {
            override fun onNext(o: Any) {}

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                view.showConfigResult(configResult)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
                view.showConfigResult(configResult)
            }
        })
    }



    // 加载配置能力集
    fun loadCapabilities( channelId: Int) {
        view.showWaitingDialog()

        val observableList = ArrayList<Observable<*>>()
        // All four reads share one channel id; mergeDelayError lets every successful result reach
        // the view even when another read fails, with the error delivered last.
        val streamingChannelCapRequest = AlarmHostRepository.getStreamingChannelCap(hubId, channelId).rxGet()
        observableList.add(streamingChannelCapRequest)
        val eventRecordRequest = AxiomRepository.getEventRecordInfo(hubId, channelId).rxGet()
        observableList.add(eventRecordRequest)
        val streamingChannelRequest = AxiomRepository.getStreamingChannel(hubId, channelId).rxGet()
        observableList.add(streamingChannelRequest)
        val eventRecordCapRequest = AxiomRepository.getEventRecordCap(hubId, channelId).rxGet()
        observableList.add(eventRecordCapRequest)

        // 执行HTTP请求
        val allRequest = Observable.mergeDelayError(observableList)

        subscribeOnMainThread(allRequest, object : AxiomSubscriber<Any>() {
            override fun onNext(o: Any) {
                // Each response is wrapped in a Guava Optional; an absent value unwraps to null
                // and matches no branch, so that part of the view is not updated.
                val opt = o as Optional<Any?>
                val objectCap = opt.orNull()
                if (objectCap is StreamingChannelCap) {
                    view.showStreamingChannelCap(objectCap)
                } else if (objectCap is EventRecordCapResp) {
                    view.showEventRecordCap(objectCap)
                } else if (objectCap is EventRecordInfo) {
                    view.showEventRecordInfo(objectCap)
                } else if (objectCap is StreamingChannel) {
                    view.showStreamingChannel(objectCap)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }
        })
    }
}
