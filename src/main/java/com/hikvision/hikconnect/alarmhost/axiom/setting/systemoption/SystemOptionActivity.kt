/*
 * Hosts two system option pages in a ViewPager linked to a TabLayout. The page count comes from
 * tabTitleResIds, and tab titles are set from the same list after setupWithViewPager has created
 * the tabs.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * The hub's system options, one tab each: option management and fault detection.
 */
class SystemOptionActivity : BaseAxiomActivity() {

    /**
     * The order must match getItem: index 0 is option management and any other index is fault
     * detection.
     */
    private val tabTitleResIds = listOf(R.string.ax2_option_management, R.string.ax2_fault_detect)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_option)

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.system_option)
        titleBar.addBackButton()

        val viewPager = findViewById<ViewPager>(R.id.optionViewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        viewPager.adapter = OptionPagerAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        // Titles are set here rather than through getPageTitle, so they can only be applied after
        // setupWithViewPager has created one tab per page.
        tabTitleResIds.forEachIndexed { i, resId -> tabLayout.getTabAt(i)?.setText(resId) }
    }

    private inner class OptionPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int = tabTitleResIds.size

        /**
         * Each call builds a new fragment, and FragmentPagerAdapter asks for it only when a page
         * has no fragment yet.
         */
        override fun getItem(position: Int): Fragment =
            if (position == 0) OptionManagementFragment() else FaultDetectFragment()
    }
}
