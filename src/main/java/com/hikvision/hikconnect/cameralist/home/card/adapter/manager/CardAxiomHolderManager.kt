/*
 * Binds one Axiom alarm-host card: the item is cast to CardAxiomModel, the shared title row is
 * filled by bindTitle, and the body is then chosen first by device model and then by the
 * isUpgradable flag. Non-AXIOM2 hosts show a text label whose drawable and text come from
 * statusInfo.globalStatus, plus an icon looked up through AxiomDeviceType. AXIOM2 hosts show fixed
 * drawables and two image buttons wired to the listener. After that come the owner and
 * default-password badges, an offline mask driven by isDeviceOnline, and a detail click on the
 * whole card.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardAxiomViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAxiomModel
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

class CardAxiomHolderManager(listener: ICameraListItemClickListener, context: Context) :
    CardBaseTitleViewHolderManager(listener, context) {
    override fun createViewHolder(group: ViewGroup?): BaseViewHolder {
        return CardAxiomViewHolder(inflateItemView(group))
    }

    override fun bindViewHolder(item: Any?, viewHolder: BaseViewHolder?) {
        // Both casts throw if the adapter routes another model or holder type here, and a null
        // item fails the cast as well.
        val data = item as CardAxiomModel
        val holder = viewHolder as CardAxiomViewHolder
        bindTitle(data.deviceInfo, holder)
        // The device info is narrowed to DeviceInfoEx to reach extInfo and statusInfo; any other
        // IDeviceInfo implementation throws here.
        val axiomInfo: DeviceInfoEx = data.deviceInfo as DeviceInfoEx
        // Enum constants are singletons, so this identity test picks the AXIOM2 branch exactly
        // when the model equals DeviceModel.AXIOM2.
        if (axiomInfo.extInfo.deviceModel !== DeviceModel.AXIOM2) {
            // Every branch below sets the visibility of alarmHostText, awayArmImage and
            // disarmImage, so a reused holder keeps no state from its previous device.
            if (axiomInfo.isUpgradable) {
                holder.alarmHostText.visibility = View.VISIBLE
                holder.awayArmImage.visibility = View.GONE
                holder.disarmImage.visibility = View.GONE
                if (axiomInfo.statusInfo != null) {
                    val info = axiomInfo.statusInfo
                    // Only globalStatus 0 shows the disarmed drawable and text; any other value,
                    // for example 2, shows the armed pair.
                    if (info.globalStatus == 0) {
                        holder.alarmHostText.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.home_disarm_card,
                            0,
                            0
                        )
                        holder.alarmHostText.setText(R.string.defend_disarming)
                    } else {
                        holder.alarmHostText.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            R.drawable.home_arming_card,
                            0,
                            0
                        )
                        holder.alarmHostText.setText(R.string.hostmsg_armed)
                    }
                } else {
                    // When statusInfo is null, the label falls back to the armed drawable and
                    // text.
                    holder.alarmHostText.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.home_arming_card,
                        0,
                        0
                    )
                    holder.alarmHostText.setText(R.string.hostmsg_armed)
                }
                holder.alarmHostImage.setImageResource(
                    AxiomDeviceType.getDeviceTypeByModel(axiomInfo.extInfo.deviceInfo.deviceType)
                        .smallResId
                )
            } else {
                holder.alarmHostText.visibility = View.GONE
                holder.awayArmImage.visibility = View.GONE
                holder.disarmImage.visibility = View.GONE
                // This uses the same type lookup as the upgradable branch, but takes the offline
                // icon variant.
                holder.alarmHostImage.setImageResource(
                    AxiomDeviceType.getDeviceTypeByModel(axiomInfo.extInfo.deviceInfo.deviceType)
                        .smallOflineResId
                )
            }
        } else {
            holder.alarmHostText.visibility = View.GONE
            if (axiomInfo.isUpgradable) {
                holder.alarmHostImage.setImageResource(R.drawable.axiom2_card_icon)
                holder.awayArmImage.visibility = View.VISIBLE
                holder.disarmImage.visibility = View.VISIBLE
            } else {
                holder.alarmHostImage.setImageResource(R.drawable.axiom2_home_device_offline)
                holder.awayArmImage.visibility = View.GONE
                holder.disarmImage.visibility = View.GONE
            }
            // These listeners are only set on AXIOM2 cards; on other cards both images are hidden
            // anyway.
            holder.disarmImage.setOnClickListener { listener.onDeviceRemove(axiomInfo) }
            holder.awayArmImage.setOnClickListener { listener.onDeviceUpgrade(axiomInfo) }
        }
        // The badge row appears if either flag is set, and each badge is toggled on its own; an
        // owner without a default password shows hostedImage and hides healthStatusImage.
        if (axiomInfo.isOwner || axiomInfo.isDefaultPassword) {
            holder.statusLayout.visibility = View.VISIBLE
            if (axiomInfo.isOwner) {
                holder.hostedImage.visibility = View.VISIBLE
            } else {
                holder.hostedImage.visibility = View.GONE
            }
            if (axiomInfo.isDefaultPassword) {
                holder.healthStatusImage.visibility = View.VISIBLE
            } else {
                holder.healthStatusImage.visibility = View.GONE
            }
        } else {
            holder.statusLayout.visibility = View.GONE
        }

        if (axiomInfo.isDeviceOnline) {
            // The mask view is nullable, so the ?. calls do nothing on a holder that lacks it.
            holder.disableMaskLayout?.visibility = View.GONE
        } else {
            holder.disableMaskLayout?.visibility = View.VISIBLE
            // The click listener is attached only while the device is offline, and it routes to
            // onAddClick.
            holder.disableMaskLayout?.setOnClickListener { listener.onAddClick() }
        }
        // This is rebound on every bind, so the click always reports the device currently shown.
        holder.axiomLayout.setOnClickListener { listener.onDeviceDetail(axiomInfo) }
    }

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_axiom_item
    }

}
