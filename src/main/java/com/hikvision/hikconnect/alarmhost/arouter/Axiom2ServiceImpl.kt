/*
 * Implements the Axiom2Service provider, which ARouter hands to the alarm host screens so they can
 * reach the app's device cache, account data, repositories and other modules without depending on
 * them directly. Most reads take a device or camera from DeviceManager's local store and copy its
 * fields into HC* models. Errors are turned into toasts and error codes through handleISAPIError
 * and getISAPIError, which share mapIsapiErrorCode, and Axiom errors that invalidate the login go
 * through handleAuthErrorCode. Navigation is done by looking up other ARouter services on each
 * call. The class keeps no fields, so all shared state lives in singletons such as
 * Axiom2DataManager, AccountManager and LocalInfo.
 */
package com.hikvision.hikconnect.alarmhost.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.alarmhost.axiom2.http.BaseAxiomException
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageListActivity
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.axiom2.model.DeviceTimeDSTInfo
import com.hikvision.hikconnect.axiom2.model.HCDeviceInfo
import com.hikvision.hikconnect.axiom2.model.HCTimeZoneInfo
import com.hikvision.hikconnect.axiom2.model.HCUserInfo
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity
import com.hikvision.hikconnect.axiom2.setting.model.HCCameraInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.isapi.ISAPIException
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.data.device.ShareRepository
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.TimeZoneManage
import com.ys.devicemgr.DeviceManager

import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException

import org.greenrobot.eventbus.EventBus

/**
 * Registered under this path, so ARouter lookups of Axiom2Service resolve to this class, including
 * the lookup axiom2MainTitleRightButton2Click makes.
 */
@Route(path = "/alarmHost/axiom2HttpService")
class Axiom2ServiceImpl : Axiom2Service {

    /**
     * The provider hook has nothing to set up because the class keeps no state between calls.
     */
    override fun init(context: Context?) {

    }

    override fun getLoginMode(): Int {
        // Falls back to 2 when AccountManager has no user info or no login mode.
        return AccountManager.getUserInfo()?.loginmode ?: 2
    }

    override fun gotoShare(deviceId: String, context: Context) {
        // The non-null cast assumes the device is cached locally and is a DeviceInfoExt; otherwise
        // this throws before any navigation happens.
        val deviceInfoExt = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt

        // apply is used only to call gotoShareDevice on the share service that was looked up.
        ARouter.getInstance().navigation(ShareReactService::class.java).apply {
            gotoShareDevice(context, deviceInfoExt.deviceInfoEx as IDeviceInfo)
        }
    }

    override fun gotoMainTab(context: Context, clearTop: Boolean) {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                .launchAppWithFlag(context, clearTop)
    }


    /**
     * The toast is shown only when showToast is set and a view exists, but the auth handling for
     * Axiom errors still runs without a view by using the application context.
     */
    override fun handleISAPIError(exception: Throwable, view: BaseContract.View?, showToast: Boolean) {
        var context: Context? = view?.getContext2();
        // Without a view, the view's context is ignored and LocalInfo's context is used instead,
        // so the toast conditions below fail while handleAuthErrorCode can still run.
        if (view == null || context == null) {
            context = LocalInfo.getInstance().context;
        }
        // BaseAxiomException codes are used as they are, while ISAPIException codes are first
        // rewritten by mapIsapiErrorCode; only Axiom errors can clear the login.
        when (exception) {
            is BaseAxiomException -> {
                val errorCode = exception.errorCode
                if (showToast && context != null && view != null) {
                    view.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                }
                // Only the auth handling is skipped here, because nothing follows the when block.
                if (context == null) {
                    return
                }
                handleAuthErrorCode(errorCode, context);
            }
            is ISAPIException -> {
                // Example: a raw code of 1324300 is reduced to 44 and becomes 1000044 before the
                // message is looked up.
                val errorCode = mapIsapiErrorCode(exception.errorCode)
                if (showToast && context != null && view != null) {
                    view.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                }
            }
            is CompositeException -> {
                // Only the first inner exception of the composite is inspected; when it is neither
                // an Axiom nor an ISAPI exception, nothing is shown even if showToast is set.
                val exceptions = exception.exceptions
                if (exceptions != null && exceptions.isNotEmpty() && exceptions[0] != null && exceptions[0] is BaseAxiomException) {
                    val throwable = exceptions[0] as BaseAxiomException
                    val errorCode = throwable.errorCode
                    if (showToast && context != null && view != null) {
                        view.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                    }
                    if (context == null) {
                        return
                    }
                    handleAuthErrorCode(errorCode, context);
                } else if (exceptions != null && exceptions.isNotEmpty() && exceptions[0] != null && exceptions[0] is ISAPIException) {
                    val errorCode = mapIsapiErrorCode((exceptions[0] as ISAPIException).errorCode)
                    if (showToast && context != null && view != null) {
                        view.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                    }
                }
            }
            is BaseException -> {
                val errorCode = exception.errorCode
                if (showToast && context != null && view != null) {
                    view.showToast(ErrorHandler.getErrorMessage(context, errorCode))
                }
            }
            else -> {
                // Any other throwable gets the generic failure string instead of a code-based
                // message.
                if (showToast && context != null && view != null) {
                    view.showToastRes(R.string.hc_public_operational_fail)
                }
            }
        }

    }

