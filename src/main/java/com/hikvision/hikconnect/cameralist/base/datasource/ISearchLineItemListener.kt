package com.hikvision.hikconnect.cameralist.base.datasource

import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.elvoro.iVMS.entity.Favorite

/**
 * Click callbacks for search results, one per result kind, plus taps on disabled results.
 */
interface ISearchLineItemListener {

    /**
     * The channel is passed with its owning device so the handler need not look it up.
     */
    fun onCameraSearchClick(
        deviceInfo: IDeviceInfo,
        channelInfo: ICameraInfo
    )

    fun onDeviceSearchClick(deviceInfo: IDeviceInfo)

    fun onFavoriteSearchClick(favorite: Favorite)

    /**
     * Called when a disabled (masked) result is tapped.
     */
    fun onAddClick()

}
