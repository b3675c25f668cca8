/*
 * Declares what the audio list screen and its presenter expose beyond the base list contract: a
 * dialog for a finished recording and a recording-state toggle.
 */
package com.hikvision.hikconnect.audioprocess.manage

import com.hikvision.hikconnect.sdk.app.listfragment.BaseListContract

interface CustomAudioManageContract : BaseListContract {
    interface View : BaseListContract.View {
        fun showRecordCompleteDialog(title: String, fileName: String, filePath: String, timeLength: String, isNew: Boolean)
        fun setRecording(isRecording: Boolean)
    }

    interface Presenter : BaseListContract.Presenter {

    }
}
