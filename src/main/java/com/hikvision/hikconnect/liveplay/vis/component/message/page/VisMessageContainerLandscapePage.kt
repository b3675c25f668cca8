/*
 * Shows or hides the landscape message container when the attached controller tells it to, and
 * hands the view pager and tab layout from its own layout to the base page. Assigning a controller
 * first removes the listener from the previous controller and then registers it again, so only the
 * current controller can change the container's visibility.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageContainerShowCallback
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController

class VisMessageContainerLandscapePage : VisBaseMessageContainerPage() {

    /**
     * Remembers which controller holds the listener, so the setter can unregister it there before
     * switching to a new controller.
     */
    private var currentController: ComponentController? = null

    /**
     * Both callbacks check isAdded first, so nothing is changed after the page has been detached;
     * containerOf uses requireView, which throws when there is no view.
     */
    private val showHideListener = object : VisMessageContainerShowCallback {
        override fun onShow() {
            if (isAdded) {
                containerOf(this@VisMessageContainerLandscapePage).visibility = View.VISIBLE
            }
        }

        override fun onHide() {
            if (isAdded) {
                containerOf(this@VisMessageContainerLandscapePage).visibility = View.GONE
            }
        }
    }

    override var controller: ComponentController?
        get() = super.controller
        set(controller) {
            // Assigning the same controller again does nothing, so the listener is never
            // registered twice on one controller.
            if (currentController != controller) {
                currentController?.removeCallback(showHideListener)
                super.controller = controller
                currentController = controller
                addCallback(showHideListener)
            }
        }

    override fun getViewPager() = requireView().findViewById<ViewPager>(R.id.view_pager)

    override fun getTabLayout() = requireView().findViewById<TabLayout>(R.id.tab_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.vis_message_container_landscape_page, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Finds the root container in the page's current view and throws if that view has not been
         * created yet.
         */
        fun containerOf(page: VisMessageContainerLandscapePage) =
            page.requireView().findViewById<RelativeLayout>(R.id.container)
    }
}
