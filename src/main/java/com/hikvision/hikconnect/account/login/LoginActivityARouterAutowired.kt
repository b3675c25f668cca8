/*
 * Implements ARouter's ISyringe for LoginActivity. inject looks up each service interface through
 * ARouter and assigns the result to accountRouterService and activityUtilsService.
 * LoginActivity.onCreate reaches it through ARouter.inject before any handler reads those fields.
 */
package com.hikvision.hikconnect.account.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService

class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java)
        // A target that is not a LoginActivity throws ClassCastException here.
        val substitute = target as LoginActivity
        substitute.accountRouterService = ARouter.getInstance().navigation(
            IAccountRouterService::class.java)
        substitute.activityUtilsService = ARouter.getInstance().navigation(
            ActivityUtilsService::class.java)
    }
}
