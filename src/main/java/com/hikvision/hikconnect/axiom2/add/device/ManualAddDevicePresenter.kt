/*
 * Manages the manual addition of an extension device. For each device type, it fetches that type's
 * add capability from the panel once and caches it in that type's field. It then tells the view
 * whether a model subtype can be picked. loadAsyncCap fills the cache and populateModelList reads
 * it, so the model list for a type has entries only after that type's request has succeeded. The
 * seven capability fields are the only state the two methods share. The view is handed the
 * presenter's own itemList instance each time the list is rebuilt.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.AsyncAddModeCap
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterModCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenModeCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneModCapResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * Both methods are open, so a subclass can change the lookup or the list building for any device
 * type without touching the others.
 */
open class ManualAddDevicePresenter(internal val view: ManualAddDeviceContract.View, private val context: Context) : BasePresenter(view), ManualAddDeviceContract.Presenter {
    /**
     * Each capability field stays null until its request in loadAsyncCap delivers a response. A
     * non-null value stops any further request for that type for as long as this presenter lives.
     */
    private var zoneCap: AsyncAddModeCap? = null
    private var outputModuleCap: AsyncAddModeCap? = null
    private var repeaterCap: AsyncAddModeCap? = null
    private var remoteCtrlCap: AsyncAddModeCap? = null
    private var keypadCap: AsyncAddModeCap? = null
    private var sirenCap: AsyncAddModeCap? = null
    private var cardReaderCap: AsyncAddModeCap? = null
    /**
     * The serial number is read once, when the presenter is built, and every capability request
     * below uses it.
     */
    internal val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * The same list instance is cleared and refilled on each rebuild, and then passed to the view,
     * so the view and the presenter share one mutable list.
     */
    internal val itemList: ArrayList<ActionSheetListDialog.ItemInfo> = ArrayList()

