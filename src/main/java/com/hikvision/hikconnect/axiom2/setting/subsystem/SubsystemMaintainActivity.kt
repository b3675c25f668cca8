/*
 * Hosts a SubsystemEnableFragment in subsystemContainer under a title bar whose back button runs
 * the normal back handling.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.os.Bundle
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.setting.subsystem.fragment.SubsystemEnableFragment
import kotlinx.android.synthetic.main.activity_subsystem_maintain_axiom2_component.*

class SubsystemMaintainActivity : BaseActivity() {

    // After recreation the restored fragment is reused rather than added a second time.
    private var enableFragment: SubsystemEnableFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsystem_maintain_axiom2_component)
        title_bar.setTitle(R.string.subsystem_enable)
        title_bar.setBackClickListener { onBackPressed() }
        // The class's simple name is the tag both for this lookup and when adding, so the two must
        // stay the same.
        enableFragment = supportFragmentManager.findFragmentByTag(
            SubsystemEnableFragment::class.java.simpleName
        ) as? SubsystemEnableFragment
        if (enableFragment == null) {
            enableFragment = SubsystemEnableFragment()
            // commit runs asynchronously, so the fragment is not yet attached when onCreate
            // returns.
            supportFragmentManager.beginTransaction()
                .add(R.id.subsystemContainer, enableFragment!!, SubsystemEnableFragment::class.java.simpleName)
                .commit()
        }
    }
}
