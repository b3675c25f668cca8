/*
 * Holds the state of the user settings screen for one alarm host user and sends permission edits
 * back to the device. The subscribers and listeners in this package fill the cached permission,
 * capability and user fields and append rows to permissionInfos. updatePermissions builds a
 * complete UserPermission from the chosen rows and sends it. On success, it replaces the displayed
 * rows with the ones that were sent.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.ys.ezdatasource.Null
import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class UserSettingPresenter constructor(
        val context: Context,
        val view: UserSettingContract.View,
        val userManageInfo: UserManageInfo
) : BaseAxiomPresenter(view), UserSettingContract.Presenter {

    /**
     * The rows shown in the permission list. GetUserSubscriber fills this list, and a successful
     * update replaces its contents.
     */
    val permissionInfos = mutableListOf<UserPermissionInfo>()
    var securityCap: SecurityCapResp? = null
    var permission: UserPermission? = null
    /**
     * Capabilities for administrator and operator targets. They are cached from CapabilityManager
     * by GetUserSubscriber and stay null until set.
     */
    var adminCap: UserPermissionCapResp.RemotePermissionCap? = null
    var operatorCap: UserPermissionCapResp.RemotePermissionCap? = null
    var loginUserInfo: UserInfo? = null
    var targetUserInfo: UserInfo? = null
    /**
     * Read once at construction, so every request goes to the device serial that was current at
     * that moment.
     */
    val deviceId = AxiomHubDataManager.getInstance().deviceSerial

    /**
     * A fresh RemotePermission is filled only from the given rows. Any permission not among them
     * is left at its default on the new object instead of being copied from the cached permission.
     * id and userID come from the cached permission and are null if it was never loaded.
     */
    fun updatePermissions(permissionInfos: List<UserPermissionInfo>) {
        val userPermission = UserPermission()
        userPermission.remotePermission = RemotePermission()
        userPermission.id = permission?.id
        // For an Operator target, the type comes from the operator capability and falls back to
        // "Operator" when userTypeOpt is null or empty. Other levels keep the cached type.
        if (UserLevelEnum.getUserLevel(userManageInfo.userLevel) == UserLevelEnum.Operator) {
            if (TextUtils.isEmpty(operatorCap?.userTypeOpt)) {
                userPermission.userType = "Operator"
            } else {
                userPermission.userType = operatorCap?.userTypeOpt
            }
        } else {
            userPermission.userType = permission?.userType
        }
        userPermission.userID = permission?.userID

        // Each row's checked value goes to its matching field. Enums not listed here are ignored,
        // and if two rows share an enum, the later one wins.
        permissionInfos.forEach {
            when (it.permission) {
                UserPermissionEnum.LOG_STATE_CHECK -> {
                    userPermission.remotePermission!!.logOrStateCheck = it.checked
                }
                UserPermissionEnum.ALARM_OUTPUT_UPLOAD -> {
                    userPermission.remotePermission!!.alarmOutOrUpload = it.checked
                }
                UserPermissionEnum.ZONE_BY_PASS -> {
                    userPermission.remotePermission!!.zoneBypass = it.checked
                }
                UserPermissionEnum.ZONE_BY_PASS_RESET -> {
                    userPermission.remotePermission!!.zoneBypassRecover = it.checked
                }
                UserPermissionEnum.ARM -> {
                    userPermission.remotePermission!!.subSysOrZoneArm = it.checked
                }
                UserPermissionEnum.DISARM -> {
                    userPermission.remotePermission!!.subSysOrZoneDisarm = it.checked
                }
                UserPermissionEnum.CLEAR_ALARM -> {
                    userPermission.remotePermission!!.subSysOrZoneClearArm = it.checked
                }
                UserPermissionEnum.PARAM_CONFIG -> {
                    userPermission.remotePermission!!.parameterConfig = it.checked
                }
                UserPermissionEnum.UPGRADE -> {
                    userPermission.remotePermission!!.upgrade = it.checked
                }
                UserPermissionEnum.RESTART_SHUTDOWN -> {
                    userPermission.remotePermission!!.restartOrShutdown = it.checked
                }
                else -> {}
            }
        }

        // The waiting dialog is shown before the request, and every callback path below closes it.
        view.showWaitingDialog()
        AlarmHostRepository.setUserPermission(deviceId, userPermission)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {

                    override fun onFailure(e: BaseException) {
                        handleError(e as BaseException)
                    }

                    override fun onError(o: Any?) {
                        handleError(o as BaseException)
                    }

                    private fun handleError(e: BaseException) {
                        view.dismissWaitingDialog()
                        super.onFailure(e)
                    }

                    // The displayed rows change only after the device accepts the update. The
                    // presenter's list then takes the sent rows, so a failed save leaves the old
                    // rows on screen.
                    override fun onSuccess(o: Null?) {
                        view.dismissWaitingDialog()
                        this@UserSettingPresenter.permissionInfos.clear()
                        this@UserSettingPresenter.permissionInfos.addAll(permissionInfos)
                        view.showPermissions(this@UserSettingPresenter.permissionInfos)
                    }
                })
    }
}
