/*
 * Holds one process-wide LiveData. Observers are added with observeForever, so they stay attached
 * regardless of lifecycle until removeObserver is called.
 */
package com.hikvision.hikconnect.playback.linkagemessage.playview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 回放状态的全局监听：false 表示回放已结束，各回放画面随之复位
 */
object PlaybackStateObservable {

    private val state = MutableLiveData<Boolean>()

    fun addObserver(observer: Observer<Boolean>) {
        state.observeForever(observer)
    }

    fun removeObserver(observer: Observer<Boolean>) {
        state.removeObserver(observer)
    }
}
