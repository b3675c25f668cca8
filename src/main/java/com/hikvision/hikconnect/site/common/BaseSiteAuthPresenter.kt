/*
 * Drives the accept and reject steps for a request to share devices with a site. It turns the
 * user's device and policy choices into request bodies, sends them through
 * HikConvergenceRepository and reports progress and errors to the view. Chosen devices live in an
 * in-memory map keyed by serial, filled from the phone's device list or by putDevice and pruned by
 * removeDevicesFromJson. Most companion helpers build bodies from or filter DevicesEntity lists,
 * but the select and deselect helpers change the message in place. After a successful answer it
 * posts events on the default EventBus so other screens refresh, and marks the message consumed.
 */
package com.hikvision.hikconnect.site.common

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.SiteRequestComplete
import com.hikvision.hikconnect.sdk.eventbus.SystemMsgRefreshEvent
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.PermissionAuthorizeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSPermissionAuthorizeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasArcInfoResp
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteAuthorizeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteRejectAuthorizeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.TenantSiteConsumeRequest
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.ExpPolicyEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isValid
import com.hikvision.hikconnect.site.R
import com.hikvision.hikconnect.site.activity.SiteOwnerTransferPresenter
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class BaseSiteAuthPresenter(view: BaseSiteAuthContract.View) : BasePresenter(view), BaseSiteAuthContract.Presenter {

    /**
     * Devices keyed by deviceSerial, so adding a device whose serial is already present replaces
     * the earlier entry. HashMap gives getDeviceEntities no fixed order.
     */
    private val devicesBooks = HashMap<String, DevicesEntity>()
    /**
     * Set once in init from the constructor argument and kept open so listeners such as
     * SiteDeviceInfoListener can reach the view.
     */
    open val view : BaseSiteAuthContract.View

    companion object {

        /**
         * 判断是否至少还有一个未选中策略的本站设备
         */
        @JvmStatic
        private fun hasLocalDeviceWithoutPolicy(devicesEntities: List<DevicesEntity>?): Boolean {
            // A null or empty list counts as having no such device, which lets authorizePermission
            // go ahead.
            return if (devicesEntities == null || devicesEntities.isEmpty()) {
                false
            } else devicesEntities.any { it.isLocal && it.curPolicy.isEmpty() }
        }

        /**
         * 所有设备都没有选中策略时返回 true
         */
        @JvmStatic
        private fun allDevicesHavePolicy(devicesEntities: List<DevicesEntity>?): Boolean {
            // Returns true when no device has a non-empty curPolicy, and also for a null or empty
            // list. For example, policies [] and [] give true, while [] and [2] return false at
            // the second device.
            if (devicesEntities != null) {
                for (devices in devicesEntities) {
                    if (devices.curPolicy.isNotEmpty()) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * 拼接本站设备序列号，以逗号分隔
         */
        @JvmStatic
        private fun joinLocalSerials(devicesEntities: List<DevicesEntity>?): String {
            // Each local serial is appended with a leading comma, and the first comma is cut off
            // at the end. For example, A and B build ",A,B" and return "A,B". With no local device
            // the empty buffer is returned as is.
            val result = StringBuffer()
            if (devicesEntities != null) {
                for (devices in devicesEntities) {
                    if (devices.isLocal) {
                        result.append("," + devices.deviceSerial)
                    }
                }
            }
            return if (result.isEmpty()) result.toString() else result.subSequence(1, result.length).toString()
        }

        /**
         * 根据参数生成接口参数
         */
        @JvmStatic
        private fun buildPermissionAuthorizeInfo(siteId: String, devicesEntities: List<DevicesEntity>?): SaaSPermissionAuthorizeInfo {
            val permissionInfo = SaaSPermissionAuthorizeInfo()
            val permissionList = arrayListOf<SaaSPermissionAuthorizeInfo.Permission>()
            permissionInfo.permissions = permissionList
            permissionInfo.siteId = siteId
            // Only local devices with at least one current policy become entries, each sent with
            // its policyStr. siteId is set even when no entry is added.
            devicesEntities?.forEach { devices ->
                if (devices.isLocal && devices.curPolicy.isNotEmpty()) {
                    val platformPermission = SaaSPermissionAuthorizeInfo.Permission()
                    platformPermission.deviceSerial = devices.deviceSerial
                    platformPermission.policy = devices.policyStr
                    permissionList.add(platformPermission)
                }
            }
            return permissionInfo
        }

        @JvmStatic
        private fun buildSaasAuthorizeInfo(devicesEntities: List<DevicesEntity>?): SaasSiteAuthorizeInfo {
            val permissionInfo = SaasSiteAuthorizeInfo()
            permissionInfo.version = "v1"
            val permissionList = arrayListOf<SaasSiteAuthorizeInfo.SiteDevice>()
            permissionInfo.devices = permissionList
            // A null list still yields a body with version v1 and an empty device list.
            if (devicesEntities == null) {
                return permissionInfo
            }
            // Only non-local devices are sent, which is the opposite of
            // buildPermissionAuthorizeInfo. Each carries just its expPolicy entries whose
            // isSelected is 1, copied as timeType and type.
            devicesEntities.forEach { devices ->
                if (!devices.isLocal) {
                    val platformPermission = SaasSiteAuthorizeInfo.SiteDevice()
                    platformPermission.deviceSerial = devices.deviceSerial
                    val entities = devices.expPolicy
                    val selectedPolicies = ArrayList<SaasSiteAuthorizeInfo.PolicyEntity>()
                    entities.forEach {
                        if (it.isSelected == 1) {
                            val entity = SaasSiteAuthorizeInfo.PolicyEntity()
                            entity.timeType = it.timeType
                            entity.type = it.type
                            selectedPolicies.add(entity)
                        }
                    }
                    platformPermission.policys = selectedPolicies
                    permissionList.add(platformPermission)
                }
            }
            LogUtil.e(SiteOwnerTransferPresenter::class.java.simpleName, "权限测试 SaasSiteAuthorizeInfo: ${JsonUtils.toJson3(permissionInfo)}")
            return permissionInfo
        }

        @JvmStatic
        private fun buildSaasRejectInfo(devicesEntities: List<DevicesEntity>?): SaasSiteRejectAuthorizeInfo {
            val permissionInfo = SaasSiteRejectAuthorizeInfo()
            permissionInfo.version = "v1"
            val permissionList = arrayListOf<SaasSiteRejectAuthorizeInfo.SiteDevice>()
            permissionInfo.devices = permissionList
            if (devicesEntities == null) {
                return permissionInfo
            }
            // Every device is included here, local or not, and each carries only the type values
            // of its selected expPolicy entries. A device with nothing selected is sent with an
            // empty array.
            devicesEntities.forEach { devices ->
                val platformPermission = SaasSiteRejectAuthorizeInfo.SiteDevice()
                platformPermission.deviceSerial = devices.deviceSerial
                val policyIds = devices.expPolicy
                val selectedPolicies = ArrayList<Int>()
                policyIds.forEach {
                    if (it.isSelected == 1) {
                        selectedPolicies.add(it.type)
                    }
                }
                platformPermission.policys = selectedPolicies.toIntArray()
                permissionList.add(platformPermission)
            }
            LogUtil.e(SiteOwnerTransferPresenter::class.java.simpleName, "权限测试 SaasSiteRejectAuthorizeInfo: ${JsonUtils.toJson3(permissionInfo)}")
            return permissionInfo
        }

        /**
         * 根据参数生成接口参数
         */
        @JvmStatic
        private fun buildPermissionInfo(siteId: String, devicesEntities: List<DevicesEntity>?): PermissionAuthorizeInfo? {
            val permissionInfo = PermissionAuthorizeInfo()
            val permissionList = arrayListOf<PermissionAuthorizeInfo.Permission>()
            permissionInfo.permissions = permissionList
            permissionInfo.siteId = siteId
            // Every device is sent with its policyStr, whether local or not. A null list gives an
            // empty permissions list, and the result is always a new object.
            devicesEntities?.forEach { devices ->
                val platformPermission = PermissionAuthorizeInfo.Permission()
                platformPermission.deviceSerial = devices.deviceSerial
                platformPermission.policy = devices.policyStr
                permissionList.add(platformPermission)
            }
            LogUtil.e(SiteOwnerTransferPresenter::class.java.simpleName, "generatePermissionInfo: ${JsonUtils.toJson3(permissionInfo)}")
            return permissionInfo
        }

        /**
         * 将设备信息转换为 DevicesEntity
         */
        @JvmStatic
        private fun toDevicesEntity(deviceInfoExt: DeviceInfoExt): DevicesEntity {
            val devicesEntity = DevicesEntity()
            devicesEntity.deviceSerial = deviceInfoExt.deviceSerial
            devicesEntity.deviceName = deviceInfoExt.deviceInfo.name
            devicesEntity.deviceType = deviceModelToType(deviceInfoExt.deviceModel)
            return devicesEntity
        }

        /**
         * Folds DeviceModel values into the type strings used for site devices. Several doorbell,
         * entrance door and alarm host models each share one string, and any model not listed
         * falls back to IPC.
         */
        @JvmStatic
        private fun deviceModelToType(deviceModel: DeviceModel): String = when (deviceModel) {
            DeviceModel.DOORBELL, DeviceModel.GEN2_DOORBELL, DeviceModel.DB1, DeviceModel.WIRELESS_DOORBELL -> "DOORBELL"
            DeviceModel.W2S -> "W2S"
            DeviceModel.DISTRIBUTION_ENTRANCE_DOOR, DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR, DeviceModel.ENTRANCE_DOOR -> "DOORDSK"
            DeviceModel.ALARM_HOST, DeviceModel.AXIOM, DeviceModel.AXIOM2, DeviceModel.AXIOM_HYBRID -> "AXIOM"
            DeviceModel.DVR -> "DVR"
            DeviceModel.NVR -> "NVR"
            else -> "IPC"
        }

        @JvmStatic
        fun postSiteRequestComplete(type: Int, siteId: String, status: Int) {
            // The two events are always posted together. In this class status is 1 after accepting
            // and 0 after rejecting.
            EventBus.getDefault().post(SiteRequestComplete(type, siteId, status))
            EventBus.getDefault().post(SystemMsgRefreshEvent())
        }

        /**
         * 选择所有策略
         */
        @JvmStatic
        fun selectAllPolicies(messageInfo: SaasMessageInfo?) {
            // Marks each expected policy selected and merges its type into curPolicy without
            // duplicates. For example, curPolicy [1] with expPolicy types 1 and 3 becomes [1, 3].
            // A null curPolicy starts as an empty list.
            messageInfo?.devices?.forEach {
                val list = arrayListOf<Int>()
                it.curPolicy?.forEach { value -> list.add(value) }
                if (null != it.expPolicy) {
                    for (entity in it.expPolicy) {
                        entity.isSelected = 1
                        if (!list.contains(entity.type))
                            list.add(entity.type)
                    }
                }
                it.curPolicy = list.toIntArray()
            }
        }

        /**
         * 不选择所有策略
         */
        @JvmStatic
        fun deselectAllPolicies(messageInfo: SaasMessageInfo?) {
            // Clears every selection and drops each expected type from curPolicy. On a list of
            // Int, remove takes the value, not an index, so curPolicy [1, 3, 5] with expPolicy
            // types 3 and 5 becomes [1].
            messageInfo?.devices?.forEach {
                val list = arrayListOf<Int>()
                it.curPolicy?.forEach{ value -> list.add(value) }
                if (null != it.expPolicy) {
                    for (entity in it.expPolicy) {
                        entity.isSelected = 0
                        if (list.contains(entity.type)) list.remove(entity.type)
                    }
                }
                it.curPolicy = list.toIntArray()
            }
        }

        /**
         * 收集所有策略的选中状态
         */
        @JvmStatic
        fun collectSelectionStates(messageInfo: SaasMessageInfo?): List<Int> {
            // Flags are appended device by device, then policy by policy. The flat result has one
            // entry per expected policy across all devices.
            val selectedPolices = arrayListOf<Int>()
            messageInfo?.devices?.forEach {
                it.expPolicy.forEach { value -> selectedPolices.add(value.isSelected) }
            }
            return selectedPolices
        }

        /**
         * 解析选中的设备及其选中的权限
         */
        @Throws(JSONException::class)
        @JvmStatic
        private fun parseDevicesJson(json: String?): List<DevicesEntity> {
            val devicesList: MutableList<DevicesEntity> = ArrayList()
            if (null != json) {
                // Only array items whose "selected" string is "1" become entities, and within them
                // only permissions marked "1". A missing key makes getString throw JSONException,
                // and a non-numeric type makes toInt throw, so a bad item stops the whole parse.
                val jsonArray = JSONArray(json)
                for (index in 0 until jsonArray.length()) {
                    val devicesEntity = DevicesEntity()
                    val jsonObject = jsonArray[index] as JSONObject
                    if (jsonObject.getString("selected") == "1") {
                        devicesEntity.deviceSerial = jsonObject.getString("serialNo")
                        devicesEntity.deviceName = jsonObject.getString("deviceName")
                        devicesEntity.deviceType = jsonObject.getString("deviceType")
                        val expPolicies: MutableList<ExpPolicyEntity?> = ArrayList()
                        val permissionIds: MutableList<Int> = ArrayList()
                        val permissions = jsonObject.getJSONArray("permissions")
                        if (permissions != null) {
                            for (index2 in 0 until permissions.length()) {
                                val permission = permissions[index2] as JSONObject
                                if (permission.getString("selected") == "1") {
                                    val expPolicyEntity = ExpPolicyEntity()
                                    expPolicyEntity.type = permission.getString("type").toInt()
                                    // The JSON carries no time type, so each parsed policy gets
                                    // timeType -1 and is already selected.
                                    expPolicyEntity.timeType = -1
                                    expPolicyEntity.isSelected = 1
                                    permissionIds.add(expPolicyEntity.type)
                                    expPolicies.add(expPolicyEntity)
                                }
                            }
                        }
                        devicesEntity.expPolicy = expPolicies
                        devicesEntity.curPolicy = permissionIds.toIntArray()
                        // Every parsed device is marked local, and its curPolicy holds the same
                        // types as its expPolicy list.
                        devicesEntity.isLocal = true
                        devicesList.add(devicesEntity)
                    }
                }
            }
            return devicesList
        }

        /**
         * 共享首页 设备托管 文字提示窗
         */
        @JvmStatic
        fun showSiteHostingDeviceHelpDialog(context: Context?) {
            // Shows a plain help message with a single button that only dismisses the dialog.
            AlertDialog.Builder(context)
                .setMessage(R.string.site_hosting_other_device_help)
                .setPositiveButton(R.string.i_know) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }



    init {
        this.view = view
    }

    fun loadSiteArcInfo(siteId: String) {
        // Shows the arc info only when both the response and its data pass isValid. A failed
        // request goes only to the base onError, so the view is not told.
        HikConvergenceRepository.getArcInfo(siteId).asyncGet(object : AsyncListener<Any?, YSNetSDKException?>() {
            override fun onResult(value: Any?, from: From?) {
                val resp = value as SaasArcInfoResp?
                if (resp.isValid()) {
                    if (resp!!.data.isValid()) {
                        Log.i("SiteAuthRequestActivity", "SiteAuthRequestActivitysiteArcInfoResp: " + resp.data.toString())
                        view.showArcInfo(resp.data)
                    }
                }
            }

            override fun onError(error: YSNetSDKException?) {
                super.onError(error)
            }
        })
    }

    fun authorizePermission(siteId: String, ezMsgId: String, appKey: String,
                            devicesEntities: List<DevicesEntity>?,
                            localSystemSiteId: String) {
        // If any local device lacks a current policy, the view is put in its loading state and
        // none of the three requests below start.
        if (hasLocalDeviceWithoutPolicy(devicesEntities)) {
            view?.showLoading()
            return
        }
        view?.showWaitingDialog()
        LogUtil.e(SiteOwnerTransferPresenter::class.java.simpleName, "appKey: $appKey,ezMsgid: $ezMsgId")
        // The three requests below start one after another without waiting for each other. This
        // one sends the policyStr of every device under the local system site id, plus the
        // selected policies of non-local devices. On success it informs the view, posts completion
        // with status 1 and marks the message consumed.
        HikConvergenceRepository.authorizePermissionTrust(ezMsgId, appKey, buildPermissionInfo(localSystemSiteId, devicesEntities), buildSaasAuthorizeInfo(devicesEntities))
            .asyncRemote(object : AsyncListener<Any?, YSNetSDKException?>() {
                override fun onResult(value: Any?, from: From?) {
                    view?.dismissWaitingDialog()
                    view?.onAuthSuccess()
                    postSiteRequestComplete(PushStatus.TRUST_RESOURCE.type, siteId, 1)
                    // A null listener is passed, so the result and any error of the consume call
                    // are ignored.
                    HikConvergenceRepository.setSaasMessageConsume(siteId, 1, TenantSiteConsumeRequest()).asyncRemote(null)
                }

                override fun onError(error: YSNetSDKException?) {
                    super.onError(error)
                    view?.dismissWaitingDialog()
                    // The exception's errorCode picks either a specific toast or the generic error
                    // message.
                    showErrorForCode(error!!.errorCode)
                }
            })

        /**添加本地设备到指定系统域im群组*/
        HikConvergenceRepository.addSelfDeviceToGroup(localSystemSiteId, joinLocalSerials(devicesEntities))
            .asyncRemote(object : AsyncListener<Any?, YSNetSDKException?>() {
                // The reply is only checked, not acted on. With no local devices the serial list
                // sent is an empty string.
                override fun onResult(value: Any?, from: From?) {
                    // 只校验返回结果，无需其它处理
                    (value as BaseRespV3?).isValid()
                }
            })

        // A C2B trust request goes out only when at least one device has a current policy, and it
        // carries just the local devices that have one. A valid reply posts
        // RefreshChannelListViewEvent.
        if (!allDevicesHavePolicy(devicesEntities)) {
            HikConvergenceRepository.applyC2bTrust(buildPermissionAuthorizeInfo(localSystemSiteId,devicesEntities), appKey).asyncRemote(object : AsyncListener<Any?, YSNetSDKException?>() {
                override fun onResult(value: Any?, from: From?) {
                    if ((value as BaseRespV3?).isValid()) {
                        EventBus.getDefault().post(RefreshChannelListViewEvent())
                    }
                }
            })
        }
    }

    fun rejectAuthorizePermission(siteId: String, ezMsgId: String, appKey: String,
                                  devicesEntities: List<DevicesEntity>?, localSystemSiteId: String) {
        view?.showWaitingDialog()
        // Rejects with the full permission body plus the selected policy types of every device. On
        // success it hides both progress states, posts completion with status 0 and marks the
        // message consumed with 0.
        HikConvergenceRepository.rejectPermissionTrust(ezMsgId, appKey, buildPermissionInfo(localSystemSiteId, devicesEntities), buildSaasRejectInfo(devicesEntities))
            .asyncRemote(object : AsyncListener<Any?, YSNetSDKException?>() {
                override fun onResult(value: Any?, from: From?) {
                    view?.dismissWaitingDialog()
                    view?.hideLoading()
                    postSiteRequestComplete(PushStatus.TRUST_RESOURCE.type, siteId, 0)
                    HikConvergenceRepository.setSaasMessageConsume(siteId, 0, TenantSiteConsumeRequest()).asyncRemote(null)
                }

                override fun onError(error: YSNetSDKException?) {
                    super.onError(error)
                    view?.dismissWaitingDialog()
                    showErrorForCode(error!!.errorCode)
                }
            })
    }

    /**
     * 收集用户手机上的其它设备
     */
    fun collectOtherDevices() {
        // Adds each device on the phone that SaasReactService reports as another device, keyed by
        // serial. Calling again overwrites matching entries but keeps entries that are no longer
        // reported.
        val devicesList: List<DeviceInfoExt> = DeviceManager.getDevice()
        for (deviceInfo in devicesList) {
            if (ARouter.getInstance().navigation(SaasReactService::class.java).isOtherDevice(deviceInfo)) {
                devicesBooks[deviceInfo.deviceSerial] = toDevicesEntity(deviceInfo)
            }
        }
    }

    /**
     * 获取所有设备
     */
    fun getDeviceEntities(): List<DevicesEntity> {
        // Copies the map's values into a new list, so callers can change the list without touching
        // the map.
        val deviceList = arrayListOf<DevicesEntity>()
        for ((_, value) in devicesBooks) {
            deviceList.add(value)
        }

        return deviceList
    }

    /**
     * 添加设备
     */
    fun putDevice(devicesEntity: DevicesEntity) {
        // An entry with an existing serial is replaced, not duplicated.
        devicesBooks.put(devicesEntity.deviceSerial, devicesEntity)
    }

    /**
     * 删除设备
     */
    @Throws(JSONException::class)
    fun removeDevicesFromJson(selectJsonArray: String) {
        // Parsing runs first, so a JSONException leaves the map unchanged. Each parsed serial is
        // then removed, and the parsed entities, not the remaining ones, go to showDevices.
        val entityList = parseDevicesJson(selectJsonArray)
        for (entity in entityList) {
            devicesBooks.remove(entity.deviceSerial)
        }
        view?.showDevices(entityList)
    }

    fun showErrorForCode(code: Int) {
        // Known server codes map to specific toasts, and any other code reaches showErrorMessage
        // unchanged.
        when (code) {
            101013 -> view?.showToast(R.string.user_not_exist_transfer_failed)
            110004 -> view?.showToast(R.string.user_not_exist)
            110021 -> view?.showToast(R.string.device_has_not_added_to_group_yet)
            120002 -> view?.showToast(R.string.device_not_exist)
            160072 -> view?.showToast(R.string.site_shared_cannot_transfer)
            160074 -> view?.showToast(R.string.not_support_transfer_to_diff_area)
            1100010 -> view?.showToast(R.string.group_not_exist_or_not_belong_to_you)
            1100003 -> view?.showToast(R.string.group_not_exist)
            1100014 -> view?.showToast(R.string.group_not_belong_to_you)
            1100009 -> view?.showToast(R.string.group_has_transfer_to_other_user)
            1100015 -> view?.showToast(R.string.you_have_no_permission_to_handle_the_device)
            1100011 -> view?.showToast(R.string.device_not_belong_to_you)
            110019 -> view?.showToast(R.string.you_have_no_permission_to_handle_the_group)
            110020 -> view?.showToast(R.string.device_has_add_to_other_group)
            110023 -> view?.showToast(R.string.device_has_bind_to_another_group)
            170013 -> view?.showToast(R.string.device_cant_transfer_becauseof_cloud_Storage)
            170006 -> view?.showToast(R.string.user_dont_own_the_device)
            170002 -> view?.showToast(R.string.site_exist_owner)
            170010 -> view?.showToast(R.string.message_expired_tips)
            130022 -> view?.showToast(R.string.site_changetoself)
            else -> view?.showErrorMessage(code)
        }
    }
}
