/*
 * Shows a layout with a start-register control whose click opens RegisterModActivity. The fragment
 * keeps no state of its own. The layout is inflated in onCreateView, and the listener is attached
 * in onViewCreated, once the synthetic startRegisterTv lookup can find the control in that view.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.setting.system.RegisterModActivity
import kotlinx.android.synthetic.main.fragment_time_table_axiom2_component.*

class RegisterModeFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_time_table_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startRegisterTv.setOnClickListener {
            // Each click starts a new RegisterModActivity from this fragment's context.
            startActivity(Intent(context, RegisterModActivity::class.java))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
