/*
 * Defines the two sides of the remote control settings screen. The view only shows data and
 * dialogs. The presenter loads the remote, holds the user choices and performs rename, enable,
 * user binding and delete.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class RemoteCtrlSettingContract {

    interface Presenter : BaseContract.Presenter {
        fun getRemoteCtrl()
        /**
         * Items for the user picker. The view indexes this list by the clicked position.
         */
        val userItems: ArrayList<ActionSheetListDialog.ItemInfo>
        fun rename(newName: String)
        fun setEnabled(enabled: Boolean?)
        fun bindingUser(userItem: ActionSheetListDialog.ItemInfo?)
        fun unbindUser()
        fun delete()
    }

    interface View : BaseContract.View {

        /**
         * 显示设备信息
         */
        fun showRemoteCtrlInfo(info: RemoteCtrlInfo, resp: CloudUserManageListResp?, capInfo: RemoteCtrlCapInfo?)

        /**
         * 显示编辑名称对话框
         */
        fun showEditNameDialog(name: String?)

        /**
         * 显示用户选择列表
         */
        fun showActionSheet(list: List<ActionSheetListDialog.ItemInfo>)

        /**
         * 显示删除对话框.
         */
        fun showDeleteDialog()

    }

}
