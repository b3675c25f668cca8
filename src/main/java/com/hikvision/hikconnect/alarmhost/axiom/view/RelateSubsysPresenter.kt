/*
 * Base for presenters that link a device to hub subsystems. It holds the hub serial and the list
 * on screen, and the activity fills in selectedSub and addType after construction.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.model.SelectSubsysInfo
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.RelateDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

abstract class RelateSubsysPresenter(internal val view: RelateSubsysContract.View) : BasePresenter(view), RelateSubsysContract.Presenter {

    /**
     * Read once, when the presenter is built.
     */
    protected val hubId: String = AxiomHubDataManager.getInstance().getDeviceSerial()

    internal var subsystems: MutableList<SelectSubsysInfo>? = null
    internal var selectedSub: Int? = null
    internal var addType: Int? = null

    /**
     * id is a subsystem id or a pseudo-entry such as -1.
     */
    abstract fun relate(id: Int, req: RelateDeviceInfo?)
}
