/*
 * Hosts PassengerFlowListFragment, and can be opened through the router path or start(). The
 * fragment is added once, and activity results are passed on to every attached fragment.
 */
package com.hikvision.hikconnect.flow.control.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

@Route(path = "/flow/passengerFlow")
class PassengerFlowActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PassengerFlowActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passenger_flow)
        // Added only on first creation; after recreation the fragment manager restores the
        // fragment itself, so adding again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_layout, PassengerFlowListFragment()).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to each attached fragment; with no fragments it does nothing.
        supportFragmentManager.fragments.takeIf { it.isNotEmpty() }?.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

}
