/*
 * Shows the playback quality options as a bottom sheet in portrait, full width and as tall as its
 * content. The base fragment gets its option container and close button through optionLayout and
 * closeView. Both resolve through a view cache that is filled lazily from the inflated layout and
 * emptied when the view is destroyed.
 */
package com.hikvision.hikconnect.playui.base.component.playbackquality.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.playui.R

/**
 * 回放简单竖屏清晰度选择弹窗
 */
class PlaybackQualityPortraitFragment : PlaybackQualityFragment() {

    override val optionLayout: ViewGroup
        get() = findCachedView(R.id.option_layout) as LinearLayout

    override val closeView: View?
        get() = findCachedView(R.id.close_button) as ImageButton?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        setSizeAndGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.playback_quality_portrait_layout, container, false)
    }

    override fun addOption(textResId: Int, listener: (v: View) -> Unit): TextView {
        return super.addOption(textResId, listener).apply {
            // Uses a color state list so each option's text color follows its view state.
            setTextColor(resources.getColorStateList(R.color.quality_text_selector))
        }
    }

    //---------------------------------- View 缓存 ----------------------------------//
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Finds a child of the root view once and then reuses it. A null result is not stored, so a
     * missing id is searched again next time. Before onCreateView has run it returns null.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        val cached = viewCache!![id]
        if (cached != null) return cached
        val contentView = view?:return null
        val result = contentView.findViewById<View>(id)
        viewCache!![id] = result
        return result
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the children of the destroyed view so that a recreated layout is searched afresh.
        clearViewCache()
    }
}
