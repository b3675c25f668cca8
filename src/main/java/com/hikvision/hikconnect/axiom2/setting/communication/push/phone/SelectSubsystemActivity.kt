/*
 * Lets the user pick which subsystem IDs are linked to one phone-push permission (arm, disarm or
 * clear alarm) and returns that choice to the caller. onCreate reads the incoming IDs and page
 * mode, then builds the selectable IDs from the device's message capability range. It gives the
 * adapter the same mutable set it edits. Row taps and the select-all box change that set and then
 * refresh the list.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import kotlinx.android.synthetic.main.activity_select_subsystem_axiom2_component.*

class SelectSubsystemActivity : BaseActivity(),
    SelectSubsystemAdapter.OnItemClickListener {

    private var pageMode = 0

    // If the capability lookup returns null, every min and max below is null and buildRange yields
    // an empty list.
    private val messageCap =
        CapabilityManager.getInstance().getPhoneAdvancedCap(Axiom2DataManager.getInstance().serialNo)?.messageCap

    private var selectableIds: List<Int> = arrayListOf()
    private lateinit var mLinkedId: MutableSet<Int>
    private lateinit var mLinkedOrgId : Set<Int>
    private lateinit var mSelectSubsystemAdapter: SelectSubsystemAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_subsystem_axiom2_component)

        title_bar.setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        val subsystemIds =
            intent.getIntegerArrayListExtra("com.hikvision.hikconnect.EXTRA_SUBSYS_LIST")
        pageMode = intent.getIntExtra("com.hikvision.hikconnectEXTRA_PAGE_MODE", 0)
        // This exact set instance is shared with the adapter, so it is changed in place, never
        // reassigned.
        mLinkedId = subsystemIds?.toMutableSet() ?: HashSet()
        // An independent copy is taken before any edits, so onBackPressed can tell whether the
        // selection changed.
        mLinkedOrgId = mLinkedId.toSet()

        // 1: arm, 2: disarm, 3: clear alarm
        when (pageMode) {
            // Any other mode leaves selectableIds empty and keeps the layout's title.
            1 -> {
                selectableIds = buildRange(messageCap?.arm?.min, messageCap?.arm?.max)
                title_bar.setTitle(R.string.arm_auth)
            }
            2 -> {
                selectableIds = buildRange(messageCap?.disarm?.min, messageCap?.disarm?.max)
                title_bar.setTitle(R.string.disarm_auth)

            }
            3 -> {
                selectableIds = buildRange(messageCap?.clearAlarm?.min, messageCap?.clearAlarm?.max)
                title_bar.setTitle(R.string.ax2_silent_alarm_permission)
            }

        }

        mSelectSubsystemAdapter = SelectSubsystemAdapter(this, selectableIds, this, mLinkedId)
        subsystemRv.layoutManager = LinearLayoutManager(this)
        subsystemRv.adapter = mSelectSubsystemAdapter

        // Checked only when the counts match; for example, range 1..4 with incoming {1,2,3,4}
        // starts checked.
        selectAllCb.isChecked = mLinkedId.size == selectableIds.size
        selectAllCb.setOnClickListener {
            // Counts, not contents, decide here. When the counts match, the set is cleared;
            // otherwise every selectable ID is added, so a partial selection becomes full.
            if (selectableIds.size == mLinkedId.size) {
                mLinkedId.clear()
            } else {
                mLinkedId.addAll(selectableIds)
            }
            selectAllCb.isChecked = selectableIds.size == mLinkedId.size
            mSelectSubsystemAdapter.notifyDataSetChanged()
        }


    }

    companion object {
        /**
         * Returns every integer from min to max inclusive; for example, 1 and 4 give [1, 2, 3, 4].
         * A missing bound, or min greater than max, gives an empty list.
         */
        private fun buildRange(min: Int?, max: Int?): ArrayList<Int> {
            val result = arrayListOf<Int>()
            if (max != null && min != null && min <= max) {
                for (index in min..max) {
                    result.add(index)
                }
            }
            return result
        }
    }

    // Toggles one ID in the shared set, resyncs the select-all box and rebinds all rows.
    override fun onItemClick(subsystemId: Int) {
        if (mLinkedId.contains(subsystemId)) {
            mLinkedId.remove(subsystemId)
        } else {
            mLinkedId.add(subsystemId)
        }
        selectAllCb.isChecked = mLinkedId.size == selectableIds.size
        mSelectSubsystemAdapter.notifyDataSetChanged()

    }

    override fun onBackPressed() {
        // Set equality compares contents, so turning an ID on and back off sets no result and the
        // caller keeps its list.
        if(mLinkedOrgId != mLinkedId){
            val intent = Intent()
            // Sent sorted ascending under the same extra key that was read on entry.
            val subsysIdList = mLinkedId.toIntArray().apply { sort() }
            intent.putExtra(
                "com.hikvision.hikconnect.EXTRA_SUBSYS_LIST",
                subsysIdList
            )
            setResult(Activity.RESULT_OK,intent)
        }
        super.onBackPressed()
    }
}
