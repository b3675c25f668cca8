/*
 * Lets the user pick which subsystems are linked to one permission (arm, disarm or clear alarm)
 * and hands the chosen ids back to the caller. onCreate reads the current ids and a page mode from
 * the intent. It builds the offered ids from the device's message capability range and gives both
 * to the adapter. The activity and adapter share one mutable id set: row taps and the select-all
 * box change it here, then notifyDataSetChanged redraws. On back, the set is compared with a
 * snapshot taken at start, and a result is set only when it differs.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedCap
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_select_subsystem.*

class SelectSubsystemActivity : BaseAxiomActivity(), SelectSubsystemAdapter.OnItemClickListener {
    companion object {
        /**
         * 子系统列表
         */
        const val EXTRA_SUBSYS_LIST = "com.hikvision.hikconnect.EXTRA_SUBSYS_LIST"
    }

    // Ids currently linked; this same instance is given to the adapter, so edits here drive its
    // checkboxes.
    private lateinit var mLinkedId: MutableSet<Int>
    // Read-only copy of the starting ids, compared in onBackPressed to decide whether to set a
    // result.
    private lateinit var mLinkedOrgId: Set<Int>
    private lateinit var mSelectSubsystemAdapter: SelectSubsystemAdapter
    // Ids offered as rows; stays empty when pageMode is not 1, 2 or 3.
    private var selectedIds = arrayListOf<Int>()
    private var pageMode = 0

    // Looked up once when the activity object is built, keyed by the current hub's serial; a null
    // capability leaves every range empty.
    private val messageCap: MessageSendPhoneAdvancedCap.MessageCap? =
        CapabilityManager.getInstance().getPhoneAdvancedCap(AxiomHubDataManager.getInstance().getDeviceSerial())?.messageCap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_subsystem)
        title_bar.setBackClickListener {
            onBackPressed()
        }
        intent.let {
            val linkedList =
                it.getIntegerArrayListExtra(EXTRA_SUBSYS_LIST)
            pageMode = it.getIntExtra("com.hikvision.hikconnectEXTRA_PAGE_MODE", 0)

            mLinkedId = linkedList?.toMutableSet() ?: HashSet()
            mLinkedOrgId = mLinkedId.toSet()
            when (pageMode) {
                1 -> {
                    selectedIds = buildRange(messageCap?.arm?.min, messageCap?.arm?.max)
                    title_bar.setTitle(R.string.arm_auth)
                }

                2 -> {
                    selectedIds = buildRange(messageCap?.disarm?.min, messageCap?.disarm?.max)
                    title_bar.setTitle(R.string.disarm_auth)
                }

                3 -> {
                    selectedIds =
                        buildRange(messageCap?.clearAlarm?.min, messageCap?.clearAlarm?.max)
                    title_bar.setTitle(R.string.clear_arm_auth)
                }
            }
        }
        mSelectSubsystemAdapter = SelectSubsystemAdapter(this, selectedIds, this, mLinkedId)
        subsystemRv.layoutManager = LinearLayoutManager(this)
        subsystemRv.adapter = mSelectSubsystemAdapter
        selectAllCb.isChecked = mLinkedId.size == selectedIds.size
        selectAllCb.setOnClickListener {
            // Example: with 4 offered ids and 4 linked, a tap clears them all; with only {2}
            // linked, the rest are added and the box ends checked.
            if (selectedIds.size == mLinkedId.size) {
                mLinkedId.clear()
            } else {
                mLinkedId.addAll(selectedIds.toSet())
            }
            selectAllCb.isChecked = selectedIds.size == mLinkedId.size
            mSelectSubsystemAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 构建从 begin 到 end 的整数列表
     *
     * @param begin 起始值
     * @param end 结束值
     * @return 范围内的所有整数，任一为空时返回空列表
     */
    private fun buildRange(begin: Int?, end: Int?): ArrayList<Int> {
        val list = ArrayList<Int>()
        // Example: (1, 4) gives [1, 2, 3, 4]; (5, 3) or a null bound gives an empty list.
        if (begin != null && end != null && begin <= end) {
            for (i in begin..end) {
                list.add(i)
            }
        }
        return list
    }

    override fun onItemClick(position: Int) {
        // Receives a subsystem id from the adapter, not a row index, and toggles it in the shared
        // set.
        if (mLinkedId.contains(position)) {
            mLinkedId.remove(position)
        } else {
            mLinkedId.add(position)
        }
        selectAllCb.isChecked = mLinkedId.size == selectedIds.size
        mSelectSubsystemAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Set equality ignores order, so turning an id off and on again sets no result.
        if (mLinkedOrgId != mLinkedId) {
            val intent = Intent()
            // Sorted so the caller gets ascending ids whatever order they were toggled in.
            val linkedArray = mLinkedId.toIntArray().apply {
                sort()
            }

            intent.putExtra(EXTRA_SUBSYS_LIST, linkedArray)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }
}
