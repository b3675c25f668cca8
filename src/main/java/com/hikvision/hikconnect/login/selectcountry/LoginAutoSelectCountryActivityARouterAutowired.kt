/*
 * Looks up the account router service through ARouter and assigns it to the
 * LoginAutoSelectCountryActivity passed to inject.
 */
package com.hikvision.hikconnect.login.selectcountry

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService

/**
 * Fills in LoginAutoSelectCountryActivity's account router service, which its region row opens
 * the region list through.
 */
open class `LoginAutoSelectCountryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    /**
     * The target is cast without a check, so passing any other object throws ClassCastException;
     * the field gets whatever ARouter's lookup returns.
     */
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as LoginAutoSelectCountryActivity).mAccountRouterService = ARouter.getInstance().navigation(IAccountRouterService::class.java)
    }
}
