/*
 * Receives the recorded length from the record dialog, stops the recorder and, once it has
 * stopped, resets the presenter's recording state. A length under 3 shows a too-short toast and
 * deletes the file. Otherwise the metadata dialog for the new recording opens with its name, path
 * and length.
 */
package com.hikvision.hikconnect.audioprocess.manage

import com.hikvision.hikconnect.audioprocess.R
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer

import java.io.File

internal class RecordLengthCallback(
    private val presenter: CustomAudioManagePresenter,
    private val title: String
) : (Number) -> Unit {
    override fun invoke(timeLength: Number) {
        // Converted once, before stopping, so the check uses the length the dialog reported.
        val recordLength = timeLength.toLong()
        RecordPlayer.stopRecord {
            //复位录制状态
            CustomAudioManagePresenter.resetRecordState(presenter)
            if (recordLength < 3) {
                presenter.view.showToast(R.string.custom_voice_duration_too_short)
                //删除录制文件
                File(CustomAudioManagePresenter.getCacheFilePath(presenter)).apply {
                    if (isFile) {
                        delete()
                    }
                }
            } else {
                val fileName = File(CustomAudioManagePresenter.getCacheFilePath(presenter)).name
                // Drops the extension: a path ending in x.pcm yields the name x.
                val name = fileName.substring(0, fileName.indexOf(".pcm"))
                //录音结束，创建元数据
                presenter.view.showRecordCompleteDialog(
                    title,
                    name,
                    CustomAudioManagePresenter.getCacheFilePath(presenter),
                    recordLength.toString(),
                    true
                )
            }
        }
    }
}
