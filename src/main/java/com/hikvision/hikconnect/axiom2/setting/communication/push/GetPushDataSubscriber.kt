/*
 * Collects the six responses of the push settings load, which arrive one after another as a single
 * concatenated stream, and files each one by its runtime type into PushPresenter fields or into
 * CapabilityManager. Nothing is combined until the whole stream completes: then onComplete builds
 * the cloud push items from the stored capability and config, appends the phone list, attaches the
 * time filter options to the stored phone call capability and shows the result. An error instead
 * calls super.onError and then showLoadButton on the view, and onRequestFinished hides the loading
 * indicator.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterCap
import com.hikvision.hikconnect.axiom2.http.bean.ZoneAlarmTimeFilterInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

class GetPushDataSubscriber(
    private val presenter: PushPresenter,
    view: BaseContract.View?
) : Axiom2Subscriber<BaseResponseStatusResp>(view) {
    override fun onNext(result: BaseResponseStatusResp) {
        // Dispatch is by the concrete response class; a response that matches no branch is dropped
        // without effect.
        when (result) {
            is SendCloudCapResp -> {
                presenter.messageSend = result.cloudCap
                // Besides the presenter, the cloud capability is also stored per device serial in
                // CapabilityManager.
                CapabilityManager.getInstance()
                    .setBackupCommonMessageSend(presenter.deviceSerial, result.cloudCap)
            }
            is SendCloudResp -> {
                presenter.sendCloudResp = result
            }
            is MessageSendPhoneAdvancedListResp -> {
                presenter.phoneListResp = result
            }
            is MessageSendPhoneAdvancedCap -> {
                // The phone capability is kept only in CapabilityManager, not on the presenter;
                // onComplete reads it back from there.
                CapabilityManager.getInstance()
                    .setPhoneAdvancedCap(presenter.deviceSerial, result.phoneAdvancedCap)
            }
            is ZoneAlarmTimeFilterCap -> {
                val timeCfgCap = result.timeCfgCap
                presenter.optionNumberResp = timeCfgCap?.zoneAlarmEventTimeIntervalFilterCfg
            }
            is ZoneAlarmTimeFilterInfo -> {
                // When timeCfgCap or its value is null, 0 is passed as the retry count.
                Axiom2DataManager.getInstance().setRetryCount(
                    result.timeCfgCap?.zoneAlarmEventTimeIntervalFilterCfg ?: 0
                )
            }
        }
    }

    override fun onRequestFinished() {
        presenter.view.hideLoading()
    }

    public override fun onComplete() {
        super.onComplete()
        val messageSend = presenter.messageSend
        // If the SendCloudResp never arrived, the config is null and every listed item is
        // unchecked; if the capability is null, the list is empty.
        presenter.cloudPush = PushPresenter.buildPushInfo(messageSend, presenter.sendCloudResp?.cloud)
        val phoneListResp = presenter.phoneListResp
        if (phoneListResp != null) {
            val list = phoneListResp.phoneList
            if (list != null) {
                // Entries are appended to the presenter's existing list rather than replacing it.
                presenter.phoneList.addAll(list)
            }
        }
        val capPhoneAdvanced =
            CapabilityManager.getInstance().getPhoneAdvancedCap(presenter.deviceSerial)
        // When the capability or its callCap is missing, the time filter options are not attached
        // anywhere.
        if (capPhoneAdvanced != null) {
            val callCap = capPhoneAdvanced.callCap
            if (callCap != null) {
                callCap.zoneAlarmEventTimeIntervalFilterCfg = presenter.optionNumberResp
            }
        }
        // cloudPush was assigned a few lines above, so this lateinit read does not throw.
        presenter.view.showPushInfo(presenter.cloudPush, presenter.phoneList)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.showLoadButton()
    }
}