    /**
     * Reached only from Axiom errors, whether thrown directly or first inside a composite. The
     * login is removed before the app is relaunched with clearTop set to true.
     */
    private fun handleAuthErrorCode(errorCode: Int, context: Context) {
        // errors that invalidate the stored login: drop it and return to the main tab
        if (errorCode == ErrorHandler.ERROR_CODE.AUTH_FAILED.errorCode ||
                errorCode == ErrorHandler.ERROR_CODE.BAD_REQUEST.errorCode ||
                errorCode == ErrorHandler.ERROR_CODE.URI_UN_EXISTED.errorCode || errorCode == ErrorHandler.ERROR_CODE.ARMING_FORBIDDEN.errorCode
                || errorCode == ErrorHandler.ERROR_CODE.PASSWORD_ERROR.errorCode) {
            val axiom2DataManager = Axiom2DataManager.getInstance()

            // The login entry is keyed by the serial number that Axiom2DataManager currently
            // holds, not by a parameter.
            Axiom2DataManager.getInstance().removeLoginInfo(axiom2DataManager.getSerialNo())
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .launchAppWithFlag(context, true)
        }
    }

    /**
     * The camera list is built when this method is called, not on subscription, and
     * Observable.just emits that single snapshot.
     */
    override fun getAllHCCameraList(): Observable<MutableList<HCCameraInfo>> {
        return Observable.just(DeviceManager.getCamera().map { ext ->
            val device = ext.getDeviceInfoExt<DeviceInfoExt>()
            HCCameraInfo(ext.deviceSerial, ext.channelNo,
                    ext.cameraInfoEx.getCameraName(),
                    DeviceModelGroup.AXIOM.isBelong(device?.deviceModel)
            )
        }.toMutableList())
    }

    override fun getHCCamera(deviceId: String, channelNo: Int): HCCameraInfo? {
        // Returns null when the camera is not cached locally.
        val ext = DeviceManager.getCamera(deviceId, channelNo).local() as CameraInfoExt? ?: return null
        val device = ext.getDeviceInfoExt<DeviceInfoExt>()

        // The camera counts as online only when both the camera and its device are online, so a
        // missing device gives false.
        return HCCameraInfo(ext.deviceSerial, ext.channelNo, ext.cameraInfoEx.getCameraName(),
                DeviceModelGroup.AXIOM.isBelong(device?.deviceModel),
                ext.cameraInfoEx.isOnline() && device != null && device.isOnline)
    }

