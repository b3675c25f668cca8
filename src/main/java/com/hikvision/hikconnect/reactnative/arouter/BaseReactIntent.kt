/*
 * Builds the Intent that opens an EZReactActivity React Native page. Builder holds one
 * BaseReactIntent whose optional fields are filled by chained calls. create then copies session
 * and environment values from LocalInfo, AccountManager, RestfulBaseInfo, the default locale and
 * ResourceManager into extras, and adds each optional field only if it was set. The returned
 * Intent is not started here: callers may add more extras and then launch it themselves.
 */
package com.hikvision.hikconnect.reactnative.arouter

import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.reactnative.common.ResourceManager
import com.hikvision.hikconnect.reactnative.language.rnLanguageTag
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.restful.RestfulBaseInfo
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.videogo.ezhybridnativesdk.EZReactActivity
import java.util.Locale

/**
 * <pre>
 * Description:RN 页面使用，需要使用的，按描述内容设置值
 */
class BaseReactIntent {
    /**
     * 模块
     */
    private var biz: String? = null

    /**
     * 页面
     */
    private var entry: String? = null

    /**
     * 发送给rn传递的子设备sn
     */
    private var subSerial: String? = null

    /**
     * 发送给rn传递的channelNo
     */
    private var channelNo: Int? = null

    /**
     * 用于控制rn页面的跳过按钮
     * 0 ：不显示跳过按钮
     * 1：显示跳过按钮
     */
    private var showSkip: Int? = null

    /**
     * Each setter changes the builder's own BaseReactIntent and returns the same Builder, so calls
     * can be chained. All values must be set before create is called.
     */
    class Builder {
        private var data: BaseReactIntent? = null

        /**
         * data is assigned only here, so this check always passes and the later safe calls on data
         * never skip.
         */
        init {
            if (null == data) {
                data = BaseReactIntent()
            }

        }

        fun biz(biz: String): Builder {
            data?.biz = biz
            return this
        }

        fun entry(entry: String): Builder {
            data?.entry = entry
            return this
        }

        fun subSerial(subSerial: String): Builder {
            data?.subSerial = subSerial
            return this
        }

        fun channelNo(channelNo: Int): Builder {
            data?.channelNo = channelNo
            return this
        }

        fun showSkip(showSkip: Int): Builder {
            data?.showSkip = showSkip
            return this
        }

        /**
         * The common extras are always written. The five optional ones are written only when
         * non-null, so an unset field is left out of the Intent rather than given a default. For
         * example, calling only biz and entry gives no subSerial, channelNo or showSkip extra.
         */
        fun create(context: Context): Intent {
            val intent = Intent(context, EZReactActivity::class.java)
            val infoInstance = RestfulBaseInfo.getInstance()

            intent.putExtra("host", LocalInfo.getApiServerAddress())
            intent.putExtra("sessionId", AccountManager.getCachedSessionId())
            intent.putExtra("clientType", infoInstance.sessionToken)
            intent.putExtra("clientVersion", infoInstance.deviceId)
            intent.putExtra("osVersion", infoInstance.appKey)
            intent.putExtra("netType", infoInstance.userAccount)
            val locale = Locale.getDefault()
            intent.putExtra("localeLanguage", locale.rnLanguageTag())
            intent.putExtra("RNPageTextColor", ResourceManager.getUniformColorMap(context))

            data?.biz?.let { intent.putExtra("biz", it) }
            data?.entry?.let { intent.putExtra("entry", it) }
            data?.subSerial?.let { intent.putExtra("subSerial", it) }
            data?.channelNo?.let { intent.putExtra("channelNo", it) }
            data?.showSkip?.let { intent.putExtra("showSkip", it) }
            // At debug level, logs the builder's values and the RestfulBaseInfo instance, each
            // serialized to JSON.
            LogUtil.printDebug("BaseReactIntent", "${JsonUtils.toJson3(data)},baseInfo:${JsonUtils.toJson3(infoInstance)}")
            return intent
        }
    }
}
