/*
 * Handles a row tap from a SingleCheckAdapter for a single zone choice. It looks up the tapped
 * position in zoneList, returns that zone's id and name in the result intent, and closes the
 * screen. zoneList must be set before any click arrives.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectZoneInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.SingleCheckAdapter
import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * Presenter for Zone list
 */
class ZoneListPresenter(val contractView: ZoneListContract.View, private val context: Context) : BasePresenter(contractView), ZoneListContract.Presenter, SingleCheckAdapter.OnItemClickListener {
    private var selectedZoneId: Int? = null
    private var selectedZoneName: String? = null
    /**
     * A null list, or a position outside it, makes onItemClick throw.
     */
    var zoneList: List<SelectZoneInfo>? = null

    override fun onItemClick(position: Int) {
        selectedZoneId = zoneList!![position].zoneId
        selectedZoneName = zoneList!![position].zoneName
        // Go back to parent activity
        val intent = Intent()
        intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", selectedZoneId!!)
        // The name may be null when the tapped zone has none.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_NAME", selectedZoneName)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        // The context passed to the constructor must be an Activity, or the cast above throws.
        context.finish()
    }
}
