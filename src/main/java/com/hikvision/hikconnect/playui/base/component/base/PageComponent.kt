/*
 * Shows and removes a component's own page, keeping one page for each screen orientation and
 * swapping them when the orientation changes. displayPage removes the other orientation's page. It
 * then reuses the current page, a kept selected fragment or a newly created page, and arms an
 * auto-hide timer on the component's handler. hidePage cancels that timer and removes both pages.
 * All adds and removes go into one pending child-fragment transaction per host fragment, held in a
 * companion HashMap shared by every instance, and are committed at the front of the main queue or
 * by commitTransaction.
 */
package com.hikvision.hikconnect.playui.base.component.base

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentDialog
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.component.base.page.IComponentPage
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * Component with its own page
 */
abstract class PageComponent(override val fragment: PlayFragment) : Component(fragment) {

    /**
     * When true, scheduleHide posts no timer and a timer that fires does nothing; setHidden(true)
     * also shows the page.
     */
    private var hidden = false

    /**
     * whether displaying page
     */
    var displaying = false

    /**
     * whether requires redisplay
     */
    var dirty = false

    /**
     * After displayPage returns, only the page for the current orientation is set; hidePage clears
     * both.
     */
    private var portraitPage: IComponentPage? = null
    private var landscapePage: IComponentPage? = null

    /**
     * A selected ComponentFragment removed on rotation is kept here so that returning to its
     * orientation re-adds the same instance instead of creating a new one.
     */
    private var hiddenPortraitFragment: ComponentFragment? = null
    private var hiddenLandscapeFragment: ComponentFragment? = null

    private var playSource: PlaySource? = null

    /**
     * visible timeout in portrait orientation
     */
    open val portraitTimeout: Int = 0

    /**
     * visible timeout in landscape orientation
     */
    open val landscapeTimeout: Int = 0

    /**
     * whether should hide page after time out
     */
    open val autoHide: Boolean = false

    // page hide delayed task
    private var hideTask: Runnable? = null

    /**
     * Sets whether the page is kept displayed; while set, the page is shown
     * and is not hidden after its timeout
     *
     * @param hide new state of component
     */
    fun setHidden(hide: Boolean) {
        // Repeating the current state does nothing, so the timer and the page are not touched
        // twice.
        if (hidden == hide) {
            return
        }
        hidden = hide
        if (hidden) {
            // Pinning cancels any pending auto-hide and shows the page only if it is not already
            // showing.
            hideTask?.let { handler.removeCallbacks(it) }
            if (!displaying) {
                displayPage()
            }
        } else {
            // Unpinning calls displayPage even when the page is already showing, which re-arms the
            // timeout for the current orientation.
            displayPage()
        }
    }

    abstract fun isDisplayable(): Boolean

    /**
     * Whether the page should be displayed again after a configuration change
     */
    abstract fun needsRedisplay(): Boolean

    /**
     * Create portrait [IComponentPage]
     */
    protected abstract fun createPortraitPage(): IComponentPage?

    /**
     * Create landscape [IComponentPage]
     */
    protected abstract fun createLandscapePage(): IComponentPage?

