/*
 * Caches the user's area record (area id, name, and API and web domains), loading it from the
 * local area repository and rebuilding it from global variables when nothing usable is stored.
 * getAreaDomain is the single path the other getters go through. saveArea merges new values into
 * that record, mirrors them into GlobalVariable and LocalInfo, and then persists it. The guest web
 * domain is kept separately in CommonVariables.
 */
package com.hikvision.hikconnect.sdk.main

import android.text.TextUtils
import com.hikvision.hikconnect.sdk.data.config.AreaDomainRepository
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain
import com.hikvision.hikconnect.sdk.util.GlobalVariable
import com.hikvision.hikconnect.sdk.util.LocalInfo

object AreaDomainManager {

    private var currentAreaDomain: AreaDomain? = null

    fun getAreaDomain(): AreaDomain {
        if (currentAreaDomain == null) {
            currentAreaDomain = AreaDomainRepository.requestAreaDomain().local()
        }
        // && binds tighter than ||, so the record is rebuilt when nothing is stored, or when the
        // stored areaId is 0 while LOGIN_COUNTRY_ID is positive. For example, a stored id 0 with
        // LOGIN_COUNTRY_ID 5 yields a new record with id 5, saved at once.
        if (currentAreaDomain == null
            || currentAreaDomain!!.areaId == 0
            && GlobalVariable.LOGIN_COUNTRY_ID.get() > 0
        ) {
            val domain = AreaDomain()
            domain.areaId = GlobalVariable.LOGIN_COUNTRY_ID.get()
            // pushToken holds the area name, because saveArea writes the name there.
            domain.areaName = GlobalVariable.pushToken.get()
            domain.apiDomain = ServerAddressManager.getApiDomain(false, true)
            domain.webDomain = ServerAddressManager.getWebDomain()
            currentAreaDomain = domain
            AreaDomainRepository.saveAreaDomain(domain).local()
        }

        return currentAreaDomain!!
    }

    @JvmStatic
    fun getAreaId(): Int {
        val domain = getAreaDomain()
        if (domain.areaId > 0) {
            return domain!!.areaId
        }
        return GlobalVariable.LOGIN_COUNTRY_ID.get()
    }

    fun getAreaName2(): String {
        return getAreaDomain().areaName ?: ""
    }

    @JvmStatic
    fun getServerArea2(): ServerAddressManager.ServerAreaEnum {
        // The server area is derived from the API domain on first use and kept only on the cached
        // record; it is not persisted here.
        if (getAreaDomain().serverArea == null) {
            val domain = getAreaDomain()
            domain.serverArea = ServerAddressManager.getServerArea(getApiDomain2())
        }
        return getAreaDomain().serverArea
    }

    @JvmStatic
    fun getApiDomain2(): String {
        return getAreaDomain().apiDomain
            ?: LocalInfo.getInstance().domainAddress
    }

    @JvmStatic
    fun saveAreaDomain(areaDomain: AreaDomain) {
        val areaId = areaDomain.areaId
        val areaName = areaDomain.areaName
        val apiDomain = areaDomain.apiDomain
        val webDomain = areaDomain.webDomain
        saveArea(areaId, areaName, apiDomain, webDomain)
    }

    /**
     * A non-positive areaId leaves the id and name unchanged, and empty domains keep their old
     * values, so callers can update one part alone. A missing name is looked up in the local area
     * table by id and may stay null.
     */
    fun saveArea(areaId: Int, areaName: String?, apiDomain: String, webDomain: String) {
        val domain = getAreaDomain()
        if (areaId > 0) {
            domain.areaId = areaId
            GlobalVariable.LOGIN_COUNTRY_ID.set(areaId)
            domain.areaName = areaName

            if (TextUtils.isEmpty(areaName)) {
                domain.areaName = AreaDomainRepository.requestAreaItemById(areaId).local()?.name
            }

            GlobalVariable.pushToken.set(domain.areaName)
        }

        if (!TextUtils.isEmpty(apiDomain)) {
            domain.run {
                this.apiDomain = apiDomain
                serverArea = ServerAddressManager.getServerArea(apiDomain)
                LocalInfo.getInstance().setDomainAddress(apiDomain)
            }
        }
        if (!TextUtils.isEmpty(webDomain)) {
            domain.webDomain = webDomain
            LocalInfo.getInstance().apiUrl = webDomain
        }

        AreaDomainRepository.saveAreaDomain(domain).local()
        currentAreaDomain = domain
    }

    fun getTelephoneCode(): String? {
        val area = getAreaDomain()
        // Null when the current area id has no entry in the local area table.
        return AreaDomainRepository.requestAreaItemById(area.areaId).local()?.telephoneCode
    }

    fun getWebDomain(): String {
        val url = CommonVariables.guestApiDomain.get()
        if (!TextUtils.isEmpty(url)) {
            return if (!url!!.contains("https")) {
                "https://$url"
            } else url
        }
        return ""
    }

    fun setWebDomain(it: String?) {
        CommonVariables.guestApiDomain.set(it)
    }
}
