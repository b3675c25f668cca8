/*
 * Answers area-dependent configuration queries by checking whether the current area id maps to a
 * development environment.
 */
package com.hikvision.hikconnect.arouter

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager

@Route(path = "/common/config")
class ConfigServiceImpl : ConfigService {
    override fun isDebugEnabled(): Boolean {
        val areaId = AreaDomainManager.getAreaId()
        return ServerAddressManager.isDevEnvironment(areaId)
    }

    override fun getAppKey(): String {
        val areaId = AreaDomainManager.getAreaId()
        // Outside the development environment both getAppKey and getServerUrl return an empty
        // string; inside it they prefix the area's domain, so if getDomain returned a.example the
        // results would be litedev.a.example and dev.a.example.
        return if (ServerAddressManager.isDevEnvironment(areaId)) {
            "litedev.${ServerAddressManager.DomainEnum.getDomain(areaId, "")}"
        } else {
            ""
        }
    }

    override fun getServerUrl(): String {
        val areaId = AreaDomainManager.getAreaId()
        return if (ServerAddressManager.isDevEnvironment(areaId)) {
            "dev.${ServerAddressManager.DomainEnum.getDomain(areaId, "")}"
        } else {
            ""
        }
    }

    override fun init(context: Context?) {
    }

}
