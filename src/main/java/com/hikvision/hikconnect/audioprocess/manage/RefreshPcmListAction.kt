/*
 * Reloads the saved recordings into the presenter's list when invoked.
 */
package com.hikvision.hikconnect.audioprocess.manage

internal class RefreshPcmListAction(private val presenter: CustomAudioManagePresenter) : () -> Unit {
    override fun invoke() {
        presenter.refreshLocalPcmAudio()
    }
}
