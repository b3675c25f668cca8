/*
 * Declares what a card settings screen must show or hide (linked subsystem, card type, permissions
 * and the enable switch) on top of the generic external device view, while the presenter adds
 * nothing of its own.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo

class CardSettingContract {

    interface View : ExtDeviceSettingContract.View {

        /**
         * 隐藏子系统
         */
        fun hideSubsys()

        /**
         * 设置子系统
         */
        fun setSubsys(sub: Int?)

        /**
         * 设置开卡类型
         */
        fun setCardType(type: String?)

        /**
         * 设置开卡权限
         */
        fun setPermissions(permissions: List<UserPermissionInfo>?)

        fun setEnableCard(enable: Boolean)

        /**
         * 隐藏开卡权限
         */
        fun hidePermissions()
    }

    interface Presenter : ExtDeviceSettingContract.Presenter {

    }


}
