package com.hikvision.hikconnect.cameralist.search.line.page

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListContract

/**
 * 关于搜索获取的通道列表页面的协议类
 */
class SearchLineChannelListContract{

    /**
     * Adds only the searching flag on top of the shared channel list view contract.
     */
    interface View : BaseChannelListContract.View{
        /**
         * set search status
         * @param searching  is searching 是否正在搜索中
         */
        fun setSearching(searching: Boolean)
    }
    /**
     * Declares no members of its own; the base presenter contract covers everything.
     */
    interface Presenter : BaseChannelListContract.Presenter
}
