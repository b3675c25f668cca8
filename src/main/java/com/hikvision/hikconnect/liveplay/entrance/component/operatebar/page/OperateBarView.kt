/*
 * Toggles the entrance operate bar when the live play view is tapped; the click listener is
 * registered only while this view is shown and removed when it is hidden.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.operatebar.page

import android.view.View
import android.widget.RelativeLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.entrance.component.operatebar.controller.OperateBarController

class OperateBarView(livePlayView: LivePlayView) : ComponentPlayView(livePlayView) {

    override fun onShow() {
        super.onShow()
        livePlayView.addClickListener(clickListener)
    }

    override fun onHide() {
        super.onHide()
        livePlayView.removeClickListener(clickListener)
    }

    /**
     * When isSoundOn is true, a tap hides a visible bar, or shows a hidden one and restarts the
     * five-second hide timer; a missing fragment takes the hide path, which then does nothing.
     * With isSoundOn false the bar is just shown and no timer starts.
     */
    private val clickListener = View.OnClickListener {
        with(controller as OperateBarController) {
            if (isSoundOn) {
                val fragment = this.getFragment()
                val operateBarLayout = fragment?.view?.findViewById<RelativeLayout>(R.id.operate_bar_layout)

                if (fragment == null || operateBarLayout?.visibility == View.VISIBLE) {
                    this.getFragment()?.hideOperateBar()
                } else {
                    handler.removeMessages(messageWhat)
                    handler.sendEmptyMessageDelayed(messageWhat, 5 * 1000.toLong())
                    this.getFragment()?.showOperateBar()
                }
            } else {
                this.getFragment()?.showOperateBar()
            }
        }
    }
}
