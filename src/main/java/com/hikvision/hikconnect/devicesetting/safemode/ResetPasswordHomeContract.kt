/*
 * Declares the contract for the reset-password home screen: the view is told when a
 * DeviceConfigRequest has been loaded, and the presenter adds nothing beyond the base.
 */
package com.hikvision.hikconnect.devicesetting.safemode

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest

/**
 *@ClassName:ResetPasswordHomeContract
 */
interface ResetPasswordHomeContract {
    interface View : BaseContract.View{

        /**
         * 设备配置加载完成
         */
        fun onDeviceConfigLoaded(deviceConfig: DeviceConfigRequest)
    }

    interface Presenter : BaseContract.Presenter {

    }
}
