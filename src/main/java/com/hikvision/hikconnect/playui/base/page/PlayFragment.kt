/*
 * Base fragment for a page that shows play windows in a PlayLayout fed by a PlayAdapter, with an
 * optional ComponentManager whose components follow the selected source. bindComponentManager has
 * to run before initPlayLayout so that the manager's adapter interceptor and selection handling
 * are in place. On pause, the play controllers of the visible windows are parked in PlayAdapter's
 * shared pendingControllers, keyed by source. PlayLayout's view-added listener later hands them to
 * windows of a different adapter. Between onStart and onStop the screen is kept on, and onStop
 * stops every visible player.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * description: base class for playable fragment
 * 1. 能够展示自己的playlayout, {@link getPlayLayout}方法
 * 2. 是否可播放由 {@link isPlayable()} 决定, 子类可覆盖
 */
abstract class PlayFragment : BaseFragment() {

    companion object {
        private val TAG = PlayFragment::class.simpleName
    }

    /**
     * Assigned only in initPlayLayout. onPause reads it whenever active is true, so initPlayLayout
     * must run before active is set.
     */
    lateinit var playAdapter: PlayAdapter
        protected set

    var componentManager: ComponentManager? = null

    var active = false //是否处于活动状态, onPause 时置为 false

    /**
     * 播放页面的 playLayout, 由子类实现
     */
    abstract fun getPlayLayout(): PlayLayout

    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return getPlayLayout().layoutManager
    }

    /**
     * Split mode of the play layout; a layout not managed by a WindowModeLayoutManager shows one
     * window.
     */
    open val windowMode: WindowMode
        get() = (getLayoutManager() as? WindowModeLayoutManager)?.windowMode ?: WindowMode.ONE

    open fun isPlayable(): Boolean {
        return true
    }

    /**
     * Asked by [PlayActivity] on back; false keeps the page (the fragment handled back itself).
     */
    open fun onBackPressed(): Boolean {
        return true
    }

    /**
     * True while the activity is held in fixed landscape (not the sensor-driven landscape).
     */
    fun isLandscapeLocked(): Boolean {
        return activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    fun bindComponentManager(componentManager: ComponentManager) {
        this.componentManager = componentManager
        // 此时 fragment 的 view 必须已创建
        view!!
        // Listeners are registered only after the view check above passes; calling this before the
        // view exists throws there.
        componentManager.registerListeners()
    }

    fun initPlayLayout(layoutManager: RecyclerView.LayoutManager, playAdapter: PlayAdapter) {
        getPlayLayout().layoutManager = layoutManager
        this.playAdapter = playAdapter
        // The interceptor exists only if bindComponentManager ran first, and each call to this
        // method adds one more interceptor.
        val componentAdapterInterceptor = componentManager?.ComponentAdapterInterceptor()
        componentAdapterInterceptor?.also { playAdapter.interceptors.add(it) }
        getPlayLayout().setAdapter(playAdapter)
        // Components are updated only when the newly selected source differs from the manager's
        // current one. For example, selecting A then B gives two passes, while selecting B again
        // does nothing. Each component receives the source and then shows or hides it according to
        // isSourceShown.
        playAdapter.addSelectListener { _, source ->
            componentManager?.apply {
                if (playSource != source) {
                    playSource = source
                    if (components.isNotEmpty()) {
                        components.forEach {
                            it.setCurrentSource(playSource)
                            if (it.isSourceShown(source)) {
                                it.showSource(source)
                            } else {
                                it.hideSource(source)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        componentManager?.apply {
            // The manager's callbacks are detached from the layout before the fragment's view is
            // torn down.
            fragment.getPlayLayout().layoutCallbacks.remove(onPlayLayoutRenderListener)
            fragment.getPlayLayout().removeOnClickListener(clickListener)
            fragment.getPlayLayout().viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            components.forEach {
                it.controllerMap.apply {
                    // The loop always takes the first remaining key, so it ends only because
                    // removePlayView drops that key from controllerMap. Removing entries while
                    // iterating the map would not be allowed.
                    while (isNotEmpty()) {
                        val key = keys.first()
                        it.removePlayView(key)
                    }
                }
            }
        }

        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Created on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Null entries count as missing, so an id not found yet is looked up again on every call.
     * While the view is null, this returns null.
     */
    override fun getCachedView(id: Int): View? {
        return viewCache.let {
            if (it == null) {
                viewCache = hashMapOf()
                viewCache
            } else it
        }?.let {
            if (it[id] == null) {
                it[id] = view?.findViewById(id)
            }
            it[id]
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        componentManager?.apply {
            if (components.isNotEmpty()) {
                components.forEach {
                    it.onConfigurationChanged(newConfig)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces the play layout to be laid out again on resume.
        getPlayLayout().requestLayout()
    }

    override fun onPause() {
        super.onPause()
        if (active) {
            active = false
            playAdapter.apply {
                // The shared map is cleared first, so it only ever holds controllers from the
                // latest pause. For example, windows with sources A and B give {A: controllerA, B:
                // controllerB}, and both windows lose their controller. `this` is the adapter
                // here, and its hash marks it as the owner that must not take the controllers
                // back.
                playLayout?.let { layout ->
                    PlayAdapter.pendingControllers.clear()
                    for (index in 0 until layout.childCount) {
                        val view = layout.getChildAt(index)
                        if (view is PlayView) {
                            // Windows without a source or without a controller are skipped.
                            view.playSource?.also { playSource ->
                                view.playController?.also {
                                    PlayAdapter.pendingControllers[playSource] = it
                                    view.playController = null
                                }
                            }
                        }
                    }
                    PlayAdapter.ownerHash = this.hashCode()
                }
            }
        }
    }

    fun stopAllPlayers() {
        // Only children currently attached to the layout are stopped.
        with(getPlayLayout()) {
            (0 until childCount).map { getChildAt(it) }.forEach {
                if (it is PlayView) {
                    it.playController?.stopPlay()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Hidden fragments leave the window flag alone; onStop checks the same condition before
        // clearing it.
        if (!isHidden) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    override fun onStop() {
        super.onStop()
        // Players stop on every stop, whether or not the fragment is hidden.
        stopAllPlayers()
        if (!isHidden) {
            activity?.window?.apply { clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        }
    }
}
