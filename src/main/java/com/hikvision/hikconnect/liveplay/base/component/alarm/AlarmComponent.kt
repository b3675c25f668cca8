/*
 * Registers the alarm component under ComponentKey.ALARM with the MULTIPLE display type. It
 * supplies an alarm controller but no play view, and reports itself available only while its
 * private selected flag is true.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.alarm.controller.AlarmHcController
import com.hikvision.hikconnect.liveplay.base.component.alarm.controller.AlarmLocalController
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * 报警组件
 */
open class AlarmComponent(fragment: Fragment) : Component(fragment) {

    /**
     * Private and initially false. isAvailable returns its value directly.
     */
    private var selected = false

    override fun getComponentKey(): ComponentKey = ComponentKey.ALARM

    override fun getDisplayType(): DisplayType = DisplayType.MULTIPLE

    override fun isAvailable(): Boolean {
        return selected
    }

    /**
     * 创建controller
     *
     * @param controller controller
     * @param isLocal 为true时创建本地controller
     * @return 相应controller
     */
    override fun createController(
            controller: ILivePlayController,
            isLocal: Boolean
    ): ComponentController? {
        // When isLocal is true the component gets AlarmLocalController; otherwise it gets
        // AlarmHcController, which reads alarm outputs from the device or from DeviceRepository.
        return if (isLocal) {
            AlarmLocalController(controller)
        } else {
            AlarmHcController(controller)
        }
    }

    /**
     * 创建相应playview
     *
     * @param view 送显真实view
     * @return 相应playview
     */
    override fun createPlayView(view: LivePlayView): ComponentPlayView? {
        // Returns null, so this component adds no play view.
        return null
    }
}
