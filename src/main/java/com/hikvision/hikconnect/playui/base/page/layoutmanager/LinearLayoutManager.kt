/*
 * LinearLayoutManager, vertical and not reversed by default, that implements PlayLayoutManager. It
 * returns its stored visible rect and calls an optional callback for each child view it adds.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayLayout

open class LinearLayoutManager(context: Context,@RecyclerView.Orientation orientation:Int = RecyclerView.VERTICAL) :
    androidx.recyclerview.widget.LinearLayoutManager(context,orientation,false), PlayLayoutManager {
    private var visibleRect:Rect? = null
    final override fun getVisibleRect(): Rect? {
        return visibleRect
    }

    private var viewAddedListener: ((view: View) -> Unit)? = null
    final override fun setViewAddedListener(viewAddedListener: ((view: View) -> Unit)?) {
        this.viewAddedListener = viewAddedListener
    }

    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        // Runs after super.addView, so the callback sees a child that is already attached.
        viewAddedListener?.invoke(child)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        // Children without params get PlayLayout.LayoutParams, wrapping content in both
        // directions.
        return PlayLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
