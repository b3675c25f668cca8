/*
 * Declares the view and presenter contracts for the manual add screen. The view's default
 * updateSubtypeVisible forwards to updateSubtype with the subtype enabled, so implementers only
 * write updateSubtype.
 */
package com.hikvision.hikconnect.axiom2.add.device

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog.ItemInfo

class ManualAddDeviceContract {

    interface View : BaseContract.View {
        /**
         * 更新子类类型
         * @param subType [String]
         * @param subtypeEnable Boolean，是否需要设置子类型
         */
        fun updateSubtype(subType: String?, subtypeEnable: Boolean)
        /**
         * Stores deviceModel as the subtype and always enables it; a null value shows the select
         * prompt.
         */
        fun updateSubtypeVisible(deviceModel: String?) {
            updateSubtype(deviceModel, true)
        }

        /**
         * 展示添加的设备列表
         * @param typeList List<ItemInfo>
         */
        fun showDeviceTypes(typeList: List<ItemInfo>)

        /**
         * 设置是否需要设置子类型
         *
         * @param subtypEnable Boolean
         */
        fun setSubtypeEnabled(subtypEnable: Boolean)
    }

    interface Presenter : BaseContract.Presenter

}
