/*
 * Intercom component for the fullscreen live view that adds only an operation button. It builds no
 * portrait or landscape page, and hands out an IntercomOperationButton bound to itself.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.intercom

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.intercom.IntercomComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IFullscreenComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton

class FullscreenIntercomComponent(fragment: Fragment) :
    IntercomComponent(fragment), IFullscreenComponent {

    /**
     * Bound to this component so the button reads its controller, fragment and camera info.
     */
    private val operationButton = IntercomOperationButton(this)

    override fun getOperationButton(): IOperationButton<View> = operationButton

    override fun createPortraitPage(): IComponentPage? = null

    override fun createLandscapePage(): IComponentPage? = null

}
