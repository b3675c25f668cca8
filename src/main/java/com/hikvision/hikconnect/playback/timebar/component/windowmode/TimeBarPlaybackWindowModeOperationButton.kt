/*
 * Button that switches time-bar playback between one-window and four-window layout. Its image
 * shows the layout a click will switch to, and a click reads the fragment's windowModeLiveData and
 * writes the other mode into it. The component's fragment must be a TimeBarPlaybackFragment, or
 * the click throws on the cast.
 */
package com.hikvision.hikconnect.playback.timebar.component.windowmode

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.component.TimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource

/**
 * TimeBarPlaybackWindowModeOperationButton
 **/
class TimeBarPlaybackWindowModeOperationButton(component : Component) : TimeBarPlaybackOperationButton<View>(component) {

    override fun createView(context: Context): View {
        val imageButton = ImageButton(context)
        // Drops the default ImageButton background so only the mode image shows.
        imageButton.setBackgroundDrawable(null)
        return imageButton
    }

    override fun updateButtonState(view: View, source: CameraPlaybackSource?, mode: WindowMode) {
        (view as ImageButton).setImageResource(if (mode == WindowMode.ONE) {
            R.drawable.playback_four_mode_selector
        } else {
            R.drawable.playback_one_mode_selector
        })
    }

    override fun onButtonClick(view: View, source: CameraPlaybackSource?) {
        val liveData = ((component.fragment as TimeBarPlaybackFragment).windowModeLiveData)
        val oldMode = ((component.fragment as TimeBarPlaybackFragment).windowModeLiveData.value)

        // ONE becomes FOUR; FOUR, null or any other value becomes ONE. LiveData's setValue must
        // run on the main thread.
        liveData.setValue(if (oldMode == WindowMode.ONE) {
            WindowMode.FOUR
        } else {
            WindowMode.ONE
        })
    }

}
