/*
 * Declares the view and presenter contract for a site authorisation request, built on the shared
 * base site-auth contract.
 */
package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.site.common.BaseSiteAuthContract

interface SiteAuthRequestContract {

    interface View : BaseSiteAuthContract.View {
        fun showAuthRequest(site: String, tenant: String)

        fun showLoading2()
    }

    interface Presenter : BaseSiteAuthContract.Presenter
}
