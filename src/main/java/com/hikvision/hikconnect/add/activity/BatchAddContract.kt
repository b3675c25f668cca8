/*
 * Declares the presenter and view roles for batch adding, where the view accepts each BatchModel
 * result, refreshes its list, hides the tips and supplies a Context.
 */
package com.hikvision.hikconnect.add.activity

import android.content.Context
import com.hikvision.hikconnect.add.entity.BatchModel
import com.hikvision.hikconnect.sdk.app.BaseContract

interface BatchAddContract {

    interface Presenter: BaseContract.Presenter

    interface View: BaseContract.View {

        fun addModel(model: BatchModel)

        fun refreshList()

        fun hideTips()

        /**
         * 获取Context对象。
         */
        fun getContext(): Context
    }
}
