/*
 * Adds the main-page operation button and portrait page to the shared fisheye component. The
 * FisheyeOperationButton is built with this component, so its clicks use this component's
 * controller and displayPage. Only the portrait page hook is overridden, in line with the button
 * being hidden in landscape.
 */
package com.hikvision.hikconnect.liveplay.main.component.fisheye

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.fisheye.FisheyeComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.fisheye.page.MainFisheyePortraitFragment

class MainFisheyeComponent(fragment: Fragment) : FisheyeComponent(fragment), IMainComponent {

    private val operationButton = FisheyeOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return operationButton
    }

    override fun createPortraitPage(): IComponentPage? {
        return MainFisheyePortraitFragment()
    }
}
