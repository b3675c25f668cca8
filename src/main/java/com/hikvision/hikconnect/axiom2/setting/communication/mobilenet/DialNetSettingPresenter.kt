/*
 * Reads and writes the mobile dial settings of the device whose serial number `Axiom2DataManager`
 * holds. `getNormalData` starts two requests at once and hands both answers to
 * `NormalDataSubscriber`, which writes them back into `dialCap` and `dialResp`. `saveDialConfig`
 * sends `dialResp` back to the device, so it must run only after the config answer has arrived.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable

class DialNetSettingPresenter(context: Context, val view: DialNetSettingContract.View) :
    BasePresenter(view), DialNetSettingContract.Presenter {

    /**
     * Read once when the presenter is built, and every request uses it.
     */
    internal val deviceId: String = Axiom2DataManager.getInstance().serialNo
    private val context: Context = context
    /**
     * Set by `NormalDataSubscriber`; it is internal so that the subscriber can write it.
     */
    internal var dialCap: WirelessDialCap? = null
    internal var dialResp: WirelessDialResp? = null

    /**
     * Loads what the mobile network settings can be and what they are now; both answers go to
     * NormalDataSubscriber.
     */
    fun getNormalData() {
        view.showLoadingDefault()
        // `merge` passes on each answer as soon as it arrives, in no fixed order. The casts let
        // both answers reach one `Any` subscriber, which sorts them by type.
        subscribe2(
            Observable.merge(
                Axiom2HttpUtil.getWirelessDialCap(deviceId) as Observable<Any>,
                Axiom2HttpUtil.getWirelessDialConfig(deviceId) as Observable<Any>
            ),
            NormalDataSubscriber(this, view)
        )
    }

    fun saveDialConfig() {
        view.showLoadingDefault()
        // `dialResp!!` throws if the config has not been loaded yet.
        subscribe2(Axiom2HttpUtil.setWirelessDialConfig(deviceId, dialResp!!),
            object : Axiom2Subscriber<Any>(view) {

                // Adds hiding of the loading indicator to the base class's finish handling.
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                // The reply value is not used; the view only refreshes.
                override fun onNext(t: Any) {
                    view.refresh()
                }
            })
    }
}
