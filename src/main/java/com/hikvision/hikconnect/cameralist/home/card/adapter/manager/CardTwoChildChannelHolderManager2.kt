/*
 * Binds one row that holds up to two channel cards of the same device, taken from a
 * CardTwoChannelInfo. Each slot is filled by passing a ChannelDeviceInfo to a
 * CardChildChannelHolderManager. That ChannelDeviceInfo pairs the shared deviceInfo with the
 * slot's own camera, so the per-channel binding stays in that manager. The first slot is always
 * bound, and the second is shown only when a second camera exists.
 */
package com.hikvision.hikconnect.cameralist.home.card.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.manager.BaseViewHolderManager
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardTwoChannelViewHolder
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardTwoChannelInfo

class CardTwoChildChannelHolderManager2(private val listener: ICameraListItemClickListener, private val context: Context) : BaseViewHolderManager() {

    override fun getLayoutId(): Int {
        return R.layout.card_adapter_two_channel_item2
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaseViewHolder {
        var view = inflateItemView(viewGroup);
        return CardTwoChannelViewHolder(view)
    }

    override fun bindViewHolder(model: Any?, holder: BaseViewHolder) {
        val item: CardTwoChannelInfo = model as CardTwoChannelInfo
        val cardHolder: CardTwoChannelViewHolder = holder as CardTwoChannelViewHolder
        val twoChannel = item.twoCameraInfo
        // The first slot is required: if channelItem1 is null, the !! below throws a
        // NullPointerException.
        val channelManage = CardChildChannelHolderManager(listener, context)
        var channel = ChannelDeviceInfo(item.deviceInfo, item.oneCameraInfo)
        channelManage.bindChannelInfo(channel, cardHolder.channelItem1!!)
        if (twoChannel != null) {
            // This is set back to VISIBLE because a recycled holder may have been left INVISIBLE
            // by an earlier one-camera row.
            cardHolder.channelItem2?.itemView?.visibility = View.VISIBLE
            val channel2Manage = CardChildChannelHolderManager(listener, context)
            val channel2 = ChannelDeviceInfo(item.deviceInfo, twoChannel)
            channel2Manage.bindChannelInfo(channel2, cardHolder.channelItem2!!)
        } else {
            // keep the second slot's space so the first card does not stretch
            cardHolder.channelItem2?.itemView?.visibility = View.INVISIBLE
        }
    }
}
