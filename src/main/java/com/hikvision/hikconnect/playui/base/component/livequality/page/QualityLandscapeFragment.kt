/*
 * Shows the quality options as a frameless panel pinned to the right edge, 300 dp wide and full
 * height. It inflates live_quality_landscape_layout, uses option_layout as the option container,
 * offers no close button, and colors every option with the landscape text selector.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.live_quality_landscape_layout.*

class QualityLandscapeFragment : QualityFragment() {

    override val optionContainer: ViewGroup
        get() = option_layout
    // With no close button the base class attaches no close listener, so this panel closes only
    // through a dismiss call, such as the one after a quality update.
    override val closeButton: View?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style and size are set in onCreate, before the dialog window is built.
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        setSizeAndGravity(Utils.dpToPx(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.Gravity.RIGHT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.live_quality_landscape_layout, container, false)
    }

    override fun addOption(textRes: Int, onOptionClick: View.() -> Unit): TextView {
        return super.addOption(textRes, onOptionClick).apply {
            // A color state list lets the text color follow the isEnabled state that the base
            // class sets after this returns.
            setTextColor(this@QualityLandscapeFragment.resources.getColorStateList(R.color.quality_landscape_text_selector))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
