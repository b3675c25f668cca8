/*
 * Controller that registers itself with its play controller when initialized and relays the events
 * it receives to its own listeners, in the order they were added. Play controller events such as
 * onPlaySuccess are first turned into component events such as onPlaybackStarted, and only the
 * component events reach listeners. Other controllers of the page are looked up by key through the
 * play controller.
 */
package com.hikvision.hikconnect.playui.base.component.base.controller

import android.os.Message

import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.common.ComponentKey

open class ComponentController(playController: IPlayController) : AbstractComponentController(playController), ComponentControllerCallback {

    /**
     * 根据对应的key获取其他控制器实例
     */
    protected fun <T : ComponentController> getComponent(key: ComponentKey): T?  {
        return playController.getComponent<T>(key)
    }

    override fun onInitialize() {
        super.onInitialize()
        // setCallback ignores an instance that is already registered, so initializing twice still
        // registers this controller only once.
        setCallback(this)
    }

    override fun onPlayStarted() {
        // Listeners must not add or remove listeners from inside a callback, since iterating the
        // ArrayList while it changes throws ConcurrentModificationException.
        callbacks.forEach {
            it.onPlayStarted()
        }
    }

    /**
     * Subclasses can't change the final relays; onPlayStarted, onProgress, onPlayPaused and
     * onRecordChanged stay open.
     */
    final override fun onPlayStopped() {
        callbacks.forEach {
            it.onPlayStopped()
        }
    }

    final override fun onErrorCode(i: Int) {
        callbacks.forEach {
            it.onErrorCode(i)
        }
    }

    final override fun onPlaybackStarted() {
        callbacks.forEach {
            it.onPlaybackStarted()
        }
    }

    final override fun onStatusChanged(status: Int) {
        callbacks.forEach {
            it.onStatusChanged(status)
        }
    }

    override fun onProgress(progress: Int) {
        callbacks.forEach {
            it.onProgress(progress)
        }
    }

    override fun onPlayPaused() {
        callbacks.forEach {
            it.onPlayPaused()
        }
    }

    override fun onRecordChanged() {
        callbacks.forEach {
            it.onRecordChanged()
        }
    }

    final override fun onSoundChanged(on: Boolean) {
        callbacks.forEach {
            it.onSoundChanged(on)
        }
    }

    /*
     * The play controller tells this controller (its callback once initialized) its own events;
     * each goes on to this controller's listeners as the matching component event.
     */
    override fun onPlayStart() {
        onPlayStarted()
    }

    /**
     * A successful start is reported as onPlaybackStarted, while onPlayStart gives onPlayStarted.
     */
    override fun onPlaySuccess() {
        onPlaybackStarted()
    }

    override fun onPlayStop() {
        onPlayStopped()
    }

    override fun onPlayPause() {
        onPlayPaused()
    }

    override fun onPlayFailure(errorCode: Int) {
        onErrorCode(errorCode)
    }

    open fun onControllerChanged(oldController: ComponentController) {
    }

    /**
     * Returns false for every message; subclasses override it to take some.
     */
    open fun handleMessage(what: Int, msg: Message): Boolean {
        return false
    }
}
