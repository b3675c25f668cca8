/*
 * Presenter for a device's microphone, speaker and ring/talk volume screen, bound to one
 * MicphoneVoiceContract.View and an IVideoIntercomBiz. Each method starts one request, either an
 * ISAPI call from DeviceOptionRepository or a biz call, and subscribes through
 * subscribeOnMainThread inherited from BasePresenter. Results become view callbacks. The
 * waiting-dialog methods show a dialog first and close it in every callback that ends the request.
 * switchVoice instead reports progress as a status code: 0 when it starts, 1 on a reply and 2 on
 * an error. The presenter holds no state besides view and biz, so calls are independent and may
 * overlap.
 */
package com.hikvision.hikconnect.devicesetting.micphone

import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IVideoIntercomBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MicroVolumeGetRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.RingTalkVolumeGetRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SpeakerVolumeGetRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.GetBeelVoiceResp
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.observers.DefaultObserver

class MicphoneVoicePresenter(private val view: MicphoneVoiceContract.View) : BasePresenter(view), MicphoneVoiceContract.Presenter {

    /**
     * Only switchVoice with start false and setVoiceVolume use this; the other methods go through
     * DeviceOptionRepository.
     */
    private val biz: IVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz::class.java)

    /**
     * An empty Optional or a YSNetSDKException both end in onVoiceStarted. A present result passes
     * channelNo, not a volume, to onVoiceVolumeChanged. Any other throwable only closes the
     * dialog.
     */
    override fun startVoice(deviceSerial: String, channelNo: Int) {
        view.showWaitingDialog()
        val observable = DeviceOptionRepository.getIsapiByChannel(deviceSerial, channelNo).rxGet()
        subscribeOnMainThread(observable, object : DefaultObserver<Optional<NormalIsapiRes>>() {
            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                if (e is YSNetSDKException) {
                    e.errorCode
                    view.onVoiceStarted()
                }
            }
            override fun onNext(optional: Optional<NormalIsapiRes>) {
                view.dismissWaitingDialog()
                if (optional.isPresent) {
                    view.onVoiceVolumeChanged(channelNo)
                } else {
                    view.onVoiceStarted()
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * voiceType picks the value sent to onVoiceVolumeChanged on a present result. With channelNo
     * 1, range 5: type 2 gives 1, type 3 gives 5. Any other type only closes the dialog. An empty
     * result or a YSNetSDKException calls onVoiceStarted.
     */
    override fun setVoiceParams(deviceSerial: String, channelNo: Int, range: Int, voiceType: Int) {
        view.showWaitingDialog()
        val observable = DeviceOptionRepository.getIsapiByRange(deviceSerial, channelNo, range).rxGet()
        subscribeOnMainThread(observable, object : DefaultObserver<Optional<NormalIsapiRes>>() {
            override fun onNext(optional: Optional<NormalIsapiRes>) {
                view.dismissWaitingDialog()
                if (optional.isPresent) {
                    if (voiceType == 2) {
                        view.onVoiceVolumeChanged(channelNo)
                    } else if (voiceType == 3) {
                        view.onVoiceVolumeChanged(range)
                    }
                } else {
                    view.onVoiceStarted()
                }

            }

            // Throwables other than YSNetSDKException close the dialog and nothing more.
            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                if (e is YSNetSDKException) {
                    e.errorCode
                    view.onVoiceStarted()
                }

            }

            override fun onComplete() {}
        })

    }

    /**
     * Same flow as startVoice, but the request comes from getIsapiWithChannel.
     */
    override fun getBeelVoice(deviceSerial: String, channelNo: Int) {
        view.showWaitingDialog()
        val observable = DeviceOptionRepository.getIsapiWithChannel(deviceSerial, channelNo).rxGet()
        subscribeOnMainThread(observable, object : DefaultObserver<Optional<NormalIsapiRes>>() {
            override fun onNext(optional: Optional<NormalIsapiRes>) {
                view.dismissWaitingDialog()
                if (optional.isPresent) {
                    view.onVoiceVolumeChanged(channelNo)
                } else {
                    view.onVoiceStarted()
                }
            }

            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                if (e is YSNetSDKException) {
                    e.errorCode
                    view.onVoiceStarted()
                }
            }

            override fun onComplete() {}
        })
    }

    /**
     * When start is true, voiceType chooses the ISAPI query. When it is false, voiceType is
     * ignored and the biz returns the whole voice response.
     */
    override fun switchVoice(deviceSerial: String, start: Boolean, voiceType: Int) {
        if (start) {
            when (voiceType) {
                0 -> {
                    // Status 0 is reported before the request. The reply moves it to 1, an error
                    // to 2.
                    view.onVoiceStatusChanged(0)
                    val observable = DeviceOptionRepository.getMicroVolume(deviceSerial).rxGet()
                    subscribeOnMainThread(observable, object : DefaultObserver<Optional<MicroVolumeGetRes>>() {
                        override fun onNext(optional: Optional<MicroVolumeGetRes>) {
                            // Status goes to 1 even when the Optional is empty. In that case
                            // onBeelVoiceLoaded is not called, so the view gets no values.
                            view.onVoiceStatusChanged(1)
                            if (optional.isPresent) {
                                // The ISAPI reply is wrapped in a GetBeelVoiceResp so the view
                                // gets the same type as the biz path. rc is set to 1, and only
                                // auIn is filled. Other fields stay as the class initialises them.
                                val res = GetBeelVoiceResp()
                                res.rc = 1
                                // A null at any level of the nested reply gives volume 0 instead
                                // of failing.
                                val volume = optional.get().audioInVolumelist?.audioInVolume?.volume?:0
                                res.auIn = volume
                                view.onBeelVoiceLoaded(res)
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view.onVoiceStatusChanged(2)
                        }

                        override fun onComplete() {}
                    })
                }
                1 -> {
                    view.onVoiceStatusChanged(0)
                    val observable = DeviceOptionRepository.getSpeakerVolume(deviceSerial).rxGet()
                    subscribeOnMainThread(observable, object : DefaultObserver<Optional<SpeakerVolumeGetRes>>() {
                        override fun onNext(optional: Optional<SpeakerVolumeGetRes>) {
                            view.onVoiceStatusChanged(1)
                            if (optional.isPresent) {
                                val res = GetBeelVoiceResp()
                                res.rc = 1
                                // Speaker volume goes into auOut. A missing list or entry gives 0.
                                val volume = optional.get().audioOutVolumelist?.audioOutVolume?.volume?:0
                                res.auOut = volume
                                view.onBeelVoiceLoaded(res)
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view.onVoiceStatusChanged(2)
                        }

                        override fun onComplete() {}
                    })
                }
                // Types 2 and 3 share one ring/talk query and fill the same two fields, so the
                // view cannot tell them apart from the response.
                2, 3 -> {
                    view.onVoiceStatusChanged(0)
                    val observable = DeviceOptionRepository.getRingTalkVolume(deviceSerial).rxGet()
                    subscribeOnMainThread(observable, object : DefaultObserver<Optional<RingTalkVolumeGetRes>>() {
                        override fun onNext(optional: Optional<RingTalkVolumeGetRes>) {
                            view.onVoiceStatusChanged(1)
                            if (optional.isPresent) {
                                val res = GetBeelVoiceResp()
                                res.rc = 1
                                val ringOut = optional.get().audioOutVolumelist?.audioOutVolume?.volume?:0
                                // Both values come from the same audioOutVolume entry: volume
                                // becomes ringOut and talkVolume becomes talkOut. Each defaults to
                                // 0 independently.
                                val talkOut= optional.get().audioOutVolumelist?.audioOutVolume?.talkVolume?:0
                                res.ringOut = ringOut
                                res.talkOut = talkOut
                                view.onBeelVoiceLoaded(res)
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            view.onVoiceStatusChanged(2)
                        }

                        override fun onComplete() {}
                    })
                }
                else -> {
                    // An unknown type only logs. No status callback fires and no request is made.
                    LogUtil.error("MicphoneVoice", "unknown type!!!")
                }
            }
        } else {
            view.onVoiceStatusChanged(0)
            // The biz response goes to the view unchanged. Its rc and volume fields are whatever
            // the biz filled.
            val observable = biz.getBeelVoice(deviceSerial)
            subscribeOnMainThread(observable, object : DefaultObserver<GetBeelVoiceResp>() {
                override fun onNext(t: GetBeelVoiceResp) {
                    view.onVoiceStatusChanged(1)
                    view.onBeelVoiceLoaded(t)
                }

                override fun onError(throwable: Throwable) {
                    view.onVoiceStatusChanged(2)
                }

                override fun onComplete() {}
            })
        }
    }

    /**
     * The observable is built before the dialog is shown. The dialog then closes in onComplete on
     * success or in onError.
     */
    override fun setVoiceVolume(serialNo: String, type: Int, newVolume: Int) {
        val observable = biz.setBeelVoice(serialNo, type, newVolume)
        view.showWaitingDialog()
        subscribeOnMainThread(observable, object : DefaultObserver<Unit>() {
            override fun onError(throwable: Throwable) {
                // The device's own refusal comes as a VideoIntercomException, not a YSNetSDKException.
                val e = throwable as? YSNetSDKException
                e?.errorCode

                // Unlike the other methods, every error reaches onVoiceStarted here, whatever its
                // type.
                view.onVoiceStarted()
                view.dismissWaitingDialog()
            }

            override fun onNext(t: Unit) {
                // The view gets the requested newVolume, not a value read back from the device.
                // For example, setting 7 reports 7 as soon as the call emits.
                view.onVoiceVolumeChanged(newVolume)
            }

            override fun onComplete() {
                view.dismissWaitingDialog()
            }
        })
    }
}
