/*
 * Replaces whatever the switch request emits with the requested state, so subscribers see the new
 * light value.
 */
package com.hikvision.hikconnect.liveplay.base.component.light.controller

import io.reactivex.functions.Function

class LightControllerSetLight1<T, R>(private val enabled: Boolean) : Function<T, Boolean> {
  @Throws(Exception::class)
  public override fun apply(t: T): Boolean {
    return enabled
  }

}
