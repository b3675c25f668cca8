/*
 * Builds and drives the intercom button in the live-play operation bar. The button registers
 * itself as the controller callback, so play start and stop refresh the buttons. updateButtonState
 * hides the button for cameras without talk support and enables it from the controller's
 * isRecording flag. A tap logs an event, asks for the RECORD_AUDIO permission and, once it is
 * granted, starts talk through the IntercomController, either directly with type 0 or after a type
 * is picked in a TalkTypeDialog.
 */
package com.hikvision.hikconnect.liveplay.main.component.intercom

import android.content.Context
import android.view.View
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.liveplay.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.liveplay.base.component.intercom.widget.TalkTypeDialog
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.component.OperationButton
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootFragment
import com.elvoro.iVMS.entity.LocalDevice
import com.elvoro.iVMS.entity.channel.LocalChannel
import com.ys.yslog.YsLog

/**
 * 对讲相关操作按钮
 *
 */
class IntercomOperationButton(private val component: Component) : OperationButton<View>(component),
        IntercomControllerCallback {

    /**
     * Worked out once, on first access, from the orientation at that moment: landscape divides
     * width by height, portrait divides height by width. For a 1080x1920 portrait screen that
     * gives 1920 / 1080 ≈ 1.78.
     */
    private val screenRatio: Double by lazy {
        val dm = component.fragment.resources.displayMetrics
        var w: Double
        var h: Double
        if (isLandscape()) {
            w = dm.widthPixels.toDouble()
            h = dm.heightPixels.toDouble()
        } else {
            w = dm.heightPixels.toDouble()
            h = dm.widthPixels.toDouble()
        }
        w / h
    }

    init {
        // Registers during construction, so start and stop notifications reach this button from
        // the start.
        setControllerCallback(this)
    }

    override fun createButtonView(context: Context, imageBuyFlag: Int): View {
        val button = ImageButton(context)
        button.setImageResource(R.drawable.live_talk_selector)
        // Clears the default button background so that only the selector image shows.
        button.setBackgroundDrawable(null)
        return button
    }

    override fun updateButtonState(type: Int, buttonGroup: View, data: LivePlayDeviceCameraInfo?, windowMode: WindowMode) {
        val button = buttonGroup as ImageButton
        // Without camera data or talk support the button is removed from the layout rather than
        // disabled.
        if (data == null || !data.isSupportTalk()) {
            button.visibility = View.GONE
            return
        } else {
            // A missing controller counts as not recording, so the button stays disabled.
            val controller = component.controller as IntercomController?
            button.isEnabled = controller?.isRecording ?: false
            button.visibility = View.VISIBLE
        }
    }

    override fun getOperationId(type: Int): Int {
        return R.id.main_live_intercom_operation_id
    }

    override fun onButtonClick(type: Int, buttonGroup: View, data: LivePlayDeviceCameraInfo?) {
        // The click is logged before the permission check, so taps that end in a denial are logged
        // too.
        YsLog.log(AppBtnEvent(110005))
        (component.fragment as RootFragment).checkAndRequestPermission(object : PermissionCallback{
            override fun onPermissionGranted() {
                // Taps with no camera data do nothing, even after the permission is granted.
                if (data == null) {
                    return
                }
                val controller = component.controller as IntercomController?
                if (data.isLocal) {
                    // For local devices, the camera and device info are read as LocalChannel and
                    // LocalDevice.
                    val localData = data.cameraInfo as LocalChannel
                    val localDeviceInfo = data.deviceInfo as LocalDevice
                    // The type dialog is offered only for channel type 0 on a device with a
                    // positive userId; every other local channel starts with talk type 0.
                    if (localData.type == 0
                            && localDeviceInfo.userId > 0) {
                        TalkTypeDialog(component.fragment.requireContext()).apply {
                            setOnTalkTypeSelectListener(object : TalkTypeDialog.OnTalkTypeSelectListener {
                                override fun onTalkTypeSelected(talkType: Int) {
                                    // Talk starts only from this listener, with the type chosen in
                                    // the dialog.
                                    controller?.onPlayStarted(talkType)
                                }
                            })
                        }.show()
                    } else {
                        controller?.onPlayStarted(0)
                    }
                } else {
                    val deviceInfoEx = data.deviceInfoEx
                    // For other devices, the dialog appears only when supportChannelTalk is
                    // exactly 1; any other value starts with type 0.
                    if (deviceInfoEx.deviceSupport.supportChannelTalk == 1) {
                        TalkTypeDialog(component.fragment.requireContext()).apply {
                            setOnTalkTypeSelectListener(object : TalkTypeDialog.OnTalkTypeSelectListener {
                                override fun onTalkTypeSelected(talkType: Int) {
                                    controller?.onPlayStarted(talkType)
                                }
                            })
                        }.show()
                    } else {
                        controller?.onPlayStarted(0)
                    }
                }
            }

            // A denied or cancelled permission leaves everything unchanged.
            override fun onPermissionDenied() {

            }

            override fun onPermissionCancelled() {

            }
        } ,"android.permission.RECORD_AUDIO")
    }

    /**
     * Play start and stop refresh the buttons, which are enabled only while the camera plays.
     */
    override fun notifyStartRequested() {
        refreshButtons()
    }

    override fun notifyStopRequested() {
        refreshButtons()
    }
}
