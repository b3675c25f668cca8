/*
 * Fills one two-channel card row. Each channel slot is bound by a new
 * CardChildChannelHolderManager: the first slot always, the second only when a second camera
 * exists. When the device reports no PTZ support, a disable overlay covers the card and sends taps
 * to device settings.
 */
package com.hikvision.hikconnect.thermometry.list.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.list.adapter.IThermometryItemClickListener
import com.hikvision.hikconnect.thermometry.list.adapter.holder.CardTwoChannelViewHolder
import com.hikvision.hikconnect.thermometry.list.adapter.model.CardTwoChannelInfo
import com.hikvision.hikconnect.thermometry.list.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.BaseViewHolderManager
import com.hikvision.hikconnect.thermometry.multiadapter.recycler.holder.BaseViewHolder

class CardTwoChildChannelHolderManager2(
    private val itemClickListener: IThermometryItemClickListener,
    private val context: Context
) :
    BaseViewHolderManager<Any, BaseViewHolder>() {

    override fun getLayoutId(): Int = R.layout.thermometry_adapter_two_channel_item2

    override fun onCreateViewHolder(view: ViewGroup?): BaseViewHolder =
        CardTwoChannelViewHolder(inflateItemView(view))

    override fun onBindViewHolder(bean: Any?, holder: BaseViewHolder) {
        // Both casts throw if the manager is given another bean or holder type, so it must only be
        // registered for CardTwoChannelInfo rows.
        val info = bean as CardTwoChannelInfo
        val twoChannelViewHolder = holder as CardTwoChannelViewHolder

        // 第一个通道
        CardChildChannelHolderManager(itemClickListener, context)
            .bindChannel(
                channelDeviceInfo = ChannelDeviceInfo(info.deviceInfo, info.firstCameraInfo),
                holder = holder.channelHolder1!!
            )

        val secondCameraInfo = info.secondCameraInfo
        if (secondCameraInfo != null) { // 第二个通道
            holder.channelHolder2?.itemView?.visibility = View.VISIBLE
            CardChildChannelHolderManager(itemClickListener, context)
                .bindChannel(
                    channelDeviceInfo = ChannelDeviceInfo(info.deviceInfo, secondCameraInfo),
                    holder = holder.channelHolder2!!
                )
        } else {
            // Holders are recycled, so visibility must be reset both ways; INVISIBLE, unlike GONE,
            // keeps the empty slot's space.
            holder.channelHolder2?.itemView?.visibility = View.INVISIBLE
        }

        // The overlay is likewise set in both branches so a reused holder never keeps a stale
        // state.
        if (!info.deviceInfo.isPtzSupported) {
            twoChannelViewHolder.disableLayout.visibility = View.VISIBLE
            // Only the card marked firstIndex shows the label; later cards of the same device get
            // the bare overlay.
            if (info.firstIndex) {
                twoChannelViewHolder.disableText.visibility = View.VISIBLE
            } else {
                twoChannelViewHolder.disableText.visibility = View.GONE
            }
        } else {
            twoChannelViewHolder.disableLayout.visibility = View.GONE
        }
        // Set on every bind, but it only fires while the overlay is visible.
        twoChannelViewHolder.disableLayout.setOnClickListener {
            itemClickListener.onDeviceSetting(info.deviceInfo)
        }

        twoChannelViewHolder.disableText.text =
            "- " + context.getString(R.string.tmt_service_disable) + " -"
    }
}
