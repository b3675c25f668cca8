/*
 * Binds an access-control device card: onBindViewHolder casts the item to CardEntranceModel and
 * lets the base class bindTitle fill the name, site and settings icon. It then picks a device icon
 * from the display name and the upgradable flag, shows or hides the disabled overlay and wires the
 * row click. deviceInfo is cast to DeviceInfoEx several times, so every CardEntranceModel routed
 * here must carry that type.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardDeviceTitleViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardEntranceViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardEntranceModel
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

/**
 * 卡片式 门禁
 */
class CardEntranceHolderManager(
    listener: IThermometryItemClickListener,
    context: Context
) : CardBaseTitleViewHolderManager<Any,CardDeviceTitleViewHolder>(listener, context) {


    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_multidevice_item
    }

    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardEntranceViewHolder(inflateItemView(parent))
    }

    override fun onBindViewHolder(item: Any?, viewHolder: BaseViewHolder) {
        val device = item as CardEntranceModel
        val entranceViewHolder = viewHolder as CardEntranceViewHolder
        // Passing viewHolder works because the cast above smart-casts it to
        // CardEntranceViewHolder, which bindTitle accepts as a CardDeviceTitleViewHolder.
        bindTitle(device.deviceInfo, device.siteName, viewHolder)
        // Each icon family has an online and an offline drawable, and isUpgradable picks between
        // them. For example, a DS-K1T5 model that is not upgradable gets home_dsk5_card_offline.
        val isUpgradable = (device.deviceInfo as DeviceInfoEx).isUpgradable
        entranceViewHolder.apply {
            // 门禁分类
            deviceIcon.setImageResource(
                (device.deviceInfo as DeviceInfoEx).displayName?.let {
                    // Substring checks run in order and the first match wins. For example, a model
                    // containing both "DS-K1T8" and "DS-K1T5" gets the dsk8 icon.
                    when {
                        it.contains("DS-K1T8") -> {
                            if (isUpgradable) {
                                R.drawable.home_dsk8_card
                            } else {
                                R.drawable.home_dsk8_card_offline
                            }
                        }
                        it.contains("DS-K1T5") -> {
                            if (isUpgradable) {
                                R.drawable.home_dsk5_card
                            } else {
                                R.drawable.home_dsk5_card_offline
                            }
                        }
                        // The DS-K1T3, DS-K1T9 and DS-K1T6 families share one icon pair.
                        it.contains("DS-K1T3") ||
                                it.contains("DS-K1T9"
                                ) || it.contains("DS-K1T6"
                        ) -> {

                            if (isUpgradable) {
                                R.drawable.home_dsk396_card
                            } else {
                                R.drawable.home_dsk396_card_offline
                            }
                        }
                        else -> {
                            if (isUpgradable) {
                                R.drawable.home_dsk_card
                            } else {
                                R.drawable.home_dsk_card_offline
                            }
                        }

                    }
                } ?: kotlin.run {
                    // A null display name falls back to the same generic icon pair as a model that
                    // matches no family.
                    if (isUpgradable) {
                        R.drawable.home_dsk_card
                    } else {
                        R.drawable.home_dsk_card_offline
                    }
                }
            )
            // This replaces the settings listener that bindTitle just set; both report the same
            // deviceInfo to onDeviceSetting.
            settingIcon.setOnClickListener {
                listener.onDeviceSetting(device.deviceInfo)
            }

            val deviceInfo = device.deviceInfo as DeviceInfoEx
            // The overlay is shown when PTZ is not supported and hidden otherwise. Its text is set
            // on every bind, whether or not the overlay is visible.
            disableLayout.visibility = if (deviceInfo.isPtzSupported) View.GONE else View.VISIBLE
            disableText.text = "- " + context.getString(R.string.tmt_service_disable) + " -"

            // A short click on the item calls onDeviceItemClick.
            deviceItemLayout.setOnClickListener {
                listener.onDeviceItemClick(device.deviceInfo)
            }
        }

    }

}
