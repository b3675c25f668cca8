/*
 * Loads the phone push list for the device whose serial number Axiom2DataManager holds, sending
 * the needed capability and configuration requests as one merged batch. loadPhoneList builds the
 * batch. Its subscriber sorts each response by type into the shared CapabilityManager cache, the
 * data manager's retry count, the optionNumberListResp field or the view. When the whole batch
 * completes, that field is attached to the cached call capability.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable

@Deprecated("")
class MessagePhoneListPresenter(private val context: Context,
                                private val view: MessagePhoneListContract.View) :
        BasePresenter(view), MessagePhoneListContract.Presenter {

    /**
     * Set by a ZoneAlarmTimeFilterCap response and held until onComplete, because the phone
     * capability it is attached to may arrive later in the same batch.
     */
    private var optionNumberListResp: OptionNumberListResp? = null
    private val deviceId: String?

    init {
        // Read once at construction, so later changes to the data manager's serial number are not
        // seen by this presenter.
        this.deviceId = Axiom2DataManager.getInstance().serialNo
    }

    override fun loadPhoneList() {
        view.showLoadingDefault()
        val dataManager = Axiom2DataManager.getInstance()
        // Reset so that the retry count stays 0 rather than keeping an earlier value when the time
        // filter info is not requested.
        dataManager.retryCount = 0
        val list = ArrayList<Observable<Any>>()
        val resp = CapabilityManager.getInstance().getConfigCap(deviceId)
        var cap = CapabilityManager.getInstance().getPhoneAdvancedCap(deviceId)
        // The capability is requested only when it is not already cached, while the config below
        // is requested on every call.
        if (cap == null) {
            list.add(Axiom2HttpUtil.getMessageSendPhoneAdvancedCap(deviceId!!) as Observable<Any>)
        }
        list.add(Axiom2HttpUtil.getMessageSendPhoneAdvancedConfig(deviceId!!) as Observable<Any>)
        if (resp.isSptzoneAlarmTimeFilter) {
            // 获取区域时间过滤配置字段
            list.add(Axiom2HttpUtil.getZoneAlarmTimeFilterCap(deviceId) as Observable<Any>)
            list.add(Axiom2HttpUtil.getZoneAlarmTimeFilterInfo(deviceId) as Observable<Any>)
        }
        // mergeDelayError lets every request finish before an error is reported; if any request
        // fails, onComplete is not called and the option list is not attached.
        val observable = Observable.mergeDelayError(list)
        subscribe2(observable, object : Axiom2Subscriber<Any>(view) {
            override fun onNext(`object`: Any) {
                if (`object` is MessageSendPhoneAdvancedCap) {
                    CapabilityManager.getInstance().setPhoneAdvancedCap(deviceId, `object`.phoneAdvancedCap)
                } else if (`object` is ZoneAlarmTimeFilterCap) {
                    val cfgCap = `object`.timeCfgCap
                    optionNumberListResp = cfgCap?.zoneAlarmEventTimeIntervalFilterCfg
                } else if (`object` is ZoneAlarmTimeFilterInfo) {
                    val cfgCap = `object`.timeCfgCap
                    // A missing timeCfgCap gives 0.
                    val value = cfgCap?.zoneAlarmEventTimeIntervalFilterCfg ?: 0
                    Axiom2DataManager.getInstance().setRetryCount(value)
                } else if (`object` is MessageSendPhoneAdvancedListResp) {
                    view.showPhoneList(`object`)
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                val cap = CapabilityManager.getInstance().getPhoneAdvancedCap(deviceId)
                if (null != cap) {
                    val callCap = cap.callCap
                    if (null != callCap) {
                        callCap.zoneAlarmEventTimeIntervalFilterCfg=optionNumberListResp
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                view.hideLoading()
                view.showLoading()
                super.onError(throwable)
            }
        })

    }

}
