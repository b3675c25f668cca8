/*
 * Creates a user on the hub device and can then assign that user's permissions, in two remote
 * steps. addUser encrypts the credentials into a UserInfo and builds a UserPermission from the
 * checked permissions and subsystem ids, then sends the add request. If that succeeds and
 * permissions or subsystems were supplied, it copies the new id into the permission object and
 * calls updateUserPermission to send it. Both steps share the serial, userPermission and view
 * fields, and they cast context to an Activity to finish the screen with RESULT_OK.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class AddUserPresenter(
        private val view: AddUserContract.View,
        private val context: Context) : BaseAxiomPresenter(view), AddUserContract.Presenter {

    /**
     * Read once when the presenter is constructed, then used for both capability lookups and both
     * remote requests.
     */
    private val serial = AxiomHubDataManager.getInstance().deviceSerial
    private var userInfo: UserInfo? = null
    /**
     * Built in addUser but read later by updateUserPermission, once the add request has succeeded;
     * a second addUser call in between would replace it.
     */
    private var userPermission: UserPermission? = null

    override fun addUser(userName: String, userPassword: String, keypadPwd: String?, userPermissionList: List<UserPermissionInfo>?, subsystemIds: ArrayList<Int>?) {

        val securityCapResp = CapabilityManager.getInstance().getSecurityCap(serial)
        val remotePermissionCap = CapabilityManager.getInstance().getUserRemotePermissionCap(serial)


        // 1. addUser
        userInfo = UserInfo()
        if (keypadPwd != null) {
            // The iteration count comes from the cached security capability and falls back to 100
            // when none is cached; all three encrypted fields use the same rule.
            userInfo?.keypadPassword = AxiomAuthUtil.encrypt(keypadPwd, securityCapResp?.keyIterateNum ?: 100)
            // The operate type is 3 when a keypad password is given and 1 otherwise.
            userInfo?.userOperateType = 3
        } else {
            userInfo?.userOperateType = 1
        }
        userInfo?.password = AxiomAuthUtil.encrypt(userPassword, securityCapResp?.keyIterateNum ?: 100)
        userInfo?.userName = AxiomAuthUtil.encrypt(userName, securityCapResp?.keyIterateNum ?: 100)

        // 2. setUserPermission
        userPermission = UserPermission()
        // RemotePermission is always created here, so the safe-call chains that set flags below
        // never stop at a null remotePermission.
        userPermission?.remotePermission = RemotePermission()

        if (subsystemIds != null) {
            // 设置分区权限
            userPermission?.remotePermission?.subsystemList = RemotePermission.SubsystemList()
            // The ids are copied into a new list instead of sharing the caller's ArrayList.
            userPermission?.remotePermission?.subsystemList?.subSystem = arrayListOf()
            userPermission?.remotePermission?.subsystemList?.subSystem?.addAll(subsystemIds)
        }

        // 设置用户类型
        if (!remotePermissionCap?.userTypeOpt.isNullOrEmpty()) {
            // Falls back to "Operator" when the capability is missing or its option is null or
            // empty.
            userPermission?.userType = remotePermissionCap?.userTypeOpt
        } else {
            userPermission?.userType = "Operator"
        }

        // Only checked entries set a flag, and none are cleared. For example, a checked ARM entry
        // and an unchecked DISARM entry set only subSysOrZoneArm to true. Permissions with no
        // branch in the when are ignored.
        userPermissionList?.forEach {
            if (it.checked) {
                when (it.permission) {
                    UserPermissionEnum.UPGRADE -> userPermission?.remotePermission?.upgrade = true
                    UserPermissionEnum.PARAM_CONFIG -> userPermission?.remotePermission?.parameterConfig = true
                    UserPermissionEnum.LOG_STATE_CHECK -> userPermission?.remotePermission?.logOrStateCheck = true
                    UserPermissionEnum.RESTART_SHUTDOWN -> userPermission?.remotePermission?.restartOrShutdown = true
                    UserPermissionEnum.ARM -> userPermission?.remotePermission?.subSysOrZoneArm = true
                    UserPermissionEnum.DISARM -> userPermission?.remotePermission?.subSysOrZoneDisarm = true
                    UserPermissionEnum.ZONE_BY_PASS -> userPermission?.remotePermission?.zoneBypass = true
                    UserPermissionEnum.ZONE_BY_PASS_RESET -> userPermission?.remotePermission?.zoneBypassRecover = true
                    UserPermissionEnum.ALARM_OUTPUT_UPLOAD -> userPermission?.remotePermission?.alarmOutOrUpload = true
                    UserPermissionEnum.CLEAR_ALARM -> userPermission?.remotePermission?.subSysOrZoneClearArm = true
                    else -> {}
                }
            }
        }

        // The dialog stays open across both requests. Each final success or error path dismisses
        // it.
        view.showWaitingDialog()
        AxiomRepository.addUser(serial, userInfo).asyncRemote(object : AxiomAsyncListener<UserInfo?, Exception>(view, false) {
            override fun onSuccess(userInfo: UserInfo?) {
                // Only null skips the permission step. An empty but non-null list still sends a
                // permission request, carrying just the user type and any subsystems.
                if (userPermissionList == null && subsystemIds == null) {
                    view.showToast(R.string.kAddSucceed)
                    view.dismissWaitingDialog()
                    (context as Activity).setResult(Activity.RESULT_OK)
                    (context as Activity).finish()
                    return
                }

                // the new user's id is required to assign its permissions
                userPermission?.id = userInfo?.id
                // The same new id fills both id fields of the permission request.
                userPermission?.userID = userInfo?.id
                updateUserPermission(this@AddUserPresenter)

            }

            // If the add fails, the screen stays open. The dialog is closed before the base
            // listener handles the error.
            override fun onError(e: Exception) {
                view.dismissWaitingDialog()
                super.onError(e)
            }
        })
    }


    companion object {

        /**
         * Lives in the companion, so it takes the presenter explicitly to reach its serial,
         * userPermission, view and context.
         */
        private fun updateUserPermission(context: AddUserPresenter) {
            AlarmHostRepository.setUserPermission(context.serial, context.userPermission)
                    .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(context.view, false) {
                        // Ends the same way as the branch in addUser that has no permissions to
                        // set.
                        override fun onSuccess(userInfo: Null?) {
                            context.view.showToast(R.string.kAddSucceed)
                            context.view.dismissWaitingDialog()
                            (context.context as Activity).setResult(Activity.RESULT_OK)
                            (context.context as Activity).finish()
                        }

                        // the user itself was created, so the screen still closes with success
                        override fun onError(e: BaseException) {
                            context.view.dismissWaitingDialog()
                            context.view.showToast(R.string.kAddSucceed)
                            // The base error handling still runs before the activity finishes.
                            super.onError(e)
                            (context.context as Activity).setResult(Activity.RESULT_OK)
                            (context.context as Activity).finish()
                        }
                    })
        }
    }
}
