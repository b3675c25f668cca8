package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.os.Bundle
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.setting.subsystem.fragment.SubsystemEnableFragment
import kotlinx.android.synthetic.main.activity_subsystem_maintain_axiom2_component.*

class SubsystemMaintainActivity : BaseActivity() {

    // The fragment is added again on each onCreate, so after recreation a second instance can sit
    // under the same tag.
    private var enableFragment: SubsystemEnableFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsystem_maintain_axiom2_component)
        title_bar.setTitle(R.string.subsystem_enable)
        title_bar.setBackClickListener { onBackPressed() }
        // The title and back handling live here, and the actual enable switches are handled by the
        // fragment.
        enableFragment = SubsystemEnableFragment()
        supportFragmentManager.beginTransaction()
            .add(R.id.subsystemContainer, enableFragment!!, SubsystemEnableFragment::class.java.simpleName)
            .commit()
    }
}
