/*
 * Emits the playback state for one tapped recording: true when its playback starts, false when it
 * stops or finishes. It toggles through the presenter's playing position, which holds -1 when
 * nothing plays. Tapping the playing row stops it, and tapping another row switches playback to
 * that row.
 */
package com.hikvision.hikconnect.audioprocess.manage

import com.hikvision.audio.AudioCodecParam
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class AudioPlaySubscriber(
    private val presenter: CustomAudioManagePresenter,
    private val position: Int,
    private val param: AudioCodecParam,
    private val model: PcmModel
) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        if (RecordPlayer.isPlaying()) {
            //正在播放
            RecordPlayer.stop {
                // The comparison runs only after the current playback has stopped. With position 2
                // playing, tapping 5 starts 5, while tapping 2 again just stops it.
                if (position != CustomAudioManagePresenter.getPlayingPosition(presenter)) {
                    //停止正在播放，播放新录音
                    CustomAudioManagePresenter.setPlayingPosition(presenter, position)
                    emitter.onNext(true)
                    // The completion callback emits false so the row is reset when the clip ends.
                    RecordPlayer.play(param, model.modelHash) {
                        emitter.onNext(false)
                    }
                } else {
                    //点击的是正在播放的录音，停止播放
                    CustomAudioManagePresenter.setPlayingPosition(presenter, -1)
                    emitter.onNext(false)
                }
            }
        } else {
            //播放录音
            CustomAudioManagePresenter.setPlayingPosition(presenter, position)
            emitter.onNext(true)
            RecordPlayer.play(param, model.modelHash) {
                //播放完成
                emitter.onNext(false)
            }
        }
    }
}
