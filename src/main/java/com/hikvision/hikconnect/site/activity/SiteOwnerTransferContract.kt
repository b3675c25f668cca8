package com.hikvision.hikconnect.site.activity

import com.hikvision.hikconnect.site.common.BaseSiteAuthContract

/**
 * Links the site message screen (ownership transfer, trust requests) and its presenter on top of
 * the shared site auth contract.
 */
interface SiteOwnerTransferContract {

    interface View : BaseSiteAuthContract.View {
        /**
         * The site message was accepted on the server.
         */
        fun onAccepted()

        /**
         * The site message was refused on the server.
         */
        fun onRejected()
    }

    interface Presenter : BaseSiteAuthContract.Presenter
}
