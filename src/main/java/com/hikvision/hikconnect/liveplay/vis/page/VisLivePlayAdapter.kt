/*
 * Supplies the view holders for the live-play layout, each wrapping a VisPlayView that takes the
 * adapter's current ratio when it is constructed. setRatio later pushes a new ratio into every
 * PlayView already attached to the play layout and requests a new layout pass.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.base.page.ScrollPlayAdapter
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus

class VisLivePlayAdapter(context: Context) : ScrollPlayAdapter(context) {

    /**
     * Defaults to 9/16 (0.5625). Each new VisPlayView reads it in init, so assigning the field
     * alone does not update views that already exist.
     */
    @JvmField
    var ratio = 9.0f / 16

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ViewHolder(VisPlayView(context))
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        val childCount = playLayout?.getChildCount()
        if (childCount != null && childCount > 0) {
            for (index in 0 until childCount) {
                if (playLayout?.getChildAt(index) is PlayView) {
                    val playView = playLayout?.getChildAt(index) as PlayView
                    playView.setInnerRatio(this.ratio)
                }
            }
        }
        playLayout?.requestLayout()
    }

    inner class VisPlayView(context: Context) : PlayView(context) {
        init {
            setInnerRatio(this@VisLivePlayAdapter.ratio)
        }

        /**
         * After the base stop handling, the play icon stays visible only in the ENCRYPT and
         * FAILURE states; any other status, or a missing controller, hides it.
         */
        override fun onPlayStop() {
            super.onPlayStop()
            if (playController?.playStatus !== PlayStatus.ENCRYPT && playController?.playStatus !== PlayStatus.FAILURE) {
                getPlayIcon()?.setVisibility(8)
            }
        }
    }
}
