/*
 * Shows a "current/total" counter for the play windows of the owning PlayFragment on pads. The
 * label height is worked out once from the screen size. Both initView and onPageShow find the
 * laid-out child whose horizontal centre lies nearest the layout's centre, and print its adapter
 * position plus one over the adapter's item count. When there is no play fragment, only one item
 * or none, or no child is found, the label is cleared instead. One OrientationHelper is created on
 * first lookup and then shared by both methods.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.pagination.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.sdk.util.Utils
import kotlin.math.abs

/**
 * 联动消息分页组件页面
 * <p>
 * @see LinkageMessagePlaybackPaginationComponent
 */
class LinkageMessagePlaybackPaginationPadFragment() : ComponentFragment() {

    /**
     * Evaluated once, on first read, and it needs an attached context. The result is half the
     * height left after a 44dp title and a play view 83% of screen width at 16:9. For example, a
     * 1600x2560 px screen with the title converted to 88 px gives (2560 - 88 - 747) / 2 = 862 px.
     */
    private val textViewHeightLazy = lazy {
        val screenHeight = context!!.resources.displayMetrics.heightPixels
        val titleHeight = Utils.dpToPx(context, 44f)
        val playViewHeight = context!!.resources.displayMetrics.widthPixels * 0.83f * 9 / 16
        ((screenHeight - titleHeight - playViewHeight) / 2).toInt()
    }
    
    private var orientationHelper: OrientationHelper? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.linkage_message_playback_pagination_pad_page, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // The height is fixed before any text is set, so the label keeps its size even when it is
        // cleared below.
        this.view?.findViewById<TextView>(R.id.pagination)?.layoutParams?.height = textViewHeightLazy.value
        if (getPlayFragment() != null) {
            getPlayFragment()!!.let { playFragment ->
                if (playFragment.playAdapter.itemCount > 1) {
                    // The elvis-plus-apply builds the helper and stores it only when none is
                    // cached yet.
                    findCenterView(playFragment.getLayoutManager()!!, orientationHelper ?: OrientationHelper.createHorizontalHelper(playFragment.getLayoutManager()).apply {
                        orientationHelper = this
                    })?.let {
                        this.view?.findViewById<TextView>(R.id.pagination)?.text =
                            "${(it.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition + 1}/${playFragment.playAdapter.itemCount}"
                        // Returning here skips the final line, which would otherwise blank the
                        // counter just written.
                        return
                    }
                }
            }
        }
        this.view?.findViewById<TextView>(R.id.pagination)?.text = ""
    }

    /**
     * Repeats the initView lookup on every show, without resizing the label, so the counter
     * follows whichever window is centred at that moment.
     */
    override fun onPageShow() {
        super.onPageShow()
        if (getPlayFragment() != null) {
            getPlayFragment()!!.let { playFragment ->
                if (playFragment.playAdapter.itemCount > 1) {
                    findCenterView(playFragment.getLayoutManager()!!, orientationHelper ?: OrientationHelper.createHorizontalHelper(playFragment.getLayoutManager()).apply {
                        orientationHelper = this
                    })?.let {
                        val position = (it.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition + 1
                        view?.findViewById<TextView>(R.id.pagination)?.text = "$position/${playFragment.playAdapter.itemCount}"
                        return
                    }
                }
            }
        }
        view?.findViewById<TextView>(R.id.pagination)?.text = ""
    }

    /**
     * 查找距离中心点最近view
     *
     * @param layoutManager 传入layoutManager
     */
    private fun findCenterView(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper
    ): View? {
        val childCount = layoutManager.childCount
        if (childCount == 0) {
            return null
        }
        // With clipToPadding, the middle is measured inside the paddings. For example,
        // startAfterPadding 20 and totalSpace 1000 give 520. Without it, the middle is half of
        // helper.end.
        val parentMiddle = if (layoutManager.clipToPadding) helper.startAfterPadding + helper.totalSpace / 2
        else helper.end / 2
        // Starting at Int.MAX_VALUE guarantees that the first non-null child becomes the initial
        // candidate.
        var minSpacing = Int.MAX_VALUE
        var closestChild: View? = null

        for (i in 0 until childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val childMiddle = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2
            val distance = abs(childMiddle - parentMiddle)
            // The strict comparison means that on a tie the earlier child in layout order wins.
            if (distance < minSpacing) {
                minSpacing = distance
                closestChild = child
            }
        }
        // Null here only if every getChildAt call returned null.
        return closestChild
    }
}
