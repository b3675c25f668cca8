/*
 * Lets a main live-play component expose an optional operation button.
 */
package com.hikvision.hikconnect.liveplay.main.component

import android.view.View

interface IMainComponent {
    fun getOperationButton() : IOperationButton<out View>?
}
