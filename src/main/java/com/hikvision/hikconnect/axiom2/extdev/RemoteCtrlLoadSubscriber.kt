/*
 * Collects the responses of the remote-control load chain into the presenter and then shows them.
 * Each emitted response is stored in the presenter field that matches its type, and the capability
 * set is also cached per device. On completion the cloud users are turned into picker items, and
 * the view then gets the info, user list and capabilities. Loading is hidden when the request
 * finishes.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapResp
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class RemoteCtrlLoadSubscriber constructor(private val presenter: RemoteCtrlSettingPresenter, view: BaseContract.View) : Axiom2Subscriber<Any>(view) {

    override fun onNext(t: Any) {
        // Responses arrive one at a time, in request order, from Observable.concat; any other type
        // is ignored.
        if (t is RemoteCtrlCapResp) {
            presenter.capInfo = t.RemoteCtrlCap
            //缓存能力集
            val capabilityManager = CapabilityManager.getInstance()
            // Caching lets the presenter's init find this device's capability set next time and
            // skip that request.
            capabilityManager.setRemoteCtrlCap(presenter.deviceId, t.RemoteCtrlCap)
        } else if (t is ConfigRemoteCtrlInfo) {
            presenter.remoteCtrlInfo = t.RemoteCtrl
        } else if (t is CloudUserManageListResp) {
            presenter.cloudUserList = t
        }

    }

    override fun onComplete() {
        super.onComplete()

        if(presenter.cloudUserList!= null && presenter.cloudUserList!!.list!= null) {
            for (userInfo in presenter.cloudUserList!!.list!!) {
                // Users whose singleKeypadEnable is false or missing are offered for binding; only
                // those set to true are left out.
                if (userInfo.cloudUserManage?.singleKeypadEnable != true) {
                    // The label is the first non-empty of nickname, phone and email, else userName
                    // (empty when missing); userName is the value saved as relatedNetUserName.
                    val name = userInfo.cloudUserManage?.userName
                    val phone = userInfo.cloudUserManage?.phoneNum
                    val email = userInfo.cloudUserManage?.emailAddress
                    val nickname = userInfo.cloudUserManage?.userNickName
                    val item= ActionSheetListDialog.ItemInfo(Axiom2Util.firstNonEmptyOr(
                            name ?: "", phone, email, nickname),
                            userInfo.cloudUserManage?.userName)
                    presenter.userItems.add(item)
                }
            }
        }

        // remoteCtrlInfo must have been set by an earlier response in this chain, or the !!
        // throws.
        presenter.view.showRemoteCtrlInfo(presenter.remoteCtrlInfo!!, presenter.cloudUserList, presenter.capInfo)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }
}
