/*
 * Waits, for a cross-regional device only, until the server reports it upgradable. start() reads
 * the searchDeviceInfo that OperateSearchDevice stores on the presenter, and succeeds at once when
 * crossRegional isn't 1. Otherwise a background callable polls the device while a two-minute
 * CountDownTimer exists. The shared countDownTimer field doubles as the loop's keep-running flag,
 * and both timer expiry and a poll result clear it through stopCountDown.
 */
package com.hikvision.hikconnect.add.netconnect.repair.operates

import android.os.CountDownTimer
import com.hikvision.hikconnect.add.netconnect.repair.activity.NetRepairPresenter
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.util.concurrent.Callable

/**
 * 服务器-重定向
 */
class OperateRedict(
        context: NetRepairPresenter
) : AbstractOperate(TypeOperate.REDICT_ON_SERVER, null, context) {

    /**
     * Non-null only while the wait is running; the polling loop exits as soon as it reads null
     * here.
     */
    private var countDownTimer: CountDownTimer? = null
    private var redictDone = false

    override fun start() {
        if (context.searchDeviceInfo?.crossRegional != 1) {
            //非海外设备
            succeed()
            return
        }
        super.start()

        val device = context.deviceInfo
        // The callable is lazy and only runs once subscribed below, after countDownTimer is
        // assigned; subscribed earlier, the loop would see null and return false at once.
        val observable = Observable.fromCallable(Callable {
            //倒计时结束前每5秒轮询一次设备信息
            while (countDownTimer != null) {
                try {
                    Thread.sleep(5000)
                    // Any exception here is only printed, so the loop sleeps another 5 seconds and
                    // retries.
                    val deviceInfoExt: DeviceInfoExt? = DeviceManager.getDevice(device!!.getDeviceSerial()).remote() as DeviceInfoExt?
                    if (deviceInfoExt != null) {
                        device.applyExtInfo(deviceInfoExt)
                    }
                    if (device.isUpgradable()) {
                        context.deviceInfo = device
                        return@Callable true
                    }
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } catch (e: YSNetSDKException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            false
        })

        countDownTimer?.cancel()
        // 120000 ms in total with 1000 ms ticks; onTick is empty, so only the expiry matters.
        countDownTimer = object : CountDownTimer(60 * 2 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                stopCountDown(this@OperateRedict)
            }

        }
        countDownTimer?.start()

        context.subscribeOnMainThread<Boolean>(observable, object : DefaultObserver<Boolean>() {
            override fun onNext(t: Boolean) {
                // Cancels the timer so onFinish can't fire later, then succeeds whether the poll
                // found an upgradable device or ran out of time.
                stopCountDown(this@OperateRedict)
                succeed()
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }


    override val isRequired: Boolean
        get() {
        return redictDone
    }

    override val statusStringRes: Int?
        get() {
        return -1
    }

    companion object {
        fun stopCountDown(operateRedict: OperateRedict){
            operateRedict.countDownTimer?.cancel()
            operateRedict.countDownTimer = null
        }
    }
}
