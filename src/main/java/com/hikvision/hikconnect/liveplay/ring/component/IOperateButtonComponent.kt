/*
 * Exposes a component's optional landscape and portrait operation buttons; either of them may be
 * null.
 */
package com.hikvision.hikconnect.liveplay.ring.component

import android.view.View
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton

interface IOperateButtonComponent {
    val landButton: IOperationButton<out View>?
    val portraitButton: IOperationButton<out View>?
}
