/*
 * An MVP contract for siren settings. View extends the shared external-device view with methods
 * for filling the option lists, setting switch states and linkage event types, and controlling
 * loading and refresh. Presenter adds nothing to the shared presenter contract.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import com.hikvision.hikconnect.alarmhost.axiom.model.RelayTypeInfo
import com.hikvision.hikconnect.axiom2.http.bean.LinkageEventType

class SirenSettingContract {

    interface View : ExtDeviceSettingContract.View {
        fun showVolumes(volumes: List<Int>)

        fun showDurations(durations: List<Int>)

        /**
         * Unlike the other list setters, this one accepts a null list.
         */
        fun showSirenTones(toneSubs: List<Int>?)

        fun showRelayDelays(relayDelays: List<Int>)

        fun setSirenEnabled(checked: Boolean)

        fun setStrobeEnabled(checked: Boolean)

        /**
         * The gear id is nullable and is passed together with the relay type list.
         */
        fun showRelayTypes(relayTypes: List<RelayTypeInfo>, relayGearId: String?)

        fun setSirenStates(linkageEnable: Boolean, sirenEnable: Boolean)

        /**
         * The type list may be null here, while the single-type variant below takes a non-null
         * value.
         */
        fun showLinkageEventTypes(types: List<LinkageEventType>?)

        fun showLinkageEventType(type: LinkageEventType)

        fun hideLoading()

        fun refreshUi()

        fun setSirenParams(volumeIndex: Int, durationIndex: Int, toneIndex: Int, strobeEnable: Boolean)

        fun resetViews()
    }

    interface Presenter : ExtDeviceSettingContract.Presenter {

    }
}
