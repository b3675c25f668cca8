/*
 * Defines the view callbacks a network repair presenter uses to drive the repair screen, alongside
 * an empty presenter interface that only inherits BaseContract.Presenter.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateAddDevice
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateNetRepair
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateRedict
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateSearchDevice
import com.hikvision.hikconnect.sdk.app.BaseContract

interface NetRepairContract {

    interface View : BaseContract.View {
        /**
         * 更新各个操作状态
         * @param netRepairOperate 网络修复
         * @param searchDeviceOperate 搜索设备
         * @param addDeviceOperate 添加设备
         * @param redicatOperate 重定向
         */
        fun updateOperateStatus(
            netRepairOperate: OperateNetRepair,
            searchDeviceOperate: OperateSearchDevice,
            addDeviceOperate: OperateAddDevice?,
            redicatOperate: OperateRedict?)

        /**
         * 显示验证码输入
         */
        fun showVerifyCodeDialog()

        /**
         * 显示密码错误
         */
        fun showPasswordErrorDialog()

        /**
         * 导航到网络修复成功
         */
        fun navigateToSuccess()

        /**
         * Receives the remaining countdown value; the activity hides the counter at zero or below.
         */
        fun updateCountTime(count:Int)

        /**
         * Called on repair failure; the activity then shows the complete button and a failure
         * image.
         */
        fun showRepairFailed()
    }

    /**
     * Adds nothing beyond the base presenter contract.
     */
    interface Presenter : BaseContract.Presenter {}
}
