/*
 * Portrait title page, the same as the landscape one apart from its layout: it shows the text
 * built by BaseRingTitleFragment and refreshes it on each camera change.
 */
package com.hikvision.hikconnect.liveplay.ring.component.title.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo

class RingTitlePortraitFragment : BaseRingTitleFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.ring_title_portrait_layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view passed in here; the lookup is repeated in onCameraChanged
        // because the TextView is not kept in a field.
        val titleTv = requireView().findViewById<TextView>(R.id.title_tv)
        updateTitle(titleTv)
    }

    override fun onCameraChanged(
        preCamera: LivePlayDeviceCameraInfo?,
        postCamera: LivePlayDeviceCameraInfo?
    ) {
        super.onCameraChanged(preCamera, postCamera)
        val titleTv = requireView().findViewById<TextView>(R.id.title_tv)
        updateTitle(titleTv)
    }

    override fun onDestroyView() {
        // Only delegates; the listener removal happens in the base class.
        super.onDestroyView()
    }
}
