/*
 * Ends a recording as discarded: it clears the presenter's recording state, then deletes the cache
 * file if a regular file is there.
 */
package com.hikvision.hikconnect.audioprocess.manage

import java.io.File

internal class StopRecordAction(private val presenter: CustomAudioManagePresenter) : () -> Unit {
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
