/*
 * Lets the user choose which areas to link from the linkable area numbers passed in the launching
 * intent, and returns the chosen set only if it changed. The activity owns one mutable set of
 * chosen areas and hands that same set to LinkedAreaAdapter, which reads it whenever a row is
 * bound. Because of this, every change here is followed by notifyDataSetChanged so the checkboxes
 * redraw. Row taps come back through onItemClick, the select-all checkbox toggles everything, and
 * onBackPressed compares the set against a snapshot taken at start.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar

class LinkedAreaActivity: BaseAxiomActivity(), LinkedAreaAdapter.OnItemClickListener {

    private lateinit var mLinkedAreaAdapter: LinkedAreaAdapter
    /**
     * Shared by reference with the adapter, which reads membership when binding rows.
     */
    private lateinit var mLinkedId: MutableSet<Int>
    /**
     * Snapshot taken once in onCreate; onBackPressed compares against it to decide whether to
     * report a result.
     */
    private lateinit var mLinkedOrgId: Set<Int>
    private val canLinkAreas = arrayListOf<Int>()

    override fun onItemClick(area: Int) {
        // Toggles membership: tapping area 2 when the set is {1,2} leaves {1}.
        if (mLinkedId.contains(area)) {
            mLinkedId.remove(area)
        }else{
            mLinkedId.add(area)
        }
        val selectCb = findViewById<CheckBox>(R.id.allSelectCb)
        // Kept in step with the selection by comparing counts only, not contents.
        selectCb.isChecked = canLinkAreas.size == mLinkedId.size
        mLinkedAreaAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linked_area)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.relate_zone)
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener(View.OnClickListener { v: View? -> onBackPressed() })
        val linkedAreas = intent.getIntegerArrayListExtra("intent_sub_linked_area")
        val linkableAreas = intent.getIntegerArrayListExtra("intent_sub_can_link_area")
        canLinkAreas.addAll(linkableAreas)
        mLinkedId = linkedAreas?.toMutableSet() ?: HashSet()
        // toSet makes a copy, so later edits to mLinkedId do not reach this snapshot.
        mLinkedOrgId = mLinkedId.toSet()
        mLinkedAreaAdapter = LinkedAreaAdapter(context = this, canLinkAreas, this, mLinkedId)
        findViewById<RecyclerView>(R.id.areaRv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.areaRv).adapter=mLinkedAreaAdapter
        val selectCb = findViewById<CheckBox>(R.id.allSelectCb)
        selectCb.isChecked = canLinkAreas.size == mLinkedId.size
        findViewById<CheckBox>(R.id.allSelectCb).setOnClickListener {
            // If every linkable area is chosen, a click clears them all; otherwise it adds the
            // missing ones.
            if (canLinkAreas.size == mLinkedId.size) {
                mLinkedId.clear()
            }else{
                mLinkedId.addAll(canLinkAreas)
            }
            findViewById<CheckBox>(R.id.allSelectCb).isChecked = canLinkAreas.size == mLinkedId.size
            mLinkedAreaAdapter.notifyDataSetChanged()
        }
    }

    override fun onBackPressed() {
        // Sets compare by content, so switching an area off and back on leaves them equal and no
        // result is set.
        if (mLinkedOrgId != mLinkedId) {
            val intent = Intent()
            // Sorted ascending, so {5,2} is returned as [2,5].
            val result = mLinkedId.toIntArray()
            result.sort()
            intent.putExtra("result_sub_linked_area",result)
            setResult(Activity.RESULT_OK,intent)
        }
        super.onBackPressed()
    }
}
