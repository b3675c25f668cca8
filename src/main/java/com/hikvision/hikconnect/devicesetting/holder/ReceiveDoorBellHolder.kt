/*
 * Shows a switch for a device's doorbell calling no-disturb flag (callingEnable), which is read
 * from AlarmNodisturbInfoRepository and changed through CallingApi.callingNoDisturb. On its first
 * visible update the holder loads the flag once, and later updates redraw from the cached
 * displayState and callingEnable. displayState selects which of the switch, progress bar and retry
 * view is visible. loadCallingEnable moves it through loading to shown or error, and a tap on the
 * retry view reloads. A tap on the switch sends the inverse of the cached flag, and only a
 * successful reply stores the new value and animates the switch.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.ProgressBar
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.http.api.CallingApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.data.datasource.AlarmNodisturbInfoRepository
import com.ys.devicemgr.model.filter.AlarmNodisturbInfo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

/**
 * 接收门铃Holder
 *
 */
@BindType(value = SettingType.TYPE_RECEIVE_DOOBELL)
class ReceiveDoorBellHolder(containerLayout: View,
                            provider: InfoProvider?,
                            compositeDisposable: CompositeDisposable?)
    : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    /**
     * View references are found in initView and stay null until then, so every use goes through a
     * safe call.
     */
    private var switchButton: HikSwitchButton? = null
    private var progressBar: ProgressBar? = null
    private var retryView: View? = null

    /**
     * Holds one of the STATE_ constants from the companion object; updateViewState reads it to
     * pick the visible view.
     */
    private var displayState: Int = STATE_INIT
    /**
     * -1 until a load succeeds, then the server's value. The switch shows as checked when this is
     * 0.
     */
    private var callingEnable: Int = -1

    /**
     * Ensures the remote load starts only on the first visible update; later updates redraw
     * without a request.
     */
    private var firstLoad = true

    override fun getItemType(): Int {
        return R.layout.layout_receive_doorbell
    }

    override fun initView() {
        switchButton = findView(R.id.receive_doorbell)
        progressBar = findView(R.id.progressbar)
        retryView = findView(R.id.retry)
    }

    /**
     * A null device is treated as unsupported; otherwise the device must be online and report
     * supportDoorbellTalk equal to 1.
     */
    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        if (deviceInfoExt == null) return false
        return deviceInfoExt.isOnline && deviceInfoExt.deviceSupport.supportDoorbellTalk == 1
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            switchButton?.visibility = View.VISIBLE
            // Listeners and the load are skipped without deviceInfo, because loadCallingEnable
            // dereferences it with !!.
            if (infoProvider?.deviceInfo == null) return
            switchButton?.setOnClickListener(this@ReceiveDoorBellHolder)
            retryView?.setOnClickListener(this@ReceiveDoorBellHolder)
            if (firstLoad) {
                loadCallingEnable()
                firstLoad = false
            } else {
                updateViewState()
            }

        } else {
            setItemVisible(false)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.receive_doorbell -> {
                val deviceInfoExt = infoProvider?.deviceInfo ?: return
                val activity = infoProvider?.activity ?: return

                // The request asks for the opposite of the cached flag: 1 becomes 0, and 0 or the
                // unloaded -1 becomes 1.
                val enable = if (callingEnable == 1) 0 else 1

                val observable = RetrofitFactory.getDomainRetrofitAlt()
                        .create(CallingApi::class.java)
                        .callingNoDisturb(deviceInfoExt.deviceSerial, enable)

                // The loading indicator is hidden again in onNext and in onError.
                showLoading()

                subscribe(observable, object : DefaultObserver<Any?>() {

                    override fun onComplete() {
                    }

                    override fun onNext(t: Any) {
                        hideLoading()
                        // 设置免打扰响应的ui
                        callingEnable = enable
                        if (enable == 1) {
                            Utils.showLongToastRes(activity, R.string.alarm_setted_close_success)
                        } else {
                            Utils.showLongToastRes(activity, R.string.alarm_setted_success)
                        }
                        // 设置switchBtn的开关状态
                        switchButton?.animateSwitch(enable == 0)
                    }

                    // Only YSNetSDKException gets user feedback; any other throwable just hides
                    // the loading indicator and leaves the switch unchanged.
                    override fun onError(e: Throwable) {
                        hideLoading()
                        if (e is YSNetSDKException) {
                            val code = e.errorCode
                            val errorDes = e.resultDes
                            val errorCode: Int = e.errorCode
                            // For 99991 and the fallback branch, the toast depends on whether the
                            // request was turning the flag on or off. For 99997 and 106002, the
                            // activity goes to ActivityUtilsService to restart it or relaunch the
                            // app.
                            when (errorCode) {
                                99991 -> if (enable == 1) {
                                    //关闭免打扰失败
                                    Utils.showToastRes(activity, R.string.disable_fause_network)
                                } else {
                                    //开启免打扰失败
                                    Utils.showToastRes(activity, R.string.enable_fause_network)
                                }
                                99997 -> {
                                    ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(activity)
                                }
                                106002 -> {
                                    ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(activity)
                                }
                                else -> if (enable == 1) {
                                    //关闭免打扰异常
                                    Utils.showToastRes(activity, R.string.disable_fause_exception)
                                } else {
                                    //开启免打扰异常
                                    Utils.showToastRes(activity, R.string.enable_fause_exception)
                                }
                            }
                        }
                    }
                })
            }

            // A retry repeats the whole load, so the progress bar replaces the retry view until
            // the result arrives.
            R.id.retry -> {
                loadCallingEnable()
            }

            else -> {
            }
        }
    }

    /**
     * The state is set to loading and drawn before subscribing, so the progress bar shows at once.
     * The reply then moves it to SHOWN or ERROR.
     */
    private fun loadCallingEnable() {
        val deviceInfoExt = infoProvider?.deviceInfo!!
        val callingObservable = AlarmNodisturbInfoRepository.getAlarmNodisturbInfo(deviceInfoExt.deviceSerial).rxRemote()
        displayState = STATE_LOADING
        updateViewState()
        subscribe(callingObservable, object : DefaultObserver<Any?>() {
            override fun onComplete() {
            }

            override fun onNext(t: Any) {
                // An empty Optional is handled like a failed request, so the retry view appears
                // instead of a switch with an unknown value.
                t as Optional<AlarmNodisturbInfo>
                if (t.isPresent) {
                    callingEnable = t.get().callingEnable
                    displayState = STATE_SHOWN
                    updateViewState()
                } else {
                    displayState = STATE_ERROR
                    updateViewState()
                }
            }

            override fun onError(e: Throwable) {
                displayState = STATE_ERROR
                updateViewState()
            }
        })
    }

    /**
     * STATE_INIT shares the loading layout. In STATE_SHOWN the switch is checked when
     * callingEnable is 0; for example, a loaded value of 1 shows it unchecked.
     */
    private fun updateViewState() {
        when (displayState) {
            STATE_LOADING, STATE_INIT -> {
                switchButton?.visibility = View.GONE
                progressBar?.visibility = View.VISIBLE
                retryView?.visibility = View.GONE
            }

            STATE_ERROR ->{
                switchButton?.visibility = View.GONE
                progressBar?.visibility = View.GONE
                retryView?.visibility = View.VISIBLE
            }

            STATE_SHOWN ->{
                switchButton?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                retryView?.visibility = View.GONE
                switchButton?.setChecked(callingEnable == 0, false)
            }

            else -> {
            }
        }
    }

    /**
     * Display states used by displayState and updateViewState.
     */
    companion object {
        private const val STATE_INIT = 0
        private const val STATE_LOADING = 1
        private const val STATE_SHOWN = 2
        private const val STATE_ERROR = 3
    }
}
