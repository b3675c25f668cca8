/*
 * Drives the remote control settings screen. It loads the hub's remote control capability and this
 * device's current record, then shows only the rows that the capability allows. loadDeviceInfo
 * must run first, because later methods dereference deviceInfo with !!. To make a change, a caller
 * sets operationType (plus newName, subSystemId or pendingPermissions as needed) and then calls
 * saveSettings. On success, the same operationType decides which cached value in remoteCtrlInfo or
 * userPermissions is updated and redrawn. The capability is cached per hub in CapabilityManager,
 * so it is fetched only when the cache has none.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.RemoteCtrlFactoryEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null

class RemotrCtrlSettingPresenter(private val context: Context, internal val view: RemoteCtrlSettingContract.View) : BasePresenter(view), RemoteCtrlSettingContract.Presenter {

    /**
     * Request code, and the operation kinds that saveSettings and its success callback switch on.
     */
    companion object {
        private const val REQ_CODE_MODIFY = 1001
        private const val OPERATION_TYPE_NAME = 1
        private const val OPERATION_TYPE_SUBSYS = 2
        private const val OPERATION_TYPE_SWITCH = 3
        private const val OPERATION_TYPE_PERMISSION = 4
        private const val OPERATION_TYPE_ALARM_VOICE_PROMPT = 5
    }

    /**
     * Name chosen in the editor. saveSettings sends it, and after a successful save it is copied
     * into deviceInfo.
     */
    private var newName: String? = null

    /**
     * Target subsystem for OPERATION_TYPE_SUBSYS; -1 means every id in the capability's
     * subSystemNo range.
     */
    internal var subSystemId: Int? = null

    /**
     * Selects which field saveSettings sends and which local state its success callback updates.
     * When it is null, no branch matches, so only enabled, seq and id are sent.
     */
    internal var operationType: Int? = null

    /**
     * Subsystem shown on screen: the single configured id, or -1 when the record lists more than
     * one.
     */
    internal var selectedSubSystem: Int? = null
    /**
     * userPermissions mirrors what the hub holds. pendingPermissions holds the edited list, which
     * replaces userPermissions only after a save succeeds.
     */
    internal var userPermissions: MutableList<UserPermissionInfo>? = null
    internal var pendingPermissions: MutableList<UserPermissionInfo> = arrayListOf()

    /**
     * Hub serial, read once at construction; it keys every request and the capability cache.
     */
    private val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()

    private var deviceInfo: AxiomExtDeviceInfo? = null

    /**
     * True when the capability defines name limits; reused when the name is redrawn after a
     * rename.
     */
    private var nameEditable: Boolean = false

    /**
     * This device's entry from the hub's list, matched by id. It stays null until the list request
     * succeeds.
     */
    internal var remoteCtrlInfo: RemoteCtrlInfo? = null
    private var capInfo: RemoteCtrlCapInfo? = null

    override fun onHourSelected(hour: Int) {

    }

    /**
     * Opens the name editor with REQ_CODE_MODIFY. The range extras are null while no capability is
     * loaded.
     */
    override fun onDeviceNameClick() {
        // 修改设备名称
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", capInfo?.name?.min)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", capInfo?.name?.max)
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", deviceInfo!!.name)
        view.launchIntentForResult(intent, REQ_CODE_MODIFY)
    }

    override fun onOfflineTimeClick() {}

    /**
     * Records the new name and saves it at once as a name change.
     */
    override fun updateDeviceName(name: String) {
        newName = name
        operationType = OPERATION_TYPE_NAME
        saveSettings()
    }

    override fun loadDeviceInfo(info: AxiomExtDeviceInfo) {
        deviceInfo = info

        // A cached capability is used when present. Otherwise it is fetched and cached, and the
        // view is redrawn when the request finishes, whether or not it succeeded.
        capInfo = CapabilityManager.getInstance().getRemoteCtrlCap(hubId)
        if(capInfo == null) {
            AlarmHostRepository.getRemoteCtrlCap(hubId).asyncRemote(object : AxiomAsyncListener<RemoteCtrlCapResp?, BaseException>(view, true){
                override fun onSuccess(o: RemoteCtrlCapResp?) {
                    CapabilityManager.getInstance().setRemoteCtrlCap(hubId, o?.RemoteCtrlCap)
                    capInfo = o?.RemoteCtrlCap
                }

                override fun onFinished() {
                    updateView(true)
                }
            })
        }

        // The list request and the optional capability request run at the same time, and each
        // redraws on finish, so whichever ends last draws the complete screen.
        view.showWaitingDialog()

        AlarmHostRepository.getRemoteCtrlList(hubId).asyncRemote(object : AxiomAsyncListener<RemoteCtrlListResp?, BaseException>(view, true) {
            override fun onSuccess(o: RemoteCtrlListResp?) {
                // Keeps the last entry whose id equals this device's id. A null list leaves
                // remoteCtrlInfo unchanged.
                val list = o?.list
                if(list!=null){
                    for (item in list){
                        if(item.RemoteCtrl.id==deviceInfo!!.id){
                            remoteCtrlInfo = item.RemoteCtrl
                        }
                    }
                }

            }

            override fun onFinished() {
                updateView(true)
            }
        })

        // Draws what is known now without dismissing the dialog, so the name and device info
        // appear before any request returns.
        updateView(false)
    }

    //更新界面
    private fun updateView(finish:Boolean) {
        // finish is true only from the async callbacks, which are the only place the waiting
        // dialog is closed.
        if(finish){
            view.dismissWaitingDialog()
        }
        // A null or empty name falls back to the generic remote control label.
        val deviceName = if (TextUtils.isEmpty(deviceInfo?.name)) {
            context.getString(R.string.remote_control)
        } else {
            deviceInfo?.name
        }
        nameEditable = capInfo?.name!=null
        view.showDeviceName(deviceName!!, nameEditable)
        view.showDeviceInfo(deviceInfo!!)
        view.showDeleteButton()

        // The switch row appears whenever the capability reports an enabled field, even while the
        // record is still null.
        if(capInfo?.enabled!=null){
            view.showSwitch(remoteCtrlInfo?.enabled)
        }

        // The remaining rows need both the capability and the record, so they appear only after
        // both are known.
        if(capInfo!=null && remoteCtrlInfo!=null){
            //需要加载子系统
            if(capInfo?.alarmVoicePromptEnabled?.opt != null) {
                view.showAlarmVoicePrompt(remoteCtrlInfo?.alarmVoicePromptEnabled)
            }
            // The serial number is hidden for evbeza devices.
            if(remoteCtrlInfo?.factory!= RemoteCtrlFactoryEnum.evbeza.name){
                view.showSerialNumber(deviceInfo?.seq)
            }
            if(capInfo?.subSystem!=null) {

                // Example: subSystem [3] selects 3, and [1,2] selects -1. An empty or null list
                // leaves the previous selection.
                if (remoteCtrlInfo?.subSystem != null && remoteCtrlInfo?.subSystem!!.isNotEmpty()) {
                    selectedSubSystem = if (remoteCtrlInfo!!.subSystem.size > 1) {
                        -1
                    } else {
                        remoteCtrlInfo!!.subSystem[0]
                    }
                }
                view.showSubsys(selectedSubSystem)
            }

            //需要加载权限设置
            userPermissions = capInfo?.right?.opt?.split(",")?.mapNotNull{
                // Permission names come from the comma-separated right.opt string. Names unknown
                // to UserPermissionEnum are dropped, and each entry starts unchecked.
                UserPermissionEnum.getUserPermission(it)
            }?.map {
                UserPermissionInfo(it, context.getString(it.resId), false, true)
            }?.toMutableList()

            // An entry is checked when the record's right list contains its enum name.
            userPermissions?.forEach {
                if(remoteCtrlInfo?.right?.contains(it.permission.name)==true) {
                    it.checked = true
                }
            }
            userPermissions?.let { view.showPermission(it) }

            // The key function row needs func in the capability and a factory other than hik.
            if(capInfo?.func!=null) {
                if(remoteCtrlInfo?.factory != RemoteCtrlFactoryEnum.hik.name){
                    view.showKeyFunction()
                }
            }

        }
    }

    /**
     * Builds a request with the field chosen by operationType plus enabled, seq and id. Local
     * state is changed only in the success callback.
     */
    internal fun saveSettings() {
        val configReq = ConfigRemoteCtrlReq()
        configReq.RemoteCtrl = RemoteCtrlInfo()
        // enabled is sent with every request. Operations other than the switch copy the current
        // value, and a null record sends false.
        configReq.RemoteCtrl.enabled = remoteCtrlInfo!=null && remoteCtrlInfo!!.enabled
        when (operationType) {
            OPERATION_TYPE_NAME -> {
                //名称
                configReq.RemoteCtrl.name = newName
            }
            OPERATION_TYPE_SUBSYS -> {
                val subSystem = ArrayList<Int>()
                // Example: with subSystemNo min 1 and max 4, -1 sends [1,2,3,4], and any other id
                // sends just that id.
                if (subSystemId != -1) {
                    //单个
                    subSystem.add(subSystemId!!)
                } else {
                    val from = capInfo!!.subSystemNo.min!!
                    val to = capInfo!!.subSystemNo.max!!
                    //多个，从最小值到最大值
                    for (id in from..to) {
                        subSystem.add(id)
                    }
                }
                configReq.RemoteCtrl.subSystem = subSystem
            }
            OPERATION_TYPE_SWITCH -> {
                // Sends the opposite of the current state; with no record it sends true.
                configReq.RemoteCtrl.enabled = remoteCtrlInfo==null || !remoteCtrlInfo!!.enabled
            }

            OPERATION_TYPE_ALARM_VOICE_PROMPT -> {
                // With no record loaded this sends true.
                configReq.RemoteCtrl.alarmVoicePromptEnabled = remoteCtrlInfo==null || !remoteCtrlInfo!!.alarmVoicePromptEnabled //切换开关状态
            }

            OPERATION_TYPE_PERMISSION -> {
                // Only checked entries of pendingPermissions are sent, by enum name. If none is
                // checked, an empty list is sent.
                configReq.RemoteCtrl.right = ArrayList()
                pendingPermissions.forEach {
                    if(it.checked) {
                        configReq.RemoteCtrl.right.add(it.permission.name)
                    }
                }
            }
        }

        // seq and id identify the device in every request, whatever the operation.
        configReq.RemoteCtrl.seq = deviceInfo!!.seq
        configReq.RemoteCtrl.id = deviceInfo!!.id
        view.showWaitingDialog()
        // The response body carries nothing used here; only success or failure matters.
        AlarmHostRepository.setRemoteCtrl(hubId, deviceInfo!!.id, configReq).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {

            override fun onFailure(e: BaseException) {
                handleError(e as BaseException)
            }

            override fun onError(exception: Any?) {
                handleError(exception as BaseException)
            }

            // Both failure paths run the listener's default failure handling and then close the
            // dialog, leaving local state as it was.
            private fun handleError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            // Applies the confirmed change locally, using the same operationType value the request
            // was built from.
            override fun onSuccess(o: Null?) {
                view.dismissWaitingDialog()
                when (operationType) {
                    OPERATION_TYPE_NAME -> {
                        // The hosting Activity's result is set to RESULT_OK, and the shared hub
                        // data also receives the new name.
                        deviceInfo?.name = newName
                        view.showDeviceName(newName!!, nameEditable)
                        (context as Activity).setResult(Activity.RESULT_OK)
                        AxiomHubDataManager.getInstance().updateExtDeviceName(deviceInfo!!.deviceType, deviceInfo!!.id, newName!!)
                    }
                    OPERATION_TYPE_SUBSYS -> {
                        // A value of -1 is kept as is, which matches the multi-subsystem display.
                        selectedSubSystem = subSystemId
                        view.showSubsys(selectedSubSystem)

                    }
                    OPERATION_TYPE_SWITCH -> {
                        // Flips the cached flag instead of reloading the record.
                        remoteCtrlInfo?.apply {
                            enabled = !enabled
                        }
                        view.showSwitch(remoteCtrlInfo?.enabled)
                    }
                    OPERATION_TYPE_ALARM_VOICE_PROMPT -> {
                        remoteCtrlInfo?.apply { alarmVoicePromptEnabled = !alarmVoicePromptEnabled }
                        // The toast reflects the new state; with no record the close message is
                        // shown.
                        view.showToast(if(remoteCtrlInfo!=null&&remoteCtrlInfo!!.alarmVoicePromptEnabled)
                            R.string.alarm_voice_prompt_open_success else R.string.alarm_voice_prompt_close_success)
                        view.showAlarmVoicePrompt(remoteCtrlInfo?.alarmVoicePromptEnabled)
                    }
                    OPERATION_TYPE_PERMISSION -> {
                        // The edited list becomes the displayed one, and the record's right list
                        // is rebuilt from its checked entries, so a later redraw from the record
                        // shows the same checks.
                        userPermissions?.clear()
                        userPermissions?.addAll(pendingPermissions)
                        if(remoteCtrlInfo?.right==null){
                            // The right list is emptied before the checked names are added, so it
                            // holds exactly the names that were saved.
                            remoteCtrlInfo?.right = ArrayList()
                        } else {
                            remoteCtrlInfo?.right?.clear()
                        }
                        userPermissions?.forEach {
                            if(it.checked){
                                remoteCtrlInfo?.right?.add(it.permission.name)
                            }
                        }
                        view.showPermission(userPermissions)
                    }
                }
            }
        })
    }

    /**
     * Removes the entry on the hub. On success it is also removed from the shared hub data, and
     * the screen closes with RESULT_OK. On failure the screen stays open.
     */
    override fun deleteDevice() {
        view.showWaitingDialog()
        AlarmHostRepository.deleteEntry(hubId, deviceInfo!!.id).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onFailure(e: BaseException) {
                handleError(e as BaseException)
            }

            override fun onError(exception: Any?) {
                handleError(exception as BaseException)
            }

            private fun handleError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onSuccess(o: Null?) {
                view.dismissWaitingDialog()
                AxiomHubDataManager.getInstance().removeExtDevice(ExtDeviceType.RemoteControl, deviceInfo!!.id)
                AxiomHubDataManager.getInstance().removeDeviceData(deviceInfo!!.id)
                (context as Activity).setResult(Activity.RESULT_OK)
                (context as Activity).finish()
            }
        })
    }
}
