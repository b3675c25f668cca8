package com.hikvision.hikconnect.liveplay.entrance.component

import android.view.View
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton

/**
 * Lets an entrance component hand out its operation button, or null when it has none.
 */
interface IEntranceButtonComponent {

    fun getOperationButton(): IOperationButton<out View>?

}
