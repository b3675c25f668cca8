/*
 * Shows a frameless dialog pinned to the bottom where the user scrolls to a noise cancelling level
 * and applies it with a confirm button. When the view is created, the controller's current level
 * picks the starting item in the scroll list. Scrolling only changes a pending level. Only the
 * confirm button passes that level to the controller, which shows a failure toast if the call
 * fails, and the dialog closes either way.
 */
package com.hikvision.hikconnect.liveplay.base.component.noisecancelling.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.liveplay.base.component.noisecancelling.controller.NoiseCancellingController
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.live_noise_cancelling_level_page.*

class NoiseCancellingLevelFragment : ComponentDialog() {

    // The cast is to a nullable type, so a missing controller gives null and the calls below are
    // skipped or fall back to false.
    protected val noiseCancellingController: NoiseCancellingController? get() = controller as NoiseCancellingController?

    private var noiseLevel = NoiseCancellingLevel.ONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BottomDialog)
        setSizeAndGravity(-1, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.live_noise_cancelling_level_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val values = NoiseCancellingLevel.values()
        values.forEach {
            if (it == noiseCancellingController?.level) {
                noiseLevel = it
            }
        }
        // Levels are matched to list items by their display text, not by position.
        val levelList = NoiseCancellingLevel.values().map { it.text }

        var index = 0
        // The last item whose text matches wins. For example, if noiseLevel is the third enum
        // value, index ends as 2.
        levelList.forEachIndexed { i, s ->
            if (s == noiseLevel.text) index = i
        }

        val mLoopMin = loop_min
        mLoopMin.setItems(levelList)
        mLoopMin.setInitPosition(index)

        // This lambda's index is the newly selected position and shadows the outer one. It maps
        // the text back to a level, again keeping the last match.
        mLoopMin.setListener { _, index ->
            NoiseCancellingLevel.values().forEach {
                if (it.text == levelList[index]) noiseLevel = it
            }
        }

        close_btn.setOnClickListener { dismiss() }
        confirm_btn.setOnClickListener {
            // A null controller gives false, so the failure toast is shown.
            val ret = noiseCancellingController?.setLevel(noiseLevel) ?: false
            if (ret != true) {
                Utils.showLongToastRes(
                    LocalInfo.getInstance().context,
                    com.hikvision.hikconnect.playui.R.string.hc_public_operational_fail
                )
            }
            // Dismisses whether or not setLevel succeeded.
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
