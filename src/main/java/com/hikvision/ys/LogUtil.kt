/*
 * Adapts the library's logging delegate to the SDK LogUtil, passing each level's tag and content
 * through unchanged. The calls use the fully qualified name because this object is also called
 * LogUtil, so an unqualified call would resolve to itself.
 */
package com.hikvision.ys

import com.hikvision.ys.libs.utils.LogUtilDelegate

@Suppress("unused")
object LogUtil: LogUtilDelegate {

    override fun debug(tag: String?, content: String?) {
        com.hikvision.hikconnect.sdk.util.LogUtil.debug(tag, content)
    }

    override fun info(tag: String?, content: String?) {
        com.hikvision.hikconnect.sdk.util.LogUtil.info(tag, content)
    }

    override fun warn(tag: String?, content: String?) {
        com.hikvision.hikconnect.sdk.util.LogUtil.warn(tag, content)
    }

    override fun error(tag: String?, content: String?) {
        com.hikvision.hikconnect.sdk.util.LogUtil.error(tag, content)
    }
}
