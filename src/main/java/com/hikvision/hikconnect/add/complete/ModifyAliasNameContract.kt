/*
 * Defines the rename screen's contract: the view is told of a saved alias or a failure code.
 */
package com.hikvision.hikconnect.add.complete

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * description: 修改别名
 */
interface ModifyAliasNameContract {

    interface View: BaseContract.View {
        fun onAliasSaved()

        fun onSaveFailed(errorCode: Int)
    }

    interface Presenter: BaseContract.Presenter {
    }

}
