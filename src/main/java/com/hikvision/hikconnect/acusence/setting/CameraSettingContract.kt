/*
 * Declares the MVP contract for the zone settings screen, whose view receives a zone and its
 * capabilities, either possibly null, through showZoneConfig.
 */
package com.hikvision.hikconnect.acusence.setting

import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.sdk.app.BaseContract

class CameraSettingContract {
    interface View : BaseContract.View {
        fun showZoneConfig(zone: ZoneConfigResp.Zone?, cap: ZoneConfigCapResp.ZoneCap?)
    }

    interface Presenter : BaseContract.Presenter
}