    // Rebuilds the model list from the cached capability of the given device type
    open fun populateModelList(type: String) {
        // Holds the label shown for the current option; the option string itself stays the item's
        // value.
        var model: String
        // The type is matched against enum constant names as strings. A string that matches no
        // branch skips every clear, so the view is shown the previous list again.
        if (type == ExtDevType.Detector.name) {
            // The list is cleared before the capability checks, so a type whose capability is
            // missing or has no option list shows an empty list rather than another type's
            // entries.
            itemList.clear()
            val caps: List<String>
            if (zoneCap != null && zoneCap!!.deviceType != null && zoneCap!!.deviceType!!.opt != null) {
                caps = zoneCap!!.deviceType!!.opt!!
                for (cap in caps) {
                    // If findByModel knows the option, its model text becomes the label; otherwise
                    // the raw option is reused. For example, an unknown option "A" becomes an item
                    // labelled "A" with value "A". Repeated options produce repeated items.
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.OutputModule.name) {
            // Same pattern as the detector branch, using the output module capability.
            itemList.clear()
            val caps: List<String>?
            if (outputModuleCap != null && outputModuleCap!!.deviceType != null && outputModuleCap!!.deviceType!!.opt != null) {
                caps = outputModuleCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.Repeater.name) {
            // Same pattern, using the repeater capability.
            itemList.clear()
            val caps: List<String>?
            if (repeaterCap != null && repeaterCap!!.deviceType != null && repeaterCap!!.deviceType!!.opt != null) {
                caps = repeaterCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.Siren.name) {
            // Same pattern, using the siren capability.
            itemList.clear()
            val caps: List<String>?
            if (sirenCap != null && sirenCap!!.deviceType != null && sirenCap!!.deviceType!!.opt != null) {
                caps = sirenCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.RemoteControl.name) {
            // Same pattern, using the remote control capability.
            itemList.clear()
            val caps: List<String>?
            if (remoteCtrlCap != null && remoteCtrlCap!!.deviceType != null && remoteCtrlCap!!.deviceType!!.opt != null) {
                caps = remoteCtrlCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.KeyPad.name) {
            // Same pattern, using the keypad capability.
            itemList.clear()
            val caps: List<String>?
            if (keypadCap != null && keypadCap!!.deviceType != null && keypadCap!!.deviceType!!.opt != null) {
                caps = keypadCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        } else if (type == ExtDevType.CardReader.name) {
            // Same pattern, using the card reader capability.
            itemList.clear()
            val caps: List<String>?
            if (cardReaderCap != null && cardReaderCap!!.deviceType != null && cardReaderCap!!.deviceType!!.opt != null) {
                caps = cardReaderCap!!.deviceType!!.opt
                for (cap in caps!!) {
                    model = ExtDeviceModelEnum.findByModel(cap)?.model ?: cap
                    itemList.add(ActionSheetListDialog.ItemInfo(model, cap))
                }
            }
        }
        // Runs on every path, including an unmatched type, after the list has been rebuilt or left
        // as it was.
        view.showDeviceTypes(itemList)
    }

    // Uses the cached capability of the given device type, or requests it when none is cached yet
    open fun loadAsyncCap(type: String) {
        // Each branch either sends the first request for its type or reuses the cached capability.
        // The two paths report to the view through different calls.
        if (type == ExtDevType.Detector.name) {
            // The cache is only set in onNext, so a second call made before the first response
            // arrives also sends a request.
            if (zoneCap == null) {
                view.showLoadingDefault()
                // The response is typed Any and cast below. A response of another type would throw
                // a ClassCastException inside onNext.
                subscribe2(Axiom2HttpUtil.getZoneAddAsyncCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        // If the response carries a null zoneModeCap, the cache stays null and the
                        // next call requests again.
                        zoneCap = (response as ZoneModCapResp).zoneModeCap
                        // True only when the option list exists and has at least one entry. An
                        // empty list or a missing deviceType gives false.
                        val supportModel = zoneCap?.deviceType?.opt?.isNotEmpty() ?: false
                        // A fresh load reports through updateSubtype with a null first argument,
                        // while the cached path below only toggles the subtype control.
                        view.updateSubtype(null, supportModel)
                    }

                    // Hides the loading indicator that was shown just before the request was sent.
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Reuses the cached capability with the same test as on first load, so the
                // control's enabled state matches whatever the earlier response allowed.
                val supportModel = zoneCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.OutputModule.name) {
            if (outputModuleCap == null) {
                view.showLoadingDefault()
                // Same flow as the detector branch; the capability is read from
                // outputModulesModeCap.
                subscribe2(Axiom2HttpUtil.getOutputModuleAddAsyncCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        outputModuleCap = (response as OutputModuleModCapResp).outputModulesModeCap
                        val supportModel = outputModuleCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the output module type, with the same non-empty option test.
                val supportModel = outputModuleCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.Repeater.name) {
            if (repeaterCap == null) {
                view.showLoadingDefault()
                // Same flow; the capability is read from repeatersModeCap.
                subscribe2(Axiom2HttpUtil.getRepeaterAddAsyncCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        repeaterCap = (response as RepeaterModCapResp).repeatersModeCap
                        val supportModel = repeaterCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the repeater type.
                val supportModel = repeaterCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.Siren.name) {
            if (sirenCap == null) {
                view.showLoadingDefault()
                // Same flow; the capability is read from sirenModeCap.
                subscribe2(Axiom2HttpUtil.getSirenAddAsyncCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        sirenCap = (response as SirenModeCapResp).sirenModeCap
                        val supportModel = sirenCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the siren type.
                val supportModel = sirenCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.RemoteControl.name) {
            if (remoteCtrlCap == null) {
                view.showLoadingDefault()
                // Same flow; the capability comes from getRemoteCtrlModCap and is read from
                // remoteCtrlModeCap.
                subscribe2(Axiom2HttpUtil.getRemoteCtrlModCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        remoteCtrlCap = (response as RemoteCtrlModCapResp).remoteCtrlModeCap
                        val supportModel = remoteCtrlCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        // Hides the loading indicator shown at the start of this remote control
                        // request.
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the remote control type.
                val supportModel = remoteCtrlCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.KeyPad.name) {
            if (keypadCap == null) {
                view.showLoadingDefault()
                // Same flow; the capability is read from the response's KeypadCap field.
                subscribe2(Axiom2HttpUtil.getKeypadAddAsyncCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        keypadCap = (response as KeypadModCapResp).KeypadCap
                        val supportModel = keypadCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the keypad type.
                val supportModel = keypadCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        } else if (type == ExtDevType.CardReader.name) {
            if (cardReaderCap == null) {
                view.showLoadingDefault()
                // Same flow; the capability comes from getCardReaderModeCap and is read from
                // cardReaderMode.
                subscribe2(Axiom2HttpUtil.getCardReaderModeCap(deviceId), object : Axiom2Subscriber<Any>(view) {
                    override fun onNext(response: Any) {
                        // A null cardReaderMode leaves the card reader cache empty, so the next
                        // call for this type sends the request again.
                        cardReaderCap = (response as CardReaderModeCapResp).cardReaderMode
                        val supportModel = cardReaderCap?.deviceType?.opt?.isNotEmpty() ?: false
                        view.updateSubtype(null, supportModel)
                    }

                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        view.hideLoading()
                    }
                })
            } else {
                // Cached path for the card reader type, enabling the subtype control only if the
                // cached option list is non-empty.
                val supportModel = cardReaderCap?.deviceType?.opt?.isNotEmpty() ?: false
                view.setSubtypeEnabled(supportModel)
            }
        }
    }
}
