/*
 * Gives the zoom component an operation button for the main live-play page: one
 * ZoomOperationButton is created with the component and returned by every getOperationButton call.
 */
package com.hikvision.hikconnect.liveplay.main.component.zoom

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.zoom.ZoomComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainZoomComponent(fragment: Fragment) : ZoomComponent(fragment), IMainComponent {

    private val zoomButton = ZoomOperationButton(this)

     override fun getOperationButton(): IOperationButton<View> {
         return zoomButton
     }
}
