/*
 * Opens a web address in the in-app web page reached through ARouter, with going back allowed.
 */
package com.hikvision.hikconnect.sdk.operation.biz

import com.alibaba.android.arouter.launcher.ARouter

object OperationUtil {

    fun openUrl(url: String) {
        // Empty strings, and strings not starting with "http", are dropped silently.
        if (url.isEmpty()) return
        if (url.startsWith("http") || url.startsWith("https")) {
            ARouter.getInstance()
                .build("/main/common/web")
                .withString("url", url)
                .withBoolean("cangoBack", true)
                .navigation()
        }
    }
}
