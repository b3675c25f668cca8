/*
 * Builds web page addresses from string resources: each function loads a template through the
 * context held by LocalInfo and replaces every {H5Server} placeholder with the default server
 * address. The host is looked up on each call, so a changed default server address shows up in the
 * next address built.
 */
package com.hikvision.hikconnect.sdk.data.constant

import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.util.LocalInfo

object Urls {
    fun serviceUrl(): String {
        return LocalInfo.getInstance().context.getString(R.string.service_url)
            .replace("{H5Server}", LocalInfo.getDefaultServerAddress())
    }

    fun privacyUrl(): String {
        return LocalInfo.getInstance().context.getString(R.string.privacy_url)
            .replace("{H5Server}", LocalInfo.getDefaultServerAddress())
    }

    fun sitePermissionUrl(): String {
        return LocalInfo.getInstance().context.getString(R.string.site_permission_url)
            .replace("{H5Server}", LocalInfo.getDefaultServerAddress())
    }

    fun siteWithArcPermissionUrl(): String {
        return LocalInfo.getInstance().context.getString(R.string.site_with_arc_permission_url)
            .replace("{H5Server}", LocalInfo.getDefaultServerAddress())
    }
}
