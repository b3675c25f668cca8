/*
 * Base for controllers that let a UI component drive one play controller and read its state. Most
 * getters and actions pass straight through to the IPlayController given at construction, so this
 * class keeps no play state of its own. It keeps two listener sets: one PlayControllerCallback
 * that setCallback registers with the play controller, and a list of ComponentControllerCallback
 * listeners that subclasses notify. The Android context and two player helper singletons are
 * resolved lazily on first use.
 */
package com.hikvision.hikconnect.playui.base.component.base.controller

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController
import com.hikvision.hikconnect.playui.base.controller.PlayControllerCallback
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.ezplayer.realplay.RealPlayerHelper
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper

import java.util.ArrayList
import java.util.Calendar

abstract class AbstractComponentController(@JvmField val playController: IPlayController) {

    /**
     * The one callback this controller has registered with playController, kept so that it can be
     * unregistered when it is replaced or cleared.
     */
    private var playControllerCallback: PlayControllerCallback? = null

    protected val playSource: PlaySource?
        get() = playController.playSource

    protected val cameraInfo: PlayDeviceCameraInfo?
        get() = playController.cameraInfo

    val view: BaseContract.View
        get() = playController.playerView

    @JvmField
    var component: Component? = null

    protected fun setCallback(callback: PlayControllerCallback?) {
        // Swaps the registration with the play controller: the old callback is removed before the
        // new one is added, so at most one is registered through this field, and passing the same
        // instance again does nothing.
        if (playControllerCallback != callback) {
            val lastCallback = playControllerCallback
            lastCallback?.apply { playController.removeCallback(this) }
            callback?.apply { playController.addCallback(this) }
            playControllerCallback = callback
        }
    }

    val isPlaying: Boolean
        get() = playController.isHardDecode

    val status: PlayStatus
        get() = playController.playStatus

    val isLivePlaying: Boolean
        get() = playController.isPlayingOrLoading

    val isRecording: Boolean
        get() = playController.isPlaying

    val isCameraOnline: Boolean
        get() = cameraInfo?.hasDeviceCapability() ?: false

    val playbackTime: Calendar?
        get() = playController.osdTime

    fun play() {
        playController.setPlaying(true)
    }

    /**
     * Only a playback controller takes a time; any other controller just starts playing and the
     * calendar is ignored.
     */
    fun seekPlayback(calendar: Calendar?) {
        playController.let {
            if (it is IPlaybackController) {
                it.setPlaybackTime(calendar)
            } else {
                it.setPlaying(true)
            }
        }
    }

    fun stopPlayback() {
        playController.let {
            if (it is IPlaybackController) {
                it.resumePlayback()
            } else {
                it.stopPlay()
            }
        }
    }

    fun stop() {
        playController.stopPlay()
    }

    /**
     * Listeners of this controller, separate from the play controller registration; as an
     * ArrayList, adding one twice notifies it twice and remove drops only the first copy.
     */
    @JvmField
    val callbacks: ArrayList<ComponentControllerCallback> = ArrayList()

    fun addCallback(callback: ComponentControllerCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: ComponentControllerCallback) {
        callbacks.remove(callback)
    }

    /**
     * Only ends the play controller registration; the listeners in callbacks are kept.
     */
    open fun clearCallback() {
        setCallback(null)
    }

    open fun onShow() {
    }

    open fun onInitialize() {
    }

    // Context taken from the hosting view, falling back to the application context
    val appContext: Context by lazy {
        (when (view) {
            is View -> {
                (view as View).context
            }
            is Activity -> {
                view as Activity
            }
            is Fragment -> {
                (view as Fragment).activity
            }
            is android.app.Fragment -> {
                (view as android.app.Fragment).activity
            }
            is Dialog -> {
                (view as Dialog).context
            }
            else -> {
                // The elvis below also catches a null result, such as a Fragment whose activity is
                // null while detached; because lazy caches the first value, such a fallback stays
                // for the life of this controller.
                LocalInfo.getInstance().context
            }
        } ?: LocalInfo.getInstance().context)
    }

    protected val playbackHelper by lazy {
        RemotePlayBackHelper.getInstance()
    }

    protected val realPlayerHelper by lazy {
        RealPlayerHelper.getInstance()
    }
}
