/*
 * Registers the stream time-limit feature as a component under the LIMIT key. It pairs a
 * LimitPlayView with a LimitController, and the controller exists only when the component is not
 * hidden.
 */
package com.hikvision.hikconnect.liveplay.base.component.limit

import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.DisplayType
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.limit.controller.LimitController
import com.hikvision.hikconnect.liveplay.base.component.limit.view.LimitPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.common.ComponentKey

open class LimitComponent(fragment: Fragment) : Component(fragment) {

  private val key = ComponentKey.LIMIT
  private val displayType = DisplayType.MULTIPLE
  /**
   * Never reassigned in this class, so isAvailable always returns false.
   */
  private var available: Boolean = false

  final override fun getComponentKey(): ComponentKey {
    return key
  }

  final override fun isAvailable(): Boolean {
    return available
  }

  final override fun getDisplayType(): DisplayType {
    return displayType
  }

  /**
   * Returning null for a hidden component means no stream timer runs for it; otherwise the
   * controller wraps the live-play controller passed in.
   */
  override fun createController(controller: ILivePlayController, hidden: Boolean): ComponentController? {
    return if (hidden) {
      null
    } else {
      LimitController(controller)
    }
  }

  /**
   * A play view is built whether or not the controller was created.
   */
  override fun createPlayView(view: LivePlayView): ComponentPlayView? {
    return LimitPlayView(view)
  }
}
