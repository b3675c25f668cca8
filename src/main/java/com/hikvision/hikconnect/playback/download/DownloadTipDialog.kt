/*
 * Shows a two-step download guide that cannot be dismissed by cancelling. The first confirm click
 * swaps the animated guide for the result tip and clears the show-guide flag, and the second click
 * closes the dialog. Size and guide layout depend on orientation. In landscape the dialog wraps
 * its content and the guide takes a third of the screen width. In portrait the dialog fills the
 * width and the guide height follows the animation's aspect ratio.
 */
package com.hikvision.hikconnect.playback.download

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.download_tip_dialog.*

/**
 * 录像下载提醒对话框
 *
 */
class DownloadTipDialog : BaseDialog() {

    private var stepTwoShown = false

    // Lazy because the context exists only once the fragment is attached; it is first read in
    // onCreate.
    private val padding by lazy {
        Utils.dpToPx(context, 25f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Base_Dialog_HikConnect)
        if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        } else {
            setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
        setPadding(padding, padding)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.download_tip_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lp = guide_layout.layoutParams
        if (requireContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottom_margin.visibility = View.INVISIBLE
            lp.width = requireContext().resources.displayMetrics.widthPixels / 3
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            bottom_margin.visibility = View.GONE
            // Example: a 1080 px wide screen gives 1080 * 200 / 325 = 664 px, after integer
            // truncation.
            lp.height = requireContext().resources.displayMetrics.widthPixels * 200 / 325 // gif大小为325*200
        }
        guide_layout.layoutParams = lp

        step_1_view.setMovieResource(R.raw.download_guide)
        confirm_button.setOnClickListener {
            if (!stepTwoShown) {
                step_1_view.visibility = View.GONE
                step_2_view.visibility = View.VISIBLE
                guide_tip_text.setText(R.string.playback_download_result_tip)
                confirm_button.setText(R.string.kIKnow)
                // 不再显示下载指导
                CommonVariables.showDownloadGuideTip.set(false)
            } else {
                dismiss()
            }
            // Set after either branch, so the first click switches to step two and every later
            // click dismisses.
            stepTwoShown = true
        }
        // Back presses and outside touches do not close the dialog; only the second confirm click
        // does.
        isCancelable = false
    }
}
