/*
 * Service message presenter built on BaseMessageListPresenter with a null view. Its setFilter and
 * setStatus only pass their arguments on to the base class.
 */
package com.hikvision.hikconnect.msg.page.service

import com.hikvision.hikconnect.msg.base.BaseMessageListPresenter
import com.hikvision.hikconnect.msg.model.FilterInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo

class ServiceMessageListPresenter protected constructor() : BaseMessageListPresenter<SaasMessageInfo>(null) {
    override fun setFilter(i: Int, filterInfo: FilterInfo?) {
        super.setFilter(i, filterInfo)
    }

    override fun setStatus(allRead: Boolean, vararg messageIds: String) {
        super.setStatus(allRead, *messageIds)
    }
}
