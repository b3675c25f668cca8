/*
 * Coordinates the custom audio list: it loads saved recordings off the main thread, records new
 * ones into a time-named PCM file, and toggles playback of a tapped row. Recording state lives in
 * recording, cacheFilePath and recordDialog. Helper classes such as RecordLengthCallback,
 * CancelRecordAction and StopRecordAction reach that state through the companion accessors and
 * clear it with resetRecordState. playingPosition is -1 when no row plays and is set by
 * AudioPlaySubscriber. All recording and playback goes through RecordPlayer with one fixed PCM
 * format.
 */
package com.hikvision.hikconnect.audioprocess.manage

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentManager
import com.hikvision.audio.AudioCodecParam
import com.hikvision.hikconnect.audioprocess.manage.data.LocalAudioStorageManager
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LocalInfo
import java.io.File

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CustomAudioManagePresenter(val view: CustomAudioManageContract.View) :
    BasePresenter(view), CustomAudioManageContract.Presenter {

    /**
     * Held so that resetRecordState can dismiss the dialog from any recording callback.
     */
    private var recordDialog: CustomAudioRecordDialog? = null
    var recording = false
    /**
     * Path of the recording in progress or the last one started; it stays empty until the first
     * handleRecord.
     */
    private var cacheFilePath: String = ""
    private var playingPosition = -1

    @SuppressLint("CheckResult")
    fun refreshLocalPcmAudio() {
        Observable.create(ObservableOnSubscribe<List<PcmModel>> { emitter ->
            val pcmList = LocalAudioStorageManager.loadCustomAudios()
            // A null or empty list goes to the error branch, so the view shows its content state
            // instead of an empty list.
            if (pcmList == null || pcmList.isEmpty()) {
                emitter.onError(Throwable())
            } else {
                emitter.onNext(pcmList)
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<List<PcmModel>> {
                view.showList(it)
            }, Consumer<Throwable> {
                view.showContent()
            })
    }

    /**
     * 开始录音：录到 customAudio 目录下以当前时间命名的pcm文件，录音框结束时保存
     */
    fun handleRecord(title: String, fragmentManager: FragmentManager) {
        // Guards against a second tap starting another recording over the first.
        if (recording) {
            return
        }
        // The file name is the time string plus .pcm, which RecordLengthCallback later strips to
        // get the display name.
        cacheFilePath = File(File(LocalInfo.getInstance().appDirectory, "customAudio"), currentTimeString() + ".pcm").absolutePath
        recording = true
        view.setRecording(true)
        // Recording starts before the dialog shows. The dialog later reports the length to
        // RecordLengthCallback, which stops the recording.
        RecordPlayer.startRecord(pcmParam(), cacheFilePath, CancelRecordAction(this))
        recordDialog = CustomAudioRecordDialog(RecordLengthCallback(this, title)).also {
            it.show(fragmentManager, "CustomAudioRecordDialog")
        }
    }

    /**
     * 点击播放：正在播放这一条时停止，否则播放这一条
     */
    @SuppressLint("CheckResult")
    fun handleAudioPlay(position: Int) {
        // Read on the caller's thread, before the work moves to the io scheduler.
        val model = view.getAdapter().items[position] as PcmModel
        Observable.create(AudioPlaySubscriber(this, position, pcmParam(), model))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AudioPlayingConsumer(this, position), PlayErrorConsumer)
    }

    /**
     * 页面退到后台时结束录音，录到的文件丢弃
     */
    fun stopRecordInBackground() {
        // StopRecordAction then resets the recording state and deletes the partial file.
        RecordPlayer.stopRecord(StopRecordAction(this))
    }

    // Accessors used by the playback and recording callbacks
    companion object {
        @JvmStatic
        fun setPlayingPosition(presenter: CustomAudioManagePresenter, position: Int) {
            presenter.playingPosition = position
        }

        @JvmStatic
        fun getCacheFilePath(presenter: CustomAudioManagePresenter): String {
            return presenter.cacheFilePath
        }

        @JvmStatic
        fun getPlayingPosition(presenter: CustomAudioManagePresenter): Int {
            return presenter.playingPosition
        }

        @JvmStatic
        fun resetRecordState(presenter: CustomAudioManagePresenter) {
            presenter.view.setRecording(false)
            presenter.recording = false
            presenter.recordDialog?.dismissAllowingStateLoss()
            presenter.recordDialog = null
        }

        /** Recordings are raw PCM, 8000 Hz, 16-bit, mono. */
        @JvmStatic
        internal fun pcmParam(): AudioCodecParam = AudioCodecParam().apply {
            nCodecType = 0
            nSampleRate = 8000
            nBitWidth = 16
            nChannel = 1
            // 128000 bits per second equals 8000 samples × 16 bits × 1 channel.
            nBitRate = 128 * 1000
        }

        // Falls back to the current milliseconds when no formatted time is available
        @JvmStatic
        internal fun currentTimeString(): String {
            val time = DateTimeUtil.getCurrentTimeString()
            return if (time.isNullOrBlank()) System.currentTimeMillis().toString() else time
        }
    }
}
