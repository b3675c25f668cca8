/*
 * Adds a main-screen operation button to the shared mirror component: one MirrorOperationButton is
 * built at construction with this component and is returned by every getOperationButton call.
 */
package com.hikvision.hikconnect.liveplay.main.component.mirror

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.mirror.MirrorComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainMirrorComponent(fragment: Fragment) : MirrorComponent(fragment), IMainComponent {

    private val mirrorOperationButton = MirrorOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return mirrorOperationButton
    }
}
