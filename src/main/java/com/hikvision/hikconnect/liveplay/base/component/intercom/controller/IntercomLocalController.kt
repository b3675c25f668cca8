/*
 * Runs intercom for local devices through a shared VoiceTalkManager instance. onPlayStarted starts
 * voice talk inside an Observable. On success it calls startTalk; on failure it shows the error
 * message and calls notifyTalkInterrupted. stopIntercom stops the manager on the io scheduler
 * while talking, then runs the base stop.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.controller

import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.base.error.AppErrorManager
import com.elvoro.iVMS.business.liveview.voicetalk.VoiceTalkManager
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

/**
 * 本地对讲的控制器
 */
class IntercomLocalController(livePlayController: ILivePlayController) : IntercomController(livePlayController) {

    /**
     * 对讲manager
     */
    private val voiceTalkManager: VoiceTalkManager by lazy { VoiceTalkManager.getInstance() }

    override fun onPlayStarted(type: Int) {
        super.onPlayStarted(type)
        // Without camera info, no voice talk is started.
        if (cameraInfo == null) {
            return
        }
        Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            val deviceInfo = cameraInfo!!.deviceInfo as LocalDevice
            val channel = cameraInfo!!.cameraInfo as LocalChannel
            try {
                val result: Boolean
                // A negative signalLevel skips the start and counts as a failure.
                if (cameraInfo!!.deviceInfoEx.signalLevel >= 0) {
                    var iTalkDevType = 1
                    // iTalkDevType is 1 unless type is 1; then it is userId + channel.version -
                    // digitalStartChannel, for example 5 + 40 - 33 = 12.
                    if (1 == type) {
                        iTalkDevType = deviceInfo.userId + channel.version - deviceInfo.digitalStartChannel
                    }
                    result = voiceTalkManager.startVoiceTalk(
                            cameraInfo!!.deviceInfoEx.alarmCount, iTalkDevType, type)
                    // A failed start refreshes deviceInfoEx before the error is reported.
                    if (!result) {
                        this.cameraInfo!!.deviceInfoEx.refresh()
                    }
                } else {
                    result = false
                }
                if (result) {
                    emitter.onNext(result)
                    emitter.onComplete()
                } else {
                    // 错误码以 330000 为偏移传递
                    val error = AppErrorManager.getInstance().lastError + 330000
                    emitter.onError(HCNetSDKException("", error))
                }
            } catch (e: HCNetSDKException) {
                emitter.onError(e)
            }
        }).compose(Utils.ioMainTransformer()).subscribe(object : DefaultObserver<Any>() {
            override fun onNext(value: Any) {
                val result = value as Boolean
                startTalk()
            }

            override fun onError(t: Throwable) {
                // Undoes the 330000 offset so AppErrorManager gets the original code: lastError 23
                // travels as 330023 and comes back as 23. Both error paths in the emitter pass an
                // HCNetSDKException, which this cast expects.
                val error = (t as HCNetSDKException).errorCode - 330000
                val errorInfo = AppErrorManager.getInstance().getErrorMessage(error)
                view.showToast(errorInfo)
                notifyTalkInterrupted()
            }

            override fun onComplete() {
            }
        })
    }

    override fun stopIntercom() {
        // Only a talking session is stopped on the device. refresh and stopVoiceTalk run on the io
        // scheduler, and the observer ignores every result.
        if (talking) {
            Observable.create(ObservableOnSubscribe<Any> { emitter ->
                cameraInfo!!.deviceInfoEx.refresh()
                voiceTalkManager.stopVoiceTalk()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<Any>() {
                override fun onNext(value: Any) {
                }

                override fun onError(t: Throwable) {
                }

                override fun onComplete() {
                }
            })
        }
        // Runs whether or not talking and ends in the base stopTalk, which does nothing when not
        // talking.
        super.stopIntercom()
    }
}
