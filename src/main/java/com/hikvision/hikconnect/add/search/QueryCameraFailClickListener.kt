/*
 * Declared as an object, so one shared instance serves every view it is attached to.
 */
package com.hikvision.hikconnect.add.search

import android.view.View

/**
 * 查询设备失败提示的点击监听, 不做任何处理
 */
internal object QueryCameraFailClickListener : View.OnClickListener {

    override fun onClick(v: View) {
    }
}
