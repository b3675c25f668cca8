/*
 * Shows the portrait page label in the form "current/total". For example, page index 1 of 5 reads
 * "2/5". The label is blank when there are fewer than two pages or the layout gravity is not
 * CENTER. The fragment registers itself as a layout listener while its view exists. When gravity
 * becomes TOP, it hides the component that owns it.
 */
package com.hikvision.hikconnect.liveplay.base.component.pagination.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import kotlinx.android.synthetic.main.pagination_portrait_page.*

class PaginationPortraitFragment : ComponentFragment(),
    LivePlayFragment.PlayLayoutListener{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pagination_portrait_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and removed in onDestroyView, so gravity callbacks arrive only while the
        // view exists.
        getLivePlayFragment()?.addLayoutListener(this)
        // A missing live play fragment counts as 0 pages, so the label is left blank.
        if ((getLivePlayFragment()?.getPageCount() ?: 0) < 2 || getLivePlayFragment()?.getGravity() != Gravity.CENTER) {
            pagination?.text = ""
        } else {
            // getPageIndex is zero-based, so plus(1) makes the first of three pages read "1/3".
            pagination?.text =
                "${getLivePlayFragment()?.getPageIndex()?.plus(1)}/${getLivePlayFragment()?.getPageCount()}"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getLivePlayFragment()?.removeLayoutListener(this)
    }

    override fun onPageHide() {
        super.onPageHide()
        // Recomputes the label with the same rule when the page is hidden.
        if ((getLivePlayFragment()?.getPageCount() ?: 0) < 2 || getLivePlayFragment()?.getGravity() != Gravity.CENTER) {
            pagination?.text = ""
        } else {
            pagination?.text =
                "${getLivePlayFragment()?.getPageIndex()?.plus(1)}/${getLivePlayFragment()?.getPageCount()}"
        }
    }

    override fun onGravityChanged(gravity: Int) {
        // Only TOP hides the component. Other gravities do not bring it back from here.
        if (gravity == Gravity.TOP) {
            pageComponent?.let { PageComponent.hideComponent(it) }
        }
    }

}
