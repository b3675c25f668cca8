/*
 * Lets the user tick days of the week and returns the chosen days to the caller. The caller passes
 * all day names in "intent_week_list" and the current choice as WeekInfo objects in
 * "intent_week_selected_list". The activity and WeekendSelectAdapter share one mutable set of day
 * names: the activity toggles that set on each row click, and the adapter reads it to set the
 * checkboxes. When the user goes back, the set is compared with a snapshot taken at start. A new
 * list is returned only if the set changed.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.WeekInfo
import kotlinx.android.synthetic.main.activity_weekend_select_axiom2_component.*

/**
 * 描述：周末选择界面
 */
class WeekendSelectActivity : BaseActivity(), WeekendSelectAdapter.OnItemClickListener {

    // This set is the same object the adapter reads, so changes here show up in the checkboxes on
    // the next rebind.
    private lateinit var linkedId: HashSet<String>
    // toSet() copies the set, so later toggles leave this snapshot as the starting state for the
    // check in onBackPressed.
    private lateinit var linkedOrgId: Set<String>
    private lateinit var adapter: WeekendSelectAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekend_select_axiom2_component)
        title_bar.setTitle(R.string.weekend_setting)
        title_bar.setBackClickListener(View.OnClickListener { onBackPressed() })

        @Suppress("UNCHECKED_CAST")
        val weekSelectedList = intent.getSerializableExtra("intent_week_selected_list") as? ArrayList<WeekInfo>
        // Entries with a null dayOfWeek are skipped and duplicates collapse. A missing extra gives
        // an empty set.
        linkedId = HashSet<String>().apply {
            weekSelectedList?.forEach {
                it.dayOfWeek?.let { day -> add(day) }
            }
        }

        linkedOrgId = linkedId.toSet()

        // If this extra is absent, no adapter is created and the list shows nothing.
        val weekList = intent.getStringArrayListExtra("intent_week_list")
        weekList?.let {
            adapter = WeekendSelectAdapter(this, it, this, linkedId)
            weekendRv.layoutManager = LinearLayoutManager(this)
            weekendRv.adapter = adapter
        }
    }

    // Toggles the day: with {Sunday}, clicking Monday gives {Sunday, Monday}, and clicking Monday
    // again gives {Sunday}.
    override fun onItemClick(day: String) {
        if (linkedId.contains(day)) {
            linkedId.remove(day)
        } else {
            linkedId.add(day)
        }
        // A full refresh is needed because each row's checked state is read from the shared set
        // only while it is bound.
        adapter.notifyDataSetChanged()
    }

    // Set equality compares contents, so ticking a day and then clearing it leaves the sets equal
    // and sets no result.
    override fun onBackPressed() {
        // Only return a result when the selection changed, ordered Sunday to Saturday
        if (linkedOrgId != linkedId) {
            val intent = Intent()
            val result = ArrayList<WeekInfo>()
            // Only these seven names are returned: a selection of {Friday, Monday} comes back as
            // [Monday, Friday].
            if (linkedId.contains("Sunday")) {
                result.add(WeekInfo("Sunday"))
            }
            if (linkedId.contains("Monday")) {
                result.add(WeekInfo("Monday"))
            }
            if (linkedId.contains("Tuesday")) {
                result.add(WeekInfo("Tuesday"))
            }
            if (linkedId.contains("Wednesday")) {
                result.add(WeekInfo("Wednesday"))
            }
            if (linkedId.contains("Thursday")) {
                result.add(WeekInfo("Thursday"))
            }
            if (linkedId.contains("Friday")) {
                result.add(WeekInfo("Friday"))
            }
            if (linkedId.contains("Saturday")) {
                result.add(WeekInfo("Saturday"))
            }
            intent.putExtra("intent_week_selected_list", result)
            setResult(RESULT_OK, intent)
        }
        // The activity finishes in both cases, after any result has been set.
        super.onBackPressed()
    }
}
