/*
 * Injects ARouter-provided dependencies into a LoadingActivity: inject casts its target to
 * LoadingActivity and sets accountRouterService from ARouter's service lookup. It also looks up a
 * SerializationService into its own field. A target of any other type makes the cast throw.
 */
package com.hikvision.hikconnect.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService

open class `LoadingActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as LoadingActivity).accountRouterService = ARouter.getInstance().navigation(IAccountRouterService::class.java)
    }
}
