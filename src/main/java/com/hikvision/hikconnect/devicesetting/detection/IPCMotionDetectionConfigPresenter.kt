/*
 * Drives the motion detection area screen for channel 1 of a device: loading the saved area,
 * saving an edited one and loading a background picture, each as an Rx stream whose results reach
 * the view. Areas go either over ISAPI through DeviceOptionRepository or through the cloud biz,
 * where they travel Base64-encoded and, unless raw, as one 32-bit mask per row. The companion
 * functions convert between that mask form and the view's one byte per cell. The ISAPI load stores
 * the sensitivity level that the ISAPI save later sends back.
 */
package com.hikvision.hikconnect.devicesetting.detection

import android.util.Base64
import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.http.bean.device.QueryMotionDetectAreaResp
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.MotionAreaResult
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver

class IPCMotionDetectionConfigPresenter(mView: IMotionDetectionConfigContract.IMotionDetectionConfigView) :
    BasePresenter(mView), IMotionDetectionConfigContract.IMotionDetectionConfigPresenter {

    val view: IMotionDetectionConfigContract.IMotionDetectionConfigView = mView
    /**
     * Stays 1 until an ISAPI load delivers a value, so an ISAPI save made before that sends 1.
     */
    private var sensitivityLevel = 1

    /**
     * The biz object is created on the first read of iDeviceBiz.
     */
    private val iDeviceBizDelegate = lazy {
        BizFactory.create(IDeviceBiz::class.java)
    }

    val iDeviceBiz: IDeviceBiz get() = iDeviceBizDelegate.value


    override fun loadMotionDetectArea(isNetRaw: Boolean, isIsapi: Boolean, deviceSerial: String) {
        if (isIsapi) {
            val observable =
                DeviceOptionRepository.getMotionArea(deviceSerial, 1)
                    .rxGet()
            subscribeOnMainThread(observable, object : DefaultObserver<Optional<MotionAreaResult>>() {
                override fun onComplete() {
                }

                override fun onNext(t: Optional<MotionAreaResult>) {
                    // An empty result leaves the grid unchanged; errors in both branches are
                    // ignored.
                    if (t.isPresent) {
                        sensitivityLevel = t.get().sensitivityLevel
                        view.showFrame(t.get().mapArray, t.get().rowNum, t.get()
                            .columnNum)
                    }
                }

                override fun onError(t: Throwable) {
                }
            })
        } else {
            val observable = iDeviceBiz.queryMotionDetectArea(deviceSerial, 1)
            subscribeOnMainThread(observable, object : DefaultObserver<QueryMotionDetectAreaResp>() {
                override fun onNext(resp: QueryMotionDetectAreaResp) {
                    val resp = resp.data
                    // With width 3 and a row mask 00 00 00 05, that row unpacks to cells 1, 0, 1.
                    val value = unpackMotionArea(
                        isNetRaw, resp.width, resp.height,
                        Base64.decode(resp.area, Base64.DEFAULT)
                    )
                    // Passes rows before columns, the same order as the ISAPI branch.
                    view.showFrame(value, resp.height, resp.width)
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                }
            })
        }
    }

    /**
     * Saves the checked cells (one byte per cell, row by row) as the device's motion detection
     * area of channel 1: over ISAPI as they are, otherwise packed into row masks and sent through
     * the cloud.
     */
    fun configMotionDetection(isNetRaw: Boolean, isIsapi: Boolean, deviceSerial: String,
                              columnNumbers: Int, rowNumbers: Int, data: ByteArray) {
        // The dialog is closed by whichever observer receives the result.
        view.showWaitingDialog()
        if (isIsapi) {
            val observable = DeviceOptionRepository
                .sendIsapiData(sensitivityLevel, deviceSerial, data, rowNumbers, columnNumbers, 1)
                .rxGet().map<Any> { it }
            subscribeOnMainThread(observable, ConfigMotionDetectAreaISAPIObserver(this))
        } else {
            val area = Base64.encodeToString(packMotionArea(isNetRaw, columnNumbers, rowNumbers, data), Base64.DEFAULT)
            val observable = iDeviceBiz.configMotionDetectArea(deviceSerial, 1, rowNumbers, columnNumbers, area)
                .map<Any> { it }
            subscribeOnMainThread(observable, ConfigMotionDetectionObserver(this))
        }
    }

    /**
     * Loads the channel's latest picture to show behind the grid.
     */
    fun getDetectionPicture(deviceSerial: String) {
        // fromCallable runs the callable on subscription and turns its exception into onError.
        subscribeOnMainThread(Observable.fromCallable<Any>(DetectionPictureCallable(this, deviceSerial)),
            DetectionPictureObserver(this))
    }

    companion object {

        // Packs one byte per cell into a 32-bit big-endian row mask per row
        fun packMotionArea(isNetRaw: Boolean, width: Int, height: Int, area: ByteArray): ByteArray {
            if (isNetRaw) {
                return area
            }
            // Four bytes per row; area must hold at least width times height bytes, or indexing
            // throws.
            val mask = ByteArray(height * 4)
            val value = IntArray(height)
            for (j in 0 until height) {
                value[j] = 0
                for (i in 0 until width) {
                    // Only a byte of exactly 1 marks a cell; any other value leaves the bit clear.
                    if (area[j * width + i].toInt() == 1) {
                        // Column i sets bit i, so with width 3, cells 1, 0, 1 give 5. JVM shifts
                        // use i modulo 32, so columns past 31 land on low bits again.
                        value[j] = value[j] or (1 shl i)
                    }
                }
            }

            for (j in 0 until height) {
                mask[j * 4 + 3] = (value[j] and 0x000000ff).toByte()
                mask[j * 4 + 2] = ((value[j] and 0x0000ff00) shr 8).toByte()
                mask[j * 4 + 1] = ((value[j] and 0x00ff0000) shr 16).toByte()
                // The arithmetic shift fills with the sign bit, but toByte keeps only the low 8
                // bits.
                mask[j * 4 + 0] = (value[j] shr 24).toByte()
            }
            return mask
        }

        // Expands 32-bit big-endian row masks into one byte (0 or 1) per cell
        fun unpackMotionArea(
            isRaw: Boolean,
            width: Int,
            height: Int,
            area: ByteArray
        ): ByteArray {
            // Raw data is returned as received, even if its length is not width times height.
            if (isRaw) {
                return area
            }
            val mask = ByteArray(width * height)
            val value = IntArray(height)
            // Any other length skips decoding and returns all cells as 0.
            if (area.size == height * 4) {
                for (j in 0 until height) {
                    // Each AND strips the sign extension of toInt; byte 0x80 becomes -128 and is
                    // masked back to 0x80.
                    value[j] = area[j * 4 + 0].toInt() shl 24 and -0x01000000 or
                            (area[j * 4 + 1].toInt() shl 16 and 0x00ff0000) or
                            (area[j * 4 + 2].toInt() shl 8 and 0x0000ff00) or
                            (area[j * 4 + 3].toInt() and 0x000000ff)
                }
                for (j in 0 until height) {
                    for (i in 0 until width) {
                        // Bit i of row j becomes cell j * width + i, the inverse of
                        // packMotionArea.
                        mask[j * width + i] = (value[j] shr i and 0x1).toByte()
                    }
                }
            }
            return mask
        }

    }
}
