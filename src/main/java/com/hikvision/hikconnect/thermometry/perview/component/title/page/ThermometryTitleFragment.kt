/*
 * Landscape title page of the thermometry live view: it inflates the title layout, sends the title
 * bar's back button to the hosting activity's back handling, and passes a controller to the base
 * fragment only when it changed.
 */
package com.hikvision.hikconnect.thermometry.perview.component.title.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.hikvision.hikconnect.thermometry.R

class ThermometryTitleFragment : ComponentFragment() {

    private var currentController: ComponentController? = null

    override var controller: ComponentController?
        get() = super.controller
        set(controller) {
            // The comparison uses the locally kept controller, not the getter, so assigning the
            // same instance twice reaches the base setter once; null after a non-null controller
            // still passes through.
            if (currentController != controller) {
                currentController = controller
                super.controller = controller
            }
        }

    override fun createContentView(inflater: LayoutInflater, parent: ViewGroup?): View? {
        return inflater.inflate(R.layout.thermometry_title_layout, parent, false)
    }

    override fun afterViewCreated(view: View, savedInstanceState: Bundle?) {
        // The back listener is attached before the base afterViewCreated runs; if the fragment is
        // detached when clicked, activity is null and nothing happens.
        val titleBar = requireView().findViewById<TitleBar>(R.id.title_bar)
        titleBar.setOnBackClickListener(View.OnClickListener { activity?.onBackPressed() })
        super.afterViewCreated(view, savedInstanceState)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
