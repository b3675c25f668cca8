/*
 * Screen that hosts the device maintenance fragment under a title bar whose back button behaves
 * like the system back key.
 */
package com.hikvision.hikconnect.axiom2.setting.projectmaintain

import android.os.Bundle
import android.view.View

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.setting.projectmaintain.fragment.MaintainFragment

import kotlinx.android.synthetic.main.activity_device_maintain_axiom2_component.*

class DeviceMaintainActivity : BaseActivity() {
    private var maintainFragment: MaintainFragment? = null
    // The fragment is added only when the fragment manager has not already restored an instance
    // under the same tag after recreation.
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_maintain_axiom2_component)
        // Title uses the same string as the DeviceMaintain setting entry.
        title_bar.setTitle(R.string.kOSCVGEquipmentMaintenance)
        title_bar.setOnBackClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        // The tag must match the one used in the add below, or a restored fragment would not be
        // found and a second copy would be added.
        maintainFragment = supportFragmentManager.findFragmentByTag("mMaintainFragment") as? MaintainFragment
        if (maintainFragment == null) {
            maintainFragment = MaintainFragment()
            // Committed without addToBackStack, so back leaves the activity instead of removing
            // the fragment.
            supportFragmentManager.beginTransaction().add(R.id.phoneContainerFl,maintainFragment!!,"mMaintainFragment").commit()
        }
    }
}
