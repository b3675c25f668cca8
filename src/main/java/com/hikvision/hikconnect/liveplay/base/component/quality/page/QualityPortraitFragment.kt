/*
 * Portrait form of the quality dialog: a frameless dialog at full width and content height, pinned
 * to the bottom. Its close_button is wired by the base class so that a tap dismisses the dialog,
 * and its option rows use the portrait text color selector.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R

class QualityPortraitFragment : QualityFragment() {
    override val optionContainer: ViewGroup
        get() = getCachedViewById<LinearLayout>(R.id.option_layout)!!

    /**
     * Null if the layout lacks close_button; the base class then attaches no listener.
     */
    override val closeButton: View?
        get() = getCachedViewById<ImageButton>(R.id.close_button)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        // Full width and wrap-content height, so the dialog grows with the number of option rows
        // added.
        setSizeAndGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutInflater.inflate(R.layout.live_quality_portrait_layout, container, false)

    override fun addOptionView(title: Int, onClick: (View) -> Unit): TextView {
        return super.addOptionView(title, onClick).apply {
            setTextColor(resources.getColorStateList(R.color.quality_text_selector))
        }
    }
}
