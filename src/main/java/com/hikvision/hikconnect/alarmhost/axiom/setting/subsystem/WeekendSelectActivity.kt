/*
 * Lets the user toggle week days in a list and returns the chosen set to the caller. It reads the
 * full day list and the current selection from the intent, and keeps the selected days in a
 * mutable set that the adapter shares. Each row click adds or removes a day from that set. On
 * back, a result carrying the new selection is set only when the set differs from the starting
 * one.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo
import kotlinx.android.synthetic.main.activity_weekend_select.*

class WeekendSelectActivity : BaseAxiomActivity(), WeekendSelectAdapter.OnItemClickListener {

    private lateinit var mWeekendSelectAdapter: WeekendSelectAdapter
    // The same set instance is handed to the adapter, so toggles here appear in the checkboxes
    // after notifyDataSetChanged.
    private lateinit var mLinkedId: MutableSet<String>
    // A copy taken before any toggle; comparing it with mLinkedId decides whether a result is
    // returned.
    private lateinit var mLinkedOrgId: Set<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekend_select)
        title_bar.setTitle(R.string.weekend_setting)
        title_bar.addBackButton(View.OnClickListener {
            onBackPressed()
        })

        val linkedList =
            intent.getSerializableExtra("intent_week_selected_list") as ArrayList<WeekInfo>?
        mLinkedId = HashSet()
        linkedList?.let {
            for (info in linkedList) {
                // Entries with a null dayOfWeek are dropped, and duplicate days collapse into one
                // entry in the set.
                info.dayOfWeek?.let { mLinkedId.add(it) }
            }
        }
        mLinkedOrgId = mLinkedId.toSet()
        val list = intent.getStringArrayListExtra("intent_week_list")
        // The list is shown only when the day list extra is present.
        list?.let {
            mWeekendSelectAdapter = WeekendSelectAdapter(this, it, this, mLinkedId)
            weekendRv.layoutManager = LinearLayoutManager(this)
            weekendRv.adapter = mWeekendSelectAdapter
        }
    }

    override fun onBackPressed() {
        // Set equality ignores order, so toggling a day on and back off returns no result. The
        // caller then receives the default cancelled result.
        if (mLinkedOrgId != mLinkedId) {
            val intent = Intent()
            val list = arrayListOf<WeekInfo>()
            // The returned list follows HashSet iteration order, not week order.
            for (weekDay in mLinkedId) {
                list.add(WeekInfo(weekDay))
            }
            intent.putExtra("intent_week_selected_list", list)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    override fun onItemClick(item: String) {
        if (mLinkedId.contains(item)) {
            mLinkedId.remove(item)
        } else {
            mLinkedId.add(item)
        }
        mWeekendSelectAdapter.notifyDataSetChanged()
    }

}
