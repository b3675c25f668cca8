package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class DialNetSettingPresenter(context: Context, val view: DialNetSettingContract.View) :
    BasePresenter(view), DialNetSettingContract.Presenter {

    internal val deviceId: String = Axiom2DataManager.getInstance().deviceId
    private val context: Context = context
    internal var dialCap: WirelessDialCap? = null
    internal var dialResp: WirelessDialResp? = null

    fun saveDialConfig() {
        view.showLoadingDefault()
        // Requires dialResp to have been loaded first; calling this before a WirelessDialResp
        // arrives throws on the non-null assertion.
        subscribe2(Axiom2HttpUtil.setWirelessDialConfig(deviceId, dialResp!!),
            object : Axiom2Subscriber<Any>(view) {

                // Hiding the loader here rather than in onNext means it also goes away when the
                // request fails.
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                override fun onNext(t: Any) {
                    view.refresh()
                }
            })
    }
}
