/*
 * Error consumer for the banner operations request that ignores the error value and only writes a
 * fixed info log line.
 */
package com.hikvision.hikconnect.cameralist.base.page

import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.functions.Consumer

internal object BannerErrorConsumer : Consumer<Any> {

    override fun accept(value: Any?) {
        LogUtil.info(
            "BaseChannelListFragment",
            "getOperations error"
        )
    }
}
