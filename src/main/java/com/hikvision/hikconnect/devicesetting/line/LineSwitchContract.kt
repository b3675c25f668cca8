/*
 * Defines the view contract the LINE switch screen implements. Its presenter contract adds nothing
 * to the base one.
 */
package com.hikvision.hikconnect.devicesetting.line

import com.hikvision.hikconnect.sdk.app.BaseContract

class LineSwitchContract {

    interface View : BaseContract.View {

        /**
         * 设置开关状态
         * @param status 开/关
         * @param needAnimation 是否需要开关动画
         */
        fun setSwitchStatus(status: Int, needAnimation: Boolean)
    }

    interface Presenter : BaseContract.Presenter
}
