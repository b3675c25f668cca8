/*
 * Shows a checkable list of subsystems for an operator and returns the chosen ids to the caller
 * under "key_relate_subsys". The caller supplies the ids already linked and an editable flag. The
 * list is built from the min..max subsystem number range in the hub's remote permission capability
 * and stays empty if either bound is missing. MultiCheckAdapter is given the same subsystems list,
 * so the checked flags are read back from it on exit. Both back paths apply the same rules.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.RelateSubsysInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.MultiCheckAdapter
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_relate_operator_subsys.*

/**
 * 关联操作员子系统页面
 */
class RelateOperatorSubsysActivity : BaseAxiomActivity() {

    companion object {
    }

    // 从上一个页面传递过来的已经关联的子系统id集合
    private var relatedSubsysIds : ArrayList<Int> ? = null
    // 从上一个页面传递过来的是否可编辑
    private var editable : Boolean = false
    // Backing list for the adapter. Entries are in ascending id order, which decides the order of
    // the returned ids.
    private val subsystems : MutableList<RelateSubsysInfo> = mutableListOf()

    private val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()
    private val remotePermissionCap = CapabilityManager.getInstance().getUserRemotePermissionCap(hubId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_relate_operator_subsys)
        relatedSubsysIds = intent.getIntegerArrayListExtra("key_relate_subsys")
        editable = intent.getBooleanExtra("key_editable", false)

        remotePermissionCap?.subSystemNo?.let {
            val start = it.min
            val end = it.max
            if (start != null && end != null) {
                // 生成子系统实体类
                for (id in start..end) {
                    subsystems.add(RelateSubsysInfo(getString(R.string.subsystem_name_format, id), false, id, editable))
                }
            }

        }

        // 自动关联上目前已经关联的子系统id
        subsystems.forEach { subsysInfo ->
            if (relatedSubsysIds?.contains(subsysInfo.id) == true) {
                subsysInfo.checked = true
            }
        }
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.relate_subsys)
        rv_subsys.layoutManager = LinearLayoutManager(this)
        rv_subsys.adapter = MultiCheckAdapter(this, subsystems)

        title_bar.addBackButton(View.OnClickListener {
            // In read-only mode the page closes without setting any result.
            if (!editable) {
                finish()
                return@OnClickListener
            }
            val newIdList = ArrayList(subsystems.filter { it.checked }.map { it.id })

            // At least one subsystem must stay selected before the page can close.
            if (newIdList.isEmpty()) {
                showToast(R.string.select_relate_subsys)
                return@OnClickListener
            }

            // The lists are compared as strings, so a different order or a null original list
            // counts as a change. For example, a caller list of [3, 1] with a selection of [1, 3]
            // still returns a result.
            if (newIdList.toString() != relatedSubsysIds?.toString()) {
                val i = Intent()
                i.putIntegerArrayListExtra("key_relate_subsys", newIdList)
                setResult(Activity.RESULT_OK, i)
            }
            finish()
        })
    }

    // Mirrors the title bar back button so that the system back key enforces the same rules.
    override fun onBackPressed() {
        if (!editable) {
            finish()
            return
        }


        val newIdList = ArrayList(subsystems.filter { it.checked }.map { it.id })

        if (newIdList.isEmpty()) {
            showToast(R.string.select_relate_subsys)
            return
        }

        if (newIdList.toString() != relatedSubsysIds?.toString()) {
            val i = Intent()
            i.putIntegerArrayListExtra("key_relate_subsys", newIdList)
            setResult(Activity.RESULT_OK, i)
        }
        finish()
    }
}
