/*
 * Shows the playback quality dialog as a frameless panel anchored to the right edge and 300dp
 * wide. It inflates the landscape layout, takes its option container from that layout, provides no
 * close view, and tints every added option with a landscape color selector.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.playback_quality_landscape_layout.*

/**
 * @ClassName PlaybackQualityLandscapeFragment
 * @Description 横屏下回放清晰度选择弹窗
 */
class PlaybackQualityLandscapeFragment : PlaybackQualityFragment() {

    // Resolved through the synthetic view accessor, so it is only valid once the fragment's view
    // exists.
    override val optionLayout: ViewGroup get() = option_layout

    // Null makes the base class skip the close-click listener.
    override val closeView: View? get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        setSizeAndGravity(Utils.dpToPx(activity, 300f), -1, Gravity.RIGHT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses the fragment's own layoutInflater rather than the inflater parameter.
        return layoutInflater.inflate(R.layout.playback_quality_landscape_layout, container, false)
    }

    override fun addOption(textResId: Int, listener: (v: View) -> Unit): TextView {
        return super.addOption(textResId, listener).apply {
            // A color state list lets a disabled option, such as an unsupported first option, show
            // its disabled color.
            setTextColor(resources.getColorStateList(R.color.quality_landscape_text_selector))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
