/*
 * Hosts the portrait PTZ panel: a close button and three tabs, where selecting a tab swaps a new
 * child page into the content area. selectTab stores the chosen index in the inherited ptzMode,
 * and onViewCreated reopens whichever index ptzMode holds. Preset controls are shown only when the
 * camera reports preset support, and a null camera hides them. The tab and indicator arrays are
 * rebuilt from the view cache on each use and are updated together by index.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.widget.CheckTextButton

open class PtzPortraitFragment : PtzFragment(), View.OnClickListener {
    /**
     * Resolved on each access, so the tab views come from the current view; that must happen after
     * the view exists or the casts fail on null.
     */
    private val tabViews get() = run {
        arrayOf(
                getCachedView(R.id.control_tab) as CheckTextButton,
                getCachedView(R.id.preset_tab) as CheckTextButton,
                getCachedView(R.id.more_tab) as CheckTextButton
        )
    }

    /**
     * Kept in the same order as tabViews, so index i in both arrays refers to the same tab.
     */
    private val indicatorViews get() = run {
        arrayOf(
                getCachedView(R.id.control_indicator) as View,
                getCachedView(R.id.preset_indicator) as View,
                getCachedView(R.id.more_indicator) as View
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_portrait_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.preset_divider) as View).visibility = if (getCameraInfo()?.isSupportPreset() == true) View.VISIBLE else View.GONE
        (getCachedView(R.id.preset_layout) as FrameLayout).visibility = if (getCameraInfo()?.isSupportPreset() == true) View.VISIBLE else View.GONE

        (getCachedView(R.id.close_button) as ImageButton).setOnClickListener(this)
        (getCachedView(R.id.control_tab) as CheckTextButton).setOnClickListener(this)
        (getCachedView(R.id.preset_tab) as CheckTextButton).setOnClickListener(this)
        (getCachedView(R.id.more_tab) as CheckTextButton).setOnClickListener(this)

        // Posted rather than called directly, so the child transaction runs after onViewCreated
        // returns. By the time the message runs the fragment may be detached, which is why
        // selectTab checks host first.
        handler.post {
            selectTab(ptzMode)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation {
        // Slides in from the bottom on enter and out to the bottom on exit, ignoring the requested
        // transition.
        return when (enter) {
            true -> AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom)
            false -> AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The tab indices used here match the cases in selectTab.
            R.id.close_button -> removeSelf()
            R.id.control_tab -> selectTab(0)
            R.id.preset_tab -> selectTab(1)
            R.id.more_tab -> selectTab(2)
        }
    }

    private fun selectTab(index: Int) {
        // A null host means the fragment is no longer attached, so childFragmentManager must not
        // be touched.
        if (host == null) {
            return
        }
        this.ptzMode = index
        val controlFragment: BaseFragment
        // Any index other than 0 or 1 opens the More page.
        when (index) {
            0 -> controlFragment = PtzPortraitControlFragment()
            1 -> controlFragment = PtzPortraitPresetFragment()
            else -> controlFragment = PtzPortraitMoreFragment()
        }
        // A new child instance is created on every selection and replaces whatever the container
        // held.
        childFragmentManager.beginTransaction().replace(R.id.ptz_content_layout, controlFragment).commit()
        // The active tab is disabled so it cannot be clicked again, and the other tabs are
        // enabled.
        tabViews.forEachIndexed { i, t -> t.isEnabled = i != index }
        // Unselected indicators use INVISIBLE rather than GONE, so they keep their layout space.
        indicatorViews.forEachIndexed { i, v -> v.visibility = if (i == index) View.VISIBLE else View.INVISIBLE }
    }

    private var viewCache: HashMap<Int, View?>? = null


    /**
     * Same lazy cache as the child pages: misses and cached nulls fall back to findViewById, and
     * nothing is stored while there is no root view.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = (viewCache as MutableMap<Int, View?>).get(viewId)
        if (view == null) {
            val root: View? = getView()
            if (root == null) return null else view = root.findViewById(viewId)
            (viewCache as MutableMap<Int, View?>).put(viewId, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the base teardown so lookups during destruction still resolve; the tab
        // arrays are read again from the new view.
        clearViewCache()
    }

}
