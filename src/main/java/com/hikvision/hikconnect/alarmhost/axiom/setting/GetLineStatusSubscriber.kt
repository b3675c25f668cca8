/*
 * Saves the device's line switch status in presenter.lineStatus. The value is 0 when the Optional
 * is empty or any nested field is missing.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp

/**
 *设置页
 *获取线路切换状态的接口返回监听器，结果保存到lineStatus
 *
 */
class GetLineStatusSubscriber(private val presenter: AxiomSettingPresenter) : AxiomSubscriber<Any>() {

    override fun onNext(resp: Any) {
        // The cast to Optional is unchecked, so a wrong payload fails only at the field access.
        presenter.lineStatus = (resp as Optional<LineSwitchStatusResp>).orNull()?.deviceBindInfo?.status
                ?:0
        resp.orNull()?.deviceBindInfo?.status?.toInt()
    }

    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }

}
