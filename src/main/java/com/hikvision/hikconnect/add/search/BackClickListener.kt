/*
 * Keeps the search activity it was built with and sends each click to that activity's back
 * handling.
 */
package com.hikvision.hikconnect.add.search

import android.view.View

/**
 * 标题栏返回按钮的点击监听, 触发返回
 */
internal class BackClickListener(private val activity: SeriesNumSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