    override fun getHCCameraList(deviceId: String): List<HCCameraInfo> {
        // Only this device's cameras are listed, sorted by ascending channel number; for example,
        // channels 3, 1 and 2 come back as 1, 2 and 3.
        return DeviceManager.getCameraInfoIgnoreSignal(deviceId).map { ext ->
            val device = ext.getDeviceInfoExt<DeviceInfoExt>()
            HCCameraInfo(ext.deviceSerial, ext.channelNo,
                    ext.cameraInfoEx.getCameraName(),
                    DeviceModelGroup.AXIOM.isBelong(device?.deviceModel))
        }.sortedBy { it.channelNo }.toMutableList()
    }

    override fun getHCTimeZoneInfo(tzCode: Int): HCTimeZoneInfo? {
        val ext = TimeZoneManage.getInstance().getTimeZoneByCode(tzCode)
        // Copies code, value and the summer-time flag; this method itself never returns null, even
        // though its type allows it.
        return HCTimeZoneInfo(ext.tzCode, ext.tzValue, ext.isEnableSum)
    }

    override fun gotoLanguageList(
        context: Context,
        deviceId: String,
        upgradeStatus: Int?,
        requestCode: Int
    ): Boolean {
        var languageInfo = SwitchLanguageManager.findLanguageInfo(deviceId, context);
        // The language list opens when upgradeStatus is anything but 0, 1 or 14 (null included) or
        // when language info exists; for example, status 1 with no language info returns false and
        // opens nothing.
        if ((upgradeStatus != 0 && upgradeStatus != 1 && upgradeStatus != 14) || languageInfo != null) {
            // The caller must pass an Activity, since the context is cast before
            // startActivityForResult, and the result comes back with requestCode.
            val intent = Intent(context, LanguageListActivity::class.java);
            (context as Activity).startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    override fun getHCDeviceInfo(deviceId: String): HCDeviceInfo? {
        // Returns null when the device is not cached locally.
        var ext = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt? ?: return null
        // Timezone support is true only for the value 1, while AP mode counts as supported for any
        // non-zero value. The daylight saving value is read with !!, so a device without status
        // info or optionals throws here.
        val deviceInfo = HCDeviceInfo(ext.deviceSerial, ext.isOnline,
                ext.deviceSupport.supportTimezone == 1,
                ext.statusInfo?.optionals?.tzCode,
                ext.statusInfo!!.optionals!!.daylightSavingTime,
                ext.isShared, ext.deviceSupport.supportApMode != 0)
        deviceInfo.deviceName = ext.deviceInfo.name
        deviceInfo.deviceSerial = ext.deviceInfo.fullSerial
        deviceInfo.deviceVersion = ext.deviceInfo.version
        deviceInfo.deviceModel = ext.deviceInfo.deviceType
        deviceInfo.channelNum = ext.deviceInfoEx.channelNumber
        deviceInfo.alarmCount = ext.statusInfo?.getOptionals()?.getTimeFormat()
        // A null or non-numeric category gives 0; for example, "5" becomes 5 and "abc" becomes 0.
        deviceInfo.deviceCategory = ext.deviceInfoEx.deviceCategory?.toIntOrNull() ?: 0

        deviceInfo.isBound = ext.deviceInfoEx.isBound()
        deviceInfo.isAdmin = ext.deviceInfoEx.isAdmin()
        deviceInfo.isSupportAlarm = ext.deviceInfoEx.isHostedDevice()
        deviceInfo.isSupportP2p = ext.deviceInfoEx.isHostedDevice()
        deviceInfo.maxUsers = ext.deviceSupport.supportLightWeightProtocol
        return deviceInfo
    }

    override fun isSupportLiveView(): Boolean {
        // Always true.
        return true;
    }

    override fun isPad(): Boolean {
        return Constant.isPad
    }

    override fun isHcOrHilook(): Boolean {
        return Config.isStandardVersion
    }

    override fun getContext(): Context {
        // This is the same application-wide context that handleISAPIError falls back to when there
        // is no view.
        return LocalInfo.getInstance().context
    }

    override fun getHCUserInfo(): HCUserInfo? {
        // getOrCreateUserInfo is used, so an HCUserInfo is always built rather than null being
        // returned.
        val userInfo = AccountManager.getOrCreateUserInfo()
        return HCUserInfo(userInfo.username, userInfo.password, userInfo.email, userInfo.phone)
    }

    override fun gotoChooseTimeZoneForResult(activity: Activity, tzCode: Int, requestCode: Int) {
        // tzCode and requestCode are passed through, and the chosen result arrives in the
        // activity's onActivityResult.
        ARouter.getInstance().navigation(DeviceSettingService::class.java).openDeviceSettingByType(activity, tzCode, requestCode)
    }

    @Throws(YSNetSDKException::class)
    override fun configDeviceTimeZone(
            _deviceSerialNo: String,
            _time: String?,
            _timeZoneNo: Int,
            _timeZone: String,
            _daylightSaving: Int,
            _timeFormat: Int
    ): Boolean {
        // The method returns true whenever configTimeZone returns; a failure surfaces only as a
        // thrown YSNetSDKException, never as false.
        YSNetSDK.getInstance().configTimeZone(
                _deviceSerialNo, _time, _timeZoneNo, _timeZone, _daylightSaving, _timeFormat)
        return true

    }

    override fun timeZoneData2HCTimeZoneInfo(timeZoneData: Intent): HCTimeZoneInfo {
        // Expects a TimeZoneData under the "timeZone" extra; a missing extra or one of another
        // type makes this cast throw.
        val items = timeZoneData.getSerializableExtra("timeZone") as TimeZoneData
        return HCTimeZoneInfo(items.tzCode, items.tzValue, items.isEnableSum)
    }

    /**
     * reError keeps its initial value on success and for the two codes that navigate, so callers
     * cannot tell those cases apart from the result alone. Other codes get a localized message,
     * and exceptions other than YSNetSDKException propagate.
     */
    override fun updateDeviceName(activity: Activity, deviceId: String, deviceName: String): String {
        val device = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        var reError: String = ""
        try {
            DeviceInfoCtrl.getInstance().renameDevice(device, deviceName)
        } catch (e: YSNetSDKException) {
            when (e.errorCode) {
                102003 -> {
                    reError = activity.getString(R.string.camera_not_online)
                }
                106002 -> {
                    ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                            .launchApp(activity as Context)
                }
                99997 -> {
                    ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                            .restartActivity(activity)
                }
                else -> {
                    reError = activity.getString(R.string.detail_modify_fail)
                }
            }
        }
        return reError
    }

    override fun openApModeScreenByReconfig(activity: Activity, deviceId: String, deviceType: String) {
        // The dialog has only a confirm button. Confirming opens the AP mode network setup for an
        // ALARM_AX2 device, and a missing add-module service makes the click do nothing.
        AlertDialog.Builder(activity).setMessage(R.string.reconfig_device_net_tips)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    val addModuleService = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
                    addModuleService?.openNetConfigPage(activity, AddDeviceType.ALARM_AX2, NetConfigType.AP_MODE, deviceId, deviceType)

                }

                .create()
                .show()

    }

    override fun getDeleteDeviceObservable(deviceId: String, isShared: Boolean): Observable<Any> {
        // Shared devices are removed by quitting the share, and owned devices by deleting them on
        // the server; the result is cast to Observable<Any> for the caller.
        return if (isShared) {
            ShareRepository.quitShare(deviceId).rxGet() as Observable<Any>
        } else {
            DeviceOperateRepository.deleteDevice(deviceId).rxGet() as Observable<Any>
        }
    }

    /**
     * Meant to run after the server delete has succeeded. It drops the local copy first, then
     * posts the channel refresh and device delete events so their receivers no longer find the
     * device, and finally sets full screen.
     */
    override fun deleteDeviceSuccess(activity: Activity, deviceId: String) {
        DeviceOperateRepository.deleteDevice(deviceId).local()
        EventBus.getDefault().post(RefreshChannelListViewEvent(2))
        EventBus.getDefault().post(DeviceDeleteEvent(deviceId))
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                .setFullScreen(activity, true)

    }

    override fun saveTimeZoneInfo(deviceId: String, tzCode: Int, enableSum: Int, timeFormat: Int) {
        // The cast throws if the device is not cached. The fields are written and saved only when
        // status info exists.
        val device = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt
        device.statusInfo?.let {
            it.optionals.run {
                this.tzCode = tzCode
                this.daylightSavingTime = enableSum
                this.timeFormat = timeFormat
            }
        }
        device.statusInfo?.save()
    }

    override fun saveDeviceUpgrade(deviceId: String, status: Int) {
        // If the device or its extended status is missing, nothing is written or saved.
        val device = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        device?.statusExtInfo?.upgradeAvailable = status
        device?.statusExtInfo?.save()
    }

    override fun goToDeviceUpdate(activity: Activity, deviceId: String) {

    }

    override fun gotoUpgradeOneDevice(context: Context, mDeviceId: String) {
        ARouter.getInstance().navigation(DeviceSettingService::class.java).openDeviceNetworkSetting(context, mDeviceId)

    }

    override fun goToDeviceMaintain(activity: Activity, deviceId: String) {

    }

    override fun gotoConfigDSTForResult(activity: Activity, dstInfo: String, requestCode: Int) {

    }


    override fun deleteDevice(activity: Activity, deviceId: String) {

    }

    override fun getAxiom2MainTitleRightButtonRes(): Int {
        // This icon pairs with Axiom2MainTitleRightButtonClick, which opens Axiom2SettingActivity.
        return R.drawable.title_setting
    }

    override fun Axiom2MainTitleRightButtonClick(activity: Activity, view: View) {
        activity.startActivity(Intent(activity, Axiom2SettingActivity::class.java))

    }

    override fun getAxiom2MainTitleRightButton2Res(): Int {
        // This icon pairs with axiom2MainTitleRightButton2Click, which starts sharing.
        return R.drawable.title_share
    }

    override fun axiom2MainTitleRightButton2Click(activity: Activity, deviceId: String) {
        // The call goes through the registered Axiom2Service, so it follows the same gotoShare
        // path, including its requirement that the device is cached.
        ARouter.getInstance().navigation(Axiom2Service::class.java).gotoShare(deviceId, activity)
    }

    override fun getAppType(): Int {
        return 1
    }

    override fun getHikProStatus(deviceId: String): Boolean {
        // True only when a non-empty site id is stored locally for this serial; null or empty
        // gives false.
        return !HikConvergenceRepository.getSiteIdByDeviceSerial(deviceId).local().isNullOrEmpty()

    }

    override fun toSaasPage(activity: Activity) {
        val serialNo = Axiom2DataManager.getInstance().serialNo
        // The serial comes from Axiom2DataManager, not from a parameter. The cast throws when no
        // site id is stored, so getHikProStatus for that serial should be true before calling
        // this.
        val siteId = HikConvergenceRepository.getSiteIdByDeviceSerial(serialNo).local() as String

        ARouter.getInstance().navigation(SaasReactService::class.java).toSaasSiteDetail(activity, siteId)
    }

    override fun toHostingDevicePage(activity: Activity, deviceSN: String) {
        ARouter.getInstance().navigation(SaasReactService::class.java).toHostingDevicePage(activity, deviceSN,DeviceModel.AXIOM2)
    }

    // maps a raw ISAPI error code into the app's error code range
    private fun mapIsapiErrorCode(errorCode: Int): Int {
        // Codes below 10000000, except 10148686, lose the first threshold they exceed, checked
        // from the largest down. Examples: 1324300 becomes 44 and then 1000044, 1259800 becomes 80
        // and then 1000080, 404 stays 404 and then becomes 100404, and 10148686 is not reduced and
        // becomes 11148686.
        var newErrorCode = errorCode
        if (newErrorCode < 10000000 && newErrorCode != 10148686) {
            if (newErrorCode > 1324256) {
                newErrorCode -= 1324256
            } else if (newErrorCode > 1259720) {
                newErrorCode -= 1259720
            } else if (newErrorCode > 1064112) {
                newErrorCode -= 1064112
            }
        }
        // 500 is checked against the raw code and always maps to 99995.
        return if (errorCode == 500) {
            99995
        } else {
            // The prefix is chosen from the raw code, not the reduced one, so a reduced code such
            // as 44 from 1324300 still gets the 1000000 prefix.
            if (errorCode >= 100000) 1000000 + newErrorCode else 100000 + newErrorCode
        }
    }

    override fun supportLine(): Boolean {
        // True only for these two area ids.
        return AreaDomainManager.getAreaId() == 232
                || AreaDomainManager.getAreaId() == 250
    }


    override fun saveDeviceTimeZoneInfo(deviceId: String, deviceTimeZoneInfo: DeviceTimeDSTInfo) {

    }

    override fun getLineStatusObservable(deviceId: String): Observable<Any> {
        return DeviceOptionRepository.getLineSwitchStatus(deviceId).rxGet() as Observable<Any>
    }

    override fun getLineStatus(ret: Any): Int {
        if (ret is LineSwitchStatusResp) {
            // Returns the bind status, or 0 when ret is another type or any field on the way is
            // null.
            return ret?.deviceBindInfo?.status ?: 0
        }
        return 0
    }

    override fun gotoLineSwitchForResult(activity: Activity, lineStatus: Int, deviceId: String, requestCode: Int) {
        ARouter.getInstance().navigation(DeviceSettingService::class.java).openDeviceSettingWithName(activity, lineStatus, deviceId, requestCode)

    }

    override fun saveSignalTestTimeSpByUser(activity: Activity, timeJson: String) {
        // GlobalVariableByUser is initialised with the activity before each write and read.
        GlobalVariableByUser.init(activity)
        GlobalVariableByUser.SIGNAL_TEST_TIME.set(timeJson)
    }

    override fun getSignalTestTimeSpByUser(activity: Activity): String {
        GlobalVariableByUser.init(activity)
        // The cast throws if nothing is stored or the stored value is not a String.
        return GlobalVariableByUser.SIGNAL_TEST_TIME.get() as String
    }

    override fun getISAPIError(exception: Throwable): Int {
        // Unlike handleISAPIError, this does not unwrap a CompositeException or read a
        // BaseException code; those and every other throwable return -1.
        when (exception) {
            is BaseAxiomException -> {
                return exception.errorCode
            }
            is ISAPIException -> {
                return mapIsapiErrorCode(exception.errorCode)
            }
        }
        return -1;
    }

    override fun gotoLiveView(context: Context?, deviceId: String, channelNo: Int) {
        ARouter.getInstance().navigation(LivePlayService::class.java).openLivePlayByCameraId(context, deviceId, channelNo)
    }

    override fun getPhoneCode(): String? {
        var logintc = AccountManager.getOrCreateUserInfo().logintc
        // Falls back to the area telephone code when the login one is null or empty; that fallback
        // may itself be null.
        if (logintc.isNullOrEmpty()) {
            logintc = AreaDomainManager.getTelephoneCode()
        }
        return logintc
    }

    override fun gotoWebActivity(activity: Activity, url: String, titleId: Int) {
        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                .startPageWithTitle(activity, url, titleId)
    }

    /**
     * A non-Axiom throwable, or any other status combination, returns false.
     */
    override fun deleteCloudUser(exception: Throwable): Boolean {
        if (exception is BaseAxiomException) {
            // Status 8 with "allSuccess" means every deletion went through.
            if (exception.statusCode == 8 && exception.subStatusCode == "allSuccess") {
                //success
                return true
            }
            //fail
            if (exception.statusCode == 8 && exception.subStatusCode == "allFailed") {
                val statusList = exception.additionalErr?.StatusList
                if (statusList != null) {
                    // only missing users failed: treat as deleted
                    val any = statusList.firstOrNull {
                        it.Status.subStatusCode != "userInexistence"
                    }
                    // firstOrNull on an empty StatusList also gives null, so an "allFailed" result
                    // with an empty list counts as deleted as well.
                    if (any == null) {
                        return true
                    }
                }
            }
        }

        return false
    }

    override fun refreshTabletHome(deviceId: String, globalStatus: Int) {
        Platform.isDebugBuild()

    }
}
