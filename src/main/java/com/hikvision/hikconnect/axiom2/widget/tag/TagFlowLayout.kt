package com.hikvision.hikconnect.axiom2.widget.tag

import android.content.Context
import android.util.AttributeSet

/**
 * A FlowLayout whose children come from a TagAdapter, each wrapped in a TagView.
 */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FlowLayout(context, attrs, defStyle) {

    private var adapter: TagAdapter<*>? = null

    /** Replaces the shown tags with one per item of the adapter. */
    fun setAdapter(adapter: TagAdapter<*>) {
        this.adapter = adapter
        removeAllViews()
        for (i in 0 until adapter.count) {
            val tagView = TagView(context)
            val view = adapter.getView(this, adapter.getItem(i) as Any)
            tagView.layoutParams = view.layoutParams ?: generateDefaultLayoutParams()
            view.isDuplicateParentStateEnabled = true
            tagView.addView(view)
            addView(tagView)
        }
    }
}
