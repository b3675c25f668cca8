/*
 * Builds the ring call title from the host's caller info, or from the camera when there is none,
 * and shows it in a TextView handed in by the subclass. The fragment listens for camera changes on
 * its page component from view creation until view destruction. Subclasses can therefore call
 * updateTitle after creating their view and again on each camera change.
 */
package com.hikvision.hikconnect.liveplay.ring.component.title.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment

open class BaseRingTitleFragment : ComponentFragment(), Component.CameraChangeListener {

    override fun onCameraChanged(
        preCamera: LivePlayDeviceCameraInfo?,
        postCamera: LivePlayDeviceCameraInfo?
    ) {
        super<Component.CameraChangeListener>.onCameraChanged(preCamera, postCamera)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses call super first, so registration happens before their first updateTitle.
        pageComponent?.addCameraChangeListener(this)
    }

    @SuppressLint("StringFormatMatches")
    private fun buildTitleText(): String? {
        var title: String? = null
        if (getLivePlayFragment() is RingLivePlayFragment) {
            val callerInfo = (getLivePlayFragment() as RingLivePlayFragment).callerInfo
            if (callerInfo != null) {
                //叮咚机
                if (callerInfo.devType == 6) {
                    title = getString(R.string.video_doorphone)
                } else if (callerInfo.devType == 10 || callerInfo.devType == 11 || callerInfo.devType == 13) {
                    val video_doorphone = getCameraInfo()?.deviceInfo?.alias
                    // A null alias leaves title null, so for these types the title is hidden
                    // rather than shown without a name.
                    if (video_doorphone != null) {
                        title = getString(R.string.video_intercom_incoming_call_info,
                            getCameraInfo()?.deviceInfo?.alias)
                    }
                } else {
                    //管理机
                    if (callerInfo.devType == 2) {
                        title = getString(R.string.video_intercom_incoming_call_info,
                            getString(
                                R.string.video_intercom_manager_device
                            )
                        )
                    } else if (callerInfo.devType == 3) { //室内机
                        title = getString(R.string.indoor) + callerInfo.devNo
                    } else {
                        val name = getString(R.string.video_intercom_caler_name_compose,
                            callerInfo.zoneNo,
                            callerInfo.buildingNo,
                            callerInfo.unitNo)
                        // callState 2 selects the incoming-call text; any other value gives the
                        // talking-with text.
                        title =
                            getString(if ((getLivePlayFragment() as RingLivePlayFragment).callState == 2) R.string.video_intercom_incoming_call_info else R.string.video_intercom_talking_with,
                                name)
                    }
                }
            } else {
                val callInfo = getCameraInfo()
                if (callInfo != null) {
                    title = callInfo.getDisplayName()
                }
            }
        }
        return title
    }

    protected fun updateTitle(titleTv: TextView) {
        // Built twice, once for the test and once to set it; null makes the view GONE so it takes
        // no space.
        if (buildTitleText() != null) {
            titleTv.text = buildTitleText()
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        // Removed before super, so camera changes stop reaching the subclass, whose
        // onCameraChanged calls requireView.
        pageComponent?.cameraChangeListeners?.remove(this)
        super.onDestroyView()
    }
}
