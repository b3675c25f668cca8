/*
 * Binds favourite-group cards on the pad home list. bindData casts the item to Favorite, and
 * bindFavorite fills in the name, wires three tap targets to the item click listener and builds a
 * thumbnail area from the favourite's cameras. No cameras gives an add tile, one camera gives a
 * single full image, and two or more give a grid of up to four channel images. loadChannelImage
 * draws each picture through HCImageCache at the cached card size and turns the masking view on
 * when a separate load request starts. The masking view is hidden at the start of every bind, so
 * each bind sets it afresh.
 */
package com.hikvision.hikconnect.cameralist.home.pad.adapter.manager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.datasource.ICameraListItemClickListener
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder.BaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadBaseViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadCollectionViewHolder
import com.hikvision.hikconnect.cameralist.home.pad.common.PadItemCardParamsCache
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.piccache.HCImageCache
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider
import com.elvoro.iVMS.entity.Favorite

/**
 * Handles items typed as Any. context supplies resources and the image cache, and
 * itemClickListener receives every tap this manager wires up.
 */
class PadCollectionHolderManager(private val context: Context,
                                 val itemClickListener: ICameraListItemClickListener): PadBaseHolderManager<Any, PadBaseViewHolder>() {

    /**
     * Creates the PadCollectionViewHolder that bindData later casts every holder back to.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        return PadCollectionViewHolder(inflateItemView(parent))
    }

    override fun getLayoutId(): Int {
        return R.layout.pad_adapter_collection_item
    }

    /**
     * Casts blindly, so the data must be a Favorite and the holder a PadCollectionViewHolder or a
     * ClassCastException follows.
     */
    override fun bindData(data: Any, holder: PadBaseViewHolder) {
        val favorite = data as Favorite
        val collectionViewHolder = holder as PadCollectionViewHolder
        bindFavorite(favorite, collectionViewHolder)
    }

    private fun bindFavorite(favorite: Favorite, holder: PadCollectionViewHolder) {
        // Runs the base binding first, so the values set below replace anything it may set on the
        // same views.
        super.bindData(favorite, holder)
        holder.nameText.text = favorite.name
        // The settings icon, share icon and whole card each report the favourite to a different
        // listener method. The card listener is replaced below when the favourite has no cameras.
        holder.settingImage.setOnClickListener { itemClickListener.onFavoriteRemoved(favorite) }
        Platform.isDebugBuild()
        holder.shareImage.setOnClickListener { itemClickListener.onFavoriteClick(favorite) }
        holder.parentLayout.setOnClickListener { itemClickListener.onFavoriteAdded(favorite) }

        // Reset because holders are reused: loadChannelImage only ever shows this view, so without
        // the reset a mask from a previous bind would remain.
        holder.maskingImage.visibility = View.GONE
        // Picks the thumbnail layout by camera count. For example, 3 cameras fill slots one to
        // three and leave slot four invisible, while 6 cameras fill all four slots and the rest
        // are not shown.
        val count = favorite.cameraInfos.size
        when(count) {
            // Empty favourite: a single tile with the add icon on colour c11.
            0 -> {
                holder.multiBackgroundLayout.visibility = View.GONE
                holder.singleBackgroundImage.visibility = View.VISIBLE
                holder.singleBackgroundImage.setBackgroundColor(
                        context.resources.getColor(R.color.c11))
                holder.singleBackgroundImage.setImageResource(R.drawable.pad_add)
                // Replaces the card listener set above, so tapping an empty favourite calls
                // onFavoriteRemoved rather than onFavoriteAdded.
                holder.parentLayout.setOnClickListener { itemClickListener.onFavoriteRemoved(favorite) }
            }
            // Each element is cast to ICameraInfo here and to KeyProvider in loadChannelImage, so
            // an element of any other type throws.
            1 -> {
                holder.multiBackgroundLayout.visibility = View.GONE
                holder.singleBackgroundImage.visibility = View.VISIBLE
                loadChannelImage(holder.maskingImage,
                        holder.singleBackgroundImage, favorite.cameraInfos[0] as ICameraInfo)
            }
            2 -> {
                holder.multiBackgroundLayout.visibility = View.VISIBLE
                holder.singleBackgroundImage.visibility = View.GONE
                // Unused slots are INVISIBLE rather than GONE, so they still take up their space
                // in the layout.
                holder.threeBackgroundImage.visibility = View.INVISIBLE
                holder.fourBackgroundImage.visibility = View.INVISIBLE

                loadChannelImage(holder.maskingImage,
                        holder.oneBackgroundImage, favorite.cameraInfos[0] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.twoBackgroundImage, favorite.cameraInfos[1] as ICameraInfo)
            }
            3 -> {
                holder.multiBackgroundLayout.visibility = View.VISIBLE
                holder.singleBackgroundImage.visibility = View.GONE
                holder.fourBackgroundImage.visibility = View.INVISIBLE

                loadChannelImage(holder.maskingImage,
                        holder.oneBackgroundImage, favorite.cameraInfos[0] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.twoBackgroundImage, favorite.cameraInfos[1] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.threeBackgroundImage, favorite.cameraInfos[2] as ICameraInfo)
            }
            else -> {
                // Four or more cameras: loadChannelImage makes all four slots visible, so no slot
                // from a previous bind stays hidden. Cameras past the fourth are ignored.
                holder.multiBackgroundLayout.visibility = View.VISIBLE
                holder.singleBackgroundImage.visibility = View.GONE
                loadChannelImage(holder.maskingImage,
                        holder.oneBackgroundImage, favorite.cameraInfos[0] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.twoBackgroundImage, favorite.cameraInfos[1] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.threeBackgroundImage, favorite.cameraInfos[2] as ICameraInfo)

                loadChannelImage(holder.maskingImage,
                        holder.fourBackgroundImage, favorite.cameraInfos[3] as ICameraInfo)
            }
        }
    }

    /**
     * Makes channelImage visible and loads the camera's picture into it, keyed by info as a
     * KeyProvider and sized to the shared card dimensions, with a placeholder shown until the
     * picture arrives.
     */
    private fun loadChannelImage(maskingView: ImageView, channelImage: ImageView, info: ICameraInfo) {
        channelImage.visibility = View.VISIBLE
        HCImageCache.with(context)
                .load(info as KeyProvider)
                .placeholder(R.drawable.channel_default_bg)
                .setSize(PadItemCardParamsCache.getInstance().cardWidth, PadItemCardParamsCache.getInstance().cardHeight)
                .into(channelImage)
        // The masking view is only ever switched to VISIBLE here, so once one channel's load
        // starts it stays on until the holder is bound again.
        if (maskingView.visibility != View.VISIBLE) {
            // A second request for the same key is built only to call startLoad(); the mask is
            // shown only when that call returns true.
            val requestBuilder = HCImageCache.with(context)
                    .load(info as KeyProvider)
            if (requestBuilder.startLoad()) {
                maskingView.visibility = View.VISIBLE
            }
        }
    }
}
