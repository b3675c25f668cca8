/*
 * Binds alarm-box devices into multi-device cards. createViewHolder supplies a
 * CardMultiDeviceViewHolder over card_adapter_multidevice_item, and bindViewHolder relies on that
 * type when it casts. bindViewHolder fills the inherited title, picks a logo from displayName and
 * isUpgradable, and wires the delete area to the click listener. It also refreshes the
 * do-not-disturb icon and shows the loading bar only when the DeviceManager list loader's
 * cameraLoadStatus for this serial is 1 and the device has no cameras yet. Finally, the title
 * status text is hidden for devices that are not upgradable.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardMultiDeviceViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmBoxModel
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.ys.devicemgr.DeviceManager

/**
 * The listener and context go to CardBaseTitleViewHolderManager; the listener then receives the
 * delete, disturb and title callbacks this class wires up.
 */
class CardAlarmBoxHolderManager constructor(listener: ICameraListItemClickListener, context: Context) :
    CardBaseTitleViewHolderManager(listener, context) {


    /**
     * Must return CardMultiDeviceViewHolder, because bindViewHolder casts to that type and any
     * other holder would throw ClassCastException there.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return CardMultiDeviceViewHolder(inflateItemView(parent))
    }

    /**
     * Preconditions: data must be a CardAlarmBoxModel, and model.deviceInfo must be a
     * DeviceInfoEx, or the casts below throw. Every view touched here is set again on each bind,
     * so a recycled holder does not keep the previous device's logo or click target.
     */
    override fun bindViewHolder(data: Any, holder: BaseViewHolder) {
        val model = data as CardAlarmBoxModel
        val viewHolder: CardMultiDeviceViewHolder = holder as CardMultiDeviceViewHolder
        //标题栏
        bindTitle(model.deviceInfo, viewHolder)
        //logo
        val deviceInfo = model.deviceInfo as DeviceInfoEx
        // Chooses a logo by exact match on the device type (the model); each case returns the
        // normal drawable when isUpgradable is true and the offline one otherwise. Several types
        // share one image, for example "DS-PEAP-CV1E" and "DS-PEAP-CVSA1E" both map to the single
        // big panel. Any unmatched type, including an empty or null one, falls back to the double
        // small panel.
        val logoID: Int = when (deviceInfo.displayName) {
            "DS-PEAP-CVS1E" -> {
                // The keys are compared with displayName exactly and case-sensitively. For
                // example, "DS-PEAP-CVS1E" with isUpgradable false yields
                // home_alarm_box_single_big_panel_offline, while "ds-peap-cvs1e" matches no key
                // and falls to the double small panel.
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_big_panel
                } else {
                    R.drawable.home_alarm_box_single_big_panel_offline
                }
            }
            "DS-PEAP-CVS2E" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_double_big_panel
                } else {
                    R.drawable.home_alarm_box_double_big_panel_offline
                }
            }
            "DS-PEAP-CVSA1" -> {
                // The nine keys form three groups: CVS1E, CV1E and CVSA1E give the single big
                // panel; CVS2E, CV2E and CVSA2E give the double big panel; CVSA1, CVS1 and CV1
                // give the single small panel.
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_small_panel
                } else {
                    R.drawable.home_alarm_box_single_small_panel_offline
                }
            }
            "DS-PEAP-CV1E" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_big_panel
                } else {
                    R.drawable.home_alarm_box_single_big_panel_offline
                }
            }
            "DS-PEAP-CV2E" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_double_big_panel
                } else {
                    R.drawable.home_alarm_box_double_big_panel_offline
                }
            }
            "DS-PEAP-CVS1" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_small_panel
                } else {
                    R.drawable.home_alarm_box_single_small_panel_offline
                }
            }
            "DS-PEAP-CVSA1E" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_big_panel
                } else {
                    R.drawable.home_alarm_box_single_big_panel_offline
                }
            }
            "DS-PEAP-CVSA2E" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_double_big_panel
                } else {
                    R.drawable.home_alarm_box_double_big_panel_offline
                }
            }
            "DS-PEAP-CV1" -> {
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_single_small_panel
                } else {
                    R.drawable.home_alarm_box_single_small_panel_offline
                }
            }
            else -> {
                // For example, "DS-PEAP-CVSA2" has no key because only the E-suffixed CVSA2E is
                // listed, so it ends up here with the double small panel.
                if (deviceInfo.isUpgradable) {
                    R.drawable.home_alarm_box_double_small_panel
                } else {
                    R.drawable.home_alarm_box_double_small_panel_offline
                }
            }
        }
        viewHolder.deviceLogoIv.setImageResource(logoID)
        // setOnClickListener replaces the listener from any earlier bind, so a tap on a recycled
        // holder reports the device currently shown.
        viewHolder.operateLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Passes model.deviceInfo as held by the model, not the DeviceInfoEx-cast local.
                listener.onDeviceDelete(model.deviceInfo)
            }

        })
        //免打扰状态
        updateDisturbIcon(listener, viewHolder.disturbIv, model.deviceInfo)
        //通道加载进度
        val cameraLoadStatus = DeviceManager.getListLoader<DeviceInfoExt, CameraInfoExt>().holder.cameraLoadStatus
        // The status map is keyed by deviceSerial; a missing entry or a non-Int value gives null
        // and hides the progress bar.
        val iStatus = cameraLoadStatus.get(deviceInfo.deviceSerial) as Int?
        when {
            (iStatus == 1 && deviceInfo.cameraList.isEmpty()) -> viewHolder.cameraProgressBar.setVisibility(ProgressBar.VISIBLE)
            else -> viewHolder.cameraProgressBar.setVisibility(ProgressBar.GONE)
        }
        // This method only hides the status text; it never makes it visible again, so a holder
        // reused for an upgradable device shows whatever state bindTitle leaves it in.
        if (!deviceInfo.isUpgradable) {
            viewHolder.titleStatusText.setVisibility(TextView.GONE)
        }
    }

    /**
     * Layout that inflateItemView inflates for this manager; it is shared with other multi-device
     * cards.
     */
    override fun getLayoutId(): Int {
        return R.layout.card_adapter_multidevice_item

    }
}
