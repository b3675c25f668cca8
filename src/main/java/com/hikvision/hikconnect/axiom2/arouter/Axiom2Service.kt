/*
 * Declares what the axiom2 module offers the rest of the app as an ARouter IProvider: navigation
 * into screens, lookups of user, device, camera and time-zone data, device deletion and upgrade
 * records, ISAPI error handling, and queries about the app and its login. Callers obtain an
 * implementation through ARouter instead of constructing one. The companion object holds constants
 * for the login mode and the app type.
 */
package com.hikvision.hikconnect.axiom2.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.model.DeviceTimeDSTInfo
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.model.HCTimeZoneInfo
import com.hikvision.hikconnect.axiom2.model.HCUserInfo
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo
import io.reactivex.Observable

/**
 * axiom2模块对外的接口服务
 */
interface Axiom2Service : IProvider {

    fun gotoShare(deviceId: String, context: Context)

    fun gotoMainTab(context: Context, clearTop: Boolean = false)

    /**
     * These lookups differ in nullability: getHCUserInfo, getHCDeviceInfo and getHCCamera may
     * return null, while getHCCameraList always returns a non-null list, so callers must
     * null-check only the first three.
     */
    fun getHCUserInfo(): HCUserInfo?

    fun getHCDeviceInfo(deviceId: String): HCDeviceInfo?

    fun getHCCamera(deviceId: String, channelNo: Int): HCCameraInfo?

    fun getHCCameraList(deviceId: String): List<HCCameraInfo>

    fun gotoLineSwitchForResult(activity: Activity, lineStatus: Int, deviceId: String, requestCode: Int)

    /**
     * titleResId defaults to -1 when the caller passes no title resource.
     */
    fun gotoWebActivity(activity: Activity, url: String, titleResId: Int = -1)

    fun toSaasPage(activity: Activity)

    fun supportLine():Boolean

    /**
     * Unlike getHCCameraList, this takes no device id and delivers a mutable list through an
     * Observable.
     */
    fun getAllHCCameraList(): Observable<MutableList<HCCameraInfo>>

    fun gotoLanguageList(context: Context, deviceId: String, upgradeStatus: Int?, requestCode: Int):Boolean

    fun deleteDevice(
        activity: Activity,
        deviceId: String
    )

    fun getDeleteDeviceObservable(deviceId: String, shared: Boolean): Observable<Any>

    fun deleteDeviceSuccess(
        activity: Activity,
        deviceId: String
    )

    /**
     * 保存设备升级信息
     * @param deviceId 设备序列号
     * @param status 升级状态
     */
    fun saveDeviceUpgrade(deviceId: String, status: Int)

    fun goToDeviceUpdate(activity: Activity, deviceId: String)

    fun goToDeviceMaintain(activity: Activity, deviceId: String)

    fun updateDeviceName(activity: Activity, deviceId: String, deviceName: String): String

    fun gotoUpgradeOneDevice(context: Context, mDeviceId: String)

    fun toHostingDevicePage(activity: Activity, deviceSN: String)

    fun saveSignalTestTimeSpByUser(activity: Activity, timeJson: String)

    fun getSignalTestTimeSpByUser(activity: Activity): String

    /**
     * 刷新平板首页的状态
     */
    fun refreshTabletHome(deviceId: String, globalStatus: Int)

    /**
     * view defaults to null and showToast to true, so a caller may pass only the throwable.
     */
    fun handleISAPIError(throwable: Throwable, view: BaseContract.View? = null, showToast: Boolean = true)

    fun getISAPIError(e: Throwable): Int

    /**
     * 获取线路状态值
     * @return 线路状态
     */
    fun getLineStatus(any: Any): Int

    /**
     * 获取线路切换状态
     * @param deviceId 设备序列号
     * @return 线路切换状态
     */
    fun getLineStatusObservable(deviceId: String): Observable<Any>

    /**
     * 保存时区信息
     * @param deviceId 设备序列号
     * @param tzCode 时区码
     * @param enableSum
     * @param timeFormat
     */
    fun saveTimeZoneInfo(deviceId: String, tzCode: Int, enableSum: Int, timeFormat: Int)

    fun getHCTimeZoneInfo(tzCode: Int) : HCTimeZoneInfo?

    fun gotoChooseTimeZoneForResult(activity: Activity, tzCode: Int, requestCode: Int)

    /**
     * The return type is non-null, unlike getHCTimeZoneInfo, which may return null.
     */
    fun timeZoneData2HCTimeZoneInfo(data: Intent) : HCTimeZoneInfo

    fun saveDeviceTimeZoneInfo(deviceId: String, deviceTimeZoneInfo: DeviceTimeDSTInfo)

    fun gotoConfigDSTForResult(activity: Activity, dstInfo: String, requestCode: Int)

    /**
     * The parameter names keep their leading underscores, and _time is the only nullable one.
     */
    fun configDeviceTimeZone(_deviceSerialNo: String, _time: String?, _timeZoneNo: Int, _timeZone: String, _daylightSaving: Int, _timeFormat: Int) : Boolean

    fun getHikProStatus(deviceId: String): Boolean

    fun isHcOrHilook(): Boolean

    /**
     * 获取登录方式
     */
    fun getLoginMode(): Int

    fun isPad(): Boolean

    fun deleteCloudUser(exception: Throwable) : Boolean

    fun isSupportLiveView(): Boolean
    /**
     * context is nullable here, unlike in the other navigation methods of this interface.
     */
    fun gotoLiveView(context: Context?, deviceId: String, channelNo: Int)

    fun openApModeScreenByReconfig(activity: Activity, deviceId: String, deviceType: String)
    fun getAxiom2MainTitleRightButtonRes(): Int
    /**
     * Unlike axiom2MainTitleRightButton2Click, this name starts with a capital letter, and
     * implementations must override it with that exact spelling.
     */
    fun Axiom2MainTitleRightButtonClick(activity: Activity, v: View)

    fun getAxiom2MainTitleRightButton2Res(): Int
    fun axiom2MainTitleRightButton2Click(activity: Activity, deviceId: String)

    /** HC_APP or HC_PRO_APP (from the companion object): which of the two apps this is. */
    fun getAppType(): Int

    /** The telephone country code of the signed-in user (or of the account's area). */
    fun getPhoneCode(): String?

    /** The application context. */
    fun getContext(): Context

    companion object {
        /**
         * 可使用第三方登录也可使用手机号登录选其一
         */
        const val LOGIN_PHONE = 1

        /**
         * 只可使用第三方登录
         */
        const val LOGIN_OTHER = 2

        const val HC_APP = 1

        const val HC_PRO_APP = 2
    }

}
