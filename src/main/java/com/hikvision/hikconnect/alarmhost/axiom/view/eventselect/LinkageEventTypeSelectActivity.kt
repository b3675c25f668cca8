/*
 * Shows a checklist of the linkage type strings passed in the intent, pre-checking those that also
 * appear in the selected list, and returns the checked values as the activity result when the
 * title bar save button is pressed. Each string becomes a row whose label comes from
 * LinkageType.getLinkageType. The rows live in linkageTypeList, which is both the list given to
 * MultiCheckAdapter and the list the save handler reads back.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view.eventselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.LinkageTypeSelect
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.MultiCheckAdapter
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType
import com.hikvision.hikconnect.sdk.widget.TitleBar

class LinkageEventTypeSelectActivity : BaseAxiomActivity() {

    /**
     * Rows backing the adapter. The save handler reads each row's checked flag from here.
     */
    private val linkageTypeList: MutableList<LinkageTypeSelect> = mutableListOf()

    private var selectedIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_linkage_event_type_select)

        with(findViewById<TitleBar>(R.id.title_bar)) {
            setTitle(R.string.select_option)
            addBackButton()
            addRightButton(R.drawable.title_save) {
                // Rows flagged isSelectAll are left out, so only real linkage values are returned.
                // For example, checked [select-all, A, B] gives [A, B].
                val result = linkageTypeList.filter { it.checked && !it.isSelectAll }
                val list = result.map { it.value }
                Intent().also {
                    it.putStringArrayListExtra("com.hikvision.hikconnectEXTRA_BACK_LIST", list as ArrayList<String>)
                    this@LinkageEventTypeSelectActivity.setResult(Activity.RESULT_OK, it)
                }
                finish()
            }
        }

        findViewById<RecyclerView>(R.id.rv_subsys).layoutManager = LinearLayoutManager(this)

        // This local shadows the field, which is why the rows are appended through
        // this.linkageTypeList below.
        val linkageTypeList = intent.getStringArrayListExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE")
        val selectLinkageTypeList = intent.getStringArrayListExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE_SELECTED")
        // A missing list extra leaves the row list empty, so the adapter shows no rows.
        linkageTypeList?.forEach { type ->
            LinkageType.getLinkageType(type).let {
                LinkageTypeSelect(type, getString(it.resId), selectLinkageTypeList.contains(type))
            }.also {
                this.linkageTypeList += it
            }
        }
        selectedIndex = intent.getIntExtra("com.hikvision.hikconnectEXTRA_LIST_TYPE_SELECTED", -1)
        findViewById<RecyclerView>(R.id.rv_subsys).adapter = MultiCheckAdapter(this, this.linkageTypeList)
    }
}
