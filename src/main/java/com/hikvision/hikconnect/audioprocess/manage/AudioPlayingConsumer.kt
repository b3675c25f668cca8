/*
 * Applies a playback state from AudioPlaySubscriber to the list: on true only the row at the given
 * position is enabled, on false every row is disabled, and then the whole adapter is redrawn.
 */
package com.hikvision.hikconnect.audioprocess.manage

import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel

import io.reactivex.functions.Consumer

internal class AudioPlayingConsumer(
    private val presenter: CustomAudioManagePresenter,
    private val position: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        // Each emission is a Boolean.
        val isPlaying = t as Boolean
        if (isPlaying) {
            presenter.view.getAdapter().items.forEach {
                (it as PcmModel).enabled = false
            }
            (presenter.view.getAdapter().items[position] as PcmModel).enabled = true
        } else {
            presenter.view.getAdapter().items.forEach {
                (it as PcmModel).enabled = false
            }
        }
        presenter.view.getAdapter().notifyDataSetChanged()
    }

}
