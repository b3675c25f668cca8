/*
 * Routes push calls to a single HcPushClientManager that initPush creates. Every public operation
 * goes through withInit, which reads that reference under this object's lock. Before initPush has
 * run, withInit returns null, so callers get a default of "", an empty list or null instead of an
 * exception. A repeat initPush replaces the held manager, and nothing is called on the previous
 * one.
 */
package com.hikvision.hikconnect.push.impl

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.push.api.IPushClientManager
import com.hikvision.hikconnect.push.bean.PushReceiverInfo
import com.hikvision.hikconnect.push.bean.PushType
import com.hikvision.hikconnect.push.callback.HcMsgReceiverListener
import com.hikvision.hikconnect.push.callback.IPushOptions
import com.hikvision.hikconnect.push.client.HcPushClientManager

/**
 * 推送客户端管理器实现类
 */
@Route(path = "/push/clientManager")
class HcClientManagerImpl : IPushClientManager {

    /**
     * 当前推送管理器
     */
    private var mCurrentPushClientManager: HcPushClientManager? = null

    /**
     * Does nothing here, because all setup happens in initPush.
     */
    override fun init(context: Context?) {
    }

    /**
     * 初始化
     *
     * @param context               Context
     * @param iPushOptions          IPushOptions
     * @param hcMsgReceiverListener 消息接收器
     * @param targetPushType        目标推送类型
     */
    override fun initPush(
        context: Context,
        iPushOptions: IPushOptions,
        hcMsgReceiverListener: HcMsgReceiverListener?,
        targetPushType: PushType?
    ) {
        // This lock pairs with the read in withInit, so a thread calling an operation sees the
        // manager stored by another thread's initPush.
        synchronized(this) {
            mCurrentPushClientManager =
                HcPushClientManager(
                    context,
                    iPushOptions,
                    hcMsgReceiverListener,
                    targetPushType
                )
        }
    }

    override fun turnOnPush() {
        withInit {
            it.turnOnPush()
        }
    }

    override fun turnOffPush() {
        withInit {
            it.turnOffPush()
        }
    }

    /**
     * Before initPush, this returns "" rather than null, and getTokenSync does the same.
     */
    override fun registerTokenJson() = withInit {
        it.registerTokenJson
    } ?: ""

    /**
     * Before initPush, this returns null, as getThirdPartPushType also does.
     */
    override fun parseIntentFromClick(intent: Intent) = withInit {
        it.parseIntentFromClick(intent)
    }

    override fun getTokenSync() = withInit {
        it.getTokenSync()
    } ?: ""

    override fun getTokenAsync(callback: (String) -> Unit) {
        withInit {
            it.getTokenAsync(callback)
        }
    }

    override fun getRegisterPushType() = withInit {
        it.getRegisterPushType()
    } ?: emptyList<PushType>()

    override fun getThirdPartPushType() = withInit {
        it.getThirdPartPushType()
    }

    /**
     * The field is copied under the lock and the delegate is then invoked outside it, so a slow
     * delegate call does not block initPush. The nullable result lets callers add defaults with
     * ?:.
     */
    private fun <T : Any?> withInit(invoke: (HcPushClientManager) -> T): T? {
        val targetPushClientManager = synchronized(this) { mCurrentPushClientManager }
        if (targetPushClientManager == null) {
            return null
        }
        return invoke.invoke(targetPushClientManager)
    }
}
