/*
 * Lets the user toggle days of the week and hands the chosen days back to the caller when leaving.
 * onCreate builds a mutable set of day names from the incoming WeekInfo list and keeps a frozen
 * copy of it. The adapter shares that same set, so changes made in onItemClick show up after
 * notifyDataSetChanged. onBackPressed compares the set with the copy and, only when they differ,
 * sets RESULT_OK with a new WeekInfo list in Sunday-to-Saturday order.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.WeekInfo
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_weekend_select_acusence_component.*

class WeekendSelectActivity : BaseActivity() ,WeekendSelectAdapter.OnItemClickListener{

    private lateinit var adapter : WeekendSelectAdapter
    // Passed to the adapter by reference; the adapter reads it to tick boxes, so it must stay the
    // same instance that onItemClick mutates.
    private lateinit var linkedId : MutableSet<String>
    private lateinit var linkedOrgId  : Set<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekend_select_acusence_component)
        (title_bar as TitleBar).setTitle(R.string.weekend_setting)
        (title_bar as TitleBar).setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        val selectedList = intent.getParcelableArrayListExtra<WeekInfo>("intent_week_selected_list")
        val set = HashSet<String>()
        selectedList?.forEach {
            // A WeekInfo whose dayOfWeek is null throws here, and duplicate days collapse into one
            // entry of the set.
            set.add(it.dayOfWeek!!)
        }
         linkedId = set

        // Snapshot of the initial selection, used to detect changes on back
        this.linkedOrgId = linkedId.toSet()
        val list = intent.getStringArrayListExtra("intent_week_list")
        // Without the intent_week_list extra, no adapter or layout manager is set up for the list.
        list?.let {
            adapter = WeekendSelectAdapter(this,list,this, linkedId!!)
            weekendRv.layoutManager = LinearLayoutManager(this)
            weekendRv.adapter = adapter
        }
    }

    override fun onItemClick(item: String) {
        if(linkedId!!.contains(item)){
            linkedId!!.remove(item)
        }else{
            linkedId!!.add(item)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Set equality ignores order, so toggling a day off and on again counts as unchanged and
        // sets no result.
        if(linkedOrgId != linkedId){
            val returnIntent = Intent()
            var wInfoList = ArrayList<WeekInfo>()
            // The output order follows these checks, not tap order: selecting Friday and then
            // Monday yields [Monday, Friday]. Names other than these seven are dropped.
            if(linkedId!!.contains("Sunday")) wInfoList.add(WeekInfo("Sunday"))
            if(linkedId!!.contains("Monday")) wInfoList.add(WeekInfo("Monday"))
            if(linkedId!!.contains("Tuesday")) wInfoList.add(WeekInfo("Tuesday"))
            if(linkedId!!.contains("Wednesday")) wInfoList.add(WeekInfo("Wednesday"))
            if(linkedId!!.contains("Thursday")) wInfoList.add(WeekInfo("Thursday"))
            if(linkedId!!.contains("Friday")) wInfoList.add(WeekInfo("Friday"))
            if(linkedId!!.contains("Saturday")) wInfoList.add(WeekInfo("Saturday"))
            returnIntent.putParcelableArrayListExtra("intent_week_selected_list", wInfoList)
            setResult(Activity.RESULT_OK, returnIntent)
        }
        // When nothing changed, no setResult is called here, so the caller gets any earlier result
        // or, by default, RESULT_CANCELED.
        super.onBackPressed()
    }
}
