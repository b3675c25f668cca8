/*
 * A text view that always draws its text underlined.
 */
package com.hikvision.ys.pub.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text drawn underlined, used as a link. */
class UnionBottomLineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // OR keeps any paint flags that are already set and adds only the underline.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
