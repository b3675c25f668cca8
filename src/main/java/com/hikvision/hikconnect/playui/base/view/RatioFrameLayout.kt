/*
 * Shrinks its measured size to the largest box with a given height-to-width ratio that fits inside
 * the size from the normal measure pass, then re-measures children at that size; a ratio of 0
 * leaves measuring unchanged.
 */
package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.hikvision.hikconnect.sdk.app.BaseLayout

/**
 * Desc: 根据比例来确定控件的大小
 */
open class RatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLayout(context, attrs, defStyleAttr) {

    var mRatio : Float = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mRatio > 0 && measuredWidth != 0 && measuredHeight != 0){
            var width = measuredWidth
            var height = measuredHeight
            // Example with 1000x900 and ratio 0.5625: 900 / 0.5625 = 1600 is not below 1000, so
            // the width stays and the height becomes 562.
            if (measuredHeight / mRatio < measuredWidth){
                width = (measuredHeight / mRatio).toInt()
            }else{
                height = (measuredWidth * mRatio).toInt()

            }
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec)),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec))
            )
            setMeasuredDimension(width,height)
        }
    }


    /**
     * @param ratio  高度/宽度
     */
    fun setRatio(ratio : Float){
        // Negative values become 0, which turns the resizing off.
        mRatio = if (ratio < 0) 0f else ratio
    }
}
