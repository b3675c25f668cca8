/*
 * Picks what the main screen's presenter reloads, based on the activity's current refresh type.
 * Neither callback argument is read. Types 20 to 22 reload subsystem data, and 21 and 22 also load
 * a status capability. Type 25 sends a user permission request, and any other type loads the
 * capability directly.
 */
package com.hikvision.hikconnect.axiom2.main

import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.GetUserPermissionReq
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

internal class UserPermissionInvoker internal constructor(
    internal val activity: Axiom2MainActivity
) : Function2<Any?, Boolean, Unit> {
    override fun invoke(
        source: Any?,
        refresh: Boolean
    ) {
        when (activity.refreshType){
            20 ->{
            activity.presenter.loadSubsysData()
        }
            21 ->{
                activity.presenter.loadSubsysData()
                activity.presenter.loadAlarmHostStatusCap(4)
            }
            22 ->{
                activity.presenter.loadSubsysData()
                activity.presenter.loadAlarmHostStatusCap(3)
            }
            // Requests the permissions of the currently logged-in user.
            25 ->{
                activity.presenter.run {
                    val req = GetUserPermissionReq()
                    req.getUserPermissionByUserName = GetUserPermissionReq.GetUserPermissionByUserName()
                    req.getUserPermissionByUserName?.run {
                        this.userName = Axiom2DataManager.getInstance().getCacheKey()
                    }
                    req.getUserPermissionByUserName?.run {
                        this.userType = Axiom2DataManager.getInstance().getToken()
                    }
                    // The request goes out with the presenter's device ID. Its result is handled
                    // by a permission subscriber tied to the same presenter and view.
                    subscribe2(Axiom2HttpUtil.getUserPermissionByName(mDeviceId, req),
                        GetUserPermissionSubscriber(activity.presenter, view))
                }
        }
            else -> {
            // Here the refresh type itself becomes the capability argument; for example, type 5
            // loads capability 5.
            activity.presenter.loadAlarmHostStatusCap(activity.refreshType)
        }
        }
    }

}
