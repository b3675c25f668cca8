/*
 * Pairs empty view and presenter interfaces for the cloud box detail screen on the base contract.
 */
package com.hikvision.hikconnect.playback.cloud.box.detail

import com.hikvision.hikconnect.sdk.app.BaseContract

interface CloudBoxDetailContract {

    interface View : BaseContract.View {

    }

    interface Presenter : BaseContract.Presenter {

    }
}
