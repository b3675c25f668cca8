/*
 * Drives the Axiom2 settings screen. fetchPermissions loads the host capability (only when it is
 * not cached), the device's cloud users and their permissions in one merged stream. It then uses
 * findUserPermission to pick the current account's permission and calls buildSettingList.
 * buildSettingList reads the shared fields userPermission, configCap, deviceInfo and supportWifi
 * to decide which groups the view shows, and it may start loadLineStatus. Those fields are read
 * only when the list is built, so later changes need another call. deleteDevice and
 * modifyDeviceName work through the routed Axiom2Service and report back through the view.
 */
package com.hikvision.hikconnect.axiom2.setting

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingSubInfo
import com.hikvision.hikconnect.axiom2.setting.model.SettingTypeEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

import io.reactivex.Observable

open class Axiom2SettingPresenter(
    internal val view: Axiom2SettingContract.View,
    internal val context: Context
) : BasePresenter(view), Axiom2SettingContract.Presenter {

    /**
     * Read once, when the presenter is built, from the shared data manager; every request below
     * uses this serial number.
     */
    internal val deviceId: String = Axiom2DataManager.getInstance().serialNo
    /**
     * Set from outside; buildSettingList reads its bound, shared, alarm and online flags, and
     * deleteDevice reads its shared flag.
     */
    var deviceInfo: HCDeviceInfo? = null
    protected var configCap: ConfigCapResp? = null
    /**
     * When true, buildSettingList adds a Wifi group.
     */
    var supportWifi = false
    /**
     * Written only by the fetchPermissions callbacks; while it is null the list holds no
     * user-management, system or maintenance entries.
     */
    protected var userPermission: UserPermission? = null

    /**
     * 获取权限相关的信息
     */
    open fun fetchPermissions() {
        val list = ArrayList<Observable<Any>>()

        configCap =
            CapabilityManager.getInstance().getConfigCap(deviceId)
        if (configCap == null) {
            list.add(Axiom2HttpUtil.getHostConfigCap(deviceId) as Observable<Any>)
        }
        list.add(Axiom2HttpUtil.getCloudUserManageList(deviceId) as Observable<Any>)
        list.add(Axiom2HttpUtil.getUserPermissionList(deviceId) as Observable<Any>)

        // mergeDelayError lets every source finish before an error is delivered, so the lists from
        // successful requests are already stored when onError runs.
        subscribe2(Observable.mergeDelayError(list), object : Axiom2Subscriber<Any>(view) {

            private var cloudUserList: List<CloudUserManageResp>? = null
            private var userPermissionList: List<UserPermission>? = null
            override fun onNext(t: Any) {
                when (t) {
                    is HostConfigCapResp -> {
                        configCap = t.HostConfigCap
                        CapabilityManager.getInstance().setConfigCap(deviceId, configCap)
                    }
                    is CloudUserManageListResp -> {
                        cloudUserList = t.list
                    }
                    is UserPermissionListResp -> {
                        userPermissionList = t.list
                    }
                }
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                view.hideLoading()
                // On error the permission is resolved from whichever lists arrived, since
                // onComplete never runs after an error.
                userPermission = findUserPermission(cloudUserList, userPermissionList)
                buildSettingList()
            }

            override fun onComplete() {
                super.onComplete()
                view.hideLoading()
                userPermission = findUserPermission(cloudUserList, userPermissionList)
                buildSettingList()
            }
        })
    }

    fun buildSettingList() {
        val settingList = ArrayList<MultiItemEntity>()
        //用户管理
        if (userPermission != null) {
            val infoUser = SettingInfo.create(SettingTypeEnum.UserManager)
            infoUser.addSubItem(SettingSubInfo.create(SettingTypeEnum.User))
            // The match ignores case, so "Operator" also hides Card; a null userType makes the
            // check false and Card is shown.
            if (userPermission?.userType?.equals("operator", true) != true) {
                infoUser.addSubItem(SettingSubInfo.create(SettingTypeEnum.Card))
            }
            settingList.add(infoUser)
        }
        //系统
        if (userPermission?.remotePermission?.parameterConfig == true) {
            val info = SettingInfo.create(SettingTypeEnum.System)
            info.addSubItem(SettingSubInfo.create(SettingTypeEnum.SystemConfig))
            info.addSubItem(SettingSubInfo.create(SettingTypeEnum.SystemOption))
            settingList.add(info)

            // The IPC group needs both parameterConfig and event-record support in the host
            // capability.
            if (configCap?.isSptEventRecord == true) {
                val infoIpc = SettingInfo.create(SettingTypeEnum.Ipc)
                infoIpc.addSubItem(SettingSubInfo.create(SettingTypeEnum.IpcManagement))
                infoIpc.addSubItem(SettingSubInfo.create(SettingTypeEnum.VideoParameter))
                settingList.add(infoIpc)
            }

            settingList.add(SettingInfo.create(SettingTypeEnum.Subsystem))
            //通信
            val infoCommunication = SettingInfo.create(SettingTypeEnum.Communication)
            infoCommunication.addSubItem(SettingSubInfo.create(SettingTypeEnum.MobileNetwork))
            infoCommunication.addSubItem(SettingSubInfo.create(SettingTypeEnum.MsgPush))
            infoCommunication.addSubItem(SettingSubInfo.create(SettingTypeEnum.ReceiveAlarmCenter))
            settingList.add(infoCommunication)
        }
        //项目维护
        val infoMaintenance = SettingInfo.create(SettingTypeEnum.ProjectMaintain)
        // The restart permission adds one item: DeviceMaintain in the HC_PRO_APP build,
        // DeviceRestart otherwise.
        if (userPermission?.remotePermission?.restartOrShutdown == true) {
            if (ARouter.getInstance().navigation(Axiom2Service::class.java)
                    .getAppType() == Axiom2Service.HC_PRO_APP
            ) {
                infoMaintenance.addSubItem(SettingSubInfo.create(SettingTypeEnum.DeviceMaintain))
            } else {
                infoMaintenance.addSubItem(SettingSubInfo.create(SettingTypeEnum.DeviceRestart))
            }
        }
        if (userPermission?.remotePermission?.upgrade == true) {
            // The update item is added only when getHikProStatus is false for this device, and it
            // is enabled only for bound devices.
            if (!ARouter.getInstance().navigation(Axiom2Service::class.java).getHikProStatus(deviceId)) {
                val infoDeviceUpdate = SettingSubInfo.create(SettingTypeEnum.DeviceUpdate)
                infoDeviceUpdate.enabled = deviceInfo?.isBound == true
                // The group's enabled flag copies the update item's flag, even when a restart item
                // is also present.
                infoMaintenance.enabled = infoDeviceUpdate.enabled
                infoMaintenance.addSubItem(infoDeviceUpdate)
            }
        }
        // subItems may be null; the maintenance group is shown only when at least one sub-item was
        // added.
        if (infoMaintenance.subItems?.isNotEmpty() == true) {
            settingList.add(infoMaintenance)
        }
        if (supportWifi) {
            settingList.add(SettingInfo.create(SettingTypeEnum.Wifi))
        }
        // Shared devices get neither ProConnect nor HostDevice; otherwise alarm support picks
        // ProConnect, and an online device without it gets HostDevice.
        if (ARouter.getInstance().navigation(Axiom2Service::class.java)
                .getAppType() == Axiom2Service.HC_APP
        ) {
            if (deviceInfo?.isShared != true) {
                if (deviceInfo?.isSupportAlarm == true) {
                    val infoProConnect = SettingInfo.create(SettingTypeEnum.ProConnect)
                    infoProConnect.label = view.getContext2()?.getString(R.string.hik_pro_connect_label)
                    settingList.add(infoProConnect)
                } else if (deviceInfo?.isOnline == true && deviceInfo?.isSupportAlarm != true) {
                    settingList.add(SettingInfo.create(SettingTypeEnum.HostDevice))
                }
            }
            // Each rebuild in HC_APP starts a new line-status request when the service supports
            // it.
            if (ARouter.getInstance().navigation(Axiom2Service::class.java).supportLine()) {
                loadLineStatus()
            }
        }
        // Even with no permission, for example when both user requests failed, the list can still
        // hold the Wifi and HC_APP entries.
        view.showSettingList(settingList)
    }

    fun deleteDevice() {
        view.showLoadingDefault()

        // The shared flag is passed so that the service builds the delete request that matches the
        // device.
        val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        subscribe2(
            service.getDeleteDeviceObservable(deviceId, deviceInfo?.isShared == true),
            object : Axiom2Subscriber<Any>(view) {
                override fun onNext(t: Any) {
                    view.hideLoading()
                    view.showToastRes(R.string.detail_del_device_success)
                    // context must be an Activity; the cast throws otherwise. The service is told
                    // of the deletion before the screen closes.
                    ARouter.getInstance().navigation(Axiom2Service::class.java).deleteDeviceSuccess(context as Activity, deviceId)
                    (context as Activity).finish()
                }

                override fun onError(t: Throwable) {
                    view.hideLoading()
                    super.onError(t)
                }
            })
    }

    /**
     * 获取在线离线状态
     */
    fun loadLineStatus() {
        val lineStatusObservable =
            ARouter.getInstance().navigation(Axiom2Service::class.java).getLineStatusObservable(deviceId) as Observable<Any?>
        view.setLineStatus(4)

        subscribe2(lineStatusObservable, object : Axiom2Subscriber<Any>(view) {

            override fun onNext(t: Any) {
                // Each emission is converted to an integer status by the service.
                view.setLineStatus(
                    ARouter.getInstance().navigation(Axiom2Service::class.java).getLineStatus(t)
                )
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                view.setLineStatus(3)
            }
        })
    }

    /**
     * 修改设备名称
     */
    fun modifyDeviceName(newName: String) {
        view.showLoadingDefault()

        // With no scheduler given, the callable runs on the calling thread when subscribed, and
        // the consumer receives its string result.
        Observable.fromCallable(ModifyDeviceNameCallable(this, newName))
            .subscribe(
                ModifyDeviceNameConsumer(this, newName)
            )
    }

    companion object {
        /**
         * 根据设备上的所有用户信息和当前手机注册的账号，筛选出手机注册所绑定的用户信息
         */
        @JvmStatic
        fun findUserPermission(
            cloudUserList: List<CloudUserManageResp>?,
            userPermissionList: List<UserPermission>?
        ): UserPermission? {
            // Example: if a cloud user named after the cache key has id 5, the first permission
            // whose userID is 5 is returned; if no permission matches, the result is null.
            var userId: Int? = null
            cloudUserList?.find {
                it.cloudUserManage?.userName == Axiom2DataManager.getInstance().getCacheKey()
            }?.let {
                userId = it.cloudUserManage?.id
            }
            userPermissionList?.forEach {
                if (it.userID == userId) {
                    return it
                }
            }
            return null
        }
    }
}
