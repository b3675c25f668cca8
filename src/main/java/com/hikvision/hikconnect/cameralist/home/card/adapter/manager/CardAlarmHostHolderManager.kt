/*
 * Binds alarm-host devices into cards built on CardAlarmHostViewHolder. bindViewHolder fills the
 * inherited title, chooses the normal or offline logo from isUpgradable, and shows owner and
 * default-password icons inside a status row. It covers offline devices with a mask whose tap
 * calls the listener's onAddClick.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardAlarmHostViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardAlarmHostModel

class CardAlarmHostHolderManager(listener: ICameraListItemClickListener, context: Context) :
    CardBaseTitleViewHolderManager(listener, context) {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_alarmhost_item
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return CardAlarmHostViewHolder(inflateItemView(parent))
    }

    /**
     * Both casts require data to be a CardAlarmHostModel and holder to come from createViewHolder;
     * otherwise they throw ClassCastException.
     */
    override fun bindViewHolder(data: Any, holder: BaseViewHolder) {
        val model = data as CardAlarmHostModel
        val viewHolder: CardAlarmHostViewHolder = holder as CardAlarmHostViewHolder
        //标题栏
        bindTitle(model.deviceInfo, viewHolder)
        when (model.deviceInfo.isUpgradable) {
            true -> viewHolder.logoImage.setImageResource(R.drawable.home_alarmhost_card)
            else -> viewHolder.logoImage.setImageResource(R.drawable.home_alarmhost_card_offline)
        }
        // The row is shown if either flag is set, and then each icon follows its own flag. For
        // example, isOwner false with isDefaultPassword true shows the row and the health icon but
        // hides the hosted icon. With both flags false the row is hidden and the inner icons keep
        // their old visibility.
        when (model.deviceInfo.isOwner || model.deviceInfo.isDefaultPassword) {
            true -> {
                viewHolder.statusLayout.visibility = LinearLayout.VISIBLE
                if (model.deviceInfo.isOwner) {
                    viewHolder.hostedImage.visibility = ImageView.VISIBLE
                } else {
                    viewHolder.hostedImage.visibility = ImageView.GONE
                }
                if (model.deviceInfo.isDefaultPassword) {
                    viewHolder.healthStatusImage.visibility = ImageView.VISIBLE
                } else {
                    viewHolder.healthStatusImage.visibility = ImageView.GONE
                }
            }
            else -> {
                viewHolder.statusLayout.visibility = LinearLayout.GONE
            }
        }
        // disableMaskLayout is reached through safe calls, so a layout without the mask skips this
        // block.
        when (model.deviceInfo.isDeviceOnline) {
            true -> {
                viewHolder.disableMaskLayout?.visibility = ViewGroup.GONE
            }
            else -> {
                viewHolder.disableMaskLayout?.visibility = ViewGroup.VISIBLE
                // The listener remains attached after the device comes online, but a GONE view
                // receives no taps.
                viewHolder.disableMaskLayout?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener.onAddClick()
                    }

                })
            }
        }
    }
}
