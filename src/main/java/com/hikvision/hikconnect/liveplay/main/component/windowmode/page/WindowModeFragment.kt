/*
 * Shared logic for the window-mode pickers. Subclasses supply the five buttons, and this class
 * wires their clicks and highlights the one that matches the live-play fragment's current mode. A
 * click logs a button event, sets the new mode on the live-play fragment, raises modeChangePending
 * on it, and then refreshes the highlight. updateSelection also runs when the view is created and
 * from WindowModeComponent's windowMode setter.
 */
package com.hikvision.hikconnect.liveplay.main.component.windowmode.page

import android.os.Bundle
import android.view.View

import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

abstract class WindowModeFragment : ComponentFragment(), View.OnClickListener {

    /**
     * Each getter may return null, for example before the view exists; every caller uses ?., so a
     * missing button is skipped.
     */
    protected abstract fun window1Button(): View?

    protected abstract fun window4Button(): View?

    protected abstract fun window9Button(): View?

    protected abstract fun window12Button(): View?

    protected abstract fun window16Button(): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view exists by this point, so the buttons can be found and the current mode is
        // highlighted before any click.
        updateSelection()
        Platform.isDebugBuild()

        window1Button()?.setOnClickListener(this)
        window4Button()?.setOnClickListener(this)
        window9Button()?.setOnClickListener(this)
        window12Button()?.setOnClickListener(this)
        window16Button()?.setOnClickListener(this)

    }

    fun updateSelection() {
        // All five buttons are cleared first, so at most one stays selected. If there is no
        // live-play fragment, the method returns with none selected.
        window1Button()?.setSelected(false);
        window4Button()?.setSelected(false);
        window9Button()?.setSelected(false);
        window12Button()?.setSelected(false);
        window16Button()?.setSelected(false);
        val mode: WindowMode = getLivePlayFragment()?.windowMode ?: return
        // A mode other than these five falls into the else branch and leaves every button cleared.
        when (mode) {
            WindowMode.ONE -> window1Button()?.setSelected(true)
            WindowMode.FOUR -> window4Button()?.setSelected(true)
            WindowMode.NINE -> window9Button()?.setSelected(true)
            WindowMode.TWELVE -> window12Button()?.setSelected(true)
            WindowMode.SIXTEEN -> window16Button()?.setSelected(true)
            else -> {
            }
        }
    }

    override fun onClick(v: View) {
        // Buttons are matched by view id, so the subclass layouts must use these five ids. For
        // example, tapping window_mode_9 logs event code 110014, sets NINE and flags
        // modeChangePending, and then updateSelection selects the 9 button.
        if (v.id == R.id.window_mode_1) {
            YsLog.log(AppBtnEvent(110012))
            // The mode is set before the flag is raised. The nullable cast on the next line skips
            // the flag when there is no live-play fragment, but any live-play fragment present
            // must be a MainLivePlayFragment.
            getLivePlayFragment()?.windowMode = WindowMode.ONE
            (getLivePlayFragment() as MainLivePlayFragment?)?.modeChangePending = true
        } else if (v.id == R.id.window_mode_4) {
            YsLog.log(AppBtnEvent(110013))
            getLivePlayFragment()?.windowMode = WindowMode.FOUR
            (getLivePlayFragment() as MainLivePlayFragment?)?.modeChangePending = true
        } else if (v.id == R.id.window_mode_9) {
            YsLog.log(AppBtnEvent(110014))
            getLivePlayFragment()?.windowMode = WindowMode.NINE
            (getLivePlayFragment() as MainLivePlayFragment?)?.modeChangePending = true
        } else if (v.id == R.id.window_mode_12) {
            YsLog.log(AppBtnEvent(110015))
            getLivePlayFragment()?.windowMode = WindowMode.TWELVE
            (getLivePlayFragment() as MainLivePlayFragment?)?.modeChangePending = true
        } else if (v.id == R.id.window_mode_16) {
            YsLog.log(AppBtnEvent(110016))
            getLivePlayFragment()?.windowMode = WindowMode.SIXTEEN
            (getLivePlayFragment() as MainLivePlayFragment?)?.modeChangePending = true
        }
        // Runs for every click, including one from a view whose id matches no branch.
        updateSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
