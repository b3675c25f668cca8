package com.hikvision.hikconnect.axiom2.widget.pulltorefresh.loading

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshBase

/**
 * Loading layout for {@link com.hikvision.hikconnect.axiom2.widget.pulltorefresh.PullToRefreshBase PullToRefreshBase},
 * whether the Header or the Footer.
 *
 */
@SuppressLint("ViewConstructor")
abstract class LoadingLayout
/**
 * Constructor.
 *
 * @param context
 * Context to create view with
 * @param mHeaderOrFooter
 * true if the Header, false if the Footer
 * @param mScrollDirection
 * the scroll orientation
 */
(context: Context, protected val mHeaderOrFooter: Boolean, protected val mScrollDirection: PullToRefreshBase.Orientation) : FrameLayout(context) {
    /**
     * @return The Content View of the Loading View
     */
    private var contentView: View? = null
    // Run once after the next layout that gives this view a non-empty size
    @JvmField
    var pendingAction : Runnable? = null

    protected fun setContentView(layoutResId: Int) {
        // Passing the parent with attachToRoot false yields FrameLayout.LayoutParams, which the
        // cast below depends on.
        contentView = LayoutInflater.from(context).inflate(layoutResId, this, false)
        val lp = contentView!!.layoutParams as FrameLayout.LayoutParams
        if(mHeaderOrFooter) {
            // The header's content is pinned to the bottom or right edge and the footer's to the
            // top or left. When setHeight or setWidth shrinks this layout, that edge stays in
            // view.
            lp.gravity = if(mScrollDirection == PullToRefreshBase.Orientation.VERTICAL) Gravity.BOTTOM else Gravity.RIGHT
        } else {
            lp.gravity = if(mScrollDirection == PullToRefreshBase.Orientation.VERTICAL) Gravity.TOP else Gravity.LEFT
        }
        addView(contentView, lp)
    }

    abstract fun onReset()                   // 重置状态

    abstract fun onPull()                    // 下拉中

    abstract fun onRelease()                 // 松开刷新

    abstract fun onRefreshing()              // 刷新中

    abstract fun onNoMore()                  // 没有更多

    fun setHeight(height: Int) {
        val lp = layoutParams
        // This does nothing until layout params exist, typically before the view is added to a
        // parent.
        if (null != lp) {
            lp.height = height
            requestLayout()
        }
    }

    fun setWidth(width: Int) {
        val lp = layoutParams
        if (null != lp) {
            lp.width = width
            requestLayout()
        }
    }

    /**
     * @return The width or height of the content view along the given orientation
     */
    fun getContentSize(orientation: PullToRefreshBase.Orientation): Int {
        // This throws if setContentView was never called.
        return when (orientation) {
            PullToRefreshBase.Orientation.HORIZONTAL -> contentView!!.width
            PullToRefreshBase.Orientation.VERTICAL -> contentView!!.height
            else -> contentView!!.height

        }
    }

    fun showContent() {
        // Only INVISIBLE is switched, so content set to GONE stays hidden.
        if(contentView!!.visibility == View.INVISIBLE) {
            contentView!!.visibility = View.VISIBLE
        }
    }

    fun hideContent() {
        if(contentView!!.visibility == View.VISIBLE) {
            contentView!!.visibility = View.INVISIBLE
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val hasLayout: Boolean
        // Only the size along the scroll direction counts, so a zero width in vertical mode still
        // counts as laid out.
        hasLayout = if(mScrollDirection == PullToRefreshBase.Orientation.VERTICAL) {
            bottom - top > 0
        } else {
            right - left > 0
        }

        if(hasLayout) {
            // The action runs only when the size along the scroll direction is positive, then it
            // is cleared. An action stored during run() is also cleared. If run() throws, the
            // action is kept and retried on a later layout.
            pendingAction?.run {
                this.run()
                pendingAction = null
            }
        }
    }

}
