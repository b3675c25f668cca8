package com.hikvision.hikconnect.cameralist.home.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

/**
 * 首页默认通道列表mvp
 */
class HomeLineChannelListContract {


    /**
     * 首页默认通道列表 view mvp接口
     */
    interface View : BaseChannelListContract.View

    /**
     * 首页默认通道列表 presenter mvp接口
     */
    interface Presenter : BaseChannelListContract.Presenter
}
