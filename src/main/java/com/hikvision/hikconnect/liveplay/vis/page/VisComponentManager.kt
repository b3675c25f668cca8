/*
 * Assembles the fixed set of UI components for the live-play fragment page. Every component is
 * built with the same VisLivePlayFragment, and all thirteen are handed to the base
 * ComponentManager in a single addComponents call inside init, so the set is complete as soon as
 * the manager is constructed.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import com.hikvision.hikconnect.liveplay.vis.component.capture.VisCaptureComponent
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.VisFullscreenComponent
import com.hikvision.hikconnect.liveplay.vis.component.intercom.VisIntercomComponent
import com.hikvision.hikconnect.liveplay.vis.component.lock.VisLockComponent
import com.hikvision.hikconnect.liveplay.vis.component.main.VisMainOperateComponent
import com.hikvision.hikconnect.liveplay.vis.component.message.VisMessageContainerComponent
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.VisOperateBarComponent
import com.hikvision.hikconnect.liveplay.vis.component.record.VisRecordComponent
import com.hikvision.hikconnect.liveplay.vis.component.scenemode.VisSceneModeComponent
import com.hikvision.hikconnect.liveplay.vis.component.scrollhint.ScrollHintComponent
import com.hikvision.hikconnect.liveplay.vis.component.title.VisTitleComponent
import com.hikvision.hikconnect.playui.base.component.livequality.QualityComponent
import com.hikvision.hikconnect.playui.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.playui.base.page.ComponentManager

class VisComponentManager(fragment: VisLivePlayFragment) : ComponentManager(fragment) {
    init {
        // Registration happens in the constructor, so by the time the fragment binds this manager
        // in onViewCreated the list is already filled. It mixes page-specific components with the
        // shared QualityComponent and ZoomComponent from the base play UI package.
        addComponents(
            VisTitleComponent(fragment),
            VisSceneModeComponent(fragment),
            VisMessageContainerComponent(fragment),
            VisMainOperateComponent(fragment),
            VisCaptureComponent(fragment),
            VisRecordComponent(fragment),
            VisIntercomComponent(fragment),
            VisFullscreenComponent(fragment),
            QualityComponent(fragment),
            VisLockComponent(fragment),
            ScrollHintComponent(fragment),
            ZoomComponent(fragment),
            VisOperateBarComponent(fragment)
        )
    }
}
