/*
 * Coordinates the vis live-play page's main operation bar. On initialization it looks up the
 * record, capture, intercom, fullscreen, quality and lock controllers by component key, and it
 * subscribes to record, intercom and fullscreen events. Those events, and a capture check run at
 * the end of initialization, are relayed to every registered listener through the
 * VisMainOperateCallback methods. Public helpers read recording, talk and lock state, refresh the
 * quality page, start talking and leave fullscreen, adjusting the fragment layout differently on
 * pads and phones. Any sibling controller may be absent; its calls are then skipped through the
 * null-safe access.
 */
package com.hikvision.hikconnect.liveplay.vis.component.main.controller

import android.content.pm.ActivityInfo
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenCallback
import com.hikvision.hikconnect.liveplay.vis.component.fullscreen.controller.VisFullscreenController
import com.hikvision.hikconnect.liveplay.vis.component.lock.controller.VisLockController
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.VisOperateBarComponent
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayAdapter
import com.hikvision.hikconnect.liveplay.vis.page.VisLivePlayFragment
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomController
import com.hikvision.hikconnect.playui.base.component.intercom.controller.IntercomControllerCallback
import com.hikvision.hikconnect.playui.base.component.livequality.controller.QualityController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordControllerCallback
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.sdk.constant.Constant

/**
 * 主操作组件控制器，负责控制主操作相关组件
 */
