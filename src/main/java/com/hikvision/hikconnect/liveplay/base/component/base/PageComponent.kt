/*
 * Shows a component as one page per screen orientation and removes it again; a page is either a
 * fragment placed in the host's component layout or a dialog. displayPage reads the host
 * fragment's current orientation and drops the page held for the other orientation. It creates the
 * page for the current orientation on first use and can schedule an automatic hide after that
 * orientation's delay in seconds. hidePage forgets the stored camera target and removes both
 * pages. Adds and removes for one host fragment go into one shared transaction that is committed
 * on the next main-loop pass, so the calls belong on the main thread.
 */
package com.hikvision.hikconnect.liveplay.base.component.base

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.liveplay.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.liveplay.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.util.LogUtil

abstract class PageComponent(override val fragment: Fragment) : Component(fragment) {
    /**
     * Page held for portrait; null before it is created and after rotation or hidePage removes it.
     */
    @JvmField
    protected var portraitPage: IComponentPage? = null
    /**
     * Landscape counterpart of portraitPage, cleared the same way.
     */
    @JvmField
    protected var landscapePage: IComponentPage? = null

    /**
     * True from displayPage until a matching hidePage; setHidden reads it to decide whether a
     * displayed page stays.
     */
    @JvmField
    var displayed = false
    /**
     * While true, scheduleHide posts nothing, a pending auto-hide does nothing when it fires, and
     * hidePage returns at once.
     */
    private var hidden = false
    /**
     * Target of the last displayPage; hidePage with a different non-null target is ignored.
     */
    private var cameraInfo: LivePlayDeviceCameraInfo? = null
    /**
     * Seconds before a portrait page hides itself; zero or less means no auto-hide, and 5 gives a
     * 5000 ms delay.
     */
    open val portraitDelay = 0
    private var portraitFixed = false
    open val landscapeDelay = 0
    private var landscapeFixed = false
    private var sticky = false

    /**
     * Kept so that scheduleHide, setHidden and hidePage can remove the pending hide from
     * uiHandler.
     */
    private var hideRunnable: Runnable? = null

    /**
     * Only a change of the flag acts. Going hidden cancels the pending auto-hide and keeps a
     * displayed page; every other change redisplays with no camera target.
     */
    fun setHidden(hidden: Boolean) {
        if (this.hidden != hidden) {
            this.hidden = hidden
            if (hidden) {
                hideRunnable?.let { uiHandler.removeCallbacks(it) }
                if (displayed) {
                    return
                }
            }
            displayPage(null)
        }
    }

    abstract fun isPortraitSupported(): Boolean

    abstract fun isLandscapeSupported(): Boolean

    /**
     * The three backing fields are private and nothing here assigns them, so these return false
     * unless overridden.
     */
    open fun isPortraitFixed(): Boolean {
        return portraitFixed
    }

    open fun isLandscapeFixed(): Boolean {
        return landscapeFixed
    }

    open fun isSticky(): Boolean {
        return sticky
    }

    /**
     * Called by displayPage only when no page of that orientation is held; null leaves the
     * orientation without a page and without an auto-hide.
     */
    protected abstract fun createPortraitPage(): IComponentPage?

    protected abstract fun createLandscapePage(): IComponentPage?

