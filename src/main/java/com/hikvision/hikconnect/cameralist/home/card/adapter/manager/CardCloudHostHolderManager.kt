/*
 * Binds a cloud host device card: `bindTitle` from `CardBaseTitleViewHolderManager` fills the
 * title first, and then this manager sets the status badges, logo, delete action and offline mask.
 * The status badges and logo are set on every bind, so a reused cell does not keep them from an
 * earlier device.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardCloudHostViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardCloudHostModel

class CardCloudHostHolderManager(itemClickListener: ICameraListItemClickListener, context: Context) : CardBaseTitleViewHolderManager(itemClickListener, context) {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_cloudhost_item
    }

    override fun createViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardCloudHostViewHolder(inflateItemView(parent))
    }

    /**
     * Casts the item and holder without checks; any other type throws.
     */
    override fun bindViewHolder(data: Any?, holder: BaseViewHolder?) {
        val cloudHostCardInfo = data as CardCloudHostModel
        val viewHolder = holder as CardCloudHostViewHolder
        bindTitle(cloudHostCardInfo.deviceInfo, viewHolder)

        // The status layout stays visible if either badge applies, and each badge inside it is
        // toggled on its own flag.
        if (cloudHostCardInfo.deviceInfo.isOwner || cloudHostCardInfo.deviceInfo.isDefaultPassword) {
            viewHolder.statusLayout.visibility = View.VISIBLE

            if (cloudHostCardInfo.deviceInfo.isOwner) {
                viewHolder.hostedImage?.visibility = View.VISIBLE
            } else {
                viewHolder.hostedImage?.visibility = View.GONE
            }

            if (cloudHostCardInfo.deviceInfo.isDefaultPassword) {
                viewHolder.healthStatusImage.visibility = android.view.View.VISIBLE
            } else {
                viewHolder.healthStatusImage.visibility = android.view.View.GONE
            }
        } else {
            viewHolder.statusLayout.visibility = View.GONE
        }

        if (cloudHostCardInfo.deviceInfo.isUpgradable) {
            // The logo picks the normal or offline artwork from `isUpgradable`.
            viewHolder.logoImage?.setImageResource(R.drawable.home_cloudhost_card)
        } else {
            viewHolder.logoImage?.setImageResource(R.drawable.home_cloudhost_card_offline)
        }

        // Tapping the operate area asks the listener to delete this device.
        viewHolder.operateLayout?.setOnClickListener { listener.onDeviceDelete(cloudHostCardInfo.deviceInfo) }

        if (cloudHostCardInfo.deviceInfo.isDeviceOnline) {
            viewHolder.disableMaskLayout?.visibility = View.GONE
        } else {
            viewHolder.disableMaskLayout?.visibility = View.VISIBLE
            // The mask's click handler is attached only while it is shown.
            viewHolder.disableMaskLayout?.setOnClickListener { listener.onAddClick() }
        }
        // This only hides the title status text; when the device is upgradable the text is left as
        // it was when this line was reached.
        if (!cloudHostCardInfo.deviceInfo.isUpgradable) {
            viewHolder.titleStatusText.visibility = View.GONE
        }
    }

}
