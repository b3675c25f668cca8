/*
 * A bottom-anchored dialog that lets the user pick a playback rate and apply it to the attached
 * speed controller. When the view is created, it copies the controller's current rate into
 * `speed`. It then chooses the cloud or SD rate text list based on the play source and sets the
 * wheel to the matching entry. Scrolling the wheel only updates `speed`. The controller changes
 * only when confirm is pressed, and close dismisses the dialog without applying anything.
 */
package com.hikvision.hikconnect.playui.base.component.speed.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.playui.base.component.speed.controller.PlaySpeed
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedController
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedControllerCallback
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView
import com.hikvision.hikconnect.sdk.widget.loopview.OnItemSelectedListener
import kotlinx.android.synthetic.main.speed_page.*

/**
 * @ClassName: SpeedFragment
 * @Description: 显示播放倍率选项的窗口类
 */
class SpeedFragment : ComponentDialog(), SpeedControllerCallback {

    // Rate held by the dialog. It stays RATE_0 if the controller is null or reports no matching
    // rate.
    private var speed = PlaySpeed.RATE_0
    // Casts the base controller. It is null when no controller is set, so every use here goes
    // through a safe call.
    private val speedController: SpeedController?
        get() = controller as SpeedController?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        // The window is full width, as tall as its content, and pinned to the bottom of the
        // screen.
        setSizeAndGravity(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.speed_page, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val allSpeed = PlaySpeed.values()
        for (eachSpeed in allSpeed) {
            if (eachSpeed == speedController?.currentSpeed) {
                speed = eachSpeed
            }
        }

        val list: ArrayList<String>
        val source = playSource
        // Cloud playback uses its own rate list. Live sources and other playback modes get the SD
        // list.
        if (source is PlaybackSource && source.playbackMode === PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            list = PlaySpeed.getCloudSpeedTextList()
        } else {
            list = PlaySpeed.getSdSpeedTextList()
        }

        var defaultPos = 0
        // Picks the last entry whose text equals the current rate's text. If none matches, the
        // wheel opens at index 0 but `speed` keeps its old value. Confirming without scrolling
        // then applies that old rate.
        for ((index, item) in list.withIndex()) {
            if (item == speed.text) {
                defaultPos = index
            }
        }
        loop_min.setItems(list)
        loop_min.setInitPosition(defaultPos)
        loop_min.setListener(object : OnItemSelectedListener {
            override fun onItemSelected(loopView: LoopView, index: Int) {
                // Maps the shown text back to a rate by text comparison. If several rates share
                // the same text, the last one in values() order wins.
                for (eachSpeed in PlaySpeed.values()) {
                    if (eachSpeed.text == list[index]) {
                        speed = eachSpeed
                    }
                }
            }
        })

        close_btn.setOnClickListener{
            dismiss()
        }

        confirm_btn.setOnClickListener{
            // This is the only place the chosen rate reaches the controller. If the controller is
            // null nothing is applied, but the dialog still closes.
            speedController?.changePlaySpeed(speed)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
