/*
 * Base for controllers of live-play components: view, player manager, camera info and play state
 * are read through the wrapped ILivePlayController on each access. It holds two kinds of
 * listeners: a list of ComponentControllerCallback objects that subclasses notify by type, and at
 * most one LivePlayControllerCallback registered on the play controller through setCallback.
 * context and realPlayerHelper are resolved on first read and then cached. clearCallback
 * unregisters the play-controller callback but leaves the list.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.controller

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Message
import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezplayer.realplay.RealPlayerHelper
import com.ys.ezplayer.realplay.RealPlayerManager

abstract class ComponentController(@JvmField val livePlayController: ILivePlayController) {
    /**
     * add does not check for duplicates, so one object added twice is notified twice;
     * removeCallback removes one occurrence.
     */
    @JvmField
    val callbacks = arrayListOf<ComponentControllerCallback>()

    /**
     * The callback currently registered on livePlayController; setCallback keeps the two in step.
     */
    private var callback: LivePlayControllerCallback? = null

    @JvmField
    var component: Component? = null

    /**
     * Takes the context from the view's type; a Fragment without an activity, or an unknown type,
     * falls back to the LocalInfo context. The value is cached, so a later view change is not
     * seen.
     */
    private val contextLazy = lazy {
        when (val v = view) {
            is View -> v.context
            is Activity -> v
            is Fragment -> v.activity
            is android.app.Fragment -> v.activity
            is Dialog -> v.context
            else -> null
        } ?: LocalInfo.getInstance().context
    }

    private val realPlayerHelperLazy = lazy { RealPlayerHelper.getInstance() }

    open fun onAttached(controller: ComponentController) {}

    /**
     * @param msg 消息msg
     */
    abstract fun handleMessage(what: Int, msg: Message): Boolean

    open fun onPlayStart() {}

    open fun onPlayStop() {}

    open fun onRelease() {}

    open fun onRefresh() {}

    val view: BaseContract.View
        get() = livePlayController.view


    val realPlayerManager: RealPlayerManager?
        get() = livePlayController.realPlayerManager

    protected val realPlayerHelper: RealPlayerHelper
        get() = realPlayerHelperLazy.value

    val context: Context
        get() = contextLazy.value


    val cameraInfo: LivePlayDeviceCameraInfo?
        get() = livePlayController.deviceCameraInfo

    val windowIndex: Int
        get() = livePlayController.videoWidth

    val streamType: Int
        get() = livePlayController.videoHeight

    /**
     * The same instance is a no-op; otherwise the old callback is removed before the new one is
     * added, and null only removes.
     */
    protected fun setCallback(newCallback: LivePlayControllerCallback?) {
        if (callback != newCallback) {
            callback?.let {
                livePlayController.removeCallback(it)
            }
            newCallback?.let {
                livePlayController.addCallback(it)
            }
            callback = newCallback
        }
    }

    /**
     * isPlaying, isRecording and isSoundOn read isCapturing (hard decoding), isPlaying and
     * isPlayingOrLoading of the play controller respectively.
     */
    val isPlaying: Boolean
        get() = livePlayController.isCapturing()

    val isRecording: Boolean
        get() = livePlayController.isPlaying()

    val isSoundOn: Boolean
        get() = livePlayController.isPlayingOrLoading()

    /**
     * The result type is chosen by the caller and not checked here.
     */
    protected fun <T : ComponentController> getComponent(key: ComponentKey): T? {
        return livePlayController.getComponent(key)
    }

    fun addCallback(callback: ComponentControllerCallback) {
        callbacks.add(callback)
    }

    /**
     * Runs [action] on every registered callback of type [T]; callbacks of other types are skipped.
     */
    protected inline fun <reified T> noticeCallbacks(action: T.() -> Unit) {
        callbacks.filterIsInstance<T>().forEach { it.action() }
    }

    fun removeCallback(callback: ComponentControllerCallback) {
        callbacks.remove(callback)
    }

    /**
     * Only the play-controller callback is dropped; the callbacks list is left as it is.
     */
    open fun clearCallback() {
        setCallback(null)
    }
}
