/*
 * Declares the live-play title bar as a page component that supplies its own pages but no
 * controller and no play view. Portrait always uses TitlePortraitFragment, and landscape picks a
 * pad or phone page from Constant.isPad. Support, sticky, fixed-landscape, visibility and
 * display-type answers are constants. Availability and landscape state come from two private flags
 * that start false and are not assigned anywhere in this class, so both report false as written.
 */
package com.hikvision.hikconnect.liveplay.main.component.title

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.liveplay.main.component.IMainPageComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton
import com.hikvision.hikconnect.liveplay.main.component.title.page.TitleLandscapeFragment
import com.hikvision.hikconnect.liveplay.main.component.title.page.TitlePadFragment
import com.hikvision.hikconnect.liveplay.main.component.title.page.TitlePortraitFragment
import com.hikvision.hikconnect.sdk.constant.Constant

class TitleComponent(fragment: Fragment) : PageComponent(fragment), IMainPageComponent {

    override fun createPortraitPage(): IComponentPage? {
        return TitlePortraitFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        // On a pad, landscape reuses the portrait layout with a translucent black bar, and on a
        // phone it uses the separate landscape layout, whose back button switches to portrait.
        return if (Constant.isPad) TitlePadFragment() else TitleLandscapeFragment()
    }

    /**
     * Returning null here and from createPlayView means this component only contributes pages,
     * with no controller or overlay on the play view.
     */
    override fun createController(
            controller: ILivePlayController,
            isEasyGoShow: Boolean
    ): ComponentController? {
        return null
    }

    override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return null
    }

    override fun getComponentKey() = ComponentKey.TITLE

    override fun isPortraitSupported() = true

    override fun isLandscapeSupported() = true

    override fun isAvailable() = available

    override fun getDisplayType() = DisplayType.UNITY

    override val landscapeDelay = 3

    override fun isLandscapeFixed() = true

    override fun isSticky() = true

    private var operationButton: IOperationButton<out View>? = null

    override fun getOperationButton() = operationButton

    /**
     * This reports the expanded flag, not the actual screen orientation.
     */
    override fun isPageLandscape() = expanded

    override fun isPageVisible() = true

    private var available: Boolean = false

    private var expanded: Boolean = false

}
