/*
 * Capture component for the entrance screen. It owns one EntranceCaptureButton built against
 * itself and exposes it as its operation button. It refreshes that button when the configuration
 * changes. It uses EntranceCaptureFragment as its page in both orientations.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.capture.component

import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.capture.page.EntranceCaptureFragment
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.ring.component.IConfigChangeListener

/**
 * 入口截图组件
 */
class EntranceCaptureComponent(fragment: Fragment) : CaptureComponent(fragment), IEntranceButtonComponent, IConfigChangeListener {

    private val button = EntranceCaptureButton(this)

    override fun getOperationButton(): IOperationButton<out View> = button

    /**
     * Refreshing re-runs the button's visibility check after a rotation or other configuration
     * change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        //配置变化时刷新按钮
        button.refreshAll()
    }

    override fun createLandscapePage(): IComponentPage? = EntranceCaptureFragment()

    /**
     * The same page type serves portrait, because the fragment adjusts its own margins per
     * orientation.
     */
    override fun createPortraitPage(): IComponentPage? = EntranceCaptureFragment()

}
