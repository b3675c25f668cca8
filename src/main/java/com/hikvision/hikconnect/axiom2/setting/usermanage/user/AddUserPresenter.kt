/*
 * Loads the capabilities needed to add a user and saves the new user's permissions. It reads
 * cached capabilities and subsystems first and requests only the missing ones. Those requests are
 * merged into one stream, and each response is written back to its cache as it arrives. Once all
 * have completed, the view gets the user capability and the local permission capability.
 * updateUserPermission is a separate step: it sends an operator permission record and finishes the
 * Activity with RESULT_OK on success.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.axiom2.http.bean.SubSystemResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable

class AddUserPresenter(internal val view: AddUserContract.View, internal val context: Context) : BasePresenter(view),
        AddUserContract.Presenter {
    /**
     * Device serial number, read once at construction and used as the key for every capability
     * lookup and request.
     */
    internal val deviceId = Axiom2DataManager.getInstance().getSerialNo()
    private var usercap: CloudUserManageCapResp.CloudUserManage? = null
    private var permissionCap: UserPermissionCapResp? = null
    /**
     * Filled from the subsystem cache, either directly or after a status response has updated that
     * cache.
     */
    private val subSysList: ArrayList<SubSysCacheInfo> = arrayListOf()

    /**
     * Seeds the fields from cached capabilities so loadUserData can skip requests for values
     * already known for this device.
     */
    init {
        usercap = CapabilityManager.getInstance().getCloudUserManage(deviceId)
        permissionCap = CapabilityManager.getInstance().getUserPermissionCap(deviceId)
    }

    fun loadUserData() {
        val request = arrayListOf<Observable<*>>()
        if (usercap == null) {
            request.add(Axiom2HttpUtil.getCloudUserManageCap(deviceId))
        }
        if (permissionCap == null) {
            request.add(Axiom2HttpUtil.getOperatorUserPermissionCap(deviceId))
        }
        val cacheResult = Axiom2DataManager.getInstance().getSubSysCacheInfos()
        // An empty cache means subsystem status must be fetched; otherwise the cached entries are
        // copied and no request is added.
        if (cacheResult.isEmpty()) {
            request.add(Axiom2HttpUtil.getSubsysStatus(deviceId))
        } else {
            subSysList.addAll(cacheResult)
        }
        // With no pending requests (both capabilities cached and a non-empty subsystem cache), the
        // view is shown at once without a loading indicator.
        if (request.isNotEmpty()) {
            view.showLoadingDefault()
            // merge runs the requests together and emits responses in arrival order, so onNext
            // dispatches on response type rather than position.
            val observable = Observable.merge(request)
            subscribe2(observable, object : Axiom2Subscriber<Any>(view) {

                override fun onNext(t: Any) {
                    if (t is CloudUserManageCapResp) {
                        usercap = t.cloudUserManage
                        CapabilityManager.getInstance().setCloudUserManage(deviceId, t.cloudUserManage)
                    } else if (t is SubSystemResp) {
                        // A null SubSysList skips the cache update.
                        t.SubSysList?.map { it.SubSys }?.toMutableList()?.let {
                            Axiom2DataManager.getInstance().updateSubSysCacheFromStatus(it)
                            subSysList.addAll(Axiom2DataManager.getInstance().getSubSysCacheInfos())
                        }
                    } else if (t is UserPermissionCapResp) {
                        CapabilityManager.getInstance().setUserPermissionCap(deviceId, t)
                        // The value is read back from the cache rather than taken from t, so the
                        // presenter holds whatever the cache stores.
                        permissionCap = CapabilityManager.getInstance().getUserPermissionCap(deviceId)
                    }
                }

                // onComplete follows only after every merged request has succeeded, so each
                // missing capability has had its response handled.
                override fun onComplete() {
                    super.onComplete()
                    view.showUserCap(usercap!!, permissionCap?.localPermissionCap)
                }

                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.showLoadError()
                }
            })
        } else {
            view.showUserCap(usercap!!, permissionCap?.localPermissionCap)
        }
    }

    /**
     * Builds an operator permission record with userID and id both set to userId;
     * AddUserSubscriber calls it with the id returned when the user is created.
     */
    fun updateUserPermission(userId: Int, localPermission: RemotePermission) {
        val userPermission = UserPermission()
        userPermission.userID = userId
        userPermission.localPermission = localPermission
        userPermission.userType = "operator"
        userPermission.id = userId
        subscribe2(Axiom2HttpUtil.updateUserPermission(deviceId, userId, userPermission),
                object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(t: Any) {
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }

                    // Success handling lives in onComplete, so the toast and finish with
                    // RESULT_OK follow a successful request; the context must be an Activity.
                    override fun onComplete() {
                        super.onComplete()
                        view.showToastRes(R.string.add_device_adding_succeed)
                        (context as Activity).setResult(Activity.RESULT_OK)
                        (context as Activity).finish()
                    }
                })
    }
}
