/*
 * Shows the landscape statistic page of the thermometry live view: a three-row list of recent face
 * captures and running counters. After the view is created, the page resolves the channel, reads
 * the per-channel face display setting and observes captures from the activity-scoped view model.
 * Each capture updates the list and the counters. A play callback starts that same view model once
 * playback begins, and the observer set up at view creation receives the captures it then
 * produces.
 */
package com.hikvision.hikconnect.thermometry.perview.component.statistic.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.entity.FaceCapture
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayViewModel
import com.ys.devicemgr.DeviceManager

class ThermometryStatisticFragment : ComponentFragment() {

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.thermometry_statistic_layout, container, false)
    }

    override fun afterViewCreated(view: View, savedInstanceState: Bundle?) {
        super.afterViewCreated(view, savedInstanceState)

        (getPlaySource() as? LivePlaySource)?.run {
            cameraInfo?.let { cameraInfo ->
                val deviceInfoEx = cameraInfo.deviceInfoEx
                // The resolved channel also forms the settings key, which is the serial followed
                // by the channel number; for example, serial X and channel 2 give key X2.
                val channelNo = getChannelNo(cameraInfo, deviceInfoEx)

                // face pictures are shown unless explicitly disabled for this channel
                val faceEnable: Boolean =
                    GlobalVariableByUser.getAccountSettings()[deviceInfoEx.deviceSerial + channelNo] as Boolean? ?: true

                val pictureAdapter = PictureAdapter(faceEnable)
                requireView().findViewById<RecyclerView>(R.id.alarmLayout).adapter =
                    pictureAdapter

                // These counters live in this scope and are captured by the observer, so they
                // restart from zero whenever the view is recreated.
                var totalCount = 0
                var abnormalCount = 0
                var withoutMaskCount = 0
                var withMaskCount = 0
                val model =
                    ViewModelProvider(requireActivity()).get(ThermometryLivePlayViewModel::class.java)
                requireView().findViewById<ImageView>(R.id.info).setOnClickListener {
                    InfoDialog().show(childFragmentManager, null)
                }
                // The observer is tied to the view lifecycle, so updates stop once the view is
                // destroyed.
                model.captureLiveData.observe(viewLifecycleOwner, Observer<FaceCapture> {
                    // Removing index 2 before inserting at index 0 keeps exactly three rows; for
                    // example, [A, B, C] becomes [new, A, B].
                    pictureAdapter.pictures.removeLast()
                    pictureAdapter.notifyItemRemoved(2)
                    pictureAdapter.pictures.addFirst(it)
                    pictureAdapter.notifyItemInserted(0)
                    val alarmType = it.isAbnormal
                    // Any capture that is not abnormal raises the count shown in normalView,
                    // whatever its mask flag. The no-mask count is kept separately, so one capture
                    // can raise both the abnormal and the no-mask counts.
                    if (alarmType) abnormalCount++ else withMaskCount++
                    if (it.isNoMask) withoutMaskCount++
                    totalCount++
                    requireView().findViewById<TextView>(R.id.abnormalView).text =
                        abnormalCount.toString()
                    requireView().findViewById<TextView>(R.id.totalView).text =
                        totalCount.toString()
                    requireView().findViewById<TextView>(R.id.noMaskView).text =
                        withoutMaskCount.toString()
                    requireView().findViewById<TextView>(R.id.normalView).text =
                        withMaskCount.toString()
                })
            }
        }
        // Starting the view model's capture feed depends on this callback, not on view creation.
        addCallback(playListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private val playListener = object : ComponentControllerCallback {
        override fun onPlayStarted() {
            (getPlaySource() as? LivePlaySource)?.run {
                cameraInfo?.let { cameraInfo ->
                    val deviceInfoEx = cameraInfo.deviceInfoEx
                    val channelNo = getChannelNo(cameraInfo, deviceInfoEx)
                    val model =
                        ViewModelProvider(requireActivity()).get(ThermometryLivePlayViewModel::class.java)
                    // Starts the shared view model with the device, the resolved channel and the
                    // device's alarm count.
                    model.start(deviceInfoEx, channelNo, deviceInfoEx.alarmCount)
                }
            }
        }
    }

    class InfoDialog : DialogFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Together with setCanceledOnTouchOutside in onStart, this means the dialog closes
            // only through the OK button.
            isCancelable = false
        }

        override fun onStart() {
            super.onStart()
            dialog?.apply {
                setCanceledOnTouchOutside(false)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(
                R.layout.thermometry_live_play_icon_info_dialog,
                container,
                false
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            view.findViewById<View>(R.id.ok_button).setOnClickListener {
                dismiss()
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }
    }

    // a linked channel reports the first connected camera's number instead of its own
    private fun getChannelNo(cameraInfo: PlayDeviceCameraInfo, deviceInfoEx: DeviceInfoEx): Int {
        var channelNo: Int = cameraInfo.cameraInfoEx.channelNo
        val serial: String = deviceInfoEx.deviceSerial
        val info = DeviceManager
            .getCamera(serial, channelNo)
            .local() as CameraInfoExt
        // The device manager's local camera record, cast to CameraInfoExt, decides whether the
        // channel number is swapped.
        if (info.cameraInfoEx.isLinkedThermal) {
            val cameraNoList: List<Int> = info.cameraInfoEx.connectSourceIds
            channelNo = cameraNoList.first()
        }
        return channelNo
    }
}
