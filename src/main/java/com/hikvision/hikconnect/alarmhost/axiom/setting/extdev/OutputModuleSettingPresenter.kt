/*
 * Drives the settings screen for one output module on an alarm hub, either the wireless
 * OutputModule or the WiredOutputModule. loadDeviceInfo takes a different path for each type. It
 * starts several async requests for capabilities, output configs, live output states and module or
 * extension config. Each request's onFinished calls refreshView, so the screen is redrawn once per
 * finished request from whatever fields are filled by then. Any failure sets a flag that makes
 * every later redraw show an error toast. Edits go through saveConfig, which reads the mode field,
 * so callers set mode first; renames go through setExtentionConfig.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCondReq
import com.hikvision.hikconnect.axiom2.http.bean.OutputConfigSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCondReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.ModuleTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.io.Serializable
import java.util.UUID
import com.ys.ezdatasource.Null

/**
 * context is cast to Activity in several success callbacks, so it must be the hosting Activity.
 */
class OutputModuleSettingPresenter(internal val context: Context, internal val view: OutputModuleSettingContract.View) : BasePresenter(view), OutputModuleSettingContract.Presenter {
    /**
     * Holds 0, MODE_SWITCH or MODE_CHECK_TIME. saveConfig's onSuccess reads this field when the
     * response arrives, not when the request was sent.
     */
    private var mode = 0
    /**
     * Nothing in this class sets it back to false, so once set, every later refreshView shows the
     * failure toast.
     */
    private var loadFailed: Boolean = false
    /**
     * Read once at construction. It is the key for every repository call and for the
     * CapabilityManager caches.
     */
    internal val deviceSerial: String
    private var device: AxiomExtDeviceInfo? = null
    /**
     * Supplies the checkTime range for the hour picker and the method.opt list that decides
     * whether the serial number is shown.
     */
    private var moduleCap: OutputModuleCapResp? = null
    private var capInfo: OutputCapInfo? = null
    /**
     * Its name min/max are passed to the rename screen. Together with extensionModule it decides
     * extensionReady.
     */
    private var extensionModuleCap: ExtensionModuleCapResp.ExtensionModuleCap? = null
    /**
     * Kept in a field so the rename callback can apply it to device and the hub cache after the
     * request succeeds.
     */
    private var newName: String? = null
    private var extensionModule: ExtentionConfigResp.ExtentionModule? = null
    /**
     * Recomputed on every refreshView. It is only true for a WiredOutputModule once both the
     * extension capability's name and the matching extension module are known.
     */
    private var extensionReady: Boolean = false
    /**
     * Filled by both the searched config list and the non-search getOutput path; refreshView
     * rebuilds outputItems from these entries every time it runs.
     */
    private val outputs = ArrayList<OutputInfo>()
    /**
     * Rebuilt from outputs on each refreshView. SwitchOutputListener changes item statuses in
     * place and shows this same list again.
     */
    internal val outputItems = ArrayList<OutputItemInfo>()
    /**
     * The entry from getOutputModule whose id matches the device. It holds the current offline
     * check time and is updated locally after a successful save.
     */
    private var configModuleInfo: ConfigOutputModuleInfo? = null
    /**
     * Hours chosen in the picker. Set just before saveConfig runs in MODE_CHECK_TIME.
     */
    private var checkTime: Int? = null
    private val MODE_SWITCH = 1
    private val MODE_CHECK_TIME = 2
    /**
     * When true, the wireless path uses the search endpoints; otherwise it fetches the full output
     * list and filters it locally.
     */
    private val searchSupported: Boolean

    init {
        deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial()
        searchSupported = AxiomHubDataManager.getInstance().isSupportPaging()
    }

