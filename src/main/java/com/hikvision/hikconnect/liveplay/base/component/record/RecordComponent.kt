/*
 * Declares the local recording component: it registers under ComponentKey.RECORD, shows in
 * MULTIPLE display mode, and wires a RecordController to a RecordPlayView, while its page
 * factories hand out RecordFragment. Every member except the two page factories is final, so
 * subclasses can change only which pages are created.
 */
package com.hikvision.hikconnect.liveplay.base.component.record

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordController
import com.hikvision.hikconnect.liveplay.base.component.record.page.RecordFragment
import com.hikvision.hikconnect.liveplay.base.component.record.view.RecordPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

/**
 * 本地录像组件
 */
open class RecordComponent(fragment: Fragment) : PageComponent(fragment) {
    final override fun getComponentKey(): ComponentKey {
        return ComponentKey.RECORD
    }

    /**
     * Both orientation checks and isAvailable return false unconditionally.
     */
    final override fun isPortraitSupported(): Boolean {
        return false
    }

    final override fun isLandscapeSupported(): Boolean {
        return false
    }

    final override fun isAvailable(): Boolean {
        return false
    }

    final override fun getDisplayType(): DisplayType {
        return DisplayType.MULTIPLE
    }

    /**
     * Both delays are the fixed value 3.
     */
    final override val portraitDelay: Int get() {
        return 3
    }

    final override val landscapeDelay: Int get() {
        return 3
    }

    /**
     * fullScreen is ignored: the same controller type is built in either mode, bound to the given
     * live-play controller.
     */
    final override fun createController(controller: ILivePlayController, fullScreen: Boolean): ComponentController? {
        return RecordController(controller)
    }

    final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? {
        return RecordPlayView(livePlayView)
    }

    /**
     * Each call builds a new RecordFragment, and the landscape factory does the same.
     */
    override fun createPortraitPage(): IComponentPage? {
        return RecordFragment()
    }

    override fun createLandscapePage(): IComponentPage? {
        return RecordFragment()
    }
}
