/*
 * Drives the alarm hub settings screen: it loads the hub's capabilities, advanced settings, users
 * and permissions, decides which sections the view shows, toggles the arm-process switch and
 * removes the hub from the account. ISAPIDataSubscriber fills the capability and setting fields as
 * init's merged requests arrive. updateViewState reads those fields once that stream ends or
 * fails, so its result depends on init having run first. Deleting takes one of two paths: quitting
 * a share for shared hubs, or deleting the device otherwise. Both post refresh and delete events
 * and finish the hosting activity, which means context must be an Activity.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.ys.ezdatasource.Null
import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.data.device.ShareRepository
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.LineSwitchStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.axiom2.http.bean.NetworkCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Callable

class AxiomNewSettingPresenter(val view: AxiomNewSettingContract.View, val context: Context) : BaseAxiomPresenter(view), AxiomNewSettingContract.Presenter {
    /**
     * Taken once from the hub data singleton when the presenter is built; init asserts it
     * non-null, and every repository call here uses it.
     */
    val serial: String? = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * Read once at construction; when true, the system section and whether the switch can be
     * changed depend on hasPermission, otherwise no permission check is made.
     */
    private val isPermissionRequired = AxiomHubDataManager.getInstance().isLogin()

    /**
     * Set by updateViewState; hasPermission matches its id against the permission list.
     */
    private var userInfo: UserInfo? = null
    /**
     * Starts at -1 until loadLineSwitchStatus gets a response; then holds the bind status, or 0
     * when the response carries none.
     */
    internal var status = -1
    internal var deviceInfo: DeviceInfoExt? = null

    /**
     * These fields start null and are set by ISAPIDataSubscriber as each response arrives; a
     * failed request leaves its field null, and updateViewState then treats the feature as
     * unsupported or absent.
     */
    internal var configCap: ConfigCapResp? = null
    internal var advanceConfigCap: AdvanceConfigCapResp? = null
    internal var securityCap: SecurityCapResp? = null
    internal var networkCap: NetworkCapResp? = null

    internal var advanceConfigInfo: AdvanceConfigInfo? = null
    internal var languageRes: DeviceAllLanguageRes? = null
    internal var userPermissionList: UserPermissionListResp? = null

    internal fun setArmProcessEnabled(enabled: Boolean) {
        // The request body is built from advanceConfigInfo's copy with the new flag; the cached
        // field is written again in onSuccess, so cache and switch follow the hub only after it
        // accepts.
        val info = advanceConfigInfo?.copy()
        info?.AdvancedParameter?.armProcessEnabled = enabled
        view.showWaitingDialog()
        AlarmHostRepository.setAdvanceConfig(serial, info).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onSuccess(t: Null?) {
                view.dismissWaitingDialog()
                advanceConfigInfo?.AdvancedParameter?.armProcessEnabled = enabled
                view.setSwitchState(enabled)
            }

            override fun onFailure(e: BaseException) {
                // super.onFailure runs first, then the dialog closes; the switch state is not
                // touched on failure.
                super.onFailure(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /**
     * Shows the hub's record, then loads the capabilities and settings the screen is built from;
     * ISAPIDataSubscriber keeps each answer and redraws the screen once all are in. The line
     * status is loaded beside them.
     */
    fun init() {
        // Shows the locally stored record at once, without waiting for the network; a missing
        // record skips showDeviceInfo.
        deviceInfo = DeviceManager.getDevice(serial!!).local() as DeviceInfoExt?
        deviceInfo?.let { view.showDeviceInfo(it) }
        view.showWaitingDialog()
        val requests = listOf<Observable<out Optional<*>>>(
                AlarmHostRepository.getHostConfigCap(serial).rxGet(),
                AlarmHostRepository.getSecurityCap(serial).rxGet(),
                AlarmHostRepository.getAdvanceConfigCap(serial).rxGet(),
                AlarmHostRepository.getAdvanceConfig(serial).rxGet(),
                AlarmHostRepository.getUserList(serial).rxGet(),
                AlarmHostRepository.getUserPermissionList(serial).rxGet())
        // mergeDelayError lets every request finish before an error is passed on, so one failed
        // request does not drop the others' answers; the subscriber then runs updateViewState once
        // with whatever arrived.
        subscribe(Observable.mergeDelayError<Optional<*>>(requests), ISAPIDataSubscriber(this, view))
        loadLineSwitchStatus()
    }

    override fun loadLineSwitchStatus() {
        val action = DeviceOptionRepository.getLineSwitchStatus(serial).rxGet()
        // 0x4 is shown while the request runs; onNext replaces it with the received status and
        // onError with 0x3.
        view.showTryCount(0x4)
        subscribe(action, object : AxiomSubscriber<Optional<LineSwitchStatusResp?>>() {
            @Throws(Exception::class)
            override fun onNext(t: Optional<LineSwitchStatusResp?>) {
                val restUser = t.orNull()
                // A missing response or bind info counts as status 0; for example, an empty
                // Optional puts 0 in both the field and the view.
                val status = restUser?.deviceBindInfo?.status ?: 0
                this@AxiomNewSettingPresenter.status = status
                view.showTryCount(status)
            }

            override fun onError(e: Throwable) {
                view.showTryCount(0x3)
            }

            override fun onComplete() {}
        })
    }

    override fun deleteDevice() {
        // Only an explicit true chooses the share-quit path; a null record falls through to the
        // full delete.
        if (deviceInfo?.isShared == true) {
            view.showWaitingDialog()
            val action = ShareRepository.quitShare(serial).rxGet()
            // This path applies the IO/main thread transformer and subscribes itself; on success
            // it closes the screen without deleting the local record or clearing cached hub data.
            action.compose(Utils.ioMainTransformer<Any>()).subscribe(object : AxiomSubscriber<Any>(view, true) {
                @Throws(Exception::class)
                override fun onNext(t: Any) {
                    view.dismissWaitingDialog()
                    view.showToast(R.string.detail_del_device_success)
                    Platform.isDebugBuild()
                    (ARouter.getInstance().navigation(ActivityUtilsService::class.java) as ActivityUtilsService).let {
                        // setFullScreen runs against the hosting activity before it finishes; the
                        // cast throws if context is not an Activity.
                        it.setFullScreen(context as Activity, true)
                    }
                    EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                    EventBus.getDefault().post(DeviceDeleteEvent(serial))
                    (context as Activity).finish()
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    view.dismissWaitingDialog()
                }

                override fun onComplete() {}
            })
            return
        }
        view.showWaitingDialog()
        // The network check and the delete call run inside the callable, so both happen on
        // subscription; with no network a YSNetSDKException is thrown and reaches onError without
        // contacting the server.
        val action: Observable<Boolean> = Observable.fromCallable(Callable<Boolean> {
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                throw (YSNetSDKException("", 99991))
            } else {
                DeviceOperateRepository.deleteDevice(serial).get()
            }
            // Reached only when the delete call did not throw, so onNext receives true on this
            // path.
            true
        })
        subscribe(action, object : AxiomSubscriber<Boolean>(view, true) {
            @Throws(Exception::class)
            override fun onNext(success: Boolean) {
                view.dismissWaitingDialog()
                if (success) {
                    view.showToast(R.string.detail_del_device_success)
                    // The local record is removed only after the server delete returned; listeners
                    // are notified and this hub's cached data is cleared before the activity
                    // closes.
                    DeviceOperateRepository.deleteDevice(serial).local()
                    EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                    EventBus.getDefault().post(DeviceDeleteEvent(serial))
                    AxiomHubDataManager.getInstance().clearDeviceData(context)
                    Platform.isDebugBuild()
                    (ARouter.getInstance().navigation(ActivityUtilsService::class.java) as ActivityUtilsService).let {
                        it.setFullScreen(context as Activity, true)
                    }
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

    private fun hasPermission(): Boolean {
        // Looks for the permission entry whose userID equals the current user's id; with no list,
        // no match or a null parameterConfig the result is false.
        val permission = userPermissionList?.list?.find { it.userID == userInfo?.id }
        return permission?.remotePermission?.parameterConfig ?: false
    }

    internal fun updateViewState() {
        // Reads the current user on every call; keyIterateNum falls back to 100 when the security
        // capability did not load.
        userInfo = AxiomHubDataManager.getInstance().getUserInfo(serial, securityCap?.keyIterateNum ?: 100)
        // The system section appears when login is not required or the user has parameterConfig
        // permission; each optional row inside it also needs its capability flag to be true.
        if (!isPermissionRequired || (isPermissionRequired && hasPermission())) {
            view.showSystemSection()
            if (networkCap?.isSupportWirelessDial == true) {
                view.showNetworkParameter()
            }
            if (configCap?.isSptRegisterMode == true) {
                view.showOfflineTip()
            }
            if (configCap?.isSptEventRecord == true) {
                view.showSaveSuccess()
            }
        }
        // The switch is set only if the hub reports the capability and the settings loaded; the
        // second argument is hasPermission when permission is required, otherwise true.
        if (advanceConfigCap?.AdvancedParameterCap?.armProcessEnabled == true && advanceConfigInfo != null) {
            view.setSwitchState(advanceConfigInfo?.AdvancedParameter?.armProcessEnabled ?: false, if (isPermissionRequired) hasPermission() else true)
        }

        // Applies only to hubs that are not shared and are online or have convergence login; an
        // owned offline hub without convergence login skips it.
        if (deviceInfo?.isShared != true &&
            (deviceInfo?.isOnline == true || deviceInfo?.deviceInfoEx?.hasConvergenceLogin() == true)) {
            view.showEmptyState()
        }
    }
}
