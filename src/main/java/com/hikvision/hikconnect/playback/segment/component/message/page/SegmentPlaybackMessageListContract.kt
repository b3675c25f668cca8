/*
 * Declares the page's presenter, which adds nothing to the base contract, and a view that receives
 * the loaded messages with a has-next flag, or an error code.
 */
package com.hikvision.hikconnect.playback.segment.component.message.page

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.app.BaseContract

interface SegmentPlaybackMessageListContract {
    interface Presenter:BaseContract.Presenter {

    }

    interface View: BaseContract.View {
        fun showMessages(messages: ArrayList<AlarmLogInfoEx>, hasNext: Boolean)

        fun showError(code: Int)
    }
}
