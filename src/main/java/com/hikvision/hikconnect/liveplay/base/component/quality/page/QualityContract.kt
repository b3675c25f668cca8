/*
 * Pairs a quality-page view, which can open the custom quality page, with its presenter.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import com.hikvision.hikconnect.sdk.app.BaseContract

interface QualityContract {

    interface View : BaseContract.View {

        fun showCustomQualityPage()

    }

    interface Presenter : BaseContract.Presenter

}
