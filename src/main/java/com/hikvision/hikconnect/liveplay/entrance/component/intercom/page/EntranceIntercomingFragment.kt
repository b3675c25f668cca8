/*
 * Supplies the page shown during an entrance intercom: it inflates the entrance_talking_fragment
 * layout without attaching it to the container, which is left to the fragment manager;
 * onDestroyView adds nothing to the base class.
 */
package com.hikvision.hikconnect.liveplay.entrance.component.intercom.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment

class EntranceIntercomingFragment : ComponentFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.entrance_talking_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
