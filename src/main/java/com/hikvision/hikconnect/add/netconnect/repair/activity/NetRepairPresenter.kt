package com.hikvision.hikconnect.add.netconnect.repair.activity

import android.os.Handler
import android.os.Looper
import com.hikvision.hikconnect.add.netconnect.repair.operates.AbstractOperate
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateAddDevice
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateNetRepair
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateRedict
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateSearchDevice
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo
import com.hikvision.ys.pub.sadp.SadpDeviceInfo

/**
 * Runs the network repair chain (repair, search on the server, add, redirect) under one countdown
 * and keeps the values the steps share.
 */
class NetRepairPresenter(val view: NetRepairContract.View) : BasePresenter(view), NetRepairContract.Presenter {

    var isAddingDevice = true
    lateinit var sadpDeviceInfo: SadpDeviceInfo
    var password: String? = null
    var verifyCode: String = ""
    var loginName: String = "admin"
    /** The server domain the device is to be pointed at. */
    var serialNo: String = ""

    var redirectOperate: OperateRedict? = null
    var addDeviceOperate: OperateAddDevice? = null
    lateinit var searchDeviceOperate: OperateSearchDevice
    lateinit var netRepairOperate: OperateNetRepair
    /** The step running now; retried when the user enters a new verification code. */
    var currentOperate: AbstractOperate? = null

    /** Seconds left for the required steps. */
    @Volatile
    var countDownSeconds = COUNT_DOWN_SECONDS
        private set

    var searchDeviceInfo: SearchDeviceInfo? = null
    var deviceInfo: DeviceInfoEx? = null

    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            countDownSeconds--
            view.updateCountTime(countDownSeconds)
            if (countDownSeconds > 0) {
                handler.postDelayed(this, 1000L)
            } else {
                onCountDownFinished()
            }
        }
    }

    fun startCountDown() {
        handler.removeCallbacks(tick)
        view.updateCountTime(countDownSeconds)
        handler.postDelayed(tick, 1000L)
    }

    fun stopCountDown() {
        handler.removeCallbacks(tick)
    }

    /** Shows every step's current state. */
    fun openRepairView() {
        view.updateOperateStatus(netRepairOperate, searchDeviceOperate, addDeviceOperate, redirectOperate)
    }

    /**
     * A step failed or time ran out: the countdown stops and the failure is shown.
     */
    fun onCountDownFinished() {
        stopCountDown()
        view.showRepairFailed()
    }

    /**
     * The add step could not go on: null means no verification code yet, 105002 a wrong one (the
     * user is asked again); any other code fails the repair.
     */
    fun handleResultCode(resultCode: Int?) {
        when (resultCode) {
            null -> view.showVerifyCodeDialog()
            VERIFY_CODE_ERROR -> view.showPasswordErrorDialog()
            else -> onCountDownFinished()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountDown()
    }

    companion object {
        const val COUNT_DOWN_SECONDS = 120
        private const val VERIFY_CODE_ERROR = 105002
    }
}
