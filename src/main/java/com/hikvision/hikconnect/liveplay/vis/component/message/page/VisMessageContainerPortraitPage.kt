/*
 * Portrait version of the message container page: it inflates the portrait layout and hands that
 * layout's view pager and tab layout to the base page, with no show or hide handling.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.liveplay.R

class VisMessageContainerPortraitPage : VisBaseMessageContainerPage() {

    /**
     * Both lookups use requireView, so they work only while the page's view exists.
     */
    override fun getViewPager() = requireView().findViewById<ViewPager>(R.id.view_pager)

    override fun getTabLayout() = requireView().findViewById<TabLayout>(R.id.tab_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.vis_message_container_portrait_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
