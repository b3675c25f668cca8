/*
 * Gathers what the settings screen needs before it builds its list: the host config capability,
 * the alarm host capability and the cloud user that matches the cached key. Each capability is
 * requested over HTTP only when CapabilityManager has no cached copy, but the user lookup is sent
 * on every call. All requests are merged into one stream, and onNext handles each result by its
 * type: it caches capabilities and derives userPermission. When the stream finishes, the loading
 * indicator is hidden and buildSettingList runs with whatever was gathered.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.content.Context

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

import io.reactivex.Observable

import java.util.UUID

class Axiom2SettingPresenterV2(view: Axiom2SettingContract.View, context: Context) : Axiom2SettingPresenter(view, context) {
    private var mAlarmHostCap: AlarmHostCap? = null

    override fun fetchPermissions() {
        val observableList = ArrayList<Observable<out Any>>()

        // configCap starts from the cache. If the cache is empty, the HostConfigCapResp branch in
        // onNext fills it in later.
        configCap = CapabilityManager.getInstance().getConfigCap(deviceId)
        if (configCap == null) {
            val hostConfigCapResponse = Axiom2HttpUtil.getHostConfigCap(deviceId)
            observableList.add(hostConfigCapResponse)
        }
        // Only the cache is read into this field. The AlarmHostCap branch below writes the
        // response to the manager, not to mAlarmHostCap.
        mAlarmHostCap = CapabilityManager.getInstance().getAlarmHostCap(deviceId)
        if (mAlarmHostCap == null) {
            observableList.add(Axiom2HttpUtil.getAlarmHostCap(deviceId))
        }

        // Asks for a single page of users by user name, starting at position 0 with up to 1000
        // results.
        val request = CloudUserManageCondReq().apply {
            cloudUserManageCond = CloudUserManageCondReq.CloudUserManageCond().apply {
                mode = "userName"
                maxResults = 1000
                searchResultPosition = 0
                // The random UUID has its dashes removed, which leaves 32 hex characters, so each
                // call runs a new search.
                searchID = UUID.randomUUID().toString().replace("-", "")
                UserNameMode = GetUsersByTypeReq.UserNameMode().apply {
                    userName = Axiom2DataManager.getInstance().getCacheKey()
                }
            }
        }
        observableList.add(Axiom2HttpUtil.getCloudUserByPage(deviceId, request))

        // merge subscribes to every source at once, so results arrive in completion order and each
        // branch below must stand on its own.
        val mergeObservable = Observable.merge(observableList)
        subscribe2(mergeObservable, object : Axiom2Subscriber<Any>(view) {

            override fun onNext(data: Any) {
                // Results of any other type are ignored.
                when (data) {
                    is HostConfigCapResp -> {
                        configCap = data.HostConfigCap
                        CapabilityManager.getInstance().setConfigCap(deviceId, configCap)
                    }

                    is CloudUserManageListCondResp -> {
                        // An empty or missing list leaves userPermission as it was. Only the
                        // first matching user is used.
                        if (data.cloudUserManageList?.list?.isNotEmpty() == true) {
                            // The list was checked to be non-empty just above.
                            val cloudUserManageList = data.cloudUserManageList!!
                            val cloudUserPermission = cloudUserManageList.list!![0]
                            userPermission = cloudUserPermission.convert(cloudUserPermission.cloudUserManage)
                            // userType is taken from userLevel after convert, so it replaces
                            // whatever convert set.
                            userPermission?.userType = cloudUserPermission.cloudUserManage?.userLevel
                        }
                    }

                    is AlarmHostCap -> {
                        CapabilityManager.getInstance().setAlarmHostCap(deviceId, data)
                    }
                }
            }

            // Runs once the merged requests end. buildSettingList reads configCap and
            // userPermission, so both must be assigned before this point.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
                buildSettingList()
            }
        })

    }
}
