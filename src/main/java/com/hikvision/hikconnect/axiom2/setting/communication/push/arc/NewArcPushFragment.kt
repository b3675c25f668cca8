/*
 * Entry screen with two fixed ARC rows. Tapping a row opens ArcPushActivity for ARC 1 or ARC 2,
 * and each row's label is formatted from the same number, so the label matches the arcId the
 * activity receives. The two onCreate and onDestroyView overrides only call super.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment

class NewArcPushFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_new_arc_push_axiom2_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ly_arc_1).setOnClickListener {
            // activity!! throws if the fragment is no longer attached when the click is handled.
            ArcPushActivity.start(activity!!, 1)
        }

        requireView().findViewById<LinearLayout>(R.id.ly_arc_2).setOnClickListener {
            ArcPushActivity.start(activity!!, 2)
        }

        // The number passed to the format string must stay in step with the id given to
        // ArcPushActivity for the same row.
        requireView().findViewById<TextView>(R.id.tv_arc_1).text = getString(R.string.arc_name_format, 1)
        requireView().findViewById<TextView>(R.id.tv_arc_2).text = getString(R.string.arc_name_format, 2)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
