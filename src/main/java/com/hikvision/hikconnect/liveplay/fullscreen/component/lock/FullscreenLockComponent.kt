/*
 * Full-screen unlock component: it reuses LockComponent's behaviour and exposes one
 * LockOperationButton, created once with this component, as its operation button on the
 * full-screen page.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component.lock

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.lock.LockComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IFullscreenComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton

/**
 * 全屏页面的开锁Component
 */
class FullscreenLockComponent(fragment: Fragment) : LockComponent(fragment), IFullscreenComponent {

    private val lockButton = LockOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return lockButton
    }

}
