/*
 * Plugs the entrance fullscreen feature into the page component framework under
 * ComponentKey.FULLSCREEN. It exposes one EntranceFullscreenButton, builds an
 * EntranceFullscreenController to hold the on/off state, and builds an EntranceFullscreenView for
 * the back-button overlay. It opens no portrait or landscape page of its own, so all fullscreen
 * behaviour runs through the button, the controller and the play view.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.component

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.entrance.component.IEntranceButtonComponent
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.controller.EntranceFullscreenController
import com.hikvision.hikconnect.liveplay.entrance.component.fullscreen.page.EntranceFullscreenView
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton

class EntranceFullscreenComponent(fragment: Fragment) : PageComponent(fragment), IEntranceButtonComponent {
    override fun getComponentKey(): ComponentKey = ComponentKey.FULLSCREEN
    /**
     * Built once at construction and returned by every getOperationButton call, so the
     * controller's refreshAll reaches this same instance.
     */
    private val operationButton: IOperationButton<out View> = EntranceFullscreenButton(this)

    override fun getOperationButton(): IOperationButton<out View> = operationButton

    override fun getDisplayType(): DisplayType = DisplayType.UNITY

    override fun isAvailable() = true
    /**
     * Both orientation flags are false, matching the page factories below that return null.
     */
    override fun isPortraitSupported() = false
    override fun isLandscapeSupported() = false

    override fun createPortraitPage(): IComponentPage? {
        return null
    }

    override fun createLandscapePage(): IComponentPage? {
        return null
    }

    /**
     * bufferingInfo is not used, because the controller needs only the live play controller.
     */
    override fun createController(controller: ILivePlayController, bufferingInfo: Boolean): ComponentController? {
        return EntranceFullscreenController(controller)
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return EntranceFullscreenView(livePlayView)
    }
}
