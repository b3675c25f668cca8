package com.hikvision.hikconnect.axiom2.setting.communication.arc

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ArcConfigListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * Holds the ARC settings shown by the view; the subscribers below fill infoList and arcCap and
 * read deviceId, so all three stay visible to the package.
 */
class ArcConfigPresenter
constructor(internal val view: ArcConfigContract.View)
    : BasePresenter(view), ArcConfigContract.Presenter {

    internal val deviceId: String
    internal val infoList = ArrayList<ArcConfigListResp.ArcConfigInfo>()
    internal var arcCap: ArcConfigCapResp.ARCCap?

    init {
        deviceId = Axiom2DataManager.getInstance().getSerialNo()
        // Starts from the cached capability, which may be null until a capability response
        // replaces it.
        arcCap = CapabilityManager.getInstance().getArcCap(deviceId)
    }
}
