/*
 * Interface for opening the local management page with a request code, and for clearing the local
 * cache.
 */
package com.hikvision.hikconnect.sdk.arouter.localmgt

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.template.IProvider

interface LocalMgtService : IProvider{
    /*
     * 进入本地管理页面
     */
    fun openLocalMgtPage(appCompatActivity: AppCompatActivity, requestCode: Int)

    /**
     * 清除本地缓存
     */
    fun clearLocalCache()

}
