/*
 * Drives the main screen's sound toggle button. A click flips the sound state on the owning
 * component's controller, cast to SoundController, and swaps the icon to match. Button state is
 * redrawn from the selected camera and the controller. The controller's sound-opened and
 * sound-closed callbacks trigger refreshButtons, so the icon follows changes made elsewhere.
 */
package com.hikvision.hikconnect.liveplay.main.component.sound

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundController
import com.hikvision.hikconnect.liveplay.base.component.sound.controller.SoundControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton

class SoundOperationButton(component: Component) : OperationButton<View>(component), SoundControllerCallback {
    private val ownerComponent: Component = component

    /**
     * Flips the sound state, then reads it back to choose the open or off icon. When the component
     * has no controller, neither the sound nor the icon changes.
     */
    override fun onButtonClick(index: Int, operation: View, camera: LivePlayDeviceCameraInfo?) {
        val soundBtn = operation as ImageButton
        val soundController = ownerComponent.controller as SoundController?
        if (soundController != null) {
            soundController?.let {
                it.setSoundOn(!it.isSoundOn())
            }
            soundBtn.setImageResource(if (soundController.isSoundOn()) R.drawable.live_sound_open_selector else R.drawable.live_sound_off_selector)
        }
    }

    /**
     * With no camera, the button shows the open icon and is disabled. Otherwise, it shows the off
     * icon only when a controller exists and sound is off. Enabled follows the controller's
     * isRecording and is false without a controller.
     */
    override fun updateButtonState(index: Int, operation: View, camera: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val soundBtn = operation as ImageButton
        if (camera == null) {
            soundBtn.setImageResource(R.drawable.live_sound_open_selector)
            soundBtn.isEnabled = false
        } else {
            var soundController: SoundController? = ownerComponent.controller as SoundController?
            if (soundController != null && !soundController.isSoundOn()) {
                soundBtn.setImageResource(R.drawable.live_sound_off_selector)
            } else {
                soundBtn.setImageResource(R.drawable.live_sound_open_selector)
            }
            soundBtn.isEnabled = soundController?.isRecording ?: false
        }
    }

    /**
     * The background is removed so only the image resource shows. The icon itself is set later by
     * updateButtonState.
     */
    override fun createButtonView(context: Context, index: Int): View {
        val soundBtn = ImageButton(context)
        soundBtn?.setBackgroundDrawable(null as Drawable?)
        return soundBtn
    }

    /**
     * Every index maps to the same id.
     */
    override fun getOperationId(index: Int): Int {
        return R.id.main_live_sound_operation_id
    }

    /**
     * Both sound callbacks redraw the buttons, so state changes from the controller reach the
     * icon.
     */
    override fun onSoundOpened() {
        this?.refreshButtons()
    }

    override fun onSoundClosed() {
        this?.refreshButtons()
    }
}
