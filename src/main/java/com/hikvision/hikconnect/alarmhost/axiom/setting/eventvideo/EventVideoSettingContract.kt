/*
 * Contract between the event video settings screen and its presenter. The view receives streaming
 * channel and event record capabilities and values, the list of configurable channels, and the
 * result of a save.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.eventvideo

import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap

interface EventVideoSettingContract {

    /**
     * Adds nothing to the base presenter contract; the loading and saving calls are public methods
     * on the concrete presenter class.
     */
    interface Presenter : BaseAxiomContract.Presenter {

    }

    interface View : BaseAxiomContract.View {

        // 展示通道配置能力集
        fun showStreamingChannelCap(cap: StreamingChannelCap?)

        // 展示通道配置内容
        fun showStreamingChannel(config: StreamingChannel?)

        // 展示事件录像配置内容
        fun showEventRecordInfo(eventRecord: EventRecordInfo?)

        // 展示事件录像配置能力集
        fun showEventRecordCap(cap: EventRecordCapResp?)

        // 展示可配置的通道列表，Null表示查询通道列表失败；空表示没有可配置的通道
        fun showChannelList(channelList: List<ChannelInfo>?)

        // 展示配置结果
        fun showConfigResult(success:Boolean)

    }


}
