/*
 * Holds the setting screen's device state in internal fields that the subscribers and listeners in
 * this package fill in as each request returns, and derives status from those fields in
 * refreshStatus. Two loads run side by side and are tracked in normalLoadState and enLoadState.
 * Each finishing subscriber closes the waiting dialog unless the other load's state is still 1.
 * mView and mContext must be assigned before any callback runs, because every subscriber and
 * listener dereferences them.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.CertiStandard
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

@Deprecated("", level = DeprecationLevel.WARNING)
class AxiomSettingPresenter(view: AxiomSettingContract.View): BaseAxiomPresenter(view), AxiomSettingContract.Presenter {
    internal lateinit var mView: AxiomSettingContract.View
    /**
     * The delete and EN-switch callbacks cast this to Activity to finish the screen, so it must be
     * an Activity.
     */
    internal lateinit var mContext: Context
    internal var deviceInfo: DeviceInfoExt? = null
    /**
     * Key under which CapabilityManager and AxiomHubDataManager store this device's data, and the
     * device that DeleteMyDeviceObservable deletes.
     */
    internal var deviceSerial: String? = null
    internal var advanceConfigCap: AdvanceConfigCapResp? = null
    internal var SystemManageCap : SystemManageCapResp.ManageCap? = null
    internal var certificationStandardCap: CertificationStandardCapResp? = null
    /**
     * Must be true for refreshStatus to look up the user inside the EN branch.
     */
    internal var compile = false
    internal var securityCap: SecurityCapResp? = null
    internal var systemManage : SystemManageInfo.Manage? = null
    //加载状态：2 加载成功，3 加载失败
    internal var normalLoadState = 0
    internal var enLoadState = 0
    internal var advanceConfigInfo: AdvanceConfigInfo? = null
    internal var userPermissionList : UserPermissionListResp? = null
    internal var userInfo: UserInfo? = null
    internal var lineStatus = 0

    /**
     * GetENDataSubscriber calls this after its stream ends, whether it completed or failed. Any
     * user lookup uses the security cap's keyIterateNum, or 100 when that is absent. The result is
     * kept in userInfo, so the lookup runs only while userInfo is null.
     */
    internal fun refreshStatus(){
        //组合模式下支持EN特性时，判断账号是否为installer或者setter
        if (certificationStandardCap != null && deviceInfo!!.deviceSupport.supportEnStandard == 1 &&
                (certificationStandardCap?.CertificationStandardCap?.standard?.opt?.size ?: 0) >= 2) {
            // Reached only when the device reports supportEnStandard 1 and offers at least two
            // standards, and deviceInfo must then be non-null or the !! throws.
            val supportEn = certificationStandardCap?.CertificationStandardCap?.standard?.opt
                    ?.contains(CertiStandard.EN.name) == true
            if (compile && supportEn && securityCap != null) {
                if (userInfo == null) {
                    userInfo = AxiomHubDataManager.getInstance()?.getUserInfo(deviceSerial,
                            securityCap?.keyIterateNum ?: 100)
                }
                TextUtils.equals(userInfo?.userLevel, UserLevelEnum.Installer.name) || TextUtils.equals("setter",
                        AxiomHubDataManager.getInstance().getUserRole())
            }
        }

        //有安全能力时获取当前用户信息
        if (securityCap != null && userInfo == null) {
            userInfo = AxiomHubDataManager.getInstance().getUserInfo(deviceSerial,
                    securityCap?.keyIterateNum ?: 100)
        }

        //ARM流程是否开启
        if (advanceConfigCap != null && advanceConfigInfo != null) {
            advanceConfigInfo?.AdvancedParameter?.armProcessEnabled == true
        }
    }



}
