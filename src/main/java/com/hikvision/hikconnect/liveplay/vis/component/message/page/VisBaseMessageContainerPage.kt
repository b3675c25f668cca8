/*
 * initView resolves the device serial, builds the list of days and an adapter that creates each
 * list fragment on demand with that day and serial, then binds the tab strip to the pager.
 * Subclasses supply the layout and the pager and tab views. One scroll listener object is shared
 * by every list created here and fans each event out to the controller's callbacks.
 */
package com.hikvision.hikconnect.liveplay.vis.component.message.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.message.controller.VisMessageListScrollListener
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Message area of the door-station live page: one tab per day (today first, going back
 * [DAY_COUNT] days), each tab a [VisMessageListFragment] of that day's calls and events. Scroll
 * states of the lists are passed on to the controller's [VisMessageListScrollListener] callbacks.
 */
abstract class VisBaseMessageContainerPage : ComponentFragment() {

    abstract fun getViewPager(): ViewPager

    abstract fun getTabLayout(): TabLayout

    /**
     * Called from createContentView; subclasses inflate the layout that holds the pager and tabs.
     */
    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View?

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        onCreateView(inflater, container)

    private val scrollListener = object : VisMessageListScrollListener {
        override fun onScrolled(position: Int) {
            // Forwards only to callbacks that also implement the scroll interface; with no
            // controller the event is dropped.
            controller?.callbacks?.forEach {
                if (it is VisMessageListScrollListener) {
                    it.onScrolled(position)
                }
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Prefers the device of the hosting door-station page and falls back to the play window's
        // camera info; if both are missing the lists get a null serial.
        val deviceSerial = (getPlayFragment() as? VisLivePlayFragment)?.deviceInfo?.deviceSerial
            ?: getPlayDeviceCameraInfo()?.deviceInfoEx?.deviceSerial
        val today = LocalDate.now()
        // Index 0 is today and index n is n days earlier, so with DAY_COUNT 7 the last tab is six
        // days back.
        val days = (0 until DAY_COUNT).map { today.minusDays(it.toLong()) }
        val formatter = DateTimeFormatter.ofPattern("MM-dd")
        // Uses the child fragment manager so the list fragments belong to this page.
        getViewPager().adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = days.size

            override fun getItem(position: Int): Fragment = VisMessageListFragment().apply {
                arguments = Bundle().apply {
                    putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
                    // The day goes in as a serializable LocalDate next to the serial.
                    putSerializable("com.hikvision.hikconnect.EXTRA_START_TIME", days[position])
                }
                scrollListener = this@VisBaseMessageContainerPage.scrollListener
            }

            // Today's tab uses the localized today text; others use month-day, so position 2 shows
            // the date two days before today in MM-dd form.
            override fun getPageTitle(position: Int): CharSequence =
                if (position == 0) getString(R.string.today) else days[position].format(formatter)
        }
        getTabLayout().setupWithViewPager(getViewPager())
    }

    companion object {
        /**
         * Number of tabs; the day list and the page count both follow it.
         */
        private const val DAY_COUNT = 7
    }
}
