/*
 * Sets up the traffic-statistics component for the main live-play page on top of TrafficComponent.
 * Every display query returns a fixed value, and there is no operation button. The two page
 * factories build fragments that show the rate and total figures. The portrait fragment is always
 * built.
 */
package com.hikvision.hikconnect.liveplay.main.component.traffic

import android.view.View

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.traffic.TrafficComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainPageComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.traffic.page.TrafficLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.component.traffic.page.TrafficPortraitFragment
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 流量统计组件
 */
class MainTrafficComponent(fragment: Fragment) : TrafficComponent(fragment), IMainPageComponent {

    /**
     * 支持竖屏显示
     */
    override fun isPortraitSupported(): Boolean {
        return true
    }

    /**
     * 支持横屏显示
     */
    override fun isLandscapeSupported(): Boolean {
        return true
    }

    /**
     * 功能按钮（Tab或者竖屏按钮)
     */
    override fun getOperationButton(): IOperationButton<out View>? {
        // Returns null, so this component adds no tab or portrait button to the main page.
        return null
    }

    /**
     * Fixed at 3, the same value landscapeDelay returns, so both orientations use one delay.
     */
    override val portraitDelay: Int get() {
        return 3
    }

    /**
     * 竖屏列表下，是否固定在屏幕中
     */
    override fun isPortraitFixed(): Boolean {
        return true
    }

    override val landscapeDelay: Int get() {
        return 3
    }

    /**
     * 横屏列表下，是否固定在屏幕中
     */
    override fun isLandscapeFixed(): Boolean {
        return true
    }

    /**
     * Tab与竖屏之中切换保持状态
     */
    override fun isSticky(): Boolean {
        return true
    }

    /**
     * 当前竖屏是否横屏
     */
    override fun isPageLandscape(): Boolean {
        return false
    }

    /**
     * 当前竖屏是否可见
     */
    override fun isPageVisible(): Boolean {
        return true
    }

    /**
     * Each call builds a new fragment; this class keeps no reference to it.
     */
    override fun createPortraitPage(): IComponentPage? {
        return TrafficPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        // No landscape page is built when Constant.isPad is set, so callers must handle a null
        // landscape page.
        return if (!Constant.isPad) {
            TrafficLandscapeFragment()
        } else null
    }


}
