/*
 * Recycler adapter for the thermometry live page that creates every item as a PlayView whose cover
 * is never shown; all other paging behaviour comes from ScrollPlayAdapter.
 */
package com.hikvision.hikconnect.thermometry.perview

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.base.page.ScrollPlayAdapter
import com.hikvision.hikconnect.playui.base.playview.PlayView

class ThermometryLivePlayAdapter(context: Context) : ScrollPlayAdapter(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(NoCoverPlayView(context))
    }

    class NoCoverPlayView(context: Context) : PlayView(context) {
        /**
         * Ignores every bitmap, null included, so no cover image is drawn over the stream.
         */
        override fun setPlayCover(bitmap: Bitmap?) {
            // don't show cover
        }
    }
}