    @MainThread
    open fun displayPage(cameraInfo: LivePlayDeviceCameraInfo?) {
        // With no host there is no child fragment manager to use, so the call returns before any
        // state changes.
        if (fragment.host == null) return
        LogUtil.debugLazy(tag) {
            StringBuilder().apply {
                append("displayPage ")
                append(this@PageComponent::class.simpleName)
                append(" ")
                append(fragment)
            }.toString()
        }
        this.cameraInfo = cameraInfo
        displayed = true

        // The page of the other orientation is removed and nulled, so rotating back builds a fresh
        // one; it is handed to the new page as last.
        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            val last = portraitPage?.apply { hideFragment(this) }.also {
                portraitPage = null
            }
            // An existing landscape page is not added again; if it is already added, only
            // onPageHide is called on it.
            landscapePage.also {
                if (it == null) {
                    landscapePage = createLandscapePage()
                    landscapePage?.let { page ->
                        switchPage(page, last)
                    }
                } else {
                    if (it.isPageAdded()) {
                        landscapePage?.onPageHide()
                    }
                }
            }
            // Every display restarts the countdown: with landscapeDelay 3 the hide runs 3000 ms
            // after the latest call.
            if (landscapePage != null) {
                scheduleHide(landscapeDelay)
            }
        } else {
            // 竖屏
            val last = landscapePage?.apply { hideFragment(this) }.also {
                landscapePage = null
            }
            // Mirror of the landscape branch for portrait pages.
            portraitPage.also {
                if (it == null) {
                    portraitPage = createPortraitPage()
                    portraitPage?.let { page ->
                        switchPage(page, last)
                    }
                } else {
                    if (it.isPageAdded()) {
                        portraitPage?.onPageHide()
                    }
                }
            }
            if (portraitPage != null) {
                scheduleHide(portraitDelay)
            }
        }
    }

    /**
     * The page is reset and bound to this component before onPageShow, then its add is queued; a
     * page dropped by rotation is passed to onChildPageAttached.
     */
    private fun switchPage(page: IComponentPage, last: IComponentPage?) {
        page.reset()
        page.setPageComponent(this)
        page.onPageShow()
        showFragment(page)
        if (last != null) {
            page.onChildPageAttached(last)
        }
    }

    /**
     * The old runnable is always removed first, so at most one auto-hide is pending; seconds
     * become milliseconds as a Long.
     */
    private fun scheduleHide(delay: Int) {
        hideRunnable?.let {
            uiHandler.removeCallbacks(it)
        }
        if (delay > 0 && !hidden) {
            hideRunnable = Runnable {
                // hidden is read again when the runnable fires, not only when it is posted.
                if (!hidden) {
                    // hideComponent passes a null target, so the camera check in hidePage lets it
                    // through.
                    hideComponent(this)
                }
            }
            uiHandler.postDelayed(hideRunnable!!, delay * 1000L)
        }
    }

    @MainThread
    fun hidePage(cameraInfo: LivePlayDeviceCameraInfo?) {
        if (hidden) return
        LogUtil.debugLazy(tag) {
            StringBuilder().apply {
                append("hidePage ")
                append(this@PageComponent::class.simpleName)
                append(" ")
                append(fragment)
            }.toString()
        }

        // A non-null target hides only when it equals the stored one or none is stored; a null
        // target always proceeds.
        cameraInfo?.let {
            if (this.cameraInfo != null && this.cameraInfo != it) {
                LogUtil.warnLazy(tag) {
                    StringBuilder().apply {
                        append("hidePage ")
                        append(this@PageComponent::class.simpleName)
                        append(" ")
                        append(fragment)
                        append(" target mismatch")
                    }.toString()
                }
                return
            }
        }
        // State is cleared before the pages are removed, and the pending auto-hide is cancelled so
        // it cannot fire later.
        this.cameraInfo = null
        displayed = false
        hideRunnable?.let {
            uiHandler.removeCallbacks(it)
            hideRunnable = null
        }
        portraitPage?.let {
            hideFragment(it)
            portraitPage = null
        }
        landscapePage?.let {
            hideFragment(it)
            landscapePage = null
        }
    }

    // -------------------------------------------- tools --------------------------------------------

    @MainThread
    private fun showFragment(page: IComponentPage) {
        LogUtil.debug(tag, "displayFragment ${page::class.simpleName}")
        //界面在显示的时候才刷新
        if (fragment.isAdded) {
            // Fragments go into the component layout container; dialogs are added without a
            // container, tagged with their class name; other page types are not added.
            when (page) {
                is ComponentFragment -> beginTransaction(fragment)?.add(
                    R.id.live_play_component_layout,
                    page
                )

                is ComponentDialog -> beginTransaction(fragment)?.add(
                    page,
                    page::class.java.simpleName
                )
            }
        }
    }

    @MainThread
    private fun hideFragment(page: IComponentPage) {
        LogUtil.debug(tag, "hideFragment ${page::class.simpleName}")
        // When the host is not added, the page is still dropped from its field but no remove is
        // queued.
        if (fragment.isAdded) {
            beginTransaction(fragment)?.remove(page as Fragment)
        }
    }

    // -------------------------------------------- static --------------------------------------------

    companion object {
        /**
         * One open transaction per host fragment, shared by every component of that host, so all
         * adds and removes made in the same main-loop pass commit together.
         */
        private val transactions = hashMapOf<Fragment, FragmentTransaction>()

        private val tag = PageComponent::class.java.simpleName

        /**
         * Posts to the main looper, so the queued commit runs after the current main-thread work
         * finishes.
         */
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Returns the pending transaction of [fragment], creating one that is committed on the next main loop pass.
         */
        @JvmStatic
        @MainThread
        protected fun beginTransaction(fragment: Fragment): FragmentTransaction? {
            // The posted runnable commits a non-empty transaction and removes the map entry, so
            // the next call starts a new one; if beginTransaction throws, the error is logged and
            // null returned, which callers skip through ?.
            var transaction = transactions[fragment]
            if (transaction == null) {
                LogUtil.debug(tag, "create")
                try {
                    transaction = fragment.childFragmentManager.beginTransaction().also {
                        transactions[fragment] = it
                        handler.post {
                            if (!it.isEmpty) {
                                LogUtil.debug(tag, "commit")
                                it.commit()
                            }
                            transactions.remove(fragment)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.debugThrowable(tag, e)
                }
            } else {
                LogUtil.debug(tag, "update")
            }
            return transaction
        }

        @JvmStatic
        fun displayComponent(component: PageComponent) {
            component.displayPage(null)
        }

        @JvmStatic
        fun hideComponent(component: PageComponent) {
            component.hidePage(null)
        }
    }
}
