/*
 * PTZ page component of the live play screen. It picks the controller, play view and portrait or
 * landscape page, and decides when the component is offered. Portrait support follows ptzLocked,
 * landscape support follows ptzVisible, and availability follows ptzEnabled. Switching to any
 * window mode other than ONE hides the component. Showing its page hides the fisheye and intercom
 * components when they are present.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzHcController
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzLocalController
import com.hikvision.hikconnect.liveplay.base.component.ptz.page.PtzLandscapeFragment
import com.hikvision.hikconnect.liveplay.base.component.ptz.page.PtzPortraitFragment
import com.hikvision.hikconnect.liveplay.base.component.ptz.view.PtzPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class PtzComponent( override val fragment: LivePlayFragment) :PageComponent(fragment){

    override fun getComponentKey(): ComponentKey {
       return ComponentKey.PTZ
    }

    override fun isPortraitSupported(): Boolean =ptzLocked

    override fun isLandscapeSupported(): Boolean = ptzVisible

    override fun isAvailable(): Boolean = ptzEnabled

    override fun getDisplayType(): DisplayType =DisplayType.MULTIPLE
    /**
     * All three flags start false and this class only reads them, through the support and
     * availability checks above.
     */
    private var ptzEnabled = false
    private var ptzVisible = false
    private var ptzLocked = false
    override var windowMode: WindowMode
        get() = super.windowMode
        set(windowMode) {
        // The component is hidden before the superclass stores the new mode; the mode is stored in
        // every case.
        if(windowMode!=WindowMode.ONE){
            hideComponent(this)
        }
        super.windowMode = windowMode
    }

    override fun createController(
        controller: ILivePlayController,
        isLocalRemote: Boolean
    ): ComponentController? {
        // Local-remote playback gets PtzLocalController; otherwise PtzHcController, which sends
        // preset commands through the device business layer and reads speed from the channel
        // limit.
        return if (isLocalRemote) PtzLocalController(controller) else PtzHcController(controller)

    }

    override fun createPlayView(playView: LivePlayView): ComponentPlayView? {
        return PtzPlayView(playView)
    }

    override fun createPortraitPage(): IComponentPage?  {
        return PtzPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage?  {
        return PtzLandscapeFragment()
    }

    @MainThread
    override fun displayPage(cameraInfo: LivePlayDeviceCameraInfo?) {
        // The superclass shows the PTZ page first; then each other component is looked up by key
        // and hidden only if found.
        super.displayPage(cameraInfo)
        // A non-PageComponent registered under this key would make the cast throw.
        val fisheyeComponent = findComponent(ComponentKey.FISHEYE) as PageComponent?;
        if (fisheyeComponent != null) {
            hideComponent(fisheyeComponent);
        }
        val intercomComponent = findComponent(ComponentKey.INTERCOM) as PageComponent?;
        if (intercomComponent != null) {
            hideComponent(intercomComponent);
        }
    }
}
