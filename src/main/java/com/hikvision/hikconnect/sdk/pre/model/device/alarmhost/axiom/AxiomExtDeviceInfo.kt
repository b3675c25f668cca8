package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom

import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExtensionListResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChargeStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import java.io.Serializable

/**
 * One peripheral of an Axiom hub as the device lists show it (keyfob, card, output module,
 * repeater, siren, extension, card reader, keypad), made from the hub's status or config answer.
 * It is passed whole to the device setting screen.
 */
class AxiomExtDeviceInfo : Serializable {
    var id: Int = 0
    var seq: String? = null
    var name: String? = null
    var deviceType: ExtDeviceType = ExtDeviceType.Detector
    /** Bus or wireless address on the hub. */
    var address: Int = 0
    var status: OutputStatus? = null
    var tamper: Boolean = false
    var chargeStatus: ChargeStatus? = null
    /** Signal strength; negative when the hub gave none (wired devices). */
    var signal: Int = -1
    /** "wired" or "wireless", as the hub names the link. */
    var linkType: String? = null

    companion object {
        private const val serialVersionUID = 1L

        /** A peripheral from its status entry, of the given type. */
        @JvmStatic
        fun copyFromOutput(info: AlarmHostStatusResp.ExtDevStatusInfo?, type: ExtDeviceType): AxiomExtDeviceInfo {
            val device = AxiomExtDeviceInfo()
            device.deviceType = type
            if (info != null) {
                device.id = info.id ?: 0
                device.seq = info.seq
                device.name = info.name
                device.address = info.address ?: 0
                device.status = OutputStatus.getStatus(info.status)
                device.tamper = info.tamperEvident ?: false
                device.chargeStatus = ChargeStatus.values().firstOrNull { it.name == info.batteryStatus }
                device.signal = info.signal ?: -1
                device.linkType = info.type
            }
            return device
        }

        /** The extension modules of a status answer, in their order. */
        @JvmStatic
        fun copyFromExtentions(list: List<ExtensionListResp>?): List<AxiomExtDeviceInfo> {
            return list.orEmpty().map { copyFromOutput(it.ExtensionModule, ExtDeviceType.WiredOutputModule) }
        }

        /** A keyfob from its config entry. */
        @JvmStatic
        fun copyFromRemoteControl(info: RemoteCtrlInfo): AxiomExtDeviceInfo {
            val device = AxiomExtDeviceInfo()
            device.deviceType = ExtDeviceType.RemoteControl
            device.id = info.id
            device.seq = info.seq
            device.name = info.name
            device.status = OutputStatus.getStatus(info.status)
            return device
        }

        /** A card from its config entry. */
        @JvmStatic
        fun copyFromCard(card: CardInfo): AxiomExtDeviceInfo {
            val device = AxiomExtDeviceInfo()
            device.deviceType = ExtDeviceType.Card
            device.id = card.id ?: 0
            device.seq = card.seq
            device.name = card.name
            device.status = OutputStatus.getStatus(card.status)
            return device
        }
    }
}
