/*
 * Live play adapter for the entrance page. It creates filler views for view type 0 and
 * EntranceLivePlayView for other types, and keeps one inner ratio for all play views, applied to
 * existing and later ones.
 */
package com.hikvision.hikconnect.liveplay.entrance.page

import android.content.Context
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter
import com.hikvision.hikconnect.liveplay.entrance.core.EntranceLivePlayView
import com.hikvision.hikconnect.sdk.util.LogUtil

class EntranceLivePlayAdapter(private val context: Context) : LivePlayAdapter(context) {

    /**
     * Kept so that play views created after setInnerRatio start with the same ratio; it is 0 until
     * set.
     */
    private var innerRatio = 0F

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createHolder(parent,viewType)
    }


    /**
     * When layout is null only the stored value changes. Otherwise each LivePlayView child is
     * updated and a layout pass is requested.
     */
    fun setInnerRatio(innerRatio: Float){
        this.innerRatio = innerRatio
        layout?.apply {
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                if (view is LivePlayView){
                    view.setInnerRatio(innerRatio)
                }
            }
            requestLayout()
        }
    }


    override fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = if (viewType == 0) {
            ViewHolder(layoutInflater.inflate(R.layout.live_fill_view, parent, false))
        } else {
            ViewHolder(EntranceLivePlayView(context).apply { setInnerRatio(innerRatio) })
        }
        LogUtil.debugLazy(TAG) { "onCreateViewHolder view:${holder.itemView}" }
        return holder
    }

    companion object {
        private const val TAG = "EntranceLivePlayAdapter"
    }
}
