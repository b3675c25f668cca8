package com.hikvision.hikconnect.flow.control.connect.contract

import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * 人流设备连接契约类（MVP模式基接口定义）
 * 人流设备连接页面遵循MVP模式，由 [FlowDeviceConnectContract.View] 和 [FlowDeviceConnectContract.Presenter] 组成。
 *
 */
interface FlowDeviceConnectContract
{
    /**
     * 人流设备连接视图接口
     */
    interface View : BaseContract.View
    {
        /**
         * 展示需要连接的设备列表到UI
         * @param devices 需要连接的设备列表
         */
        fun showDevices(devices: List<FlowDeviceConnectEntity>)
    }


    /**
     * 人流设备连接逻辑接口
     */
    interface Presenter : BaseContract.Presenter
}