    /**
     * Display current page
     */
    @MainThread
    @JvmOverloads
    fun displayPage(source: PlaySource? = null) {
        // With no host, the call returns before any state changes, so displaying keeps its old
        // value.
        if (fragment.host == null) {
            return
        }
        LogUtil.debugLazy(LOG_TAG) { "displayPage ${this::class.simpleName} $fragment" }
        playSource = source
        displaying = true
        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Leaving portrait queues the portrait page for removal. oldPage records that a page
            // existed before portraitPage is cleared.
            val oldPage = portraitPage?.let {
                hideFragment(it)
                if (it is ComponentFragment && it.selected) {
                    hiddenPortraitFragment = it
                }
                portraitPage
            }?.also { portraitPage = null }
            // An existing landscape page means a repeat call in the same orientation: the page is
            // only told it is shown again, if attached, and its timer restarts.
            var newPage = landscapePage
            if (newPage == null) {
                // Reuse order: first a kept landscape fragment, otherwise a new page, which is
                // marked user-visible and linked back to this component before it is added.
                newPage = hiddenLandscapeFragment
                        ?.also { hiddenLandscapeFragment = null }
                        ?: createLandscapePage()?.apply {
                            setUserVisible(true)
                            setPageComponent(this@PageComponent)
                        }
                landscapePage = newPage
                newPage?.let {
                    displayFragment(it)
                    if (oldPage != null) {
                        it.onPageHide()
                    }
                }
            } else {
                if (newPage.isAttached()) {
                    landscapePage?.onPageShow()
                }
            }
            // The timer is armed only when a page exists, since createLandscapePage may return
            // null.
            if (landscapePage != null) {
                scheduleHide(landscapeTimeout)
            }
        } else {
            // This branch mirrors the landscape one for portrait and any other orientation value;
            // new portrait pages are created with setUserVisible(false).
            val oldPage = landscapePage?.let {
                hideFragment(it)
                if (it is ComponentFragment && it.selected) {
                    hiddenLandscapeFragment = it
                }
                landscapePage
            }?.also { landscapePage = null }
            var newPage = portraitPage
            if (newPage == null) {
                newPage = hiddenPortraitFragment
                        ?.also { hiddenPortraitFragment = null }
                        ?: createPortraitPage()?.apply {
                            setUserVisible(false)
                            setPageComponent(this@PageComponent)
                        }
                portraitPage = newPage
                newPage?.let {
                    displayFragment(it)
                    if (oldPage != null) {
                        it.onPageHide()
                    }
                }
            } else {
                if (newPage.isAttached()) {
                    portraitPage?.onPageShow()
                }
            }
            if (portraitPage != null) {
                scheduleHide(portraitTimeout)
            }
        }
    }

    /**
     * Any earlier timer is cancelled first, so at most one hide task is pending. The timeout is in
     * seconds: a timeout of 5 posts hidePage after 5000 ms, while 0, a negative value or a pinned
     * page posts nothing.
     */
    private fun scheduleHide(timeout: Int) {
        hideTask?.let { handler.removeCallbacks(it) }
        if (timeout > 0 && !hidden) {
            val task = Runnable {
                // hidden is checked again when the task runs, in case the page was pinned after
                // the task was posted.
                if (!hidden) {
                    hidePage()
                }
            }
            hideTask = task
            handler.postDelayed(task, timeout * 1000L)
        }
    }

    @MainThread
    private fun displayFragment(page: IComponentPage) {
        LogUtil.debug(LOG_TAG, "displayFragment ${page::class.simpleName}")
        // If the host fragment is not added yet, the page is not queued at all, although the
        // caller still records it as current.
        if (fragment.isAdded) {
            if (page is ComponentFragment) {
                val trans = getTransaction(fragment)
                // Fragment pages go into the host's component layout container; dialog pages are
                // added without a container and tagged with their class's simple name.
                trans.add(fragment.componentManager!!.componentLayout!!.id, page)
            } else if (page is ComponentDialog) {
                getTransaction(fragment).add(page, page.javaClass.simpleName)
            }
        }
    }

    @MainThread
    private fun hideFragment(page: IComponentPage) {
        LogUtil.debug(LOG_TAG, "hideFragment ${page::class.simpleName}")
        if (fragment.isAdded) {
            val trans = getTransaction(fragment)
            // Every page is cast to Fragment here, so any IComponentPage passed in must be a
            // fragment.
            trans.remove(page as Fragment)
        }
    }

    /**
     * Hide current page
     */
    @MainThread
    fun hidePage() {
        LogUtil.debugLazy(LOG_TAG) { "hidePage ${this::class.simpleName} $fragment" }
        playSource = null
        displaying = false
        // The timer is cancelled before the pages are removed, so a pending task cannot run
        // hidePage again. The kept fragments for each orientation are not cleared here.
        hideTask?.let {
            handler.removeCallbacks(it)
            hideTask = null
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

    /**
     * force load after configuration change
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // displayPage with no argument picks its branch from the new orientation, so the old page
        // is swapped for the other one, and playSource is reset to null.
        if (displaying || needsRedisplay()) {
            displayPage()
        }
    }

    companion object {
        private val LOG_TAG = PageComponent::class.simpleName
        /**
         * One pending transaction per host fragment, shared by every PageComponent, so all page
         * changes made in one turn of the main loop are committed together.
         */
        private val transactions = HashMap<Fragment, FragmentTransaction>()
        private val mainHandler = Handler(Looper.getMainLooper())

        /**
         * Returns the pending transaction of [fragment], creating one that is
         * committed at the front of the main queue if there is none
         */
        @MainThread
        protected fun getTransaction(fragment: Fragment): FragmentTransaction {
            var trans = transactions[fragment]
            if (trans == null) {
                try {
                    val newTrans = fragment.childFragmentManager.beginTransaction()
                    trans = newTrans
                    transactions[fragment] = newTrans
                    // Posting at the front of the queue commits the batch before other queued
                    // messages run. Empty transactions are skipped, and commit errors such as
                    // state loss are only logged.
                    mainHandler.postAtFrontOfQueue {
                        if (!newTrans.isEmpty) {
                            try {
                                newTrans.commit()
                            } catch (e: IllegalStateException) {
                                LogUtil.debugThrowable(LOG_TAG, e)
                            }
                        }
                        transactions.remove(fragment)
                    }
                } catch (e: Exception) {
                    LogUtil.debugThrowable(LOG_TAG, e)
                }
            }
            return trans!!
        }

        @JvmStatic
        @MainThread
        fun commitTransaction(fragment: Fragment) {
            // Commits the pending batch at once instead of waiting for the posted task, and drops
            // it from the map so the next getTransaction call starts a new one.
            transactions[fragment]?.run {
                if (!isEmpty) {
                    commit()
                }
                transactions.remove(fragment)
            }
        }
    }
}
