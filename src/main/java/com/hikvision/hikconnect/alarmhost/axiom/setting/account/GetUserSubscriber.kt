/*
 * Collects a user's stored permission and the device's permission capabilities from a stream of
 * Optional results. When the stream completes, it builds the permission rows and decides which
 * extra controls to show. onNext only caches values on UserSettingPresenter and in
 * CapabilityManager, and all view work apart from error handling waits for onComplete. Both the
 * permission and the capability must have arrived by then for the rows to reflect them. Which rows
 * appear depends on the target user's level. The last flag of each row depends on the signed-in
 * user's level and, for administrator and operator targets, on the cached capability.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class GetUserSubscriber(
        private val presenter: UserSettingPresenter,
        view: BaseAxiomContract.View
) : AxiomSubscriber<Any>(view, true) {

    override fun onNext(t: Any) {
        // Absent Optionals and values of any other type are ignored.
        if (t is Optional<*> && t.isPresent) {
            val any = t.get()
            if (any is UserPermission) {
                // A later UserPermission replaces an earlier one, so onComplete sees only the last
                // one received.
                presenter.permission = any
            } else if (any is UserPermissionCapResp) {
                // The capability is filed by the user type named in the response itself, not by
                // the target level from userManageInfo. Any userType that getUserLevel does not
                // map to Operator is stored as the administrator capability.
                if (UserLevelEnum.getUserLevel(any.userType?.value) == UserLevelEnum.Operator) {
                    // The capability is stored per device serial in the shared CapabilityManager.
                    // It is then read back into operatorCap so that onComplete can use it without
                    // another lookup.
                    CapabilityManager.getInstance().setUserRemotePermissionCap(presenter.deviceId, any)
                    presenter.operatorCap = CapabilityManager.getInstance().getUserRemotePermissionCap(presenter.deviceId)
                } else {
                    CapabilityManager.getInstance().setRemotePermissionCap(presenter.deviceId, any)
                    presenter.adminCap = CapabilityManager.getInstance().getRemotePermissionCap(presenter.deviceId)
                }
            }
        }
    }

    /**
     * Closes the waiting dialog after the base handling. The permission rows are built only in
     * onComplete, not here.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.dismissWaitingDialog()
    }

    /**
     * Runs once all results are cached. Rows are appended to permissionInfos without clearing it
     * first, so a second completion would add every row again.
     */
    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()

        // For an Operator target, the linked subsystems are shown only when the operator
        // capability gives both a minimum and a maximum subsystem number. The list passed may
        // still be null if the permission has none.
        if (UserLevelEnum.getUserLevel(presenter.userManageInfo.userLevel) == UserLevelEnum.Operator) {
            if (presenter.operatorCap?.subSystemNo?.min != null && presenter.operatorCap?.subSystemNo?.max != null) {
                presenter.view.showRelateSubsys(presenter.permission?.remotePermission?.subsystemList?.subSystem)
            }
        }

        // Each row takes its name from the enum's string resource. The third argument is true only
        // when the stored remote flag is exactly true, so a missing permission or flag counts as
        // false. For example, if permission is still null, every row is built with false there.
        when (UserLevelEnum.getUserLevel(presenter.userManageInfo.userLevel)) {
            // Administrator target: the fourth argument is true only when the signed-in user is an
            // Administrator and adminCap reports the same flag as true. A null adminCap makes it
            // false on every row.
            UserLevelEnum.Administrator -> {
                // Rows are added in display order: log or state check, alarm output, zone bypass,
                // then arm and disarm.
                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK,
                                presenter.context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId),
                                presenter.permission?.remotePermission?.logOrStateCheck == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.logOrStateCheck == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD,
                                presenter.context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId),
                                presenter.permission?.remotePermission?.alarmOutOrUpload == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.alarmOutOrUpload == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS,
                                presenter.context.getString(UserPermissionEnum.ZONE_BY_PASS.resId),
                                presenter.permission?.remotePermission?.zoneBypass == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.zoneBypass == true
                        ))

                // The upgrade and parameter configuration rows are built here but added last,
                // after disarm. They are added only when the device is not an AXIOM_HYBRID model.
                val upgradePermission = UserPermissionInfo(UserPermissionEnum.UPGRADE,
                        presenter.context.getString(UserPermissionEnum.UPGRADE.resId),
                        presenter.permission?.remotePermission?.upgrade == true,
                        UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.upgrade == true
                )

                val paramPermission = UserPermissionInfo(UserPermissionEnum.PARAM_CONFIG,
                        presenter.context.getString(UserPermissionEnum.PARAM_CONFIG.resId),
                        presenter.permission?.remotePermission?.parameterConfig == true,
                        UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.parameterConfig == true
                )

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ARM,
                                presenter.context.getString(UserPermissionEnum.ARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneArm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.subSysOrZoneArm == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.DISARM,
                                presenter.context.getString(UserPermissionEnum.DISARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneDisarm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.adminCap?.subSysOrZoneDisarm == true
                        ))

                // Example: on an AXIOM_HYBRID device an Administrator target gets five rows. On
                // other models it gets seven, ending with parameter configuration and then
                // upgrade.
                if (AxiomHubDataManager.getInstance().deviceModel != DeviceModel.AXIOM_HYBRID) {
                    presenter.permissionInfos.add(paramPermission)
                    presenter.permissionInfos.add(upgradePermission)
                }
            }
            // Operator target: the same five rows as a hybrid Administrator, with the fourth
            // argument checked against operatorCap instead of adminCap. There are no upgrade or
            // parameter configuration rows.
            UserLevelEnum.Operator -> {
                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK,
                                presenter.context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId),
                                presenter.permission?.remotePermission?.logOrStateCheck == true,
                                (UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.operatorCap?.logOrStateCheck == true
                                        )
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD,
                                presenter.context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId),
                                presenter.permission?.remotePermission?.alarmOutOrUpload == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.operatorCap?.alarmOutOrUpload == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS,
                                presenter.context.getString(UserPermissionEnum.ZONE_BY_PASS.resId),
                                presenter.permission?.remotePermission?.zoneBypass == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.operatorCap?.zoneBypass == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ARM,
                                presenter.context.getString(UserPermissionEnum.ARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneArm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.operatorCap?.subSysOrZoneArm == true
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.DISARM,
                                presenter.context.getString(UserPermissionEnum.DISARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneDisarm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator && presenter.operatorCap?.subSysOrZoneDisarm == true
                        ))
            }
            // Installer target: seven rows, including upgrade and parameter configuration. The
            // fourth argument ignores capabilities and depends only on whether the signed-in user
            // is an Administrator. For example, a signed-in Installer viewing an Installer gets
            // false there on every row.
            UserLevelEnum.Installer -> {
                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK,
                                presenter.context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId),
                                presenter.permission?.remotePermission?.logOrStateCheck == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD,
                                presenter.context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId),
                                presenter.permission?.remotePermission?.alarmOutOrUpload == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS,
                                presenter.context.getString(UserPermissionEnum.ZONE_BY_PASS.resId),
                                presenter.permission?.remotePermission?.zoneBypass == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.UPGRADE,
                                presenter.context.getString(UserPermissionEnum.UPGRADE.resId),
                                presenter.permission?.remotePermission?.upgrade == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.PARAM_CONFIG,
                                presenter.context.getString(UserPermissionEnum.PARAM_CONFIG.resId),
                                presenter.permission?.remotePermission?.parameterConfig == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.ARM,
                                presenter.context.getString(UserPermissionEnum.ARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneArm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                        ))

                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.DISARM,
                                presenter.context.getString(UserPermissionEnum.DISARM.resId),
                                presenter.permission?.remotePermission?.subSysOrZoneDisarm == true,
                                UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator || false
                        ))
            }
            // Manufacturer target: a single upgrade row, whose fourth argument reduces to whether
            // the signed-in user is an Administrator. Any other target level adds no rows.
            UserLevelEnum.Manufacturer -> {
                presenter.permissionInfos.add(
                        UserPermissionInfo(UserPermissionEnum.UPGRADE,
                                presenter.context.getString(UserPermissionEnum.UPGRADE.resId),
                                presenter.permission?.remotePermission?.upgrade == true, false
                                ||
                                (UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel) == UserLevelEnum.Administrator
                                        )
                        ))
            }
            else -> {}
        }

        // The list is shown even when no row was added, as happens for a level outside the four
        // handled above.
        presenter.view.showPermissions(presenter.permissionInfos)

        // The delete entry appears only when a signed-in Administrator or Installer views an
        // Operator. Every other pairing shows nothing.
        when (UserLevelEnum.getUserLevel(presenter.loginUserInfo?.userLevel)) {
            UserLevelEnum.Administrator, UserLevelEnum.Installer -> {
                if (UserLevelEnum.getUserLevel(presenter.userManageInfo.userLevel) == UserLevelEnum.Operator) {
                    presenter.view.showDeleteEntry()
                }
            }
            else -> {}
        }

        // The switch state reads targetUserInfo.enabled, so a null user or a null flag shows as
        // disabled.
        if (presenter.userManageInfo.showSwitch) {
            presenter.view.showEnableUser(presenter.targetUserInfo?.enabled == true, presenter.userManageInfo.showSwitch)
        }
    }
}
