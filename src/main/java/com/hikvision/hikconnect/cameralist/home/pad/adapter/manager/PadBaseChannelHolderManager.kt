/*
 * Binds one channel card. The card is first sized to the cached card dimensions, and every
 * optional view is hidden. Each view is then shown again only for the state that needs it:
 * offline, encrypted, W2S battery or smart-lock buttons. The thumbnail is loaded through
 * HCImageCache at card size, using the offline or default placeholder. A tap on the card reports
 * the device and channel through onCameraAction. Holders are recycled, so resetting views before
 * re-enabling them keeps badges from a previous channel from showing.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.adapter.model.ChannelDeviceInfo
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseChannelViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel

/**
 *<pre>
 * 监控点布局管理
 *</pre>
 */
class PadBaseChannelHolderManager(private val context: Context, internal val clickListener: ICameraListItemClickListener) : PadBaseHolderManager<Any, PadBaseViewHolder>() {

    /**
     * createViewHolder inflates this layout through inflateItemView.
     */
    override fun getLayoutId(): Int {
        return R.layout.pad_adapter_base_channel_item
    }

    /**
     * Wraps the inflated item in the channel holder that bindChannelInfo later casts to.
     */
    override fun createViewHolder(group: ViewGroup): BaseViewHolder {
        return PadBaseChannelViewHolder(inflateItemView(group))
    }

    /**
     * The items must be ChannelDeviceInfo and the holder a PadBaseChannelViewHolder; anything else
     * fails the cast here.
     */
    override fun bindData(data: Any, holder: PadBaseViewHolder) {
        bindChannelInfo(data as ChannelDeviceInfo, holder as PadBaseChannelViewHolder)
    }

    private fun bindChannelInfo(data: ChannelDeviceInfo, holder: PadBaseChannelViewHolder) {
        // Sizes the card root to the cached card width and height before the content is filled.
        super.bindData(data, holder)
        // A null description clears whatever name the recycled view already shows.
        if (data.cameraInfo.cameraDescription != null) {
            holder.nameText.text = data.cameraInfo.cameraDescription
        } else {
            holder.nameText.text = ""
        }
        // Hides every optional view first, so a recycled holder shows only what this channel
        // needs.
        holder.shareText.visibility = View.GONE
        holder.statusText.visibility = View.GONE
        holder.batteryView.visibility = View.GONE
        holder.maskingImage.visibility = View.GONE
        holder.lock1Button.visibility = View.GONE
        holder.lock2Button.visibility = View.GONE
        // The placeholder is the default background unless the channel is offline.
        var res = R.drawable.channel_default_bg
        if (!data.cameraInfo.isOnline) {
            holder.statusText.text = context.getString(R.string.offline)
            holder.statusText.visibility = View.VISIBLE
            res = R.drawable.channel_offline_bg
        }
        // Encrypted channels show the sharing label.
        if (data.cameraInfo.isEncrypted) {
            holder.shareText.text = context.getString(R.string.sharing)
            holder.shareText.visibility = View.VISIBLE
        }

        //W2S展示电量
        if (data.deviceInfo.deviceModel == DeviceModel.W2S) {
            // For the W2S model, the value passed to setPrecent is the channel's streamCount.
            holder.batteryView.visibility = View.VISIBLE
            holder.batteryView.setPrecent(data.cameraInfo.streamCount)
        }

        //智能门锁
        val deviceInfo = data.deviceInfo
        val channel = data.cameraInfo
        if (deviceInfo is DeviceInfoEx && channel is CameraInfoEx) {
            // Lock buttons need supportUnLock equal to 1 and the device reported as upgradable. A
            // device that is not subscribed always qualifies. A subscribed device needs an unlock
            // permission of 1 on the channel.
            val supportUnLock = deviceInfo.deviceSupport.supportUnLock
            if (supportUnLock == 1 && deviceInfo.isUpgradable
                    && (!deviceInfo.isSubscribed || deviceInfo.isSubscribed && channel.sharePermission.getUnlockPermission() == 1)
            ) {
                // VIS models pass 1 to getLockCountOr and other models pass 0.
                val lockCount: Int = when (deviceInfo.extInfo.deviceModel) {
                    DeviceModel.VIS -> channel.getLockCountOr(1)
                    else            -> channel.getLockCountOr(0)
                }
                when (lockCount) {
                    // One lock shows a single button for lock index 0.
                    1    -> {
                        holder.lock1Button.setOnClickListener { clickListener.onCameraItemClick(0, deviceInfo, channel) }
                        holder.lock1Button.visibility = View.VISIBLE
                        holder.lock2Button.visibility = View.GONE
                    }
                    2    -> {
                        // Two locks map the buttons to indexes 0 and 1, which are passed as the
                        // first argument to onCameraItemClick.
                        holder.lock1Button.setOnClickListener { clickListener.onCameraItemClick(0, deviceInfo, channel) }
                        holder.lock2Button.setOnClickListener { clickListener.onCameraItemClick(1, deviceInfo, channel) }
                        holder.lock1Button.visibility = View.VISIBLE
                        holder.lock2Button.visibility = View.VISIBLE
                    }
                    else -> {
                        // Any other count hides both buttons.
                        holder.lock1Button.visibility = View.GONE
                        holder.lock2Button.visibility = View.GONE
                    }
                }
            }
        }

        // The thumbnail request is sized to the cached card dimensions and shows res until the
        // image arrives.
        HCImageCache.with(context)
                .load(data.cameraInfo)
                .placeholder(res)
                .setSize(PadItemCardParamsCache.getInstance().cardWidth, PadItemCardParamsCache.getInstance().cardHeight)
                .into(holder.contextImage)
        // A second request for the same camera is built only to query startLoad.
        val key = HCImageCache.with(context)
                .load(data.cameraInfo)
        if (key.startLoad()) {
            // When startLoad returns true, the masking overlay is shown over the thumbnail.
            holder.maskingImage.visibility = View.VISIBLE
        }
        // The listener is replaced on every bind, so it always reports the channel currently
        // bound.
        holder.parentLayout.setOnClickListener {
            clickListener.onCameraAction(data.deviceInfo, data.cameraInfo)
        }
    }
}
