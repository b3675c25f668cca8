/*
 * Portrait page fragment for the sample component, which shows sample_portrait_layout and adds no
 * behaviour. It implements View.OnClickListener, but its onClick is empty and this class registers
 * it on no view.
 */
package com.hikvision.hikconnect.liveplay.base.component.sample.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment

open class SamplePortraitFragment : ComponentFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the fragment's layoutInflater, not the inflater parameter, with attachToRoot false
        // so that the fragment framework attaches the view.
        return layoutInflater.inflate(R.layout.sample_portrait_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Empty; any click delivered here is ignored.
     */
    override fun onClick(view: View) {
    }

}
