package com.hikvision.hikconnect.playui.base.component.base.page

import com.hikvision.hikconnect.playui.base.component.base.PageComponent

/**
 * Contract between a PageComponent and the page it shows.
 */
interface IComponentPage {
    /**
     * 绑定 Component
     */
    fun setPageComponent(pageComponent: PageComponent?)

    /**
     * 指定 Page 是否是用户可见的
     */
    fun setUserVisible(userVisible: Boolean)

    /**
     * 当 Page 可见时触发
     */
    fun onPageShow() {

    }

    /**
     * 当 Page 隐藏时触发
     */
    fun onPageHide() {

    }

    /**
     * 页面是否已 attach 到 Activity
     */
    fun isAttached(): Boolean
}
