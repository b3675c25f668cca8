package com.hikvision.hikconnect.cameralist.live.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListPresenter

/**
 * Configures the shared channel-list presenter for this screen: banner on, recent and favorite
 * sections off, my devices on, and device filtering on.
 */
class LiveLineChannelListPresenter(view: LiveLineChannelListContract.View) :
        BaseChannelListPresenter(view), LiveLineChannelListContract.Presenter {

    override fun isBannerEnabled(): Boolean {
        return true
    }

    override fun isRecentEnabled(): Boolean {
        return false
    }


    override fun isFavoriteSectionEnabled(): Boolean {
        return false
    }

    override fun isMyDeviceSectionEnabled(): Boolean {
        return true
    }


    override fun shouldFilterDevices(): Boolean {
        return true
    }

    /**
     * Upper bound on checked cameras, used by the fragment when adding a camera.
     */
    override fun getMaxCameraCount(): Int {
        return 256
    }
}
