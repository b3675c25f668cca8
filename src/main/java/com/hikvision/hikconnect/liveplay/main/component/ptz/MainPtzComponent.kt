/*
 * Plugs the shared pan-tilt component into the main live-play page, supplying its operation-bar
 * entry button and the main-page portrait and landscape fragments it opens.
 */
package com.hikvision.hikconnect.liveplay.main.component.ptz

import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.ptz.PtzComponent
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.ptz.page.MainPtzLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.component.ptz.page.MainPtzPortraitFragment

/**
 * Description: 云台组件
 */
class MainPtzComponent(fragment: LivePlayFragment) : PtzComponent(fragment), IMainComponent {

    /**
     * Created once per component and given this component, so its buttons can reach the PTZ
     * controller and open the pages below.
     */
    private val operationButton = PtzOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> = operationButton
    override fun createPortraitPage(): IComponentPage? = MainPtzPortraitFragment()

    override fun createLandscapePage(): IComponentPage? = MainPtzLandscapeFragment()

}