internal class VisMainOperateController(controller: IPlayController)
    : ComponentController(controller), VisMainOperateCallback {

    // 录像控制器
    internal var recordController: RecordController? = null

    // 抓拍控制器
    internal var captureController: CaptureController? = null

    // 喊话控制器
    internal var intercomController: IntercomController? = null

    // 全屏控制器
    private var fullscreenController: VisFullscreenController? = null

    // 清晰度控制器
    private var qualityController: QualityController? = null

    // 解锁控制器
    private var lockController: VisLockController? = null

    /**
     * Sibling controllers are looked up only here, so the state helpers below return null, or 0
     * for the lock channel, until initialization has run.
     */
    override fun onInitialize() {
        super.onInitialize()

        // A missing record component gives null, and no callback is attached for it.
        recordController = getComponent(ComponentKey.RECORD) as RecordController?
        recordController?.addCallback(recordCallback)

        // Capture, quality and lock controllers are only looked up; none of them gets a callback
        // from this controller.
        captureController = getComponent(ComponentKey.CAPTURE) as CaptureController?

        intercomController = getComponent(ComponentKey.INTERCOM) as IntercomController?
        intercomController?.addCallback(intercomCallback)

        fullscreenController = getComponent(ComponentKey.FULLSCREEN) as VisFullscreenController?
        fullscreenController?.addCallback(fullscreenCallback)

        qualityController = getComponent(ComponentKey.QUALITY) as QualityController?

        lockController = getComponent(ComponentKey.VIS_UNLOCK) as VisLockController?

        // 检测抓图按钮的显示情况
        onCaptureChanged()
    }

    /**
     * Callbacks are detached with the same instances that onInitialize attached, so removal
     * matches the registered objects.
     */
    override fun clearCallback() {
        super.clearCallback()

        // The record, intercom and fullscreen callbacks are detached here. After clearing, their
        // events no longer reach this controller's listeners.
        recordController?.removeCallback(recordCallback)
        intercomController?.removeCallback(intercomCallback)
        fullscreenController?.removeCallback(fullscreenCallback)
    }

    // 录像回调
    private val recordCallback: RecordControllerCallback = object : RecordControllerCallback {
        // Relays the record stop message and success flag unchanged to every listener as an
        // operation result.
        override fun onRecordStopped(message: String?, success: Boolean) {
            onOperateResult(message, success)
        }

        override fun onRecordFailed() {
            onOperateStarted()
        }
    }

    // 对讲回调
    private val intercomCallback: IntercomControllerCallback = object : IntercomControllerCallback {
        override fun onTalkStarted() {
            onOperateStopped()
        }

        override fun onTalkError() {
            onPageChanged()
        }

        override fun onTalkStopped() {
            onLockChanged()
        }
    }

    // 全屏回调
    private val fullscreenCallback: VisFullscreenCallback = object : VisFullscreenCallback {
        override fun onFullscreenChanged(fullscreen: Boolean) {
            this@VisMainOperateController.onFullscreenChanged(fullscreen)
        }
    }

    /**
     * 退出全屏操作
     */
    fun exitFullscreen() {
        // Delegates straight to the fullscreen controller's toggle rather than to the local
        // toggleFullscreen, so none of the pad or phone layout adjustments made there run; with no
        // fullscreen component it does nothing.
        fullscreenController?.toggleFullscreen()
    }

    /**
     * 切换全屏
     */
    fun toggleFullscreen() {
        // Whatever the device branch, it always ends with setFullscreen(false) whenever a
        // fullscreen controller exists.
        fullscreenController?.let {
            // On a pad the orientation is left as it is and only the fragment's layout is
            // adjusted.
            if (Constant.isPad) {
                val livePlayFragment = it.component?.fragment
                if (livePlayFragment is VisLivePlayFragment) {
                    livePlayFragment.setTopMargin(74)
                    livePlayFragment.applyDivideLine()
                    // Example: with 4 play windows and window index 2 the play layout is
                    // re-constrained and the operate bar pages are hidden; with index 4 only the
                    // adapter ratio is set.
                    if (it.playController.playWindowCount > it.playController.windowIndex){
                        if(Constant.isPad){
                            // The params are changed in place and then assigned back, because
                            // assigning layoutParams makes the view request a new layout.
                            livePlayFragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout).layoutParams.let {
                                (it as ConstraintLayout.LayoutParams).topToBottom = 0
                                livePlayFragment.requireView().findViewById<ScrollPlayLayout>(R.id.play_layout).layoutParams = it
                            }
                        }
                        (livePlayFragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.setRatio(it.adapterRatio)
                        // Hides the page of each operate bar component among the fullscreen
                        // component's sibling components.
                        it.component?.components?.forEach { component ->
                            if (component is VisOperateBarComponent) {
                                    component.hidePage()
                            }
                        }
                    }else{
                        (livePlayFragment.getPlayLayout().adapter as? VisLivePlayAdapter)?.setRatio(it.adapterRatio)
                    }
                }
            }else
            {
                // On a phone the activity is forced back to portrait, and the same top margin of
                // 74 as on a pad is applied.
                val livePlayFragment = it.component?.fragment
                if (livePlayFragment is VisLivePlayFragment){
                    // When the fragment has no activity, the orientation request is skipped but
                    // the margin is still set.
                    livePlayFragment.activity?.requestedOrientation  = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    livePlayFragment.setTopMargin(74)
                }
            }
            // 切换全屏状态
            it.setFullscreen(false)
        }
    }

    /**
     * 当前录像状态
     *
     * @return [Boolean] 录像[true]
     */
    fun getRecordState() = recordController?.recording

    /**
     * 当前喊话状态
     *
     * @return [Boolean] 喊话[true]
     */
    fun getIntercomState() = intercomController?.started

    /**
     * 当前锁定通道
     *
     * @return [Int] 锁定通道
     */
    fun getLockState() = lockController?.getCameraChannel() ?: 0

    /**
     * 通知刷新清晰度按钮显示
     */
    fun refreshOperateBar() {
        // Only a quality component that is a PageComponent is redisplayed; anything else, or a
        // missing quality controller, leaves the bar unchanged.
        val component = qualityController?.component
        if (component is PageComponent) {
            component.displayPage()
        }
    }

    override fun onOperateStarted() {
        // The qualifier selects the interface's empty default body; each registered callback is
        // then cast to VisMainOperateCallback, so a listener of another type would throw
        // ClassCastException.
        super<VisMainOperateCallback>.onOperateStarted()
        callbacks.forEach {
            (it as VisMainOperateCallback).onOperateStarted()
        }
    }

    /**
     * Same relay pattern as onOperateStarted: the interface default is called first, then every
     * listener gets the message and success flag.
     */
    override fun onOperateResult(message: String?, success: Boolean) {
        super<VisMainOperateCallback>.onOperateResult(message, success)
        callbacks.forEach {
            (it as VisMainOperateCallback).onOperateResult(message, success)
        }
    }

    /**
     * From here on, the relays call only the listeners, since these interface methods have no
     * default body to invoke.
     */
    override fun onLockChanged() {
        callbacks.forEach {
            (it as VisMainOperateCallback).onLockChanged()
        }
    }

    override fun onPageChanged() {
        callbacks.forEach {
            (it as VisMainOperateCallback).onPageChanged()
        }
    }

    override fun onOperateStopped() {
        callbacks.forEach {
            (it as VisMainOperateCallback).onOperateStopped()
        }
    }

    /**
     * Called from the fullscreen callback, it passes the new fullscreen flag through to every
     * listener.
     */
    override fun onFullscreenChanged(fullscreen: Boolean) {
        callbacks.forEach {
            (it as VisMainOperateCallback).onFullscreenChanged(fullscreen)
        }
    }

    /**
     * Also run once at the end of onInitialize, so listeners can update the capture button when
     * the page is set up.
     */
    override fun onCaptureChanged() {
        callbacks.forEach {
            (it as VisMainOperateCallback).onCaptureChanged()
        }
    }

    /**
     * 开始对讲
     */
    internal fun startIntercom() {
        // Does nothing when no intercom component was found; talk events then arrive through
        // intercomCallback.
        intercomController?.startTalk(0)
    }
}
