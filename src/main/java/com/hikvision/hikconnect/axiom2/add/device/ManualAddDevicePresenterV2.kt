/*
 * Decides, for one external device type string, whether the subtype selector is enabled and which
 * model choices it offers. The option lists come from the alarm host capability held for deviceId.
 * Both overrides match the type against seven ExtDevType names, and each name maps to its own list
 * in securityCPCap. loadAsyncCap only switches the selector on or off. populateModelList rebuilds
 * the shared itemList from the same list and hands it to the view, so both methods agree on which
 * types have choices.
 */
package com.hikvision.hikconnect.axiom2.add.device

import android.content.Context

import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class ManualAddDevicePresenterV2(view: ManualAddDeviceContract.View, context: Context) : ManualAddDevicePresenter(view, context) {


    /**
     * Looked up once when the presenter is built; when it is null, every type below disables the
     * selector and yields an empty list.
     */
    private val alarmHostCap: AlarmHostCap? = CapabilityManager.getInstance().getAlarmHostCap(deviceId);

    /**
     * Works straight from the cached capability without any request. The == true comparison turns
     * a null anywhere in the chain into false, so a missing capability, a missing list or an empty
     * list all disable the selector. A type matching none of the seven names leaves the view
     * untouched.
     */
    override fun loadAsyncCap(type: String) {


        if (type == ExtDevType.Detector.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.detectorModel?.opt?.isNotEmpty() == true)
            return
        }
        if (type == ExtDevType.OutputModule.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.outputModuleModel?.opt?.isNotEmpty() == true)
            return
        }
        if (type == ExtDevType.Repeater.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.repeaterModel?.opt?.isNotEmpty() == true)
            return
        }
        if (type == ExtDevType.Siren.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.sirenModel?.opt?.isNotEmpty() == true)
            return
        }
        if (type == ExtDevType.RemoteControl.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.remoteCtrlModel?.opt?.isNotEmpty() == true)
            return
        }

        if (type == ExtDevType.KeyPad.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.keypadModel?.opt?.isNotEmpty() == true)
            return
        }
        if (type == ExtDevType.CardReader.name) {
            view.setSubtypeEnabled(alarmHostCap?.securityCPCap?.cardReaderModel?.opt?.isNotEmpty() == true)
            return
        }
    }

    /**
     * Only a matched type clears itemList, so for an unmatched type the list keeps its earlier
     * entries and is still shown below. Each option becomes one item whose first value is the
     * enum's model and whose second is the raw option.
     */
    override fun populateModelList(type: String) {
        if (type == ExtDevType.Detector.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.detectorModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                // Falls back to the raw option when the enum has no entry; for example, an option
                // "X" that findByModel does not know gives ItemInfo("X", "X").
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.OutputModule.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.outputModuleModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.Repeater.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.repeaterModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.Siren.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.sirenModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.RemoteControl.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.remoteCtrlModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.KeyPad.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.keypadModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        } else if (type == ExtDevType.CardReader.name) {
            itemList.clear()
            alarmHostCap?.securityCPCap?.cardReaderModel?.opt?.forEach {
                val devInfo = ExtDeviceModelEnum.findByModel(it)
                val model = devInfo?.model ?: it

                itemList.add(ActionSheetListDialog.ItemInfo(model, it))
            }
        }
        // Called for every type, matched or not, so the view is always refreshed with whatever
        // itemList currently holds.
        view.showDeviceTypes(itemList)
    }
}
