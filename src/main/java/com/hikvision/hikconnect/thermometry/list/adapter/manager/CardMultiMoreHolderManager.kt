/*
 * Renders the footer row under a multi-channel device card. The nullable isMore flag picks the
 * mode. Null gives a plain shadowed bottom edge, with a "channel not linked" notice when the
 * device has no cameras. True or false turns the row into a control whose arrow and label follow
 * the flag and whose click reports the device serial.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardMultiMoreViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardMultiMoreInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder
import com.elvoro.iVMS.ui.control.util.Utils

/**
 *  Description: 设备列表适配器——多通道设备管理通道
 */
class CardMultiMoreHolderManager(private val listener: IThermometryItemClickListener, private val context: Context) : BaseViewHolderManager<Any, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?): BaseViewHolder {
        return CardMultiMoreViewHolder(inflateItemView(parent))
    }

    override fun onBindViewHolder(data: Any?, holder: BaseViewHolder) {
        data as CardMultiMoreInfo
        holder as CardMultiMoreViewHolder
        if (data.isMore == null) {
            // 非管理通道
            holder.arrowIcon.visibility = View.GONE
            holder.bottomLayout.setBackgroundResource(R.drawable.multi_bottom_shadow)
            // 显示通道未接通
            if (data.deviceInfo.cameraList.size == 0) {
                // Cleared so that a row that was earlier bound in management mode stops reporting
                // the serial.
                holder.bottomLayout.setOnClickListener(null)
                holder.bottomText.visibility = View.VISIBLE
                holder.bottomText.setText(R.string.channel_not_link)
                // The not-linked notice gets 20dp of bottom padding, while management mode uses
                // 10dp.
                holder.bottomText.setPadding(0, 0, 0, Utils.dp2px(context, 20f))
            } else {
                // With channels present and isMore null, the click listener on bottomLayout is
                // cleared, so a recycled one does not remain.
                holder.bottomLayout.setOnClickListener(null)
                holder.bottomText.visibility = View.GONE
            }
        } else {
            // 管理通道
            holder.arrowIcon.visibility = View.VISIBLE
            holder.bottomText.visibility = View.VISIBLE
            holder.bottomText.setPadding(0, 0, 0, Utils.dp2px(context, 10f))
            holder.arrowIcon.setPadding(0, 0, 0, Utils.dp2px(context, 10f))
            holder.bottomLayout.setBackgroundResource(R.drawable.card_bottom_radius_shadow)
            // After the null check isMore is smart-cast to Boolean: true shows the down arrow with
            // the management label, false shows the up arrow with the collapse label.
            if (data.isMore) {
                holder.arrowIcon.setImageResource(R.drawable.camera_arrow_down)
                holder.bottomText.setText(R.string.localmgt_management_txt)
            } else {
                holder.arrowIcon.setImageResource(R.drawable.camera_arrow_up)
                holder.bottomText.setText(R.string.pack_up)
            }
            // Both the true and false states send only the device serial to onSerialClick, not the
            // current flag.
            holder.bottomLayout.setOnClickListener {
                listener.onSerialClick(data.deviceInfo.deviceSerial)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.thermometry_adapter_multi_more_item
    }
}
