/*
 * Frame layout that stretches each added child to fill it. When a reference id is configured, it
 * also inserts an invisible Space with that id into the child's hierarchy, placed by
 * referenceRect, so views inside the child can be positioned against it. addView walks down from
 * the child to the first RelativeLayout or ConstraintLayout and adds the Space at its bottom
 * index. The spaces list keeps each Space so that assigning a new referenceRect can rebuild their
 * layout params, and removeView drops the Space tagged on a removed child.
 */
package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.playui.R

/**
 * Desc: 在子布局中添加一个按referenceRect定位的参考Space，其id为referenceId。
 */
class ReferenceLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private val spaces = arrayListOf<Space>()

    /**
     * Read from the referenceId attribute in init; the default 0 turns off Space insertion and
     * updates. It is also the tag key linking a child to its Space.
     */
    var referenceId : Int = 0

    /**
     * Starts empty, so spaces added before any assignment are 0 by 0 at the origin. The setter
     * copies into the existing Rect and skips equal values, so mutating the returned Rect and
     * assigning it back changes nothing.
     */
    var referenceRect: Rect = Rect()
        set(value) {
            if (field != value) {
                field.set(value)
                if (referenceId > 0) {
                 spaces.forEach {
                        // Params are rebuilt for the Space's current parent type, and both the
                        // parent and the Space request layout so the new size and margins take
                        // effect.
                        it.layoutParams = when (it.parent) {
                            is RelativeLayout -> createRelativeParams(field)

                            is ConstraintLayout -> createConstraintParams(field)

                            else -> createMarginParams(value)
                        }
                        it.parent.requestLayout()
                        it.requestLayout()
                    }
                }
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ReferenceLayout).run {
            referenceId = getResourceId(R.styleable.ReferenceLayout_referenceId,0)
            recycle()
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        params.apply {
            // Each child added through this overload is forced to MATCH_PARENT in both directions,
            // whatever the caller passed.
            width = LayoutParams.MATCH_PARENT
            height = LayoutParams.MATCH_PARENT
        }
        if (referenceId > 0){

            // 如果控件id大于0 ,则循环查找最下层的viewgroup并添加
           var parentView : View = child
            // Descends only through ViewGroups with exactly one child that fills its parent; the
            // added child itself is tested first, without that size check.
            do {
                if ((parentView is RelativeLayout) || parentView is ConstraintLayout){
                    val space = Space(context)
                    space.id = referenceId
                    child.setTag(referenceId,space)
                    spaces.add(space)
                    // Only the first two branches can match here, because the enclosing check
                    // limits parentView to those two types.
                    val space_params = when (parentView) {

                        is RelativeLayout -> createRelativeParams(referenceRect)

                        is ConstraintLayout -> createConstraintParams(referenceRect)

                        else -> createMarginParams(referenceRect)
                    }
                    (parentView as ViewGroup).addView(
                        space, 0//添加在底层
                        , space_params
                    )
                    break
                }else if (parentView is ViewGroup && parentView.childCount == 1){
                   parentView = parentView.getChildAt(0)
                    if (parentView.layoutParams != null && parentView.layoutParams.width == LayoutParams.MATCH_PARENT && parentView.layoutParams.height == LayoutParams.MATCH_PARENT){
                        continue
                    }else{
                        break
                    }
                }else{
                    break
                }
            }while (true)
        }
        super.addView(child, index, params)
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        // The Space leaves the hierarchy together with the removed child; this only stops later
        // referenceRect updates from touching it.
        view?.getTag(referenceId)?.let {
            spaces.remove(it)
        }
    }

    companion object {
        /**
         * Margins place the rect's top-left corner, and its width and height fix the size.
         */
        private fun createMarginParams(rect: Rect) : ViewGroup.LayoutParams{
            return ViewGroup.MarginLayoutParams(rect.width(), rect.height())
                .apply {
                    topMargin = rect.top
                    leftMargin = rect.left
                }

        }

        private fun createRelativeParams(rect: Rect) : RelativeLayout.LayoutParams{
            return RelativeLayout.LayoutParams(rect.width(), rect.height())
                .apply {
                    topMargin = rect.top
                    leftMargin = rect.left
                }
        }

        private fun createConstraintParams(rect: Rect) : ConstraintLayout.LayoutParams{
            return ConstraintLayout.LayoutParams(rect.width(), rect.height())
                .apply {
                    // 0 is ConstraintLayout's parent id, so the Space is pinned to the parent's
                    // top-left before the margins apply.
                    topToTop = 0
                    leftToLeft = 0
                    topMargin = rect.top
                    leftMargin = rect.left
                }
        }
    }
}
