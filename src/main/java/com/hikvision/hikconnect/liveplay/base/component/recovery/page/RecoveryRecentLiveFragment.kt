/*
 * Restores recently viewed live channels through a dialog. Once its view exists, it creates a
 * presenter and becomes non-cancelable. It then converts every channel held by
 * MemoryChannelManager into a LivePlayDeviceCameraInfo and closes at once. Closing passes the
 * collected cameras to the parent LivePlayFragment, or shows a failure toast when none were
 * converted. Tapping cancel_recovery_layout runs the same load path.
 */
package com.hikvision.hikconnect.liveplay.base.component.recovery.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.entity.MemoryChannel
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager

open class RecoveryRecentLiveFragment : ComponentDialog(), RecoveryRecentLiveContract.View {

    /**
     * This is assigned in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: RecoveryRecentLivePresenter
    /**
     * The list is filled by loadChannels and read by dismissDialog. It is protected so subclasses
     * can see it.
     */
    protected val cameraList = ArrayList<LivePlayDeviceCameraInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recover_recent_live_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog fills the width and wraps its content in height.
        setSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        presenter = RecoveryRecentLivePresenter(this)
        // Back presses and outside touches do not dismiss the dialog; it closes only through
        // dismissDialog.
        isCancelable = false
        view.findViewById<FrameLayout>(R.id.cancel_recovery_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                loadChannels()
            }
        })
        loadChannels()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadChannels() {
        LogUtil.printDebug("RecoveryRecentLivePresenter", "addExitMemoryChannel ")
        val channels: ArrayList<MemoryChannel> = MemoryChannelManager.getInstance().channels
        for (info in channels) {
            // Channels that cannot be converted come back as null and are skipped. For example,
            // three channels with one failed conversion leave two cameras.
            val livePlayDeviceCameraInfo = LivePlayDeviceCameraInfo.createFromMemoryChannel(info)
            if (livePlayDeviceCameraInfo != null) {
                cameraList.add(livePlayDeviceCameraInfo)
            }
        }
        // Loading runs synchronously, so the dialog closes as soon as the loop ends.
        dismissDialog()
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // The list is empty when the manager has no channels or when every conversion failed.
        if (cameraList.isEmpty()) {
            showToast(R.string.recovery_live_fail)
        } else {
            (parentFragment as LivePlayFragment?)?.setCameras(cameraList)
        }
    }

    /**
     * This runs after onViewCreated, when the dialog's window can be read and updated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val layoutParams = dialog?.window?.attributes
        // horizontalMargin is a fraction of the container width, so 0.2f reserves 20% of the width
        // as margin.
        layoutParams?.horizontalMargin = 0.2f
        // The attributes are assigned back to the window so that the changed margin takes effect.
        dialog?.window?.attributes = layoutParams
    }
}
