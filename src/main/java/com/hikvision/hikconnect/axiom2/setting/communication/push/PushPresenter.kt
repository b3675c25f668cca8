/*
 * Drives the push settings screen: getPushData requests six device resources in a fixed order and
 * hands the stream to GetPushDataSubscriber. The subscriber writes each response into this
 * presenter's internal fields, then builds cloudPush and fills phoneList from them. buildPushInfo
 * turns a cloud capability and config pair into the toggle items. cloudPush is lateinit and only
 * assigned when the whole load completes, so reading it earlier throws.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push

import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import io.reactivex.Observable
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.bean.CommonMessageSend
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp
import com.hikvision.hikconnect.axiom2.http.bean.OptionNumberListResp
import com.hikvision.hikconnect.axiom2.http.bean.SendCloudResp
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.CommonPushInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemTypeEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class PushPresenter(view: PushContract.View) : BasePresenter(view), PushContract.Presenter {
    /**
     * Cloud push capability from SendCloudCapResp; its flags decide which items buildPushInfo
     * lists.
     */
    internal var messageSend: CommonMessageSend? = null
    /**
     * Current cloud push config; its cloud field supplies the checked state of each item.
     */
    internal var sendCloudResp: SendCloudResp? = null
    /**
     * Phone list response, copied into phoneList when the load completes.
     */
    internal var phoneListResp: MessageSendPhoneAdvancedListResp? = null
    /**
     * Time interval filter options from the zone alarm time filter capability, attached later to
     * the phone call capability.
     */
    internal var optionNumberResp: OptionNumberListResp? = null
    /**
     * Assigned only in the subscriber's onComplete; accessing it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cloudPush: CommonPushInfo
    val view: PushContract.View = view
    /**
     * Read once when the presenter is built; when it is null, getPushData does nothing.
     */
    val deviceSerial: String? = Axiom2DataManager.getInstance().getSerialNo()
    /**
     * Only ever appended to here and in the subscriber, never cleared.
     */
    val phoneList: MutableList<MessageSendPhoneAdvancedInfo> = ArrayList<MessageSendPhoneAdvancedInfo>()

    /**
     * Loads the cloud push capability and config, the phone advanced capability and config and the
     * zone alarm time filter capability and setting; GetPushDataSubscriber assembles them.
     */
    fun getPushData() {
        // Without a serial, neither the loading view is shown nor any request made.
        val serial = deviceSerial ?: return
        view.showLoadingDefault()
        // concat subscribes to each request only after the previous one completes, so responses
        // arrive in the listed order, an error stops the remaining requests, and the subscriber's
        // onComplete follows only a fully successful run.
        subscribe2(Observable.concat<BaseResponseStatusResp>(listOf(
                Axiom2HttpUtil.getSendCloudCap(serial),
                Axiom2HttpUtil.getSendCloud(serial),
                Axiom2HttpUtil.getMessageSendPhoneAdvancedCap(serial),
                Axiom2HttpUtil.getMessageSendPhoneAdvancedConfig(serial),
                Axiom2HttpUtil.getZoneAlarmTimeFilterCap(serial),
                Axiom2HttpUtil.getZoneAlarmTimeFilterInfo(serial))), GetPushDataSubscriber(this, view))
    }

    companion object {

        // Lists only the event types the capability enables; the checked state comes from the current config
        fun buildPushInfo(capMessageSend: CommonMessageSend?, messageSend: CommonMessageSend?): CommonPushInfo {
            // With a null capability no condition below holds, so the result keeps an empty item
            // list.
            val cloudPush = CommonPushInfo()
            // Every block follows one rule: the capability flag decides whether the item is
            // listed, and the config flag decides whether it is checked, with a null config or
            // flag meaning unchecked. Example: capability zoneAlarmTamperEnabled true with a null
            // config gives one ZONE_ALARM_TAMPER item, unchecked.
            if (capMessageSend?.zoneAlarmTamperEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.ZONE_ALARM_TAMPER,
                        messageSend?.zoneAlarmTamperEnabled == true
                    )
                )
            }
            // Items are added in the order of these blocks, and that order is the order of the
            // returned list.
            if (capMessageSend?.lifeSecurityEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.LIFE_SECURITY,
                        messageSend?.lifeSecurityEnabled == true
                    )
                )
            }
            if (capMessageSend?.systemStatusEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.SYSTEM_STATUS,
                        messageSend?.systemStatusEnabled == true
                    )
                )
            }
            if (capMessageSend?.exDevTamperEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.EXT_DEVICE_TAMPER,
                        messageSend?.exDevTamperEventEnabled == true
                    )
                )
            }
            if (capMessageSend?.hostTamperEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.PANEL_TAMPER,
                        messageSend?.hostTamperEventEnabled == true
                    )
                )
            }
            // Emergency, medical, fire and gas alarm items use the same rule on their own flags.
            if (capMessageSend?.emergencyEventEnabled == true) {
                cloudPush.items
                    .add(PushItemInfo(PushItemTypeEnum.EMERGENCY_ALARM, messageSend?.emergencyEventEnabled == true))
            }
            if (capMessageSend?.medicalEventEnabled == true) {
                cloudPush.items
                    .add(PushItemInfo(PushItemTypeEnum.MEDICAL_ALARM, messageSend?.medicalEventEnabled == true))
            }
            if (capMessageSend?.fireEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.FIRE_ALARM,
                        messageSend?.fireEventEnabled == true
                    )
                )
            }
            if (capMessageSend?.gasEventEnabled == true) {
                cloudPush.items
                    .add(PushItemInfo(PushItemTypeEnum.GAS_ALARM, messageSend?.gasEventEnabled == true))
            }
            // Panel, zone and external device status items each depend on their own status event
            // flag.
            if (capMessageSend?.hostStatusEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.PANEL_STATUS,
                        messageSend?.hostStatusEventEnabled == true
                    )
                )
            }
            if (capMessageSend?.detectorStatusEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.ZONE_STATUS,
                        messageSend?.detectorStatusEventEnabled == true
                    )
                )
            }
            if (capMessageSend?.exDevStatusEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.EXT_DEV_STATUS,
                        messageSend?.exDevStatusEventEnabled == true
                    )
                )
            }
            if (capMessageSend?.operateEventEnabled == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.PANEL_OPERATION,
                        messageSend?.operateEventEnabled == true
                    )
                )
            }
            // This flag is spelled intelligentAlarmEnable, unlike the other Enabled fields, on
            // both the capability and the config.
            if (capMessageSend?.intelligentAlarmEnable == true) {
                cloudPush.items.add(
                    PushItemInfo(
                        PushItemTypeEnum.SMART_ALARM,
                        messageSend?.intelligentAlarmEnable == true
                    )
                )
            }
            // Callers get a new CommonPushInfo on each call; no earlier result is changed.
            return cloudPush
        }
    }

}
