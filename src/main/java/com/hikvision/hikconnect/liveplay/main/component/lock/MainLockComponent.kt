/*
 * Extends the base lock component for the main live-play screen, exposing one LockOperationButton
 * bound to it.
 */
package com.hikvision.hikconnect.liveplay.main.component.lock

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.lock.LockComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainLockComponent(fragment: Fragment) : LockComponent(fragment), IMainComponent {

    /**
     * Built once, so the same two-button instance is returned each time.
     */
    private val lockOperationButton = LockOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return lockOperationButton
    }

}
