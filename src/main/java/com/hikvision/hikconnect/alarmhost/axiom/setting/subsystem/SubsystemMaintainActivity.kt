/*
 * Hosts the subsystem enable screen and, when the device's config capability reports public
 * subsystem support, adds a second page for common subsystem maintenance. In that case a two-page
 * ViewPager and a radio-button tab group keep each other in step: checking a tab moves the pager,
 * and selecting a page checks the matching tab and sets the title. Without that support, only the
 * enable fragment is placed in a plain container, and an existing one is reused by tag. The two
 * fragment fields are shared by the pager adapter, the page listener, onRestart and onBackPressed.
 * The common fragment's validate() can send the user back to its page and can block leaving the
 * screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_subsystem_maintain.*

class SubsystemMaintainActivity : BaseAxiomActivity() {

    // Stays null until it is created or found; onRestart reloads subsystems through its presenter
    // only when this is set.
    private var enableFragment: SubsystemEnableFragment? = null
    // Set only on the pager path, so on the container-only path it stays null and onBackPressed
    // skips validation.
    private var commonFragment: CommonSubsystemMaintainFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsystem_maintain)

        title_bar.setTitle(R.string.subsystem_enable)
        title_bar.addBackButton(View.OnClickListener {
            onBackPressed()
        })

        val capabilityManager = CapabilityManager.getInstance()
        val dataManager = AxiomHubDataManager.getInstance()
        // The capability is looked up by the current device serial; a null config leads to the
        // container-only layout.
        val config = capabilityManager.getConfigCap(dataManager.getDeviceSerial())

        // isSptPublicSubSys is compared with true, so both false and null choose the
        // single-fragment layout.
        if (config != null && config.isSptPublicSubSys == true) {
            subsystemViewPager.adapter = MyPagerAdapter(supportFragmentManager)
            // In the tab-to-page direction, each radio button maps to a fixed pager index and
            // other ids are ignored.
            subsystemTab.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == R.id.subsystem_enable_rb) {
                    subsystemViewPager.currentItem = 0
                } else if (checkedId == R.id.common_subsystem_maintain_rb) {
                    subsystemViewPager.currentItem = 1
                }
            }

            subsystemViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // In the page-to-tab direction, a missing common fragment counts as failing
                // validation because null != true. Re-checking the common tab makes the tab
                // listener set the pager back to index 1.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        subsystemTab.check(R.id.subsystem_enable_rb)
                        // Switch back to the common maintenance tab while its check does not pass
                        if (commonFragment?.validate() != true) {
                            subsystemTab.check(R.id.common_subsystem_maintain_rb)
                        }
                        title_bar.setTitle(R.string.subsystem_enable)
                    } else {
                        subsystemTab.check(R.id.common_subsystem_maintain_rb)
                        title_bar.setTitle(R.string.common_subsystem_maintain)
                    }
                }
            })
        } else {
            subsystemContainer.visibility = View.VISIBLE
            // Looking up by the class simple name first reuses a fragment that the manager already
            // holds, for example after recreation, so a second copy is not added to the container.
            enableFragment = supportFragmentManager.findFragmentByTag(
                SubsystemEnableFragment::class.java.simpleName
            ) as? SubsystemEnableFragment
            if (enableFragment == null) {
                enableFragment = SubsystemEnableFragment()
                supportFragmentManager.beginTransaction().add(
                    R.id.subsystemContainer,
                    enableFragment!!,
                    SubsystemEnableFragment::class.java.simpleName
                ).commit()
            }
        }
    }

    // Reloads the subsystem list each time the activity returns after being stopped. Nothing
    // happens when there is no enable fragment or no presenter.
    override fun onRestart() {
        super.onRestart()
        enableFragment?.presenter?.loadSubsystems()
    }

    // Stores the fragments it creates in the activity fields so the page listener and back
    // handling can reach them. Position 0 is enable and 1 is common maintenance. Any other
    // position falls back to the enable fragment, though getCount limits pages to two.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            if (position == 0) {
                if (enableFragment == null) {
                    enableFragment = SubsystemEnableFragment()
                }
                return enableFragment!!
            } else if (position == 1) {
                if (commonFragment == null) {
                    commonFragment = CommonSubsystemMaintainFragment()
                }
                return commonFragment!!
            }
            if (enableFragment == null) {
                enableFragment = SubsystemEnableFragment()
            }
            return enableFragment!!
        }

        /**
         * The base class may return a fragment the manager already holds without calling getItem,
         * so the fields are refreshed from whatever it returns. A fragment of another type leaves
         * the field null through as?.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (position == 0) {
                enableFragment = fragment as? SubsystemEnableFragment
            } else if (position == 1) {
                commonFragment = fragment as? CommonSubsystemMaintainFragment
            }
            return fragment
        }

        override fun getCount(): Int {
            return 2
        }

    }

    override fun onBackPressed() {
        // The common maintenance page may keep the user from leaving
        if (commonFragment != null) {
            // Leaving is blocked unless validate() returns exactly true. With no common fragment
            // the check is skipped and the activity closes normally.
            if (commonFragment?.validate() != true) {
                return
            }
        }
        super.onBackPressed()
    }
}
