/*
 * Landscape answer button with the id land_answer_btn; it applies the base talking-state rule,
 * then hides itself when the activity requests portrait.
 */
package com.hikvision.hikconnect.liveplay.ring.component.answer.button

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.component.answer.RingAnswerComponent

class RingLandAnswerButton(
    answerComponent: RingAnswerComponent
) : BaseRingAnswerButton(answerComponent) {

    override fun getButtonId(buttonId: Int): Int = R.id.land_answer_btn

    override fun updateView(buttonId: Int, view: View, info: LivePlayDeviceCameraInfo?) {
        updateVisibility(buttonId, view as ImageButton, info)
    }

    /**
     * This check can only hide, so it never shows again a button that the base rule hid. With no
     * activity the orientation is null, which is not portrait, so the button keeps the result of
     * the base rule.
     */
    override fun updateVisibility(buttonId: Int, button: ImageButton, info: LivePlayDeviceCameraInfo?) {
        super.updateVisibility(buttonId, button, info)
        with(answerComponent.fragment) {
            activity?.requestedOrientation.apply {
                if (this == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    button.visibility = View.GONE
                }
            }
        }
    }
}
