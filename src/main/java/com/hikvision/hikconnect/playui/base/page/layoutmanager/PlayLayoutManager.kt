package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.graphics.Rect
import android.view.View

/**
 * playview以及子类的LayoutManager接口
 *
 */
interface PlayLayoutManager {
    /**
     * 返回控件的可见区域
     */
    fun getVisibleRect():Rect?

    /**
     * 子view添加时的回调
     */
    fun setViewAddedListener(viewAddedListener:((view: View) -> Unit)?)
}