    /**
     * Needs loadDeviceInfo to have run first (device!!). The name length bounds are null if the
     * extension capability has not loaded. The result arrives with request code 1001.
     */
    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", device!!.name)
        val min = extensionModuleCap?.name?.min
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", min as Serializable?)
        val max = extensionModuleCap?.name?.max
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", max as Serializable?)
        view.launchIntentForResult(intent, 1001)
    }

    /**
     * Only sends anything for a WiredOutputModule whose extension module has been found; in every
     * other case the name is only stored in newName.
     */
    override fun updateDeviceName(name: String) {
        newName = name
        if (device?.deviceType === ExtDeviceType.WiredOutputModule) {
            if (extensionModule != null) {
                val item = ExtentionConfigResp.ExtentionListItem()
                // This assigns the same object, so setting the name on the next line also changes
                // the name held in extensionModule.
                item.ExtensionModule = extensionModule
                item.ExtensionModule?.name = newName
                view.showWaitingDialog()
                AlarmHostRepository.setExtentionConfig(deviceSerial, extensionModule!!.id, item).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    private val isRename = true

                    override fun onSuccess(o: Null?) {
                        view.dismissWaitingDialog()
                        (context as Activity).setResult(Activity.RESULT_OK)
                        if (isRename) {
                            if (device != null) {
                                device!!.name = newName
                            }
                            view.showDeviceName(newName!!, extensionReady)
                            // Keeps the hub's cached device list in step with the new name.
                            AxiomHubDataManager.getInstance().updateExtDeviceName(device!!.deviceType, device!!.id, newName!!)
                            return
                        }
                        AxiomHubDataManager.getInstance().removeExtDevice(device!!.deviceType, device!!.id)
                        (context as Activity).finish()
                    }

                    override fun onFailure(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                    }

                    // Treats any error as a BaseException and reports it through the base failure
                    // handling before closing the dialog.
                    override fun onError(exception: Any?) {
                        val ex = exception as BaseException
                        super.onFailure(ex)
                        view.dismissWaitingDialog()
                    }
                })
            }
        }
    }

    /**
     * Only a wireless OutputModule can be deleted. Deleting means saving its config with
     * related=false; on success saveConfig removes it from the hub cache and closes the screen.
     */
    override fun deleteDevice() {
        if (device?.deviceType === ExtDeviceType.OutputModule) {
            mode = MODE_SWITCH
            saveConfig()
        }
    }

    override fun loadDeviceInfo(deviceInfo: AxiomExtDeviceInfo) {
        this.device = deviceInfo
        if (device?.deviceType === ExtDeviceType.OutputModule) {
            view.showWaitingDialog()
            // With search support, configs and live states come from the two search calls;
            // otherwise one getOutput call supplies the config list.
            if (searchSupported) {
                loadOutputConfigs()
                loadOutputs()
            } else {
                AlarmHostRepository.getOutput(deviceSerial).asyncRemote(object : AxiomAsyncListener<GetOutputResp?, BaseException>(view, true, 0.toByte()) {
                    override fun onSuccess(resp: GetOutputResp?) {
                        if (resp!!.list != null) {
                            for (info in resp.list!!) {
                                if (device?.deviceType === ExtDeviceType.OutputModule) {
                                    // Keeps outputs with no address that are related and whose
                                    // outputModuleNo equals the device id. For example, with
                                    // device id 3 an output with outputModuleNo 3 is kept and one
                                    // with 2 is skipped.
                                    if (info.Output.address == null && info.Output.related) {
                                        if (info.Output.outputModuleNo != null && info.Output.outputModuleNo == device!!.id) {
                                            outputs.add(info.Output)
                                        }
                                    }
                                } else if (device?.deviceType === ExtDeviceType.WiredOutputModule) {
                                    if (info.Output.address != null && info.Output.related) {
                                        if (info.Output.address != null && info.Output.address == device!!.address) {
                                            outputs.add(info.Output)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(e: BaseException) {
                        loadFailed()
                        super.onFailure(e)
                    }

                    override fun onError(exception: Any?) {
                        val ex = exception as BaseException
                        loadFailed()
                        super.onFailure(ex)
                    }

                    // Every request redraws when it ends, so the view fills in step by step as
                    // responses arrive.
                    override fun onFinished() {
                        refreshView()
                    }
                })


            }
            loadOutputCap()
            // The cached capability is used when present. It is fetched and cached only on a miss,
            // and then no refresh comes from this step.
            moduleCap = CapabilityManager.getInstance().getOutputModuleCap(deviceSerial)
            if (moduleCap == null) {
                AlarmHostRepository.getOutputModuleCapability(deviceSerial).asyncRemote(object : AxiomAsyncListener<OutputModuleCapabilityResp?, BaseException>(view, true, 0.toByte()) {
                    override fun onSuccess(resp: OutputModuleCapabilityResp?) {
                        moduleCap = resp!!.OutputModuleCap
                        CapabilityManager.getInstance().setOutputModuleCap(deviceSerial, resp.OutputModuleCap)
                    }

                    override fun onFailure(e: BaseException) {
                        loadFailed()
                        super.onFailure(e)
                    }

                    override fun onError(exception: Any?) {
                        val ex = exception as BaseException
                        loadFailed()
                        super.onFailure(ex)
                    }

                    override fun onFinished() {
                        refreshView()
                    }
                })
            }
            // Always fetched, even when the capability is cached, because it carries the module's
            // current checkTime.
            AlarmHostRepository.getOutputModule(deviceSerial).asyncRemote(object : AxiomAsyncListener<OutputModuleResp?, BaseException>(view, true, 0.toByte()) {
                override fun onSuccess(resp: OutputModuleResp?) {
                    var info: ConfigOutputModuleInfo? = null
                    if (resp != null) {
                        if (resp.list != null) {
                            for (module in resp.list!!) {
                                if (module.OutputModule.id == device?.id) {
                                    info = module
                                    break
                                }
                            }
                        }
                    }
                    // Stays null when no entry matches the device id, which keeps the offline time
                    // hidden in refreshView.
                    configModuleInfo = info
                }

                override fun onFailure(e: BaseException) {
                    loadFailed()
                    super.onFailure(e)
                }

                override fun onError(exception: Any?) {
                    val ex = exception as BaseException
                    loadFailed()
                    super.onFailure(ex)
                }

                override fun onFinished() {
                    refreshView()
                }
            })
        } else if (device?.deviceType === ExtDeviceType.WiredOutputModule) {
            view.showWaitingDialog()
            loadOutputCap()
            loadOutputConfigs()
            loadOutputs()
            AlarmHostRepository.getExtentionConfig(deviceSerial).asyncRemote(object : AxiomAsyncListener<ExtentionConfigResp?, BaseException>(view, true) {
                override fun onSuccess(resp: ExtentionConfigResp?) {
                    if (resp != null) {
                        if (resp.List != null) {
                            for (item in resp.List!!) {
                                // Matched by address with no break, so if several entries match,
                                // the last one wins.
                                if (item.ExtensionModule?.address == device?.address) {
                                    extensionModule = item.ExtensionModule
                                }
                            }
                        }
                    }
                }

                override fun onFailure(e: BaseException) {
                    loadFailed()
                    super.onFailure(e)
                }

                override fun onError(exception: Any?) {
                    val ex = exception as BaseException
                    loadFailed()
                    super.onFailure(ex)
                }

                override fun onFinished() {
                    refreshView()
                }
            })
            // Same cache-then-fetch pattern as the output module capability.
            extensionModuleCap = CapabilityManager.getInstance().getExtensionModuleCap(deviceSerial)
            if (extensionModuleCap == null) {
                AlarmHostRepository.getExtensionModuleCap(deviceSerial).asyncRemote(object : AxiomAsyncListener<ExtensionModuleCapResp?, BaseException>(view, true) {
                    override fun onSuccess(resp: ExtensionModuleCapResp?) {
                        extensionModuleCap = resp!!.ExtensionModuleCap
                        CapabilityManager.getInstance().setExtensionModuleCap(deviceSerial, extensionModuleCap)
                    }

                    override fun onFailure(e: BaseException) {
                        loadFailed()
                        super.onFailure(e)
                    }

                    override fun onError(exception: Any?) {
                        val ex = exception as BaseException
                        loadFailed()
                        super.onFailure(ex)
                    }

                    override fun onFinished() {
                        refreshView()
                    }
                })
            }
        }
    }

    /**
     * Falls back to a range of 1 to 24 when the capability or its checkTime is missing. The
     * current value is preselected.
     */
    override fun onOfflineTimeClick() {
        val min = moduleCap?.checkTime?.min ?: 1
        val max = moduleCap?.checkTime?.max ?: 24
        view.showHourPicker(min, max, configModuleInfo?.OutputModule?.checkTime)
    }

    override fun onHourSelected(index: Int) {
        val min = moduleCap?.checkTime?.min ?: 1
        // The picker index is an offset from min. With min 1, index 0 gives 1 hour; with min 2,
        // index 3 gives 5.
        checkTime = index + min
        mode = MODE_CHECK_TIME
        saveConfig()
    }

    /**
     * Asks for up to 1000 results from position 0 in a single request; no further pages are
     * fetched here.
     */
    private fun loadOutputConfigs() {
        val req = OutputCondReq()
        req.OutputCond = ZoneCondReq.ZoneCond()
        req.OutputCond!!.searchResultPosition = 0
        req.OutputCond!!.maxResults = 1000
        if (device?.deviceType === ExtDeviceType.OutputModule) {
            req.OutputCond!!.outputModuleNo = device!!.id
            req.OutputCond!!.moduleType = ModuleTypeEnum.extendWireless.name
        } else {
            // An address of 0xff selects localWired, matching the local output module label used
            // in refreshView; any other address selects extendWired.
            req.OutputCond!!.moduleType = if (device != null && device!!.address == 0xff) ModuleTypeEnum.localWired.name else ModuleTypeEnum.extendWired.name
        }
        // A fresh UUID with hyphens removed (32 hex characters), so each search is a new one.
        req.OutputCond!!.searchID = UUID.randomUUID().toString().replace("-", "")
        AlarmHostRepository.searchOutputConfig(deviceSerial, req).asyncRemote(object : AxiomAsyncListener<OutputConfigSearchResp?, BaseException>(view, true, 0.toByte()) {
            override fun onSuccess(resp: OutputConfigSearchResp?) {
                if (resp!!.OutputSearch != null && resp.OutputSearch.List != null) {
                    for (info in resp.OutputSearch.List!!) {
                        // Wired results also need related=true and the device's address. Wireless
                        // results are taken as they are, because the request already filtered by
                        // module number.
                        if (device?.deviceType === ExtDeviceType.WiredOutputModule) {
                            if (info.Output.address != null && info.Output.related) {
                                if (info.Output.address != null && info.Output.address == device!!.address) {
                                    outputs.add(info.Output)
                                }
                            }
                        } else {
                            outputs.add(info.Output)
                        }
                    }
                }
            }

            override fun onFailure(e: BaseException) {
                loadFailed()
                super.onFailure(e)
            }

            override fun onError(exception: Any?) {
                val ex = exception as BaseException
                loadFailed()
                super.onFailure(ex)
            }

            override fun onFinished() {
                refreshView()
            }
        })

    }

    /**
     * Uses the same condition as loadOutputConfigs but returns live output states. These go into
     * the hub's output cache, which refreshView reads by output id.
     */
    private fun loadOutputs() {
        val req = OutputCondReq()
        req.OutputCond = ZoneCondReq.ZoneCond()
        req.OutputCond!!.searchID = UUID.randomUUID().toString().replace("-", "")
        req.OutputCond!!.maxResults = 1000
        req.OutputCond!!.searchResultPosition = 0
        if (device?.deviceType === ExtDeviceType.OutputModule) {
            req.OutputCond!!.outputModuleNo = device!!.id
            req.OutputCond!!.moduleType = ModuleTypeEnum.extendWireless.name
        } else {
            req.OutputCond!!.moduleType = if (device != null && device!!.address == 0xff) ModuleTypeEnum.localWired.name else ModuleTypeEnum.extendWired.name
        }
        AlarmHostRepository.searchOutput(deviceSerial, req).asyncRemote(object : AxiomAsyncListener<OutputSearchResp?, BaseException>(view, true, 0.toByte()) {
            override fun onSuccess(resp: OutputSearchResp?) {
                // Cleared first, so each response replaces the whole cache instead of adding to
                // it.
                AxiomHubDataManager.getInstance().clearOutputs()
                if (resp!!.OutputSearch != null && resp.OutputSearch.OutputList != null) {
                    for (outputResp in resp.OutputSearch.OutputList!!) {
                        AxiomHubDataManager.getInstance().addOutput(outputResp.output)
                    }
                }
            }

            override fun onFailure(e: BaseException) {
                loadFailed()
                super.onFailure(e)
            }

            override fun onError(exception: Any?) {
                val ex = exception as BaseException
                loadFailed()
                super.onFailure(ex)
            }

            override fun onFinished() {
                refreshView()
            }
        })
    }

    /**
     * Returns at once when the capability is cached, and then no refresh comes from this call. If
     * the fetch fails, capInfo stays null and items are built without it.
     */
    private fun loadOutputCap() {
        capInfo = CapabilityManager.getInstance().getOutputCap(deviceSerial)
        if (capInfo != null) {
            return
        }
        AlarmHostRepository.getOutputCapability(deviceSerial).asyncRemote(object : AxiomAsyncListener<OutputCapResp?, BaseException>(view, true, 0.toByte()) {
            override fun onSuccess(resp: OutputCapResp?) {
                capInfo = resp?.OutputCap
                CapabilityManager.getInstance().setOutputCap(deviceSerial, resp?.OutputCap)
            }

            override fun onFailure(e: BaseException) {
                loadFailed()
                super.onFailure(e)
            }

            override fun onError(exception: Any?) {
                val ex = exception as BaseException
                loadFailed()
                super.onFailure(ex)
            }

            override fun onFinished() {
                refreshView()
            }
        })

    }

    /**
     * The request carries only the id plus the fields for the current mode. MODE_SWITCH sends
     * related=false; MODE_CHECK_TIME sends checkTime, related=true and seq.
     */
    private fun saveConfig() {
        val info = ConfigOutputModuleInfo()
        info.OutputModule = OutputModuleInfo()
        info.OutputModule!!.id = device!!.id
        if (mode == MODE_SWITCH) {
            info.OutputModule!!.related = false
        } else if (mode == MODE_CHECK_TIME) {
            info.OutputModule!!.checkTime = checkTime
            info.OutputModule!!.related = true
            info.OutputModule!!.seq = device?.seq
        }
        view.showWaitingDialog()
        AlarmHostRepository.setOutputModuleConfig(deviceSerial, device!!.id, info).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onFailure(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onError(exception: Any?) {
                val ex = exception as BaseException
                super.onFailure(ex)
                view.dismissWaitingDialog()
            }

            override fun onSuccess(o: Null?) {
                view.dismissWaitingDialog()
                // After unlinking, the module is dropped from the hub cache and the screen closes
                // with RESULT_OK so the caller reloads.
                if (mode == MODE_SWITCH) {
                    AxiomHubDataManager.getInstance().removeExtDevice(ExtDeviceType.OutputModule, device!!.id)
                    (context as Activity).setResult(Activity.RESULT_OK)
                    (context as Activity).finish()
                } else if (mode == MODE_CHECK_TIME) {
                    // Updating the local copy lets the picker preselect the new value without
                    // reloading the module config.
                    if (configModuleInfo != null) {
                        if (configModuleInfo!!.OutputModule != null) {
                            configModuleInfo!!.OutputModule!!.checkTime = checkTime
                        }
                    }
                    view.showOfflineTime(checkTime)
                }
            }
        })
    }

    private fun loadFailed() {
        loadFailed = true
    }

    /**
     * Runs once per finished request, so fields may still be null here. The first call also closes
     * the waiting dialog, even if other requests are still pending.
     */
    private fun refreshView() {
        view.dismissWaitingDialog()
        if (loadFailed) {
            view.showToast(R.string.get_output_fail)
        }
        var deviceName: String? = null
        // An empty name falls back to a label. Wired modules at address 0xff get the local output
        // module label; all others get their device type label.
        if (TextUtils.isEmpty(device?.name)) {
            if (device!!.deviceType === ExtDeviceType.WiredOutputModule) {
                val deviceInfo = device
                deviceName = if (device != null && deviceInfo?.address == 0xff) {
                    context.getString(R.string.local_output_module)
                } else {
                    context.getString(device!!.deviceType.getName())
                }
            } else {
                deviceName = context.getString(device!!.deviceType.getName())
            }
        } else {
            deviceName = device?.name
        }
        extensionReady = if (device?.deviceType === ExtDeviceType.WiredOutputModule) {
            (extensionModuleCap?.name != null && extensionModule != null)
        } else {
            false
        }
        // deviceName is set on every branch above: when the name is not empty it is used as it is,
        // so the !! holds.
        view.showDeviceName(deviceName!!, extensionReady)
        val deviceInfo = device
        view.showDeviceInfo(deviceInfo!!)
        if (moduleCap != null) {
            // When the capability lists an "add" method, the module's serial number is shown.
            if (moduleCap?.method?.opt?.contains("add") == true) {
                view.showSerialNumber(device?.seq)
            }
        }
        view.showConnectStatus(device!!.linkType, device!!.signal)
        // Items are rebuilt from outputs each time. A status comes from the hub cache by output
        // id; with no cache entry, or a status getStatus cannot map, the item keeps its default
        // status.
        outputItems.clear()
        for (info in outputs) {
            val item = OutputItemInfo()
            item.info = info
            item.capInfo = capInfo
            val resp = AxiomHubDataManager.getInstance().getOutput(info.id)
            if (resp != null) {
                item.status = OutputStatus.getStatus(resp.status) ?: item.status
            }
            outputItems.add(item)
        }
        view.showOutputs(outputItems)
        // Only the wireless OutputModule gets a delete button, matching deleteDevice.
        if (device?.deviceType === ExtDeviceType.OutputModule) {
            view.showDeleteButton()
        }
        // Offline time is shown only when the capability defines checkTime and the module config
        // already has a value.
        if (moduleCap?.checkTime != null) {
            if (configModuleInfo?.OutputModule?.checkTime != null) {
                view.showOfflineTime(configModuleInfo?.OutputModule?.checkTime)
            }
        }
    }
}
