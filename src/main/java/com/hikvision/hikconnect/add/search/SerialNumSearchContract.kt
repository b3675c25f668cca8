/*
 * Defines the two sides of serial-number search. The presenter adds nothing to the base contract.
 * The view receives validation and search error codes, the info of a found or already-existing
 * device, a finish signal, and supplies a Context.
 */
package com.hikvision.hikconnect.add.search

import android.content.Context
import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo

/**
 * <p/>
 * 【类说明】: 搜索添加序列号Contract
 */
interface SerialNumSearchContract {
    interface Presenter : BaseContract.Presenter {
    }

    interface View : BaseContract.View {
        fun finishSearch()
        fun showValidateError(errorCode: Int)
        fun showDeviceFound(info: SearchDeviceInfo)
        fun getContext(): Context
        fun showSearchError(errorCode: Int)
        fun showExistingDevice(device: SearchDeviceInfo)
    }
}
