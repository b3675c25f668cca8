/*
 * Binds a device card in the base pad layout. After the shared binding, the card background is
 * chosen by isUpgradable: when true, a device with exactly one camera gets that camera's picture
 * from HCImageCache; when false, a decoded offline bitmap is used. An optional sharing label and a
 * tap handler that reports onDeviceDelete are then added.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseDeviceViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.piccache.HCImageCache

class PadSingleChannelDeviceHolderManager : PadBaseDeviceHolderManager<PadBaseDeviceViewHolder>{
    constructor(context: Context,clickListener: ICameraListItemClickListener) :super(context,clickListener)

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return PadBaseDeviceViewHolder(inflateItemView(parent));
    }


    override fun bindData(data: IDeviceInfo, holder: PadBaseDeviceViewHolder) {
        bindDevice(data, holder)
    }

    override fun getLayoutId(): Int {
        return R.layout.pad_adapter_base_device_item;
    }

    private fun bindDevice(info: IDeviceInfo, holder: PadBaseDeviceViewHolder){
        super.bindData(info, holder);
        if(info.isUpgradable){//对单个通道进行判断
            val channelList=info.cameraList;
            // With zero or several channels nothing is loaded here, so contextImage keeps what the
            // shared binding left.
            if(channelList.size==1) {
                // The first channel's picture is requested at the card width and height from
                // PadItemCardParamsCache, with channel_default_bg shown until it arrives.
                HCImageCache.with(context).load(channelList[0]).placeholder(R.drawable.channel_default_bg)
                        .setSize(PadItemCardParamsCache.getInstance().cardWidth, PadItemCardParamsCache.getInstance().cardHeight).into(holder.contextImage);
                // The drawable is read right after into(). If the picture is not in place yet,
                // this finds the placeholder and the mask stays as it was.
                if(holder.contextImage.drawable!=null){
                    val contextDrawable=holder.contextImage.drawable;
                    // the mask is shown only once the placeholder has been replaced by a real picture
                    if(contextDrawable.current.constantState
                        !=context.resources.getDrawable(R.drawable.channel_default_bg).constantState){
                        holder.maskingImage.visibility = View.VISIBLE;
                    }
                }

            }
        }else{
            // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves
            // the memory for this background bitmap.
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.RGB_565
            options.inPurgeable = true
            options.inInputShareable = true
            val stream = context.resources.openRawResource(R.drawable.channel_offline_bg)
            // use closes the raw resource stream after decoding, even if the decode throws.
            holder.contextImage.setImageBitmap(stream.use { BitmapFactory.decodeStream(it, null, options) });
        }
        // The label text comes from R.string.sharing and is set only when isAlarmEnabled returns
        // true.
        if (info.isAlarmEnabled()) {
            holder.shareText.visibility = View.VISIBLE
            holder.shareText.text = context.getResources().getString(R.string.sharing);
        }
        holder.parentLayout.setOnClickListener {
            clickListener.onDeviceDelete(info);
        }
    }
}
