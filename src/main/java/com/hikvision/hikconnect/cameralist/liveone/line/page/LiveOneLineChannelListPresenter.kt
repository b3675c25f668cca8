/*
 * Configures the shared channel-list presenter for this screen by answering its switches: the
 * my-device section and device filtering are on, while favorites, banner and recent are off.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter

class LiveOneLineChannelListPresenter(private val view: LiveOneLineChannelListContract.View)
    : BaseChannelListPresenter(view), LiveOneLineChannelListContract.Presenter {

    override fun isMyDeviceSectionEnabled(): Boolean {
        return true;
    }

    override fun isFavoriteSectionEnabled(): Boolean {
        return false;
    }

    override fun isBannerEnabled(): Boolean {
        return false;
    }

    override fun isRecentEnabled(): Boolean {
        return false;
    }
    override fun shouldFilterDevices(): Boolean {
        return true;
    }

    /**
     * Caps the camera count at 256.
     */
    override fun getMaxCameraCount(): Int {
       return 256
    }


}
