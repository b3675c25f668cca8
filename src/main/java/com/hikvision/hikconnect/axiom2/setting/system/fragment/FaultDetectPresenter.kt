/*
 * Drives the fault detection settings screen. getNormalData fetches the capability and then the
 * configuration for one device serial number. saveFaultCheck sends a setting and copies it into
 * the cached faultCheck. Both calls show the loading indicator before the request and hide it when
 * the request finishes. faultCheck is only filled by FaultDetectNormalDataSubscriber, so a save
 * updates the cache only after getNormalData has delivered the configuration.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import io.reactivex.Observable
import android.content.Context

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

/**
 * 故障检测配置 Presenter
 */
class FaultDetectPresenter(private val context: Context, val view: FaultDetectContract.View) : BasePresenter(view), FaultDetectContract.Presenter{
    /**
     * Read once, when the presenter is built; a later change of the selected device does not reach
     * this presenter.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo

    /**
     * 当前故障检测配置信息
     */
    var faultCheck: SystemFaultCheckInfo.FaultCheck? = null

    /**
     * Loads the fault check capability and the current configuration together; the subscriber
     * shows each as it arrives.
     */
    fun getNormalData() {
        // Hidden again in FaultDetectNormalDataSubscriber.onRequestFinished.
        view.showLoadingDefault()
        // concat subscribes to the configuration request only after the capability request
        // completes, so the subscriber gets the capability first; an error in the first request
        // stops the second.
        subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getFaultCheckConfig(deviceId),
                Axiom2HttpUtil.getFaultCheckInfo(deviceId)), FaultDetectNormalDataSubscriber(this))
    }

    /**
     * onNext copies back only the first non-null field in the when order. If the argument has
     * several fields set, the server gets all of them but the cache takes just one.
     */
    fun saveFaultCheck(faultCheck: SystemFaultCheckInfo.FaultCheck) {
        view.showLoadingDefault()
        val info = SystemFaultCheckInfo()
        info.faultCheckInfo = faultCheck
        subscribe2(
            Axiom2HttpUtil.setFaultCheckInfo(deviceId, info),
            object : Axiom2Subscriber<Any>(view) {
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                override fun onNext(t: Any) {
                    // Loading is hidden here on success and again in onRequestFinished.
                    view.hideLoading()
                    // 只同步本次提交的那一项配置
                    this@FaultDetectPresenter.faultCheck?.run {
                        // Branches are tested in order and the first match wins. For example, if
                        // both ipcDetectEnabled and ACcheckTime are non-null, only
                        // ipcDetectEnabled is copied into the cache.
                        when {
                            // info.faultCheckInfo is the faultCheck argument itself, so each test
                            // checks the same value that its branch copies.
                            info.faultCheckInfo?.systemfaultDetectEnabled != null -> {
                                systemfaultDetectEnabled = faultCheck.systemfaultDetectEnabled
                            }
                            info.faultCheckInfo?.ipcDetectEnabled != null -> {
                                ipcDetectEnabled = faultCheck.ipcDetectEnabled
                            }
                            info.faultCheckInfo?.batteryDetectionEnabled != null -> {
                                batteryDetectionEnabled = faultCheck.batteryDetectionEnabled
                            }
                            info.faultCheckInfo?.LANDetectionEnabled != null -> {
                                LANDetectionEnabled = faultCheck.LANDetectionEnabled
                            }
                            info.faultCheckInfo?.WIFIDetectionEnabled != null -> {
                                WIFIDetectionEnabled = faultCheck.WIFIDetectionEnabled
                            }
                            info.faultCheckInfo?.cellularDetectionEnabled != null -> {
                                cellularDetectionEnabled = faultCheck.cellularDetectionEnabled
                            }
                            info.faultCheckInfo?.SIMDetectionEnabled != null -> {
                                SIMDetectionEnabled = faultCheck.SIMDetectionEnabled
                            }
                            info.faultCheckInfo?.telLineBrokenEnabled != null -> {
                                telLineBrokenEnabled = faultCheck.telLineBrokenEnabled
                            }
                            info.faultCheckInfo?.RS485AbnormalEnabled != null -> {
                                RS485AbnormalEnabled = faultCheck.RS485AbnormalEnabled
                            }
                            info.faultCheckInfo?.ACcheckTime != null -> {
                                // ACcheckTime is checked last; when every field is null, the cache
                                // is left unchanged.
                                ACcheckTime = faultCheck.ACcheckTime
                            }
                        }
                    }
                    // If the configuration was never loaded, the sent settings are shown instead.
                    view.showFaultCheck(this@FaultDetectPresenter.faultCheck ?: faultCheck)
                }
            }
        )
    }
}
