/*
 * Binds a doorbell device card. `bindTitle` fills the shared title first; then this manager sets
 * the sharing label, the logo for the doorbell model, the status badges, the detail action and the
 * offline mask.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardDoorbellViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardDoorbellInfo
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

class CardDoorbellHolderManager(itemClickListener: ICameraListItemClickListener, context: Context) : CardBaseTitleViewHolderManager(itemClickListener, context) {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_doorbell_item
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardDoorbellViewHolder(inflateItemView(parent))
    }

    /**
     * Casts the item and holder without checks; any other type throws.
     */
    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
        val doorbellInfo = data as CardDoorbellInfo
        val viewHolder = holder as CardDoorbellViewHolder

        bindTitle(doorbellInfo.deviceInfo, viewHolder)

        // The title status is changed only when both flags are true; otherwise the text and colour
        // are left as they were when this line was reached.
        if (doorbellInfo.deviceInfo.isAlarmEnabled && doorbellInfo.deviceInfo.isUpgradable) {
            viewHolder.titleStatusText.setText(R.string.sharing)
            viewHolder.titleStatusText.visibility = View.VISIBLE
            viewHolder.titleStatusText.setTextColor(context.resources.getColor(R.color.c13))
        }

        // `DeviceModel.DOORBELL` uses one pair of logos and every other model uses another, and
        // within each pair `isUpgradable` picks normal or offline.
        if (DeviceModel.DOORBELL == doorbellInfo.deviceInfo.deviceModel) {
            if (doorbellInfo.deviceInfo.isUpgradable) {
                viewHolder.logoImage?.setImageResource(R.drawable.hik_home_doorbell_card)
            } else {
                viewHolder.logoImage?.setImageResource(R.drawable.hik_home_doorbell_card_offline)
            }
        } else {
            if (doorbellInfo.deviceInfo.isUpgradable) {
                viewHolder.logoImage?.setImageResource(R.drawable.home_doorbell_card)
            } else {
                viewHolder.logoImage?.setImageResource(R.drawable.home_doorbell_card_offline)
            }
        }

        // The status layout is shown if either badge applies, and each badge inside it is toggled
        // on its own flag.
        if (doorbellInfo.deviceInfo.isOwner || doorbellInfo.deviceInfo.isDefaultPassword) {
            viewHolder.statusLayout.visibility = View.VISIBLE
            if (doorbellInfo.deviceInfo.isOwner) {
                viewHolder.hostedImage?.visibility = View.VISIBLE
            } else {
                viewHolder.hostedImage?.visibility = View.GONE
            }
            if (doorbellInfo.deviceInfo.isDefaultPassword) {
                viewHolder.healthStatusImage.visibility = View.VISIBLE
            } else {
                viewHolder.healthStatusImage.visibility = View.GONE
            }
        } else {
            viewHolder.statusLayout.visibility = View.GONE
        }
        // Tapping the operate area opens the device detail; the handler is rebound on each bind to
        // capture the current device.
        viewHolder.operateLayout?.setOnClickListener { listener.onDeviceDetail(doorbellInfo.deviceInfo) }
        if (doorbellInfo.deviceInfo.isDeviceOnline) {
            viewHolder.disableMaskLayout?.visibility = View.GONE
        } else {
            viewHolder.disableMaskLayout?.visibility = View.VISIBLE
            // The mask's click handler is attached only while it is shown.
            viewHolder.disableMaskLayout?.setOnClickListener { listener.onAddClick() }
        }
    }

}
