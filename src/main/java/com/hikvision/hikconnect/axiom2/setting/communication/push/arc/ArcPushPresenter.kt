/*
 * Drives the push settings screen of one ARC, picked by arcId. getArcPush fetches the send
 * capability and then the ARC list, and GetArcPushSubscriber stores both here before turning them
 * through buildPushInfo into pushItems and showing them. save packs pushItems into a request for
 * arcId, and SaveSubscriber then commits or rolls back each item's pending tempChecked state. The
 * subscribers work directly on the internal fields, so commonSend, arcListResp and pushItems are
 * the state shared between the three classes.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc

import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import io.reactivex.Observable
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.CommonMessageSend
import com.hikvision.hikconnect.axiom2.http.bean.SendArcListResp
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.CommonPushInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemTypeEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class ArcPushPresenter(
    view: ArcPushContract.View,
    internal val arcId: Int
) : BasePresenter(view), ArcPushContract.Presenter {
    internal val arcView = view
    /**
     * Serial number read once, when the presenter is built; every request here is keyed by it, and
     * GetArcPushSubscriber caches the capability under it.
     */
    internal val userId = Axiom2DataManager.getInstance().serialNo

    /**
     * Both stay null until GetArcPushSubscriber receives the matching response; buildPushInfo
     * treats a null source as having every flag off.
     */
    internal var commonSend: CommonMessageSend? = null
    internal var arcListResp: SendArcListResp? = null

    /**
     * The same list object is passed to showItems and read by save and both subscribers, so it
     * must not be swapped for a new list.
     */
    internal val pushItems: MutableList<PushItemInfo> = ArrayList()

    /** Loads the ARC push capability and the ARC list; the subscriber builds this ARC's items. */
    fun getArcPush() {
        arcView.showLoadingDefault()
        // concat subscribes to the list request only after the capability request completes, so
        // onNext sees the capability first and onComplete runs only after both have arrived; an
        // error in the first request means the second is never made.
        subscribe2(Observable.concat<BaseResponseStatusResp>(Axiom2HttpUtil.getSendArcCap(userId),
                Axiom2HttpUtil.getSendArcList(userId)), GetArcPushSubscriber(this, arcView))
    }

    /** Saves the pending switch states of this ARC; they become the saved ones on success. */
    fun save() {
        // A fresh entry that carries only this ARC's id and the switch values built from
        // pushItems.
        val item = SendArcListResp.SendArcListItem()
        item.SendARC = SendArcListResp.SendARC()
        item.SendARC?.id = arcId
        item.SendARC?.convert(CommonMessageSend.generateReq(pushItems))
        arcView.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setSendArc(userId, arcId, item), SaveSubscriber(this, arcView))
    }

    companion object {
        // Lists the push items supported by the capability, checked where the ARC config enables them
        fun buildPushInfo(send: CommonMessageSend?, other: CommonMessageSend?): CommonPushInfo {
            // Items are added in the fixed order of the checks below, and a flag counts only when
            // it is exactly true. A null send gives an empty list, and a null other gives every
            // listed item false as its second argument. For example, if send has only
            // fireEventEnabled and gasEventEnabled set, and other has only gasEventEnabled set,
            // the result is FIRE_ALARM with false and then GAS_ALARM with true.
            val pushInfo = CommonPushInfo()
            if (send?.zoneAlarmTamperEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.ZONE_ALARM_TAMPER, other?.zoneAlarmTamperEnabled == true))
            }
            if (send?.lifeSecurityEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.LIFE_SECURITY, other?.lifeSecurityEnabled == true))
            }
            if (send?.systemStatusEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.SYSTEM_STATUS, other?.systemStatusEnabled == true))
            }
            if (send?.exDevTamperEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.EXT_DEVICE_TAMPER, other?.exDevTamperEventEnabled == true))
            }
            if (send?.hostTamperEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.PANEL_TAMPER, other?.hostTamperEventEnabled == true))
            }
            if (send?.emergencyEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.EMERGENCY_ALARM, other?.emergencyEventEnabled == true))
            }
            if (send?.medicalEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.MEDICAL_ALARM, other?.medicalEventEnabled == true))
            }
            if (send?.fireEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.FIRE_ALARM, other?.fireEventEnabled == true))
            }
            if (send?.gasEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.GAS_ALARM, other?.gasEventEnabled == true))
            }
            if (send?.hostStatusEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.PANEL_STATUS, other?.hostStatusEventEnabled == true))
            }
            if (send?.detectorStatusEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.ZONE_STATUS, other?.detectorStatusEventEnabled == true))
            }
            if (send?.exDevStatusEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.EXT_DEV_STATUS, other?.exDevStatusEventEnabled == true))
            }
            if (send?.operateEventEnabled == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.PANEL_OPERATION, other?.operateEventEnabled == true))
            }
            if (send?.intelligentAlarmEnable == true) {
                pushInfo.items.add(PushItemInfo(PushItemTypeEnum.SMART_ALARM, other?.intelligentAlarmEnable == true))
            }
            return pushInfo
        }
    }
}
