/*
 * Clears the presenter's recording state and removes the file at its cache path, skipping the
 * delete when no regular file exists there.
 */
package com.hikvision.hikconnect.audioprocess.manage

import java.io.File

internal class CancelRecordAction(private val presenter: CustomAudioManagePresenter) : () -> Unit {
    override fun invoke() {
        CustomAudioManagePresenter.resetRecordState(presenter)
        //删除录制文件
        File(CustomAudioManagePresenter.getCacheFilePath(presenter)).apply {
            if (isFile) {
                delete()
            }
        }
    }
}
