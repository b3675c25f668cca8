/*
 * Shows seven day tabs of alarm message lists below the player and plays a chosen alarm through
 * the owning segment playback page. The pager adapter creates each day's list page on first
 * request, caches it in an array indexed like the date array, and passes it its index and date.
 * initView picks the first tab from the playback page's start time, and afterViewCreated falls
 * back to the first tab if no date matched. playAlarmLog remembers which tab and row is playing
 * once the playback page accepts the alarm. Later status, sound and record callbacks refresh only
 * that row, and only while its tab is showing.
 */
package com.hikvision.hikconnect.playback.segment.component.message.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.segment.page.SegmentPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.util.Utils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

class SegmentPlaybackMessagePortraitFragment : ComponentFragment(), ComponentControllerCallback {

    // Today followed by the six previous days, one tab each
    private val dateArray by lazy { LocalDate.now().let { now -> Array(7) { i -> now.minusDays(i.toLong()) } } }

    /**
     * Slot i holds the list page for dateArray[i]; getItem fills it on first request and reuses it
     * after that.
     */
    private val fragments: Array<SegmentPlaybackMessageListFragment?> = arrayOfNulls(7)

    /**
     * Stays -1 until a tab is chosen; onPageSelected then keeps it in step with the pager.
     */
    private var selectedIndex = -1

    private var pendingRefresh: Boolean = false
    /**
     * tabIndex and itemIndex are set only by playAlarmLog; while they are -1, no pager position
     * matches, so row refreshes do nothing.
     */
    private var tabIndex = -1
    private var itemIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        markSelected()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        inflater.inflate(R.layout.segment_playback_message_portrait_page, container, false)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        // A missing argument gives 0L, so startDate stays null.
        val startTime = getPlayFragment()?.arguments?.getLong("com.hikvision.hikconnect.EXTRA_START_TIME") ?: 0L
        var startDate: LocalDate? = null
        if (startTime > 0) {
            // The epoch milliseconds are turned into a calendar date in the device's time zone, to
            // match dateArray, which is also built from local dates.
            startDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(startTime), ZoneId.systemDefault()).toLocalDate()
        }
        if (selectedIndex == -1) {
            // indexOf gives -1 for a null date or one older than six days; afterViewCreated then
            // picks tab 0.
            selectedIndex = dateArray.indexOf(startDate)
        }
    }

    override fun afterViewCreated(contentView: View, savedInstanceState: Bundle?) {
        super.afterViewCreated(contentView, savedInstanceState)
        val tabHeight = Utils.dpToPx(context, 33.5f)
        val playHeight = (getPlayFragment() as SegmentPlaybackFragment?)?.playHeight ?: 0

        val anchor = requireView().findViewById<Space>(R.id.anchor)
        (anchor.layoutParams as ViewGroup.MarginLayoutParams).topMargin = tabHeight + playHeight
        if (selectedIndex == -1) {
            selectedIndex = 0
        }
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Returns the cached page when there is one, so onItemChanged and
                // onRefreshRequested reach the same instance the pager shows.
                var fragment = fragments[position]
                if (fragment == null) {
                    fragment = SegmentPlaybackMessageListFragment().also {
                        it.arguments = Bundle().apply {
                            putInt("com.hikvision.hikconnect.EXTRA_INDEX", position)
                            putSerializable("com.hikvision.hikconnect.EXTRA_START_TIME", dateArray[position])
                        }
                    }
                    fragments[position] = fragment
                }
                return fragment
            }

            // Titles are month/day without padding, e.g. "3/7" for 7 March.
            override fun getPageTitle(position: Int): CharSequence? = with(dateArray[position]) {
                "${monthValue}/${dayOfMonth}"
            }

            override fun getCount(): Int = dateArray.size
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                selectedIndex = position
            }
        })
        // Set before setupWithViewPager, so the tab strip starts on the same tab as the pager.
        viewPager.currentItem = selectedIndex
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)

        // Registers this page so that the controller's status, sound and record changes call the
        // overrides below.
        addCallback(this)
    }

    /**
     * 当前播放源（供消息列表页读取）
     */
    fun currentPlaySource(): PlaySource? = getPlaySource()

    /**
     * 所在的回放页面（供消息列表页读取）
     */
    fun ownerPlayFragment(): PlayFragment? = getPlayFragment()

    fun playAlarmLog(
        msg: AlarmLogInfoEx,
        tabIndex: Int,
        itemIndex: Int,
        playImmediately: Boolean
    ): Boolean {
        // The tab and row are saved only when updateMessageSource returns true; a missing playback
        // page or a refusal keeps the previous values and returns false.
        if ((getPlayFragment() as SegmentPlaybackFragment?)?.updateMessageSource(
                MessagePlaySource(
                    msg
                ), playImmediately
            ) == true
        ) {
            this.tabIndex = tabIndex
            this.itemIndex = itemIndex
            return true
        } else {
            return false
        }
    }

    fun onItemChanged() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        // Rows on other tabs are not notified.
        if (viewPager.currentItem == tabIndex) {
            val fragment = fragments[viewPager.currentItem]
            // The slot is null when the pager restored the page without going through getItem.
            fragment?.adapter?.notifyItemChanged(itemIndex)
        }
    }

    override fun onStatusChanged(status: Int) {
        onItemChanged()
    }

    override fun onSoundChanged(on: Boolean) {
        // A sound change refreshes the same row as a record change.
        onRecordChanged()
    }

    override fun onRecordChanged() {
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        if (viewPager.currentItem == tabIndex) {
            val fragment = fragments[viewPager.currentItem]
            fragment?.adapter?.notifyItemChanged(itemIndex)
        }
    }

    fun onPendingChanged(pending: Boolean) {
        // The flag is set to true whatever value pending has.
        pendingRefresh = true
    }

    fun onRefreshRequested(status: Int) {
        // The whole list reloads once per pending flag, and only for status 50; any other status
        // leaves the flag set for a later call.
        if (pendingRefresh && status == 50) {

            val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
            fragments[viewPager.currentItem]?.adapter?.notifyDataSetChanged()
            pendingRefresh = false
        }
    }
}
