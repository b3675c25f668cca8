/*
 * Shows and edits the zones linked to a subsystem. The starting ids come from the
 * "intent_sub_linked_area" extra and are listed by LinkedAreaAdapter with a trailing add row.
 * Tapping that row opens an AreaLinkSelectDialog built from the cached zones of other enabled
 * subsystems. The activity keeps zoneIds (the shown rows) and linkedIds (the current set) in step
 * against linkedOrgIds, the starting set, and returns a result only when the set changed.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import kotlinx.android.synthetic.main.activity_linked_area_axiom2_component.*

class LinkedAreaActivity : BaseActivity(), LinkedAreaAdapter.OnItemClickListener {
    private lateinit var adapter : LinkedAreaAdapter
    private var areaDialog: AreaLinkSelectDialog? = null
    // Baseline of the ids passed in, never changed after onCreate, so it tells original zones
    // apart from picked ones.
    private lateinit var linkedOrgIds: Set<Int>
    private lateinit var linkedIds: MutableSet<Int>
    // The same list object is handed to the adapter, so edits here show up after
    // notifyDataSetChanged.
    private val zoneIds = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linked_area_axiom2_component)
        title_bar.setTitle(R.string.relate_zone)
        title_bar.setBackClickListener { onBackPressed() }

        val list = intent.getIntegerArrayListExtra("intent_sub_linked_area")
        zoneIds.addAll(list)
        linkedIds = list?.toMutableSet() ?: HashSet()
        linkedOrgIds = linkedIds.toSet()
        adapter = LinkedAreaAdapter(this, zoneIds, this@LinkedAreaActivity)
        areaRv.layoutManager = LinearLayoutManager(this)
        areaRv.adapter = adapter
    }

    override fun onBackPressed() {
        // Set comparison ignores order; if nothing changed no result is set and the caller gets
        // the default cancelled result.
        if (linkedOrgIds != linkedIds) {
            val intent = Intent()
            val array = linkedIds.toIntArray().apply {
                // Sorted by id, e.g. linked {5, 1, 3} is returned as [1, 3, 5].
                sort()
            }
            intent.putExtra("result_sub_linked_area", array)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onItemClick(id: Int) {
         // Only the add row reports -1; taps on zone rows are ignored here.
         if (id == -1) {
             // The dialog and its item list are built once and reused for the life of this
             // activity.
             if (areaDialog == null) {
                 val dataList = mutableListOf<MultiItemEntity>()
                 // collect the zones of the other enabled subsystems, each group under a subsystem title
                 val subSysInfos = Axiom2DataManager.getInstance().subSysCacheInfos
                 val batchStatus = Axiom2DataManager.getInstance().currentSiteId
                 subSysInfos.forEach { info ->
                     val subsystemId = info.subsysId
                     val linkageZones = info.linkageZones
                     // Skips disabled subsystems, the one whose id equals currentSiteId, and those
                     // without zones.
                     if (!info.enabled || subsystemId == batchStatus || linkageZones == null) {
                         return@forEach
                     }
                     linkageZones.forEach { zoneId ->
                         val zoneInfo = Axiom2DataManager.getInstance().zoneStatusMap[zoneId]
                         val name = if (zoneInfo == null) getString(R.string.zone_name_format, zoneId + 1) else zoneInfo.name
                         if (linkageZones.indexOf(zoneId) == 0) {
                             dataList.add(AreaLinkSelectDialog.TitleInfo(subsystemId, info.name ?: ""))
                         }
                         dataList.add(
                             AreaLinkSelectDialog.ZoneInfo(
                                 subsystemId, zoneId,
                                 name,
                                 ExtDeviceModelEnum.findByModel(zoneInfo?.model)?.largeImg
                                         ?: DetectorType.getDetectorType(zoneInfo?.detectorType)?.imgId
                                         ?: R.drawable.alarm_detector_icon_normal,
                                 false
                             )
                         )
                     }


                 }

                 // No dialog is created here, so the next tap rebuilds the list.
                 if (dataList.size == 0) {
                     showToastRes(R.string.have_not_linked_area)
                     return
                 }

                 areaDialog = AreaLinkSelectDialog(this, dataList) { configLinks ->
                     if (!linkedOrgIds.containsAll(linkedIds)) {
                         // Drops rows added by an earlier pick before appending the new one.
                         // Example: original {1, 2}, linked {1, 2, 5}, pick [7]: 5 is removed, 7
                         // appended, linkedIds becomes {1, 2, 7}.
                         linkedIds.forEach {
                             if (!linkedOrgIds.contains(it)) {
                                 zoneIds.remove(it)
                             }
                         }
                     }
                     // Ids already among the original zones are not appended again, so the rows
                     // match linkedIds.
                     zoneIds.addAll(configLinks.filter { !linkedOrgIds.contains(it) })
                     // Rebuilt as original ids plus the pick, so a pick never drops an original
                     // zone.
                     linkedIds.clear()
                     linkedIds.addAll(linkedOrgIds)
                     linkedIds.addAll(configLinks)
                     adapter.notifyDataSetChanged()
                 }
             }
             areaDialog?.show()
         }
    }
}
