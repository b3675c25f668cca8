/*
 * Hosts the system option screen: a ViewPager of four fragment pages with a TabLayout whose tab
 * titles come from tabTitleResIds. The pager adapter maps positions to fragments in the same order
 * as that list, so the page count, the tab titles and the pages all follow one ordering. Each
 * fragment is created on first request and kept in a field for reuse.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.setting.system.fragment.FaultDetectFragment
import com.hikvision.hikconnect.axiom2.setting.system.fragment.OptionManagementFragment
import com.hikvision.hikconnect.axiom2.setting.system.fragment.RegisterModeFragment
import com.hikvision.hikconnect.axiom2.setting.system.fragment.SystemIndicatorFragment

import kotlinx.android.synthetic.main.activity_system_option_axiom2_component.*

class SystemOptionActivity : BaseActivity() {

    companion object {
        /**
         * The order must match getItem: index 0 is option management, 1 fault detection, 2 system
         * indicator and 3 register mode.
         */
        private val tabTitleResIds = listOf(R.string.ax2_option_management,
                R.string.ax2_fault_detect,
                R.string.ax2_system_indicator,
                R.string.register_mode)

        fun getTabTitles(): List<Int> {
            return tabTitleResIds
        }
    }

    private var optionManagementFragment: OptionManagementFragment? = null
    private var faultDetectFragment: FaultDetectFragment? =null
    private var systemIndicatorFragment: SystemIndicatorFragment? = null
    private var registerModeFragment: RegisterModeFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_option_axiom2_component)

        title_bar.setBackClickListener(View.OnClickListener { onBackPressed() })
        title_bar.setTitle(R.string.system_option)

        optionViewPager.adapter = MyPagerAdapter(supportFragmentManager)
        tab_layout.setupWithViewPager(optionViewPager)

        // The adapter does not override getPageTitle, so setupWithViewPager creates tabs without
        // titles; they are removed and rebuilt here with text from the string resources.
        tab_layout.removeAllTabs()
        tabTitleResIds.forEach { i ->
            tab_layout.newTab().apply {
                text = getString(i)
                tab_layout.addTab(this)
            }
        }

        // With four pages, a limit of 3 keeps every other page loaded from any position; for
        // example, from page 0, pages 1, 2 and 3 all stay loaded.
        optionViewPager.offscreenPageLimit = 3
    }

    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return tabTitleResIds.size
        }

        /**
         * Position 0 and any unexpected position fall to the else branch and return the option
         * management fragment; the cached fields return the same instance if a position is
         * requested again.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> {
                    if (faultDetectFragment == null) {
                        faultDetectFragment = FaultDetectFragment()
                    }
                    faultDetectFragment!!
                }
                2 -> {
                    if (systemIndicatorFragment == null) {
                        systemIndicatorFragment = SystemIndicatorFragment()
                    }
                    systemIndicatorFragment!!
                }
                3 -> {
                    if (registerModeFragment == null) {
                        registerModeFragment = RegisterModeFragment()
                    }
                    registerModeFragment!!
                }
                else -> {
                    if (optionManagementFragment == null){
                        optionManagementFragment = OptionManagementFragment()
                    }
                    optionManagementFragment!!
                }
            }
        }

    }
}
