package com.hikvision.hikconnect.audioprocess.manage

import android.annotation.SuppressLint

import com.hikvision.hikconnect.audioprocess.manage.data.LocalAudioStorageManager
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.util.DateTimeUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CustomAudioManagePresenter(val view: CustomAudioManageContract.View) :
    BasePresenter(view), CustomAudioManageContract.Presenter {

    private var recordDialog: CustomAudioRecordDialog? = null
    private var recording = false
    private var cacheFilePath: String = ""
    /**
     * -1 means nothing is playing.
     */
    private var playingPosition = -1

    @SuppressLint("CheckResult")
    fun refreshLocalPcmAudio() {
        // An empty or missing list is sent as an error so the view shows plain content instead of
        // a list.
        Observable.create(ObservableOnSubscribe<List<PcmModel>> { emitter ->
            val pcmList = LocalAudioStorageManager.loadCustomAudios()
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

        /**
         * Clears the view flag, the local flag and the dialog; safe when no dialog is open.
         */
        @JvmStatic
        fun resetRecordState(presenter: CustomAudioManagePresenter) {
            presenter.view.setRecording(false)
            presenter.recording = false
            presenter.recordDialog?.dismissAllowingStateLoss()
            presenter.recordDialog = null
        }

        // Falls back to the current milliseconds when no formatted time is available
        @JvmStatic
        internal fun currentTimeString(): String {
            val time = DateTimeUtil.getCurrentTimeString()
            // Example: a blank formatted time yields a value like "1700000000000".
            return if (time.isNullOrBlank()) System.currentTimeMillis().toString() else time
        }
    }
}
