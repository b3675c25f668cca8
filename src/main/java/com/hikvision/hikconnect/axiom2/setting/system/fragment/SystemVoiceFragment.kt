/*
 * Fragment for the system sound page that only inflates its layout, passing the container for
 * layout parameters with attachToRoot false, since the fragment manager attaches the returned
 * view.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment

/**
 * Function: 系统声音
 *
 */
class SystemVoiceFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_system_voice_axiom2_component, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
