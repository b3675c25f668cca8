/*
 * Loads and edits the settings of the alarm host whose serial AxiomHubDataManager holds, and
 * pushes the results into a DeviceSettingContract.View. loadDeviceInfo reads the cached local
 * device record. For an online device it starts two request batches, loadHostStatus and
 * loadAdvancedConfig, and each batch is merged with mergeDelayError. Each reply is sorted by its
 * runtime type and stored in a field, and fetched capabilities are also cached in
 * CapabilityManager. One waiting dialog covers both batches, and deviceLoadState and timeLoadState
 * let whichever batch finishes last dismiss it. The other methods save single settings, open the
 * time picker, check the current user's remote permissions and delete the device.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.LanguageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.TimeSelectActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.constant.Config
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.data.device.ShareRepository
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.BatteryStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CertificationStandardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CommunicationResp
import com.hikvision.hikconnect.axiom2.http.bean.DeviceInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.HostConfigCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.CertiStandard
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager

import io.reactivex.Observable

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

/**
 * Several paths cast the context to Activity, to finish the screen or to start the picker for a
 * result, so it must be an Activity.
 */
@Deprecated("")
class AxiomDeviceSettingPresenter constructor(view: DeviceSettingContract.View, context: Context) :
        BaseAxiomPresenter(view), DeviceSettingContract.Presenter {
    /**
     * These fields are internal so that SetVolumeListener and SwitchEnListener can reach the view,
     * the context and the serial.
     */
    internal val view: DeviceSettingContract.View = view
    internal val context: Context = context
    /**
     * loadDeviceInfo sets this from the local device cache. Most methods dereference it with !!,
     * so loadDeviceInfo must run before them.
     */
    internal var deviceInfo: DeviceInfoExt? = null

    /**
     * The serial is read once, at construction, and every request made by this presenter uses that
     * value.
     */
    internal val deviceSerial = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * For a hybrid model, loadHostStatus skips the DeviceInfo request, so the device name is not
     * updated from the host.
     */
    private val isAxiomHybrid = AxiomHubDataManager.getInstance().deviceModel == DeviceModel.AXIOM_HYBRID
    /**
     * This is read from the login flag at construction. It gates the user list, security
     * capability and permission requests, and the user-based branch of refreshAccessState.
     */
    internal var supportsUserList = AxiomHubDataManager.getInstance().isLogin
    /**
     * This holds the cached capability, or the SystemManageCapResp reply when no cached value
     * exists. refreshVolume shows nothing while it is null.
     */
    internal var manageCap: SystemManageCapResp.ManageCap? = null

    /**
     * No code here sets it. SetVolumeListener copies it into manage.sysVolume once a save
     * succeeds.
     */
    internal var volume = 0

    /**
     * Each capability field is first read from CapabilityManager and is requested from the host
     * only when that cache is empty. A fetched value is written back to the cache.
     */
    private var advanceConfigCap: AdvanceConfigCapResp? = null
    internal var advanceConfigInfo: AdvanceConfigInfo? = null
    private var certificationStandardCap: CertificationStandardCapResp? = null
    private var securityCap: SecurityCapResp? = null
    /**
     * refreshAccessState resolves this lazily. The permission checks match entries against its id.
     */
    internal var currentUser: UserInfo? = null
    /**
     * These are the last known device values. DeviceTimeInfo replies seed them, a successful
     * saveDeviceTime updates them, and they are passed to the picker as its preselected time.
     */
    private var sounderTime: Int? = null
    private var permeterDelayTime: Int? = null

    /**
     * These hold values picked by the user but not yet sent. saveDeviceTime sends both, applies
     * only the non-null ones after success, and does not clear them.
     */
    internal var pendingSounderTime: Int? = null
    internal var pendingPermeterDelayTime: Int? = null

    /**
     * This is filled from the host batch. Its sysVolume is what refreshVolume shows and what
     * SetVolumeListener reverts the view to.
     */
    internal var manage: SystemManageInfo.Manage? = null

    // 1 = loading, 2 = completed, 3 = failed
    private var deviceLoadState = 0
    /**
     * It takes the same states as deviceLoadState, but for the loadAdvancedConfig batch. It stays
     * 0 when that batch has no requests, so the host batch alone then closes the dialog.
     */
    private var timeLoadState = 0

    /**
     * isUpgradeAllowed and isParameterConfigAllowed read from this, and both return false while it
     * is null.
     */
    private var userPermissionList: UserPermissionListResp? = null
    internal var lineStatus: Int = 0

    /**
     * lineStatus is -1 until loadLineSwitchStatus gets a reply. A reply without a status sets it
     * to 0, and an error leaves it unchanged.
     */
    init {
        lineStatus = -1
    }

    /**
     * If the device is missing from the local cache, this closes the screen. An offline device
     * only has its cached info shown. An online device also loads host settings, and its line
     * switch status when the config flag is on and the area id is 232 or 250.
     */
    fun loadDeviceInfo() {

        deviceInfo = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfo == null) {
            (context as Activity).finish()
            return
        }

        // A local copy lets the compiler treat the value as non-null after the !! on the next
        // line.
        val deviceInfo = deviceInfo
        view.updateDeviceInfo(deviceInfo!!)
        val deviceSupport = deviceInfo.deviceSupport
        // The AP config entry is shown when support info is missing or supportApMode has any
        // non-zero value.
        if (deviceSupport == null || deviceSupport.supportApMode != 0) {
            view.showApConfig()
        }

        view.showDeviceInfo(this.deviceInfo!!)
        if (this.deviceInfo!!.isOnline) {
            loadDeviceSettings()
            if (Config.LINE_SWITCH_ENABLED && (AreaDomainManager.getAreaId() == 232 || AreaDomainManager.getAreaId() == 250)) {
                loadLineSwitchStatus()
            }
        }
    }

    /**
     * The dialog is shown once, and then both batches start. Both batches run at the same time and
     * share the job of dismissing the dialog through the two load states.
     */
    private fun loadDeviceSettings() {
        view.showWaitingDialog()

        loadHostStatus()
        loadAdvancedConfig()
    }

    /**
     * Battery, communication and system manage info are always requested. Host config cap and
     * system manage cap are requested only when they are not cached. Device info is requested only
     * for non-hybrid models, and device time only when supportMultiSubsys is non-zero. A cached
     * config cap with card support shows the privacy settings at once.
     */
    private fun loadHostStatus() {
        val requests = ArrayList<Observable<*>>()
        requests.add(AlarmHostRepository.getBatteryStatus(deviceSerial).rxGet())
        requests.add(AlarmHostRepository.getCommunication(deviceSerial).rxGet())
        val configCap = CapabilityManager.getInstance().getConfigCap(deviceSerial)
        if (configCap == null) {
            requests.add(AlarmHostRepository.getHostConfigCap(deviceSerial).rxGet())
        } else if (configCap.isSptCard) {
            view.showPrivacySettings()
        }
        if (!isAxiomHybrid) {
            requests.add(AlarmHostRepository.getDeviceInfo(deviceSerial).rxGet())
        }
        if (deviceInfo!!.deviceSupport.supportMultiSubsys != 0) {
            requests.add(AlarmHostRepository.getDeviceTime(deviceSerial).rxGet())
        }
        requests.add(AlarmHostRepository.getSystemManageInfo(deviceSerial).rxGet())
        // It is assigned before the batch starts, so refreshVolume can use the cached capability
        // when no SystemManageCapResp arrives.
        manageCap = CapabilityManager.getInstance().getSystemManageCap(deviceSerial)
        if (manageCap == null) {
            requests.add(AlarmHostRepository.getSystemManageCap(deviceSerial).rxGet())
        }
        deviceLoadState = 1
        // With mergeDelayError, every other request still delivers its reply before an error
        // reaches onError, so one failing call does not blank the rest of the view.
        val observables = Observable.mergeDelayError(requests)
        subscribe(observables, object : AxiomSubscriber<Any>() {
            override fun onNext(o: Any) {
                // Each item is an Optional. An empty one gives null and matches none of the
                // branches below.
                val result = (o as Optional<*>).orNull()
                // A battery reply with a non-empty list shows the first battery's percent and
                // returns. An empty list falls through to the checks below, and none of them
                // match.
                if (result is BatteryStatusResp) {
                    if (!result.BatteryList.isNullOrEmpty()) {
                        view.showVolume(result.BatteryList[0].Battery.percent)
                        return
                    }
                }
                if (result is CommunicationResp) {
                    view.showCommunicationStatus(result.CommuniStatus)
                } else if (result is HostConfigCapResp) {
                    // Once the capability is cached, the next load skips this request and uses the
                    // cached card flag directly.
                    CapabilityManager.getInstance().setConfigCap(deviceSerial, result.HostConfigCap)
                    if (result.HostConfigCap?.isSptCard == true) {
                        view.showPrivacySettings()
                    }

                    if (result.HostConfigCap?.isSptRegisterMode == true) {
                        view.showRebootDone()
                    }
                } else if (result is DeviceInfo) {
                    AxiomHubDataManager.getInstance().setDeviceInfo(deviceSerial, result)

                    // The name is updated only when the reply has a language type. It is shown as
                    // LanguageInfo's capitalName for that value.
                    result.languageType?.value?.let { view.showDeviceName(LanguageInfo(it, false).capitalName) }
                } else if (result is DeviceTimeInfo) {
                    // Only non-null times overwrite the stored ones, so a partial reply keeps the
                    // earlier values.
                    if (result.deviceTime?.permeterDelayTime != null) {
                        permeterDelayTime = result.deviceTime?.permeterDelayTime
                    }
                    if (result.deviceTime?.sounderTime != null) {
                        sounderTime = result.deviceTime?.sounderTime
                    }
                    view.showDeviceTime(result)
                } else if (result is SystemManageInfo) {
                    manage = result.manage
                } else if (result is SystemManageCapResp) {
                    CapabilityManager.getInstance().setSystemManageCap(deviceSerial, result.manageCap)
                    manageCap = result.manageCap
                }
            }

            // This runs only after every other request has ended, and the volume is still
            // refreshed from whatever arrived. While the advanced batch is still loading, the
            // dialog is left for that batch to close.
            override fun onError(e: Throwable) {
                refreshVolume()
                deviceLoadState = 3
                if (timeLoadState != 1) {
                    view.dismissWaitingDialog()
                }
                super.onError(e)
            }

            // manage and manageCap can arrive in either order, so the volume is shown only after
            // the whole batch has ended.
            override fun onComplete() {
                super.onComplete()
                refreshVolume()
                deviceLoadState = 2
                if (timeLoadState != 1) {
                    view.dismissWaitingDialog()
                }
            }
        })
    }

    /**
     * When supportEnStandard is 1, it requests the EN standard caps and the advance config. When
     * supportsUserList is set, it requests the user list, security cap and permission list. Each
     * capability is skipped when cached. With no requests, nothing is subscribed and timeLoadState
     * stays 0.
     */
    private fun loadAdvancedConfig() {
        val requests = ArrayList<Observable<*>>()
        if (deviceInfo!!.deviceSupport.supportEnStandard == 1) {
            advanceConfigCap = CapabilityManager.getInstance().getAdvanceConfigCap(deviceSerial)
            if (advanceConfigCap == null) {
                requests.add(AlarmHostRepository.getAdvanceConfigCap(deviceSerial).rxGet())
            }
            requests.add(AlarmHostRepository.getAdvanceConfig(deviceSerial).rxGet())
            certificationStandardCap = CapabilityManager.getInstance().getCertificationStandardCap(deviceSerial)
            if (certificationStandardCap == null) {
                requests.add(AlarmHostRepository.getCertificationStandardCap(deviceSerial).rxGet())
            }
        }
        if (supportsUserList) {
            requests.add(AlarmHostRepository.getUserList(deviceSerial).rxGet())
            securityCap = CapabilityManager.getInstance().getSecurityCap(deviceSerial)
            if (securityCap == null) {
                requests.add(AlarmHostRepository.getSecurityCap(deviceSerial).rxGet())
            }
            requests.add(AlarmHostRepository.getUserPermissionList(deviceSerial).rxGet())
        }
        if (requests.isNotEmpty()) {
            timeLoadState = 1
            val observables = Observable.mergeDelayError(requests)
            subscribe(observables, object : AxiomSubscriber<Any>() {

                // UserList is stored only in AxiomHubDataManager, not in a field of this
                // presenter.
                override fun onNext(o: Any) {
                    val result = (o as Optional<*>).orNull()
                    if (result is AdvanceConfigCapResp) {
                        advanceConfigCap = result
                        CapabilityManager.getInstance().setAdvanceConfigCap(deviceSerial, result)
                    } else if (result is AdvanceConfigInfo) {
                        advanceConfigInfo = result
                    } else if (result is CertificationStandardCapResp) {
                        certificationStandardCap = result
                        CapabilityManager.getInstance().setCertificationStandardCap(deviceSerial, result)
                    } else if (result is UserList) {
                        AxiomHubDataManager.getInstance().setUserList(deviceSerial, result)
                    } else if (result is SecurityCapResp) {
                        securityCap = result
                        CapabilityManager.getInstance().setSecurityCap(deviceSerial, result)
                    } else if (result is UserPermissionListResp) {
                        userPermissionList = result
                        AxiomHubDataManager.getInstance().setUserPermissionList(deviceSerial, result)
                    }
                }

                // Access state is evaluated after the batch ends because it needs caps, config and
                // user data together. The dialog is left for the host batch if that batch is still
                // loading.
                override fun onError(e: Throwable) {
                    refreshAccessState()
                    timeLoadState = 3
                    if (deviceLoadState != 1) {
                        view.dismissWaitingDialog()
                    }
                    super.onError(e)
                }

                // This does the same as onError, but marks the batch as completed.
                override fun onComplete() {
                    super.onComplete()
                    refreshAccessState()
                    timeLoadState = 2
                    if (deviceLoadState != 1) {
                        view.dismissWaitingDialog()
                    }
                }
            })
        }
    }

    /**
     * It shows manage.sysVolume with the capability's maximum as the limit. It does nothing until
     * both manageCap and a sysVolume are known.
     */
    private fun refreshVolume() {
        if (manageCap != null) {
            if (manage?.sysVolume != null) {
                view.showDelay(manage?.sysVolume!!, manageCap?.sysVolume?.max)
            }
        }
    }

    /**
     * It runs three separate checks: the EN option switch, the account entry and the multi-stage
     * arming switch. Each check uses only data already loaded, so calling it with partial data
     * simply shows less.
     */
    private fun refreshAccessState() {
        if (this.certificationStandardCap != null && deviceInfo!!.deviceSupport.supportEnStandard == 1) {
            // The EN option is considered only when the capability lists at least two standards.
            // For example, a list of two standards that includes EN enters the branch, while a
            // list of only EN does not.
            val certiStandardList = this.certificationStandardCap?.CertificationStandardCap?.standard?.opt?.size ?: 0
            if (certiStandardList >= 2) {
                var isSupportedEn = this.certificationStandardCap?.CertificationStandardCap?.standard?.opt?.contains(CertiStandard.EN.name) == true
                // Without user-list support, an EN-capable host gets the option unchecked. With
                // user-list support, only an installer-level user or the "setter" role gets it
                // checked, and other users leave it untouched.
                if (!supportsUserList && isSupportedEn) {
                    view.setOptionChecked(false)
                } else if (supportsUserList && securityCap != null) {
                    if (currentUser == null) {
                        // keyIterateNum defaults to 100 when the capability leaves it out.
                        currentUser = AxiomHubDataManager.getInstance()?.getUserInfo(deviceSerial, if (securityCap?.keyIterateNum != null) securityCap?.keyIterateNum!! else 100)
                    }
                    if (UserLevelEnum.getUserLevel(currentUser?.userLevel) == UserLevelEnum.Installer || "setter" == AxiomHubDataManager.getInstance().getUserRole()) {
                        if (isSupportedEn) {
                            view.setOptionChecked(true)
                        }
                    }
                }
            }
        }
        if (this.securityCap != null) {
            if (currentUser == null) {
                currentUser = AxiomHubDataManager.getInstance().getUserInfo(deviceSerial, if (securityCap?.keyIterateNum != null) securityCap?.keyIterateNum!! else 100)
            }
            // The account entry is shown only once a current user could be resolved.
            if (currentUser != null) {
                view.showAccountEntry()
            }
        }
        // The arming switch is set from the config's armProcessEnabled, but only when the
        // capability reports that flag as true.
        if (advanceConfigCap != null && advanceConfigInfo != null) {
            val isSupportedMultiStage = advanceConfigCap?.AdvancedParameterCap?.armProcessEnabled == true
            val isStageEnabled = advanceConfigInfo?.AdvancedParameter?.armProcessEnabled == true
            if (isSupportedMultiStage) {
                view.setSwitchState(isStageEnabled)
            }
        }
    }

    /**
     * Type 1 opens the perimeter delay picker, and any other value opens the sounder picker. With
     * a cached DeviceTimeCap the picker opens at once. Otherwise the cap is fetched behind the
     * waiting dialog and cached.
     */
    fun requestTimeSelect(type: Int) {
        val cap = CapabilityManager.getInstance().getDeviceTimeCap(deviceSerial)
        if (cap == null) {
            view.showWaitingDialog()
            AlarmHostRepository.getDeviceTimeCap(deviceSerial).asyncRemote(object : AxiomAsyncListener<DeviceTimeCapResp?, BaseException>(null) {
                override fun onSuccess(resp: DeviceTimeCapResp?) {
                    view.dismissWaitingDialog()
                    CapabilityManager.getInstance().setDeviceTimeCap(deviceSerial, resp?.deviceTimeCap)
                    // The dialog closes before the picker opens, and a reply without a
                    // deviceTimeCap opens no picker.
                    resp?.deviceTimeCap?.let { openTimeSelect(type, it) }
                }

                override fun onError(o: Any?) {
                    super.onFailure(o as BaseException)
                    view.dismissWaitingDialog()
                }

                override fun onFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                }
            })
        } else {
            openTimeSelect(type, cap)
        }
    }

    private fun openTimeSelect(i: Int, cap: DeviceTimeCapResp.DeviceTimeCap) {
        if (i == 1) {
            openPermeterDelayTimeSelect(cap)
        } else {
            openSounderTimeSelect(cap)
        }
    }

    /**
     * The picker starts with the current sounder time and the capability's min and max, and it
     * uses type extra 3. Its result returns to the activity's onActivityResult with request code
     * 1001.
     */
    private fun openSounderTimeSelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", sounderTime)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.sounderTime?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.sounderTime?.max)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 3)
        (context as Activity).startActivityForResult(intent, 1001)
    }

    /**
     * This works like the sounder picker, but with permeterDelayTime, type extra 5 and request
     * code 1002.
     */
    private fun openPermeterDelayTimeSelect(cap: DeviceTimeCapResp.DeviceTimeCap) {
        val intent = Intent(context, TimeSelectActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", permeterDelayTime)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", cap.permeterDelayTime?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", cap.permeterDelayTime?.max)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 5)
        (context as Activity).startActivityForResult(intent, 1002)
    }

    /**
     * It finds the permission entry whose userID equals the current user's id and returns that
     * entry's remote upgrade flag. It returns false when the list, the entry, remotePermission or
     * the flag is missing.
     */
    internal fun isUpgradeAllowed(): Boolean {
        val permission: UserPermission? = userPermissionList?.list?.firstOrNull {
            it.userID == currentUser?.id
        }
        if (permission != null && permission.remotePermission != null) {
            if (permission.remotePermission?.upgrade != null) {
                return permission.remotePermission?.upgrade!!
            }
        }
        return false
    }

    /**
     * It uses the same lookup as isUpgradeAllowed, but returns the parameterConfig flag.
     */
    internal fun isParameterConfigAllowed(): Boolean {
        val permission: UserPermission? = userPermissionList?.list?.firstOrNull {
            it.userID == currentUser?.id
        }
        if (permission != null && permission.remotePermission != null) {
            if (permission.remotePermission?.parameterConfig != null) {
                return permission.remotePermission?.parameterConfig!!
            }
        }
        return false
    }

    /**
     * It passes 4 to view.showTimeZone while the request runs. It then passes the reply's status,
     * or 0 when the reply has none, and stores the same value in lineStatus. On error it passes 3.
     */
    fun loadLineSwitchStatus() {
        val request = DeviceOptionRepository.getLineSwitchStatus(deviceSerial).rxGet()
        view.showTimeZone(4)
        subscribe(request, object : AxiomSubscriber<Optional<LineSwitchStatusResp?>>() {
            override fun onNext(o: Optional<LineSwitchStatusResp?>) {
                val optional = o
                lineStatus = if (optional.orNull()?.deviceBindInfo?.status != null) {
                    optional.orNull()?.deviceBindInfo?.status!!
                } else {
                    0
                }
                view.showTimeZone(if (optional.orNull()?.deviceBindInfo?.status != null) optional.orNull()?.deviceBindInfo?.status!! else 0)
            }

            override fun onError(e: Throwable) {
                view.showTimeZone(3)
            }

            override fun onComplete() {}
        })
    }

    /**
     * Both pending times are sent in one DeviceTimeInfo. On success, each non-null pending value
     * is shown and becomes the stored value. On failure, the stored values stay as they were.
     */
    internal fun saveDeviceTime() {
        val timeInfo = DeviceTimeInfo()
        timeInfo.deviceTime = DeviceTimeInfo.DeviceTime()
        timeInfo.deviceTime?.permeterDelayTime = pendingPermeterDelayTime
        timeInfo.deviceTime?.sounderTime = pendingSounderTime
        view.showWaitingDialog()
        AlarmHostRepository.setDeviceTime(deviceSerial, timeInfo)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    override fun onSuccess(o: Null?) {
                        view.dismissWaitingDialog()
                        if (pendingPermeterDelayTime != null) {
                            view.showStatus(pendingPermeterDelayTime!!)
                            permeterDelayTime = pendingPermeterDelayTime
                        }
                        if (pendingSounderTime != null) {
                            view.showSecondaryValue(pendingSounderTime!!)
                            sounderTime = pendingSounderTime
                        }
                    }

                    override fun onError(o: Any?) {
                        super.onFailure(o as BaseException)
                        view.dismissWaitingDialog()
                    }

                    override fun onFailure(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                    }

                })
    }

    /**
     * This leaves the share instead of deleting the device. On success it closes the screen and
     * posts RefreshChannelListViewEvent(2) and DeviceDeleteEvent. Unlike the owned path, it does
     * not clear the hub's cached device data.
     */
    private fun deleteSharedDevice() {
        view.showWaitingDialog()
        ShareRepository.quitShare(deviceSerial).rxGet()
                .compose(Utils.ioMainTransformer())
                .subscribe(object : AxiomSubscriber<Any>(view, true) {
                    override fun onNext(o: Any) {
                        view.dismissWaitingDialog()
                        view.showToast(R.string.detail_del_device_success)
                        val activityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                        activityUtilsService.setFullScreen(context as Activity, true)
                        (context as Activity).finish()
                        EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                        EventBus.getDefault().post(DeviceDeleteEvent(deviceSerial))
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.dismissWaitingDialog()
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * The network is checked first. When none is available, a YSNetSDKException with code 99991 is
     * thrown before any delete request, and onError closes the dialog.
     */
    private fun deleteOwnedDevice() {
        view.showWaitingDialog()
        val request = Observable.fromCallable {
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                throw YSNetSDKException("", 99991)
            }
            DeviceOperateRepository.deleteDevice(deviceSerial).get()
            true
        }
        subscribe(request, object : AxiomSubscriber<Boolean>(view, true) {
            override fun onNext(o: Boolean) {
                view.dismissWaitingDialog()
                // The callable only ever emits true, so this branch runs on every success.
                if (o == true) {
                    view.showToast(R.string.detail_del_device_success)
                    EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                    EventBus.getDefault().post(DeviceDeleteEvent(deviceSerial))
                    AxiomHubDataManager.getInstance().clearDeviceData(context)
                    val activityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    activityUtilsService.setFullScreen(context as Activity, true)
                    (context as Activity).finish()
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onComplete() {}
        })
    }

    /**
     * The path is chosen by isShared. It needs deviceInfo from loadDeviceInfo.
     */
    fun deleteDevice() {
        if (deviceInfo!!.isShared) {
            deleteSharedDevice()
        } else {
            deleteOwnedDevice()
        }
    }

    /**
     * It sends the result of advanceConfigInfo.copy() with armProcessEnabled set. Only on success
     * does it set the flag on the stored config and update the switch.
     */
    internal fun setArmProcessEnabled(enabled: Boolean) {
        val advanceConfigInfo = advanceConfigInfo?.copy()
        advanceConfigInfo?.AdvancedParameter?.armProcessEnabled = enabled
        view.showWaitingDialog()
        AlarmHostRepository.setAdvanceConfig(deviceSerial, advanceConfigInfo)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    override fun onSuccess(o: Null?) {
                        view.dismissWaitingDialog()
                        this@AxiomDeviceSettingPresenter.advanceConfigInfo?.AdvancedParameter?.armProcessEnabled = enabled
                        view.setSwitchState(enabled)
                    }

                    override fun onError(o: Any?) {
                        super.onFailure(o as BaseException)
                        view.dismissWaitingDialog()
                    }

                    override fun onFailure(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                    }

                })
    }

    /**
     * configTimeZone runs inside the callable, and an exception it throws reaches onError. On
     * success, tzCode, daylight saving and time format are written to the local device status,
     * which is saved and shown again. timeZone must be non-null.
     */
    internal fun setTimeZone(timeZone: TimeZoneData?, daylightSavingTime: Int, timeFormat: Int) {
        view.showWaitingDialog()
        val request = Observable.fromCallable {
            YSNetSDK.getInstance().configTimeZone(deviceSerial, null,
                    timeZone!!.tzCode, timeZone.tzValue, daylightSavingTime, timeFormat)
            true
        }
        subscribe(request, object : AxiomSubscriber<Boolean>(view, true) {
            override fun onNext(o: Boolean) {
                view.dismissWaitingDialog()
                if (o == true) {
                    deviceInfo?.statusInfo?.optionals?.tzCode = timeZone!!.tzCode
                    deviceInfo?.statusInfo?.optionals?.daylightSavingTime = daylightSavingTime
                    deviceInfo?.statusInfo?.optionals?.timeFormat = timeFormat
                    deviceInfo?.statusInfo?.save()
                    view.showDeviceInfo(deviceInfo!!)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }

            override fun onComplete() {}
        })

    }

    companion object
}
