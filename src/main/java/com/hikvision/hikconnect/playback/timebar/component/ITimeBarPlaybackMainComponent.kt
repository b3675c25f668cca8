/*
 * Lets a time-bar playback component hand out its operation button, or null if it has none.
 */
package com.hikvision.hikconnect.playback.timebar.component

import android.view.View

interface ITimeBarPlaybackMainComponent {
    /**
     * 获取主播放界面的操作按钮实例
     */
    fun getOperationButton(): ITimeBarPlaybackOperationButton<out View>?
}
