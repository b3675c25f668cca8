/*
 * Pairs a View that shows device, zone and alarm-host status with a Presenter that starts work
 * mode changes, list refreshes, zone loading and status queries. The pull-to-refresh callback
 * calls refreshList(true). The header click listener calls setWorkMode with the activity's
 * deviceId.
 */
package com.hikvision.hikconnect.axiom2.external

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusCondInfo
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType

class ExternalDeviceContract {
    interface View : BaseContract.View {


        fun updateDeviceStatus(batteryLvl :Int, signalStrength: Int, status: Boolean, tampered: Boolean, fault: Boolean)

        /**
         * Default method that shows the zone status with no config, no device status and toCall
         * false, so implementers only write showZoneStatus.
         */
        fun showZoneStatusOnly(zoneStatusResp: ZoneStatusResp) {
            showZoneStatus(zoneStatusResp, null, false, null)
        }

        /**
         * Display the zone status
         */
        fun showZoneStatus(zoneStatusResp: ZoneStatusResp?, zoneConfigResp: ZoneConfigResp?, toCall: Boolean, deviceStatus: Any?)

        fun showAlarmHostStatus(alarmHostStatusResp: AlarmHostStatusResp, toCall: Boolean)


        fun onLoadFinished()
    }

    interface Presenter : BaseContract.Presenter {
        /**
         * The header click listener calls this with the activity's deviceId.
         */
        fun setWorkMode(deviceId: Int)

        fun refreshList(getAllInfo: Boolean)

        /**
         * Get zoneLsit
         */
        fun loadZoneList(type: Int)

        /**
         * Query alarm host status
         */
        fun queryAlarmHostStatus(cond: AlarmHostStatusCondInfo)

        /**
         * type may be null.
         */
        fun queryZoneStatus(cond: AlarmHostStatusCondInfo, type: DetectorType?, id: Int)


    }
}
