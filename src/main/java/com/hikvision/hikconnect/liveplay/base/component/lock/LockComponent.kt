/*
 * Registers the lock feature as a component under ComponentKey.LOCK with MULTIPLE display type.
 * For every live-play controller it creates a LockController and never a play view. isAvailable
 * reports the private visible flag, which starts false.
 */
package com.hikvision.hikconnect.liveplay.base.component.lock

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.lock.controller.LockController
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class LockComponent(fragment: Fragment) : Component(fragment){
        final override fun getComponentKey() = ComponentKey.LOCK
        final override fun getDisplayType() = DisplayType.MULTIPLE
        /**
         * isMulti is ignored, so single and multi play get the same controller type.
         */
        override fun createController(livePlayController: ILivePlayController, isMulti: Boolean): ComponentController? =
            LockController(livePlayController)

        /**
         * Returning null means this component adds no overlay view to the player.
         */
        final override fun createPlayView(livePlayView: LivePlayView): ComponentPlayView? = null


        final override fun isAvailable(): Boolean = visible

        private var visible = false






}
