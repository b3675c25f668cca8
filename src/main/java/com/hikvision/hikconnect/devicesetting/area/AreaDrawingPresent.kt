/*
 * Loads and saves a camera channel's motion-detection grid and hands it to the view, which draws
 * it over a picture of the channel. The `isapi` flag picks the path for both load and save. One
 * path goes through `DeviceOptionRepository`, which uses `Optional` results and carries the
 * sensitivity level. The other goes through `IDeviceBiz`, which carries the grid as Base64 text.
 * `sensitivityLevel` is the state the ISAPI path shares: a load stores the device's level and a
 * later save sends it back. If no ISAPI load has succeeded, a save sends the default of 1. The
 * background picture comes separately, from `DeviceDisplayImageCallable` feeding
 * `DisplayImageObserver`.
 */
package com.hikvision.hikconnect.devicesetting.area

import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes
import io.reactivex.Observable
import android.util.Base64
import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryMotionDetectAreaResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionAreaResult
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.QueryMotioDetectAreaInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import io.reactivex.observers.DefaultObserver

class AreaDrawingPresent(internal val view : AreaDrawingContract.View) : BasePresenter(view), AreaDrawingContract.Presenter  {
    /**
     * Used only by the non-ISAPI load and save.
     */
    private val deviceBiz = BizFactory.create(IDeviceBiz::class.java)
    /**
     * `width` and `height` are written only by the non-ISAPI load, from the sizes the device
     * reports.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Overwritten by each successful ISAPI load and read by each ISAPI save, so the device's level
     * goes back unchanged.
     */
    private var sensitivityLevel = 1

    /**
     * Loads the channel's latest cached picture off the main thread and shows it behind the grid.
     */
    fun getDeviceDisplayImage(deviceSerial: String, channelNo: Int) {
        // The callable may sleep and retry, and it throws when no image exists; the observer turns
        // a bitmap into `showBitmap` and any error into `showLoading`.
        subscribeOnMainThread(
            Observable.fromCallable<Any>(DeviceDisplayImageCallable(this, deviceSerial, channelNo)),
            DisplayImageObserver(this)
        )
    }

    fun queryMotionArea(deviceSerial: String, channelNo: Int, isapi: Boolean) {
        if (isapi) {
            loadMotionAreaOption(deviceSerial, channelNo)
        } else {
            view.showLoadFail()
            // Results are delivered on the main thread through `Utils.ioMainTransformer`, so the
            // observer callbacks below can touch the view.
            deviceBiz.queryMotionDetectArea(deviceSerial, channelNo)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(any: Any) {
                        // The response carries the grid as Base64 text; it is decoded here into
                        // raw map bytes, and `showFrame` gets width first, then height.
                        val info :QueryMotioDetectAreaInfo = (any as QueryMotionDetectAreaResp).data
                        height = info.height
                        width = info.width
                        view.showFrame(Base64.decode(info.area, Base64.DEFAULT), width, height)
                    }
                    override fun onComplete() {}
                    // Only the loading state is cleared; the view keeps whatever frame it had.
                    override fun onError(throwable: Throwable) {
                        view.hideLoading()
                    }
                })
        }
    }

    fun saveMotionArea(deviceSerial: String, channelNo: Int, columnNum: Int, rowNum: Int, mapArray: ByteArray, isapi: Boolean) {
        if (isapi) {
            saveMotionAreaOption(deviceSerial, channelNo, columnNum, rowNum, mapArray)
        } else {
            view.showWaitingDialog()
            // The map bytes are sent as Base64 text, so the device receives the same layout the
            // non-ISAPI load decodes.
            deviceBiz.configMotionDetectArea(deviceSerial, channelNo, columnNum, rowNum, Base64.encodeToString(mapArray, Base64.DEFAULT))
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(any: Any) {
                        view.showDisplayLayout()
                    }

                    override fun onComplete() {
                        view.dismissWaitingDialog()
                    }

                    // On failure the dialog closes and the display layout is hidden, which is the
                    // opposite of the success path in `onNext`.
                    override fun onError(throwable: Throwable) {
                        view.dismissWaitingDialog()
                        if (throwable is YSNetSDKException) {
                            when(throwable.errorCode){
                            }
                        }
                        view.hideDisplayLayout()
                    }
                })
        }
    }

    private fun loadMotionAreaOption(deviceSerial: String, channelNo: Int) {
        view.showLoadFail()
        // The repository emits an `Optional`, so "no data" arrives as an absent value rather than
        // as an error.
        val motionAreaOptional = DeviceOptionRepository
            .getMotionArea(deviceSerial, channelNo)
            .rxGet()
        subscribeOnMainThread(motionAreaOptional, object : DefaultObserver<Optional<MotionAreaResult>>() {
            override fun onError(e: Throwable) {
                view.hideLoading()
            }

            override fun onNext(t: Optional<MotionAreaResult>) {
                val data = t as Optional<*>
                // An absent result is handled like a failure: loading is hidden and no frame is
                // shown.
                if (data.isPresent) {
                    sensitivityLevel = (data.get() as MotionAreaResult).sensitivityLevel
                    // Columns are passed before rows, in the same places where the non-ISAPI path
                    // passes width and height.
                    view.showFrame((data.get() as MotionAreaResult).mapArray,
                        (data.get() as MotionAreaResult).columnNum,
                        (data.get() as MotionAreaResult).rowNum)
                } else {
                    view.hideLoading()
                }
            }

            override fun onComplete() {
            }
        })
    }

    private fun saveMotionAreaOption(deviceSerial: String, channelNo: Int, columnNum: Int, rowNum: Int, mapArray: ByteArray) {
        view.showWaitingDialog()
        // The repository takes rows before columns, which is the reverse of this method's
        // parameter order; keep the two in step when changing either.
        val observable = DeviceOptionRepository
            .sendIsapiData(sensitivityLevel, deviceSerial, mapArray, rowNum, columnNum, channelNo)
            .rxGet()
        subscribeOnMainThread(observable, object : DefaultObserver<Optional<NormalIsapiRes>>() {
            override fun onError(e: Throwable) {
                view.dismissWaitingDialog()
                if (e is YSNetSDKException) {
                    when (e.errorCode) {
                    }
                }
                view.hideDisplayLayout()
            }

            // The dialog is closed here because `onComplete` does nothing on this path.
            override fun onNext(t: Optional<NormalIsapiRes>) {
                view.dismissWaitingDialog()
                view.showDisplayLayout()
            }

            override fun onComplete() {
            }
        })
    }
}
