/*
 * Lets the user choose which zones of other subsystems are linked, starting from the ids in the
 * launching intent and returning the changed set on leaving. onCreate seeds three collections from
 * the same ids: selectedIds, which the adapter shows by reference; linkedIds, the working set; and
 * linkedOrgIds, a fixed snapshot. buildZoneList fills the candidate list that the selection dialog
 * offers. onBackPressed compares the working set with the snapshot to decide whether to send a
 * result.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.data.datasource.CameraRepository
import com.ys.devicemgr.model.camera.CameraInfo

class LinkedAreaActivity : BaseActivity(), LinkedAreaAdapter.OnItemClickListener {
    private lateinit var adapter: LinkedAreaAdapter
    private var selectDialog: AreaLinkSelectDialog? = null
    /**
     * Snapshot of the incoming ids, which the dialog callback and onBackPressed use to tell
     * original links from ones added here.
     */
    private lateinit var linkedOrgIds: Set<Int>
    private lateinit var linkedIds: MutableSet<Int>
    /**
     * Passed to the adapter as its channelIds list, so changes made here appear after
     * notifyDataSetChanged.
     */
    private val selectedIds = ArrayList<Int>()
    /**
     * Loaded once, when the activity object is constructed, for AcuSenceDataManager.currentId;
     * both name lookups search it by channelNo.
     */
    private val cameraStatusList = CameraRepository.getCameraInfo(AcuSenceDataManager.currentId).local()

    private val listItems = ArrayList<MultiItemEntity>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linked_area_acusence_component)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.connect_bind_camera)
        findViewById<TitleBar>(R.id.title_bar).addBackButton { onBackPressed() }

        val data = intent
        val eventueZonesIds: ArrayList<Int>? =
            data.getIntegerArrayListExtra("intent_sub_linked_area")
        eventueZonesIds?.let {
            selectedIds.addAll(it)
        }

        // A missing extra gives an empty set, so the comparison in onBackPressed still works.
        linkedIds = eventueZonesIds?.toMutableSet() ?: HashSet()
        linkedOrgIds = linkedIds.toSet()
        (findViewById<View>(R.id.areaRv) as RecyclerView).layoutManager = LinearLayoutManager(this)
        adapter = LinkedAreaAdapter(this, selectedIds, this, cameraStatusList as List<CameraInfo>)
        (findViewById<View>(R.id.areaRv) as RecyclerView).adapter = adapter
        buildZoneList()

        // The add row appears only when at least one other subsystem contributed zones, so the
        // dialog is not opened with nothing to choose.
        adapter.showAddItem = listItems.isNotEmpty()
        adapter.notifyDataSetChanged()

    }


    private fun buildZoneList() {
        val subSysList = AcuSenceDataManager.subSysItems
        val curId = AcuSenceDataManager.currentIndex
        for (subSysInfo in subSysList) {
            // Skips disabled subsystems and the one whose id equals
            // AcuSenceDataManager.currentIndex.
            if (subSysInfo.subSys?.enabled != true || subSysInfo.subSys?.id == curId) {
                continue
            }

            if (subSysInfo.subSys?.linkageZones == null) {
                continue
            }

            val subId = subSysInfo.subSys?.id ?: 0

            subSysInfo.subSys?.linkageZones?.forEach {
                val cameraInfo = cameraStatusList.firstOrNull { info -> it == info.channelNo }
                // Without a matching camera, the name uses the zero-based channel plus one, so
                // channel 0 is shown as number 1.
                val cameraName = cameraInfo?.cameraName ?: getString(
                    R.string.nvr_carmera_default_name,
                    it + 1
                )
                // A TitleInfo header goes before the entry that comes first in the subsystem's
                // linkageZones, which groups each subsystem's zones under its name.
                if (subSysInfo.subSys?.linkageZones?.indexOf(it) == 0) {
                    listItems.add(
                        AreaLinkSelectDialog.TitleInfo(
                            subId,
                            subSysInfo.subSys?.name ?: ""
                        )
                    )
                }
                listItems.add(
                    AreaLinkSelectDialog.ZoneInfo(
                        subId,
                        it,
                        cameraName,
                        R.drawable.acusence_default_camera
                    )
                )

            }
        }
    }

    override fun onBackPressed() {
        // No result is set when the working set equals the snapshot, so the caller sees
        // RESULT_CANCELED. Example: incoming [3, 1] with a dialog pick of [5] gives linkedIds {1,
        // 3, 5}, which is sent sorted as [1, 3, 5].
        if (linkedOrgIds != linkedIds) {
            val result = Intent()
            val array = linkedIds.toIntArray()
            array.sort()
            result.putExtra("result_sub_linked_area", array)
            setResult(RESULT_OK, result)
        }
        super.onBackPressed()
    }

    override fun onItemClick(channelId: Int) {
        // The value -1 comes only from the adapter's add row, and taps on existing channels do
        // nothing here.
        if (channelId == -1) {
            if (selectDialog == null) {
                // The dialog is built on the first tap and reused after that.
                selectDialog =
                    AreaLinkSelectDialog(this, listItems) { list ->
                        if (!linkedOrgIds.containsAll(linkedIds)) {
                            for (id in linkedIds) {
                                if (!linkedOrgIds.contains(id)) {
                                    selectedIds.remove(id)
                                }
                            }
                        }
                        selectedIds.addAll(list.filter { !linkedOrgIds.contains(it) })
                        linkedIds.clear()
                        linkedIds.addAll(linkedOrgIds)
                        linkedIds.addAll(list)
                        adapter.notifyDataSetChanged()
                    }
            }
            selectDialog?.show()
        }
    }
}
