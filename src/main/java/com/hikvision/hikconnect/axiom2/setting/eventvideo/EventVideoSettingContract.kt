/*
 * Declares what the event-video settings screen shows and what its presenter offers beyond the
 * base contract.
 */
package com.hikvision.hikconnect.axiom2.setting.eventvideo

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordCapResp
import com.hikvision.hikconnect.axiom2.http.bean.EventRecordInfo
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannel
import com.hikvision.hikconnect.axiom2.http.bean.StreamingChannelCap
import com.hikvision.hikconnect.axiom2.model.ChannelInfo

/**
 * 描述：事件录像MVP接口
 */
interface EventVideoSettingContract {

    /**
     * Every argument except showSaveResult's is nullable, and the presenter passes null to
     * showChannelList when loading channels fails.
     */
    interface View : BaseContract.View {
        fun showChannelList(channelInfos: List<ChannelInfo>?)
        fun showStreamingChannelCap(result: StreamingChannelCap?)
        fun showEventRecordCap(recordCap: EventRecordCapResp?)
        fun showEventRecordInfo(recordInfo: EventRecordInfo?)
        fun showStreamingChannel(streamingChannel: StreamingChannel?)
        fun showSaveResult(result: Boolean)
    }

    /**
     * Adds nothing to BaseContract.Presenter, so callers use the concrete presenter's own methods.
     */
    interface Presenter : BaseContract.Presenter
}
