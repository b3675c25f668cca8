/*
 * Main live-play version of the intercom component that supplies its own operation button and its
 * portrait and landscape pages. A single IntercomOperationButton is built with this component when
 * the component is constructed, and getOperationButton hands back that same instance on every
 * call.
 */
package com.hikvision.hikconnect.liveplay.main.component.intercom

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.intercom.IntercomComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.intercom.page.MainIntercomLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.component.intercom.page.MainIntercomPortraitFragment

class MainIntercomComponent(fragment: Fragment) : IntercomComponent(fragment), IMainComponent {

    private val intercomOperationButton = IntercomOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> = intercomOperationButton

    /**
     * Each call builds a new page instance; none is cached here.
     */
    override fun createPortraitPage(): IComponentPage? {
        return MainIntercomPortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return MainIntercomLandscapeFragment()
    }
}
