/*
 * Lets a fullscreen component offer an operation button provider, or null for none.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component

import android.view.View

interface IFullscreenComponent {

    fun getOperationButton(): IOperationButton<out View>?

}
