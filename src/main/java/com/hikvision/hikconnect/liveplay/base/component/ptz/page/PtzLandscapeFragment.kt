/*
 * Landscape PTZ host page. It builds a tab strip from the ptz_menu resource, dropping the middle
 * entry when the camera has no preset support. It swaps a control, preset or more child fragment
 * into ptz_content_layout according to ptzMode. Tab positions are translated into modes, so mode
 * numbers stay the same whatever the tab count. Ability clicks from child layouts and the close
 * button are handled here.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.PtzAbilityLandscapeLayout
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.ExSwitch
import kotlin.math.min

/**
 * 横屏云台
 */
open class PtzLandscapeFragment : PtzFragment(), View.OnClickListener, PtzAbilityLandscapeLayout.OnAbilityClickListener {

    private lateinit var ptzMenu: Array<CharSequence>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_landscape_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ptzMenu = context!!.resources.getTextArray(R.array.ptz_menu)
        ptzMenu = if (getCameraInfo()?.isSupportPreset() == true) {
            ptzMenu
        } else {
            // Without presets only entries 0 and 2 remain, which gives two tabs. The width then
            // becomes 2 × 125dp instead of 375dp.
            ptzMenu.sliceArray(listOf(0, 2))
        }
        (getCachedView(R.id.ptz_tab) as ExSwitch).setTextArray(ptzMenu)
        (getCachedView(R.id.ptz_tab) as ExSwitch).layoutParams.width = ptzMenu.size * Utils.dpToPx(context, 125f)

        (getCachedView(R.id.close_button) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.ptz_tab) as ExSwitch).setOnSwitchListener(object : ExSwitch.OnSwitchListener {
            override fun onSwitch(selectedIndex: Int) {
                // With two tabs, tab 1 stands for mode 2, so mode 1 can never be picked; with
                // three tabs, the tab index and the mode are the same.
                val index = if (ptzMenu.size != 3) {
                    if (selectedIndex == 0) {
                        0
                    } else {
                        2
                    }
                } else {
                    selectedIndex
                }

                // Selecting the current mode again does not rebuild its child fragment.
                if (index != ptzMode) {
                    showChildFragment(index)
                }
            }
        })
        // min keeps the tab index in range. For example, ptzMode 2 with two tabs selects tab 1,
        // which onSwitch maps back to mode 2.
        showChildFragment(ptzMode)
        (getCachedView(R.id.ptz_tab) as ExSwitch).setSelectedIndex(min(ptzMode, ptzMenu.size - 1))
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close_button) {
            removeSelf()
        }
    }

    /**
     * Passes false as the third argument, unlike the direction pad, which passes true.
     */
    final override fun onAbilityClick(command: Int, isStop: Boolean) {
        (controller as PtzController?)?.sendPtzCommand(command, isStop, false)
    }

    /**
     * Called by the control child to hide the tabs while a direction is held and show them again
     * afterwards.
     */
    fun setTabVisibility(visibility: Int) {
        (getCachedView(R.id.ptz_tab) as ExSwitch).visibility = visibility
    }

    private fun showChildFragment(mode: Int) {
        // Without a host the fragment is not attached, so no child transaction is started.
        host ?: return

        // Set before the replace so later onSwitch calls compare against the new mode.
        ptzMode = mode

        // Mode 0 and 1 pick control and preset; any other value, including 2, picks the more page.
        val fragment: BaseFragment = when (mode) {
            0 -> PtzLandscapeControlFragment()
            1 -> PtzLandscapePresetFragment()
            else -> PtzLandscapeMoreFragment()
        }

        childFragmentManager.beginTransaction().replace(R.id.ptz_content_layout, fragment).commit()
    }

    //region view cache
    private var viewCache: HashMap<Int, View>? = null

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var cachedView: View? = viewCache!![resId]

        if (cachedView == null) {
            cachedView = view?.findViewById<View>(resId) ?: return null
            viewCache!![resId] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after super so no view from the destroyed layout is reused.
        clearViewCache()
    }
}
