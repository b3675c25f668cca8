/*
 * Lets the user pick several zones from the hub's zone list and returns their ids to the caller.
 * onCreate reads any preselected ids and a maximum count from the intent and builds zoneList from
 * AxiomHubDataManager's zone status list. showZoneList marks the preselected zones and puts a
 * "select all" row at the top of that same list. confirmSelection later reads the checked flags
 * from these objects to build the result.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SelectZoneInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.MultiCheckAdapter
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_zone_list_new.*

class ZoneListNewActivity : BaseAxiomActivity() {

    private var allSelected = false
    // If this is null, no zone starts checked.
    private var selectedZoneIds: ArrayList<Int>? = null
    // -1, or any value that isn't positive, means there is no cap.
    private var maxSelectCount = -1
    // After showZoneList runs, this list also holds the select-all row at index 0, so code that
    // reads it must skip rows where isSelectAll is set.
    private var zoneList: MutableList<SelectZoneInfo> = ArrayList()


    /** Initialization **/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zone_list_new)

        title_bar.setTitle(R.string.host_defend_area)
        title_bar.addBackButton()
        val addIcon = R.drawable.title_save
        title_bar.addRightButton(addIcon) { v -> confirmSelection() }

        rv_zone.layoutManager = LinearLayoutManager(this)
        selectedZoneIds =
            intent.getIntegerArrayListExtra("com.hikvision.hikconnectEXTRA_ZONE_ID_LIST")
        maxSelectCount =
            intent.getIntExtra("com.hikvision.hikconnectEXTRA_SIZE_MAX", -1)
        // A missing zone name becomes an empty string, and each row starts unchecked.
        zoneList = AxiomHubDataManager.getInstance().getZoneStatusList().map {
            SelectZoneInfo(
                it.zoneName ?: "",
                it.id
            )
        }.toMutableList()
        showZoneList(zoneList)
    }

    /**
     * Display Zone List
     */
    private fun showZoneList(zoneInfoList: MutableList<SelectZoneInfo>) {
        // With no zones, the placeholder text is shown and no select-all row is added.
        if (zoneInfoList.isEmpty()) {
            rv_zone.visibility = View.GONE
            tv_no_zone.visibility = View.VISIBLE
            return
        }
        rv_zone.visibility = View.VISIBLE
        tv_no_zone.visibility = View.GONE

        for (zoneInfo in zoneInfoList) {
            if (selectedZoneIds != null && selectedZoneIds!!.contains(zoneInfo.zoneId)) {
                zoneInfo.checked = true
            }
        }
        // This check runs before the select-all row is added. For example, with zones 1, 2 and 3
        // and preselected ids [1, 3], zone 2 stays unchecked, so allSelected stays false.
        if (zoneInfoList.all { it.checked }) {
            allSelected = true
        }
        // The select-all row uses id -1, and its checked state follows allSelected.
        val allSelectZone = SelectZoneInfo(getString(R.string.select_all), -1, allSelected, true, true)
        zoneInfoList.add(0, allSelectZone)
        rv_zone.adapter = MultiCheckAdapter(this, zoneInfoList)
    }

    /**
     * confirm select
     */
    private fun confirmSelection() {
        // For example, rows [select-all checked, 1 checked, 2 unchecked] give [1].
        val selectZones = zoneList.filter { it.checked && !it.isSelectAll }.map { it.zoneId }
        if (selectZones.isEmpty()) {
            showToast(R.string.please_select_link_zone)
            return
        }
        // A positive maximum from the caller caps how many zones may be returned.
        if (maxSelectCount > 0 && selectZones.size > maxSelectCount) {
            // When the selection is over the cap, the screen stays open and no result is set.
            return
        }
        val intent = Intent()
        // The ids go back to the caller under the INTENT_BACK_SELECT_ZONE key.
        intent.putIntegerArrayListExtra("INTENT_BACK_SELECT_ZONE", ArrayList(selectZones))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    companion object
}
