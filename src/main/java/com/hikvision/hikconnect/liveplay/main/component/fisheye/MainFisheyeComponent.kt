package com.hikvision.hikconnect.liveplay.main.component.fisheye

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.fisheye.FisheyeComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.fisheye.page.MainFisheyePortraitFragment

class MainFisheyeComponent(fragment: Fragment) : FisheyeComponent(fragment), IMainComponent {

    /**
     * Created per component with this component passed in, so controller and page calls go through
     * it.
     */
    private val operationButton = FisheyeOperationButton(this)

    override fun getOperationButton(): IOperationButton {
        return operationButton
    }

    /**
     * Only a portrait page is supplied, matching the button being hidden in landscape.
     */
    override fun createPortraitPage(): IComponentPage? {
        return MainFisheyePortraitFragment()
    }
}
