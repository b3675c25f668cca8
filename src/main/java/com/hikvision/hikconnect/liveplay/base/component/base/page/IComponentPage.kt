/*
 * Contract for pages bound to a PageComponent. The show, hide and child-attach hooks do nothing by
 * default.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.page

import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent

interface IComponentPage {
    fun setPageComponent(pageComponent: PageComponent?)

    fun onChildPageAttached(componentFragment: IComponentPage) {

    }

    fun reset()

    fun isPageAdded(): Boolean

    fun onPageShow() {

    }

    fun onPageHide() {

    }

}
