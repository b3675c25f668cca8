/*
 * Handles each response from the hub's device queries and rebuilds the matching DevicePresenter
 * category list. Entries whose status is notRelated are left out. Once the stream completes,
 * onComplete asks the presenter to merge the lists and show them. On error it shows the empty
 * state instead. Only lists whose response arrives are cleared, so any other list keeps what it
 * held before.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.eventbus.RefreshCompleteEvent
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDevStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ExtDeviceLinkType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import org.greenrobot.eventbus.EventBus

class GetDeviceSubscriber(private val presenter: DevicePresenter, view: BaseAxiomContract.View) : AxiomSubscriber<Any>(view) {
    override fun onNext(t: Any) {
        // Each emitted item must be an Optional holding a BaseResponseStatusResp. An empty
        // Optional gives null, and null or any unlisted response type matches no branch, so
        // nothing changes.
        when (val resp = (t as Optional<*>).orNull() as BaseResponseStatusResp?) {
            is RemoteCtrlListResp -> {
                // Both the presenter list and the manager's cache are cleared before refilling, so
                // entries from an earlier load do not linger; a null or empty list leaves both
                // empty.
                presenter.remoteControlList.clear()
                AxiomHubDataManager.getInstance().clearRemoteCtrlList()
                if (resp.list != null && resp.list.size > 0) {
                    for (remoteCtrl in resp.list) {
                        // The manager stores the raw RemoteCtrl while the presenter stores the
                        // converted AxiomExtDeviceInfo.
                        AxiomHubDataManager.getInstance().addRemoteCtrl(remoteCtrl.RemoteCtrl)
                        val deviceInfo = AxiomExtDeviceInfo.copyFromRemoteControl(remoteCtrl.RemoteCtrl)
                        presenter.remoteControlList.add(deviceInfo)
                    }
                }
            }
            is OutputModStatusResp -> {
                presenter.outputModList.clear()
                resp.OutputModList?.forEach {
                    // With a null OutputMod the safe call yields null, which is not notRelated, so
                    // the entry is still passed to copyFromOutput.
                    if (it.OutputMod?.status != OutputStatus.notRelated) {
                        presenter.outputModList.add(AxiomExtDeviceInfo.copyFromOutput(it.OutputMod, ExtDeviceType.OutputModule))
                    }
                }
            }
            is RepeaterStatusResp -> {
                presenter.repeaterList.clear()
                resp.RepeaterList?.forEach {
                    if (it.Repeater.status != OutputStatus.notRelated) {
                        presenter.repeaterList.add(AxiomExtDeviceInfo.copyFromOutput(it.Repeater, ExtDeviceType.Repeaters))
                    }
                }
            }
            is SirenStatusResp -> {
                presenter.sirenList.clear()
                resp.SirenList?.forEach {
                    if (it.Siren.status != OutputStatus.notRelated) {
                        // A sirenAttrib equal to the wired constant's name gives WiredSiren; any
                        // other value, including null, gives RadioAlarm.
                        presenter.sirenList.add(AxiomExtDeviceInfo.copyFromOutput(it.Siren,
                                if (TextUtils.equals(it.Siren?.sirenAttrib, ExtDeviceLinkType.wired.name))
                                    ExtDeviceType.WiredSiren else ExtDeviceType.RadioAlarm))
                    }
                }
            }
            is ExtensionStatusResp -> {
                presenter.extensionList.clear()
                // A null or empty extension list leaves extensionList empty after the clear.
                if (!resp.extensionList.isNullOrEmpty()) {
                    presenter.extensionList.addAll(AxiomExtDeviceInfo.copyFromExtentions(resp.extensionList))
                }
            }
            is ExDevStatusResp -> {
                // This combined response carries every category at once, and all of them go into
                // extDeviceList. The order is output modules, repeaters, sirens, extensions, card
                // readers, then keypads. refreshDeviceList uses this list only when
                // supportsExtDevices is false.
                presenter.extDeviceList.clear()
                val status = resp.ExDevStatus
                if (status.OutputModList != null && status.OutputModList.size > 0) {
                    for (output in status.OutputModList) {
                        if (output.OutputMod.status != OutputStatus.notRelated) {
                            presenter.extDeviceList.add(AxiomExtDeviceInfo.copyFromOutput(output.OutputMod, ExtDeviceType.OutputModule))
                        }
                    }
                }

                if (status.RepeaterList != null && status.RepeaterList.size > 0) {
                    for (repeater in status.RepeaterList) {
                        if (repeater.Repeater.status != OutputStatus.notRelated) {
                            presenter.extDeviceList.add(AxiomExtDeviceInfo.copyFromOutput(repeater.Repeater, ExtDeviceType.Repeaters))
                        }
                    }
                }

                if (status.SirenList != null && status.SirenList.size > 0) {
                    for (siren in status.SirenList) {
                        if (siren.Siren.status != OutputStatus.notRelated) {
                            // Built as RadioAlarm and switched to WiredSiren only when sirenAttrib
                            // matches wired, which gives the same types as the SirenStatusResp
                            // branch.
                            val deviceInfo = AxiomExtDeviceInfo.copyFromOutput(siren.Siren, ExtDeviceType.RadioAlarm)
                            if (TextUtils.equals(siren.Siren.sirenAttrib, ExtDeviceLinkType.wired.name)) {
                                deviceInfo.deviceType = ExtDeviceType.WiredSiren
                            }
                            presenter.extDeviceList.add(deviceInfo)
                        }
                    }
                }

                if (status.ExtensionList != null && status.ExtensionList.size > 0) {
                    presenter.extDeviceList.addAll(AxiomExtDeviceInfo.copyFromExtentions(status.ExtensionList))
                }

                // OutputList only replaces the manager's output cache and never reaches the
                // displayed list; unlike the other categories, it applies no notRelated filter.
                AxiomHubDataManager.getInstance().clearOutputList()
                if (status.OutputList != null && status.OutputList.size > 0) {
                    for (output in status.OutputList) {
                        AxiomHubDataManager.getInstance().addOutput(output.Output)
                    }
                }

                // Card readers and keypads follow the extensions, so they appear last in the
                // combined list.
                if (status.CardReaderList != null && !status.CardReaderList.isEmpty()) {
                    for (cardReader in status.CardReaderList) {
                        if (cardReader.CardReader.status != OutputStatus.notRelated) {
                            presenter.extDeviceList.add(AxiomExtDeviceInfo.copyFromOutput(cardReader.CardReader, ExtDeviceType.CardReader))
                        }
                    }
                }
                if (status.KeypadList != null && !status.KeypadList.isEmpty()) {
                    for (keypad in status.KeypadList) {
                        if (keypad.Keypad.status != OutputStatus.notRelated) {
                            // Same wired test as for sirens: an attribute matching wired gives
                            // WiredKeyPad, and anything else gives KeyPad.
                            val deviceInfo = AxiomExtDeviceInfo.copyFromOutput(keypad.Keypad, if (TextUtils.equals(keypad.Keypad.keypadAttrib, ExtDeviceLinkType.wired.name))
                                ExtDeviceType.WiredKeyPad else ExtDeviceType.KeyPad)
                            presenter.extDeviceList.add(deviceInfo)
                        }
                    }
                }
            }

            is CardReaderStatusResp -> {
                presenter.cardReaderList.clear()
                if (!resp.cardReaderList.isNullOrEmpty()) {
                    resp.cardReaderList?.forEach {
                        if (it.cardReader?.status != OutputStatus.notRelated) {
                            presenter.cardReaderList.add(AxiomExtDeviceInfo.copyFromOutput(it.cardReader, ExtDeviceType.CardReader))
                            // Logs the running count of card readers added so far.
                            LogUtil.printDebug("Device", "卡片${presenter.cardReaderList.size}")
                        }
                    }
                }
            }
            is KeypadStatusResp -> {
                presenter.keypadList.clear()
                resp.keypadList?.forEach {
                    // A null keypad gives a null status, so it is kept and passed to
                    // copyFromOutput, and its type falls to KeyPad.
                    if (it.keypad?.status != OutputStatus.notRelated) {
                        val deviceInfo = AxiomExtDeviceInfo.copyFromOutput(it.keypad,
                                if (TextUtils.equals(it.keypad?.keypadAttrib, ExtDeviceLinkType.wired.name))
                                    ExtDeviceType.WiredKeyPad else ExtDeviceType.KeyPad)
                        presenter.keypadList.add(deviceInfo)
                    }
                }
            }
        }
    }

    override fun onComplete() {
        // Runs once after every response has been handled, so the merged list is built from all
        // categories together rather than once per response.
        presenter.refreshDeviceList()
    }

    override fun onError(e: Throwable) {
        // After the base error handling, refreshDeviceList is not called, so deviceList and the
        // manager keep their previous contents while the view shows the empty state.
        super.onError(e)
        if (presenter.needRefresh) {
            EventBus.getDefault().post(RefreshCompleteEvent())
        }
        presenter.view.showEmpty()
    }
}
