/*
 * Holds the state of the ARC configuration screen and starts its requests. The state is the device
 * serial number, the list of ARC entries and the ARC capability, which starts from the capability
 * cached for that device. Loading and saving both show the loading indicator and pass an
 * observable to subscribe2 with a dedicated subscriber. That subscriber fills or updates infoList
 * and reports back to view.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable

class ArcConfigPresenter
constructor(internal val view: ArcConfigContract.View)
    : BasePresenter(view), ArcConfigContract.Presenter {

    internal val deviceId: String
    // Shared with both subscribers: the list subscriber refills it and the save subscriber updates
    // a matching entry in place.
    internal val infoList = ArrayList<ArcConfigListResp.ArcConfigInfo>()
    internal var arcCap: ArcConfigCapResp.ARCCap?

    init {
        deviceId = Axiom2DataManager.getInstance().getSerialNo()
        arcCap = CapabilityManager.getInstance().getArcCap(deviceId)
    }

    /**
     * Loads the capability first when none is cached, then every ARC entry; the list subscriber
     * shows them once both have arrived.
     */
    fun getArcConfigList() {
        view.showLoadingDefault()
        val requests = ArrayList<Observable<Any>>()
        if (arcCap == null) {
            requests.add(Axiom2HttpUtil.getArcCap(deviceId) as Observable<Any>)
        }
        requests.add(Axiom2HttpUtil.getAllArcConfigList(deviceId) as Observable<Any>)
        // concat subscribes to the requests one after another in list order, so the capability
        // response reaches the subscriber before the list response.
        subscribe2(Observable.concat(requests), ArcConfigListSubscriber(this, view))
    }

    fun save(info: ArcConfigListResp.ArcConfigInfo) {
        view.showLoadingDefault()
        // An entry without an id is sent with id 0.
        subscribe2(Axiom2HttpUtil.setArcConfig(deviceId, info.id ?: 0, ArcConfigListResp.ArcConfigResp(info)) as Observable<Any>,
                ArcConfigSaveSubscriber(this, info, view))
    }
}
