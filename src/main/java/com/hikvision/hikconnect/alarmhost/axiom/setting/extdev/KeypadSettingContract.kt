/*
 * Extends the extension-device settings contract for keypads: the presenter adds nothing, and the
 * view adds setters for arming, entry and exit delay, siren, bypass, chime, tamper and silent
 * states.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

class KeypadSettingContract {
    interface Presenter : ExtDeviceSettingContract.Presenter {

    }

    interface View : ExtDeviceSettingContract.View {
        fun setArmed(isUnArmedEnable: Boolean?)

        fun setDelay(exitAndEnterEnable: Int?)

        fun setSirenEnabled(enable: Boolean)

        fun setBypass(isUnArmedEnable: Boolean?)

        fun setChime(isUnArmedEnable: Boolean?)

        fun setTamper(isUnArmedEnable: Boolean?)

        fun setSilent(isUnArmedEnable: Boolean?)

    }
}
