package com.hikvision.hikconnect.cameralist.base.datasource

/**
 * banner view 的回调
 */
interface IBannerItemListener {
    /**
     * banner的事件回调
     */
    fun onBannerClick()
    /**
     * Receives the link tapped inside the banner, separate from a plain banner click.
     */
    fun onBannerUrlClick(url:String)
}
