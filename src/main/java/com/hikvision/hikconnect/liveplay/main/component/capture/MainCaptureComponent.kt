/*
 * Adds the main-page operation button and pages to the shared capture component. One
 * CaptureOperationButton is kept for the component's life. Both orientation hooks return a new
 * MainCaptureFragment, so portrait and landscape use the same page with its adjusted bottom
 * margin.
 */
package com.hikvision.hikconnect.liveplay.main.component.capture

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.capture.CaptureComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.capture.page.MainCaptureFragment

class MainCaptureComponent(fragment: Fragment) : CaptureComponent(fragment), IMainComponent {

    private val operationButton = CaptureOperationButton(this)


    override fun getOperationButton(): IOperationButton<out View> {
        return operationButton
    }

    override fun createPortraitPage(): IComponentPage? {
        return MainCaptureFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return MainCaptureFragment()
    }

}
