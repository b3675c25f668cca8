/*
 * Landscape form of the quality dialog: a frameless panel 300dp wide and full height, pinned to
 * the right edge. It has no close button, and its option rows use the landscape text color
 * selector.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.util.Utils

class QualityLandscapeFragment : QualityFragment() {

    /**
     * The !! throws if this is read while the view does not exist or when option_layout is absent
     * from the landscape layout.
     */
    override val optionContainer: ViewGroup
        get() = getCachedViewById<LinearLayout>(R.id.option_layout)!!

    override val closeButton: View?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        // Size and gravity are set in onCreate, before the view is inflated.
        setSizeAndGravity(Utils.dpToPx(activity, 300f), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        layoutInflater.inflate(R.layout.live_quality_landscape_layout, container, false)

    override fun addOptionView(title: Int, onClick: (View) -> Unit): TextView {
        return super.addOptionView(title, onClick).apply {
            setTextColor(resources.getColorStateList(R.color.quality_landscape_text_selector))
        }
    }
}
