/*
 * Stops momentum on the message list. When a released drag leaves the list settling, it logs the
 * change and halts the scroll, so the list moves only while touched.
 */
package com.hikvision.hikconnect.msg.page.event

import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.util.LogUtil

class MessageScrollListener internal constructor() : RecyclerView.OnScrollListener() {
    /**
     * When the scroll state changes to [RecyclerView.SCROLL_STATE_SETTLING], call [RecyclerView.stopScroll].
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
            LogUtil.debug("EventMessageFragment", "onScrollStateChanged: [SCROLL_STATE_SETTLING")
            // Smooth scrolls started from code also pass through the settling state, so they are
            // cut short here as well.
            recyclerView.stopScroll()
        }
    }
}
