/*
 * Supplies the three main tabs to a ViewPager (subsystems at 0, devices at 1, status at 2) and
 * keeps the fragments in a SparseArray so setAllScrollEnabled can reach them. instantiateItem
 * overwrites the cache with the fragment the FragmentManager actually returns. After a restore,
 * that can be an existing fragment rather than the one getItem built.
 */
package com.hikvision.hikconnect.axiom2.main

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class MainFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    val fragmentCache = SparseArray<Fragment>(3)

    override fun getItem(position: Int): Fragment {
        var fragment = fragmentCache.get(position)
        if(fragment == null) {
            fragment = when(position) {
                0 -> SubsysFragment()
                1 -> DeviceFragment()
                2 -> StatusFragment()
                else -> {
                    null
                }
            }
            fragmentCache.put(position, fragment)
        }

        return fragment!!
    }

    fun setAllScrollEnabled(enabled: Boolean) {
        // The type checks skip the StatusFragment at position 2, and positions not yet cached
        // return null and are skipped as well.
        for(i in 0..2) {
            val fragment = fragmentCache.get(i)
            if(fragment is DeviceFragment) {
                fragment.setScrollEnabled(enabled)
            } else if(fragment is SubsysFragment) {
                fragment.setScrollEnabled(enabled)
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = super.instantiateItem(container, position)
        if(item is Fragment) {
            fragmentCache.put(position, item)
        }
        return item
    }

    override fun getCount(): Int {
        return 3
    }
}
