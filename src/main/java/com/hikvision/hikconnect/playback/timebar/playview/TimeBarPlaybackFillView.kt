/*
 * Builds the playback fill view: it inflates its layout into itself and gives the inner content
 * frame a solid background with a one-dp border, both colours taken from resources.
 */
package com.hikvision.hikconnect.playback.timebar.playview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.app.BaseLayout
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * 回放填充视图
 *
 */
class TimeBarPlaybackFillView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.playback_fill_view, this)
        val drawable = GradientDrawable()
        drawable.setColor(context.resources.getColor(R.color.c11))
        // The stroke width is converted from dp, so the border stays one dp thick at any screen
        // density.
        drawable.setStroke(
            Utils.dpToPx(context, 1f), context.resources.getColor(R.color.preview_surface_color)
        )
        val contentLayout = findViewById<FrameLayout>(R.id.content_layout)
        contentLayout.background = drawable
    }
}
