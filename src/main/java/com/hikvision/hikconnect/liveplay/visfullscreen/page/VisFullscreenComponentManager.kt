/*
 * Assembles the components of the fullscreen play page. On construction it registers main
 * operations, capture, recording, intercom, quality, the operate bar, lock and zoom, each built
 * around the same fragment.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import com.hikvision.hikconnect.liveplay.vis.component.intercom.VisIntercomComponent
import com.hikvision.hikconnect.liveplay.visfullscreen.component.capture.VisFullCaptureComponent
import com.hikvision.hikconnect.liveplay.visfullscreen.component.main.VisFullMainOperateComponent
import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.VisFullOperateBarComponent
import com.hikvision.hikconnect.liveplay.visfullscreen.component.record.VisFullRecordComponent
import com.hikvision.hikconnect.playui.base.component.livequality.QualityComponent
import com.hikvision.hikconnect.playui.base.component.lock.LockComponent
import com.hikvision.hikconnect.playui.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.playui.base.page.ComponentManager

class VisFullscreenComponentManager(fragment: VisFullscreenPlayFragment) : ComponentManager(fragment) {

    init {
        // All components go in through one call, in this order, and the base ComponentManager
        // holds them before the fragment binds this manager in onViewCreated.
        addComponents(
            VisFullMainOperateComponent(fragment),
            VisFullCaptureComponent(fragment),
            VisFullRecordComponent(fragment),
            VisIntercomComponent(fragment),
            QualityComponent(fragment),
            VisFullOperateBarComponent(fragment),
            LockComponent(fragment),
            ZoomComponent(fragment)
        )
    }
}
