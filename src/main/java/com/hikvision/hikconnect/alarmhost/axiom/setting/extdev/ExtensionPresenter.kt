/*
 * Drives the settings screen for one extension module linked to the alarm hub. It loads the hub's
 * extension list and the module capability, then redraws the view with the device's name, details
 * and link state. The module is found by matching its address against the device passed to
 * loadDeviceInfo, so that call must come first; until a match is stored, rename and delete do
 * nothing. Both go through saveExtension, which edits the stored module in place, sends it to the
 * hub and rolls the fields back if the request fails.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtentionConfigResp
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.io.Serializable

class ExtensionPresenter(val context: Context, val view: ExtDeviceSettingContract.View) : BasePresenter(view), ExtDeviceSettingContract.Presenter {

    override fun onHourSelected(hour: Int) {

    }

    override fun onOfflineTimeClick() {
    }

    /**
     * Capability for extension modules, taken from the CapabilityManager cache or fetched once.
     * Its name range decides whether the rename screen gets limits.
     */
    private var moduleCap: ExtensionModuleCapResp.ExtensionModuleCap? = null

    /**
     * Hub configuration entry whose address matches deviceInfo. It stays null until the config
     * request succeeds and finds a match, and while it is null save calls have no effect.
     */
    private var extensionModule: ExtentionConfigResp.ExtentionModule? = null
    /**
     * Serial of the hub held by AxiomHubDataManager, read once when the presenter is built and
     * used for every request.
     */
    private val hubId: String
    private var deviceInfo: AxiomExtDeviceInfo? = null
    private var isRangeSupported = false
    /**
     * Name returned by the rename screen, kept so the success callback can apply it to deviceInfo
     * and the hub cache.
     */
    private var newName: String? = null

    init {
        this.hubId = AxiomHubDataManager.getInstance().getDeviceSerial()
    }

    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        // deviceInfo must already be set by loadDeviceInfo or the !! throws. The range extras are
        // null when no capability or name range is known.
        intent.putExtra("com.hikvision.hikconnect" + "EXTRA_WIRELESS_DEVICE_NAME", deviceInfo!!.name)
        intent.putExtra("com.hikvision.hikconnect" + "EXTRA_RANGE_MIN", moduleCap?.name?.min as Serializable?)
        intent.putExtra("com.hikvision.hikconnect" + "EXTRA_RANGE_MAX", moduleCap?.name?.max as Serializable?)
        view.launchIntentForResult(intent, 1001)
    }

    override fun updateDeviceName(deviceName: String) {
        this.newName = deviceName
        saveExtension(true)
    }

    override fun deleteDevice() {
        saveExtension(false)
    }

    /**
     * Up to two requests run: the extension list always, and the capability only on a cache miss.
     * Each one's onFinished calls updateView, so the view is drawn once per finished request.
     */
    override fun loadDeviceInfo(device : AxiomExtDeviceInfo) {
        this.deviceInfo = device
        view.showWaitingDialog()
        view.showWaitingDialog()
        AlarmHostRepository.getExtentionConfig(hubId)
                .asyncRemote(object : AxiomAsyncListener<ExtentionConfigResp?, BaseException>(view as BaseAxiomContract.View, true) {
                    override fun onSuccess(resp: ExtentionConfigResp?) {
                        if (resp != null) {
                            if (resp.List != null) {
                                for (item in resp.List!!) {
                                    // Entries are matched by address; if several share it, the
                                    // last one in the list wins.
                                    if (item.ExtensionModule?.address == deviceInfo?.address) {
                                        extensionModule = item.ExtensionModule
                                    }
                                }
                            }
                        }
                    }

                    override fun onFinished() {
                        updateView()
                    }
                })
        // A cached capability is used directly, and no capability request is sent.
        moduleCap = CapabilityManager.getInstance().getExtensionModuleCap(hubId)
        if (moduleCap == null) {
            AlarmHostRepository.getExtensionModuleCap(hubId)
                    .asyncRemote(object : AxiomAsyncListener<ExtensionModuleCapResp?, BaseException>(view as BaseAxiomContract.View, true) {
                        override fun onSuccess(resp: ExtensionModuleCapResp?) {
                            // The fetched capability is put into the cache so later screens for
                            // the same hub skip this request.
                            moduleCap = resp!!.ExtensionModuleCap
                            CapabilityManager.getInstance().setExtensionModuleCap(hubId, moduleCap)
                        }

                        override fun onFinished() {
                            updateView()
                        }
                    })
        }
    }

    private fun updateView() {
        view.dismissWaitingDialog()
        // An empty or null stored name falls back to the localized name of the device type.
        val deviceName = if (TextUtils.isEmpty(this.deviceInfo?.name)) context.getString(deviceInfo!!.deviceType.getName()) else this.deviceInfo?.name
        // Rename limits are offered only when the capability has a name range; the flag is kept so
        // a redraw after a rename uses the same setting.
        isRangeSupported = moduleCap?.name != null
        view.showDeviceName(deviceName!!, isRangeSupported)
        view.showDeviceInfo(deviceInfo!!)
        view.showConnectStatus(deviceInfo!!.linkType, deviceInfo!!.signal)
    }

    // Renames the extension module when isSetName is true, otherwise unlinks it from the hub.
    private fun saveExtension(isSetName: Boolean) {
        if (extensionModule == null) {
            return
        }
        // item.ExtensionModule refers to the same object as extensionModule, so the edits below
        // change the stored module before the hub replies. The old name and related flag are saved
        // first so a failure can undo them.
        val item = ExtentionConfigResp.ExtentionListItem()
        val oldName = extensionModule!!.name
        val oldRelated = extensionModule!!.related
        item.ExtensionModule = extensionModule
        if (isSetName) {
            if (item.ExtensionModule != null) {
                item.ExtensionModule!!.name = newName
            }
        } else {
            if (item.ExtensionModule != null) {
                // Unlinking is done by clearing related in the same set request, not by a separate
                // delete call.
                item.ExtensionModule!!.related = false
            }
        }
        view.showWaitingDialog()
        AlarmHostRepository
                .setExtentionConfig(hubId, extensionModule!!.id, item).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view as BaseAxiomContract.View) {
            override fun onFailure(e: BaseException) {
                handleFailure(e)
            }

            override fun onError(o: Any?) {
                handleFailure(o as BaseException)
            }

            private fun handleFailure(e: BaseException) {
                // Restoring the saved values keeps the stored module in step with the hub after
                // either failure path.
                item.ExtensionModule?.name = oldName
                item.ExtensionModule?.related = oldRelated
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            // RESULT_OK is set on every success, so the calling screen learns of both renames and
            // unlinks.
            override fun onSuccess(o: Null?) {
                view.dismissWaitingDialog()
                (context as Activity).setResult(Activity.RESULT_OK)
                if (isSetName) {
                    if (deviceInfo != null) {
                        deviceInfo!!.name = newName
                    }
                    view.showDeviceName(newName!!, isRangeSupported)
                    // Updates the shared hub cache so other screens show the new name.
                    AxiomHubDataManager.getInstance().updateExtDeviceName(deviceInfo!!.deviceType, deviceInfo!!.id, newName)
                } else {
                    view.showToast(R.string.delete_success)
                    // After unlinking, the device is dropped from the hub cache under the
                    // WirelessReceiver type and the screen closes.
                    AxiomHubDataManager.getInstance().removeExtDevice(ExtDeviceType.WirelessReceiver, deviceInfo!!.id)
                    (context as Activity).finish()
                }
            }
        })
    }

}
