/*
 * Base for ring-call operation buttons. createView builds a background-less ImageButton that shows
 * the icon a subclass picks for each button id. updateButton routes to dismissKeyguard, which
 * subclasses may extend. The keyguard is dismissed through the platform request on Android O and
 * later, and through a cached keyguard lock on earlier versions.
 */
package com.hikvision.hikconnect.liveplay.ring.component

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.fullscreen.component.OperationButton

abstract class RingOperationButton(
    protected val component: Component
) : OperationButton<View>(component) {
    var active = false

    /**
     * Created on first need and then reused, so repeated calls on older Android disable the same
     * lock.
     */
    private var keyguardLock: KeyguardManager.KeyguardLock? = null

    @SuppressLint("MissingPermission")
    open fun dismissKeyguard(buttonId: Int, button: ImageButton, info: LivePlayDeviceCameraInfo) {
        // This has no effect when the fragment is detached or the service is unavailable. The
        // keyguard is dismissed only while input is restricted by it.
        val activity = component.fragment.activity
        activity?.getSystemService(Context.KEYGUARD_SERVICE)?.let {
            it as KeyguardManager
            if (it.inKeyguardRestrictedInputMode()) {
                // From Android O the system performs the dismissal itself, with no callback;
                // earlier versions disable the keyguard through a lock instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.requestDismissKeyguard(activity, null)
                } else {
                    val lock = keyguardLock ?: it.newKeyguardLock("").also { l -> keyguardLock = l }
                    lock.disableKeyguard()
                }
            }
        }
    }

    abstract fun getIconRes(buttonId: Int): Int

    /**
     * Final, so every subclass gets the same ImageButton and only supplies the icon.
     */
    final override fun createView(context: Context, buttonId: Int): View {
        return ImageButton(context).also {
            it.setImageResource(getIconRes(buttonId))
            it.setBackgroundDrawable(null)
        }
    }

    override fun updateButton(buttonId: Int, view: View, info: LivePlayDeviceCameraInfo) {
        dismissKeyguard(buttonId, view as ImageButton, info)
    }
}
