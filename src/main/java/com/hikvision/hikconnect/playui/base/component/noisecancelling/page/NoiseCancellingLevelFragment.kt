/*
 * Bottom dialog that lists every NoiseCancellingLevel by its text in a LoopView wheel, starting on
 * the controller's current level. Scrolling only changes a local pending selection. The confirm
 * button pushes that selection through NoiseCancellingController.setLevel, shows a generic failure
 * toast when the result is not true, and dismisses either way. The close button dismisses without
 * applying anything.
 */
package com.hikvision.hikconnect.playui.base.component.noisecancelling.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageButton
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.playui.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView
import com.hikvision.hikconnect.sdk.widget.loopview.OnItemSelectedListener

/**
 * 环境降噪控件试图界面
 */
class NoiseCancellingLevelFragment : ComponentDialog() {

    /**
     * This is the pending selection; the controller receives it only on confirm.
     */
    private var level: NoiseCancellingLevel = NoiseCancellingLevel.ONE

    /**
     * Returns null when no controller is attached; in that case the confirm button always takes
     * the failure path.
     */
    protected fun getController(): NoiseCancellingController? {
        return controller as NoiseCancellingController?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style and bottom placement are set in onCreate, before the dialog window is built.
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
        setSizeAndGravity(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(
            R.layout.noise_cancelling_level_page,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the controller's level; with no controller, the selection stays at ONE.
        for (value in NoiseCancellingLevel.values()) {
            if (value == getController()?.noiseCancellingLevel) {
                level = value
            }
        }

        val items = NoiseCancellingLevel.values().map { it.text }.toList()
        // The start index is found by matching text. If two levels share a text, the last match
        // wins; for example, matches at indexes 1 and 3 start the wheel at 3.
        var mSelectedIndex = 0
        for (index in items.indices) {
            val msg = items[index]
            if (msg == level.text) {
                mSelectedIndex = index
            }
        }
        val minLoopView = requireView().findViewById<LoopView>(R.id.loop_min)
        minLoopView.setItems(items)
        minLoopView.setInitPosition(mSelectedIndex)
        // The chosen index is mapped back to a level through its text, so texts must be distinct
        // for the selection to round-trip.
        minLoopView.setListener(OnItemSelectedListener { _, index ->
            NoiseCancellingLevel.values().forEach {
                if (it.text == items[index]) {
                    level = it
                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.close_btn).apply {
            setOnClickListener { dismiss() }
        }
        requireView().findViewById<ImageButton>(R.id.confirm_btn).apply {
            setOnClickListener {
                // A check of != true treats both a false result and a missing controller as a
                // failure.
                if (getController()?.setLevel(level) != true) {
                    // 设置失败
                    Utils.showLongToastRes(
                        LocalInfo.getInstance().context,
                        R.string.hc_public_operational_fail
                    )
                }
                // The dialog closes whether or not the level was applied.
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
