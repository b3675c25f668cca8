/*
 * Adds a remote-control entry to the hub whose serial is read at construction, covering capability
 * discovery, naming and saving. startAdd first resolves the user level in installer mode, fetching
 * and caching the user list if it is missing, then hands over to loadRemoteCtrlCap. If the
 * capability lists the currentAddAsyn option, it sends an enter command, polls the device until
 * the new entry leaves processing, and on non-hybrid models sends exit; otherwise it reads the
 * current entry directly. Either path copies the device's record into remoteCtrlReq, which
 * saveCardName later names and sends back or passes to the settings screen. cancelAdd and the
 * result screens read remoteCtrlCapInfo and userLevel, so startAdd must run before them.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.AddCardKeyforbSettingActivity
import com.hikvision.hikconnect.axiom2.constant.AsyncAddStatus
import com.hikvision.hikconnect.axiom2.constant.CtrlMode
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlRemoteCtrlModeReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null
import java.io.Serializable

/**
 * The context is cast to Activity in several places to finish the page, so it must be the hosting
 * Activity and not an application context.
 */
internal class AddKeyfobPresenter(
        val view: AddCardKeyfobContract.View,
        val context: Context
) : BaseAxiomPresenter(view), AddCardKeyfobContract.Presenter {
    /**
     * Read once at construction, so every request from this presenter targets the same hub even if
     * the selected hub changes later.
     */
    private val deviceId: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * The only request object the presenter uses: loadRemoteCtrlInfo or queryCurrentRemoteCtrl
     * fill its RemoteCtrl from the device, and saveCardName then sets only name and enabled on it.
     */
    private val remoteCtrlReq: ConfigRemoteCtrlReq = ConfigRemoteCtrlReq()
    private var wirelessRecvInfo: WirelessRecvInfo? = null
    private var remoteCtrlCapInfo: RemoteCtrlCapInfo? = null
    /**
     * Stays null outside installer mode because only startAdd's installer branch calls
     * loadUserLevel; the installer shortcuts in loadRemoteCtrlInfo and returnRemoteCtrlInfo
     * therefore never apply outside that mode.
     */
    private var userLevel: UserLevelEnum? = null
    /**
     * Hybrid models skip the exit command after a successful asynchronous add and show the record
     * at once.
     */
    private val isHybrid: Boolean = AxiomHubDataManager.getInstance().getDeviceModel() === DeviceModel.AXIOM_HYBRID
    private val isInstallerMode: Boolean = AxiomHubDataManager.getInstance().isInstallerMode()

    override fun startAdd(wirelessRecvInfo: WirelessRecvInfo?) {
        this.wirelessRecvInfo = wirelessRecvInfo

        if (isInstallerMode) {
            loadUserLevel()
            // A null level means the cached user list had no matching user, so the list is
            // fetched, stored in AxiomHubDataManager, and the lookup is retried once.
            if (userLevel == null) {
                // 如果用户级别未被获取到，先从设备获取用户列表
                view.showWaitingDialog()
                AlarmHostRepository.getUserList(deviceId).asyncRemote(object : AxiomAsyncListener<UserList?, BaseException>(view) {
                    override fun onSuccess(t: UserList?) {
                        view.dismissWaitingDialog()

                        AxiomHubDataManager.getInstance().setUserList(deviceId, t)

                        loadUserLevel()

                        // If the level is still null after the fresh list, the add cannot
                        // continue, so the page shows a failure toast and closes.
                        if (userLevel != null) {
                            loadRemoteCtrlCap()
                        } else {
                            //说明没有当前用户所属的用户
                            view.showToast(R.string.hc_public_operational_fail)
                            (context as Activity).finish()
                        }

                    }

                    override fun onFailure(e: BaseException) {
                        view.dismissWaitingDialog()
                        super.onFailure(e)
                    }
                })
            } else {
                loadRemoteCtrlCap()
            }
        } else {
            loadRemoteCtrlCap()
        }
    }

    private fun loadUserLevel() {

        val securityCap = CapabilityManager.getInstance().getSecurityCap(deviceId)
        // Falls back to 100 when no security capability is cached for this hub or it has no
        // keyIterateNum.
        val keyIterateNum = securityCap?.keyIterateNum ?: 100
        val userInfo = AxiomHubDataManager.getInstance().getUserInfo(deviceId, keyIterateNum)

        // A missing user leaves userLevel unchanged instead of clearing it.
        if (userInfo != null) {
            userLevel = UserLevelEnum.getUserLevel(userInfo.userLevel)
        }
    }

    /**
     * Works on whatever record remoteCtrlReq currently holds, so it must follow a successful
     * loadRemoteCtrlInfo or asynchronous add; otherwise the request keeps its default RemoteCtrl
     * and id.
     */
    override fun saveCardName(name: String) {
        remoteCtrlReq.RemoteCtrl.name = name
        remoteCtrlReq.RemoteCtrl.enabled = true

        // In the configuration wizard nothing is sent here; the whole request is passed under
        // "add_info_key" to the settings screen, and this page closes.
        if (AxiomHubDataManager.getInstance().isConfigWizard()) {
            val intent = Intent(context, AddCardKeyforbSettingActivity::class.java)
            intent.putExtra("add_info_key", remoteCtrlReq as Serializable)
            context.startActivity(intent)
            (context as Activity).finish()
        } else {
            view.showWaitingDialog()

            // The entry is written back under the id the device assigned, which came from the
            // copied record.
            AlarmHostRepository.setRemoteCtrl(deviceId, remoteCtrlReq.RemoteCtrl.id, remoteCtrlReq)
                    .asyncRemote(object : AxiomAsyncListener<Null, BaseException>(view) {
                        override fun onSuccess(t: Null) {
                            view.dismissWaitingDialog()
                            view.showToast(R.string.add_device_adding_succeed)

                            // 最后保存更新之后的RemoteCtrlInfo
                            AxiomHubDataManager.getInstance()
                                    .remoteCtrlList.add(remoteCtrlReq.RemoteCtrl)

                            view.closeDialog()

                        }

                        override fun onFailure(e: BaseException) {
                            view.dismissWaitingDialog()
                            view.showError(e.errorCode)
                            ErrorHandler.handleError(e.errorCode, context)
                        }
                    })
        }
    }

    override fun setCardType(type: String?) {

    }

    /**
     * When asynchronous add is supported, the device must leave add mode before the page closes;
     * sendCtrlMode with closePage set finishes the page whether the exit command succeeds or
     * fails.
     */
    override fun cancelAdd() {
        // 支持异步添加时，先退出添加模式再关闭页面
        if (remoteCtrlCapInfo?.method?.opt?.contains("currentAddAsyn") == true) {
            onDestroy()
            sendCtrlMode(CtrlMode.exit, true)
        } else {
            (context as Activity).finish()
        }
    }

    /**
     * 拿到RemoteCtrl Cap，如果支持异步添加，则进入添加模式
     */
    private fun loadRemoteCtrlCap() {
        // The cached capability is used when present, so the network request runs only once per
        // hub until the cache changes.
        remoteCtrlCapInfo = CapabilityManager.getInstance().getRemoteCtrlCap(deviceId)
        if (remoteCtrlCapInfo == null) {
            view.showWaitingDialog()
            AlarmHostRepository.getRemoteCtrlCap(deviceId).asyncRemote(object : AxiomAsyncListener<RemoteCtrlCapResp?, BaseException>(view) {
                override fun onSuccess(t: RemoteCtrlCapResp?) {

                    view.dismissWaitingDialog()
                    // A success without RemoteCtrlCap, method or option list falls back to
                    // loading the keyfob info.
                    remoteCtrlCapInfo = t?.RemoteCtrlCap
                    // Caching lets the next loadRemoteCtrlCap for this hub skip the request.
                    CapabilityManager.getInstance().setRemoteCtrlCap(deviceId, remoteCtrlCapInfo)

                    if (remoteCtrlCapInfo?.method?.opt?.contains("currentAddAsyn") == true) {
                        // 发送进入添加模式指令
                        sendCtrlMode(CtrlMode.enter, false)
                    } else {
                        loadRemoteCtrlInfo()
                    }
                }

                // Without the capability the add cannot choose a path, so the page closes after
                // the base handling.
                override fun onFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                    (context as Activity).finish()
                }

            })
        } else {
            if (remoteCtrlCapInfo?.method?.opt?.contains("currentAddAsyn") == true) {
                // 发送进入添加模式指令
                sendCtrlMode(CtrlMode.enter, false)
            } else {
                loadRemoteCtrlInfo()
            }

        }
    }

    /**
     * Builds the mode command and routes the outcome. Success with closePage finishes the page;
     * success on enter starts polling; success on exit shows the stored record. Failure finishes
     * the page for closePage or enter, but on a plain exit it still shows the record, because the
     * entry was already added and copied.
     */
    private fun sendCtrlMode(mode: CtrlMode, closePage: Boolean) {
        val ctrlRemoteCtrlModeReq = CtrlRemoteCtrlModeReq()
        ctrlRemoteCtrlModeReq.remoteCtrlMode = CtrlRemoteCtrlModeReq.RemoteCtrlMode()
        ctrlRemoteCtrlModeReq.remoteCtrlMode?.mode = mode.name
        // The address goes into the receiver field for a wireless receiver or the keypad field for
        // a keypad; for any other type, or no info, neither address is set.
        if (wirelessRecvInfo != null && wirelessRecvInfo!!.type == WirelessRecvInfo.TYPE_WIRELESS_RECV) {
            ctrlRemoteCtrlModeReq.remoteCtrlMode?.wirelessRecvAddress = wirelessRecvInfo?.address
        } else if (wirelessRecvInfo != null && wirelessRecvInfo!!.type == WirelessRecvInfo.TYPE_KEY_PAD) { // 键盘
            ctrlRemoteCtrlModeReq.remoteCtrlMode?.keypadAddress = wirelessRecvInfo?.address
        }
        view.showWaitingDialog()
        AlarmHostRepository.controlRemoteCtrlMode(deviceId, ctrlRemoteCtrlModeReq)
                .asyncRemote(object : AxiomAsyncListener<Null, BaseException>(view) {
                    override fun onSuccess(t: Null) {
                        view.dismissWaitingDialog()
                        if (closePage) {
                            (context as Activity).finish()
                            return
                        }
                        if (mode === CtrlMode.enter) {
                            //开始扫描
                            queryCurrentRemoteCtrl()
                        } else {
                            //退出扫描，回到添加结果的界面
                            returnRemoteCtrlInfo()
                        }
                    }

                    override fun onFailure(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                        if (closePage || mode === CtrlMode.enter) {
                            (context as Activity).finish()
                        } else if (mode === CtrlMode.exit) {
                            returnRemoteCtrlInfo()
                        }
                    }
                })
    }

    /**
     * 查询当前是否存在添加出来的遥控器
     */
    private fun queryCurrentRemoteCtrl() {
        // Polls through rxGet; each response whose status is processing issues another request at
        // once, so polling ends only on another status or an error.
        val call = AlarmHostRepository.getRemoteCtrlConfig(deviceId).rxGet()
        subscribe(call, object : AxiomSubscriber<Optional<ConfigRemoteCtrlInfo>>(view, false) {
            override fun onNext(t: Optional<ConfigRemoteCtrlInfo>) {
                val data = t
                // An empty Optional yields a null status, which is neither processing nor success
                // and so falls to the clearStatus branch.
                if (data.orNull()?.RemoteCtrl?.status == AsyncAddStatus.processing.name) {
                    //如果状态是processing，继续轮询
                    queryCurrentRemoteCtrl()
                } else {
                    if (data.orNull()?.RemoteCtrl?.status == AsyncAddStatus.success.name) {
                        view.dismissWaitingDialog()
                        // Copies the device's record into the request so that a later
                        // saveCardName sends the id and fields the device assigned, with only
                        // name and enabled overwritten.
                        remoteCtrlReq.RemoteCtrl = data.get().RemoteCtrl.copy()
                        if (!isHybrid) {
                            sendCtrlMode(CtrlMode.exit, false)
                        } else {
                            returnRemoteCtrlInfo()
                        }
                    } else {
                        view.dismissWaitingDialog()
                        // Any status other than processing or success, including a missing record,
                        // ends polling and resets the view's status instead of closing the page.
                        view.clearStatus()
                    }
                }
            }

            // An error stops polling; only BaseException carries an error code to show.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
                if (e is BaseException) {
                    view.showError(e.errorCode)
                }
            }

        })
    }

    /**
     * 获取遥控器配置信息
     */
    private fun loadRemoteCtrlInfo() {
        // Used when asynchronous add is not supported. It reads the entry the device currently
        // holds and, unlike the other requests here, shows no waiting dialog.
        AlarmHostRepository.getRemoteCtrlInfo(deviceId)
                .asyncRemote(object : AxiomAsyncListener<ConfigRemoteCtrlInfo?, BaseException>(view) {
                    override fun onSuccess(t: ConfigRemoteCtrlInfo?) {
                        // An installer-level user in installer mode gets an immediate success
                        // toast and a closed dialog, so the record is neither copied nor shown.
                        if (userLevel == UserLevelEnum.Installer && AxiomHubDataManager.getInstance()
                                        .isInstallerMode()) {//如果添加一个钥匙扣，且当前用户是安装员，则应该直接弹出添加成功
                            view.showToast(R.string.add_device_adding_succeed)
                            view.closeDialog()
                        } else {
                            // The copy becomes the request that saveCardName later names and
                            // sends.
                            remoteCtrlReq.RemoteCtrl = t!!.RemoteCtrl.copy()
                            view.showRemoteCtrlInfo(t.RemoteCtrl)
                        }
                    }

                    override fun onFailure(e: BaseException) {
                        view.showError(e.errorCode)
                        ErrorHandler.handleError(e.errorCode, context)
                    }
                })
    }

    /**
     * Reached after an asynchronous add, either on hybrid models directly or once the exit command
     * completes. It applies the same installer shortcut as loadRemoteCtrlInfo.
     */
    private fun returnRemoteCtrlInfo() {
        if (userLevel == UserLevelEnum.Installer && AxiomHubDataManager.getInstance()
                        .isInstallerMode()) {//如果添加一个钥匙扣，且当前用户是安装员，则应该直接弹出添加成功
            view.showToast(R.string.add_device_adding_succeed)
            view.closeDialog()
            return
        }

        // This is the record copied in queryCurrentRemoteCtrl, so the view shows the id and fields
        // the device assigned.
        val remoteCtrl = remoteCtrlReq.RemoteCtrl

        view.showRemoteCtrlInfo(remoteCtrl)
    }
}
