/*
 * Shows the quality options as a frameless, full-width sheet at the bottom of the screen, sized to
 * its content. It inflates live_quality_portrait_layout, uses option_layout as the option
 * container, and supplies close_button, which the base class wires to dismiss the dialog.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import kotlinx.android.synthetic.main.live_quality_portrait_layout.*

class QualityPortraitFragment : QualityFragment() {

    override val optionContainer: ViewGroup
        get() = option_layout
    // Its id matches the check in the base onClick, so tapping it dismisses the dialog.
    override val closeButton: View?
        get() = close_button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        // Wrap-content height with bottom gravity keeps the sheet only as tall as its options.
        setSizeAndGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.live_quality_portrait_layout, container, false)
    }

    override fun addOption(textRes: Int, onOptionClick: View.() -> Unit): TextView {
        return super.addOption(textRes, onOptionClick).apply {
            // Uses the same selector approach as landscape, with the portrait color list.
            setTextColor(this@QualityPortraitFragment.resources.getColorStateList(R.color.quality_text_selector))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
