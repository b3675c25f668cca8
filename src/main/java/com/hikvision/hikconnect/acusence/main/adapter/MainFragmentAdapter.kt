/*
 * Supplies a two-page pager with a subsystem page at position 0 and a zone page at position 1.
 * Each fragment is created once and kept in a sparse array so later calls reuse it. The same cache
 * lets the host switch scrolling on or off for both pages at once.
 */
package com.hikvision.hikconnect.acusence.main.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.hikvision.hikconnect.acusence.main.SubsysFragment
import com.hikvision.hikconnect.acusence.main.ZoneFragment

class MainFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Holds the pages by position: getItem fills it and setFragmentsEnabled reads it.
     */
    val fragments = SparseArray<Fragment>(2)

    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = fragments.get(position)
        if (fragment == null) {
            // Only positions 0 and 1 produce a fragment, and getCount keeps the pager within them.
            when (position) {
                0 -> {
                    fragment = SubsysFragment()
                }
                1 -> {
                    fragment = ZoneFragment()
                }
            }
            fragments.put(position, fragment)
        }
        return fragment!!
    }

    fun setFragmentsEnabled(enabled: Boolean) {
        // Positions with no cached fragment give null and are skipped, so the setting reaches only
        // pages that have already been built.
        for (i in 0..2) {
            fragments.get(i)?.apply {
                if (this is ZoneFragment) {
                    this.setScrollEnabled(enabled)
                }
                if (this is SubsysFragment) {
                    this.setScrollEnabled(enabled)
                }
            }
        }
    }
}
