/*
 * Lets the user pick which subsystems a siren or an output is linked to, then returns the chosen
 * subsystem ids to the caller. onCreate builds one row per subsystem number in the range given by
 * the device's siren or output capability, checking rows from the ids passed in. It then puts a
 * select-all row at the front and gives the list to MultiCheckAdapter. The save button runs
 * confirmSelection, which reads the checked flags back from the same list. It drops the select-all
 * row and returns the ids under the same extra key used for input.
 */
package com.hikvision.hikconnect.alarmhost.axiom.add

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.RelateSubsysInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.MultiCheckAdapter
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_relate_siren_subsystem.*

class RelateSirenSubsystemActivity : BaseAxiomActivity() {

    // Rows backing the list view; after onCreate index 0 is the select-all row (id -1, isSelectAll
    // set), followed by subsystem rows in ascending id order.
    private val subsysInfos = ArrayList<com.hikvision.hikconnect.alarmhost.axiom.model.RelateSubsysInfo>()
    private var allChecked = false
    // Read once when the activity is constructed; both capability lookups use this serial.
    private val deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial()
    // 1 selects the siren capability and 2 the output capability; it stays 1 when the intent
    // carries no "dev_type_key".
    private var devType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_relate_siren_subsystem)
        devType = intent.getIntExtra("dev_type_key", 1)
        // Previously chosen subsystem ids; may be null or empty, which changes the default
        // selection below.
        val subSys = intent.getIntegerArrayListExtra("sub_sys_key")
        //根据能力集获取子系统编号范围
        val capManager = CapabilityManager.getInstance()
        if (devType == 1) {
            val sirenCap = capManager.getSirenCap(deviceSerial)
            if (sirenCap != null) {
                sirenCap.subSystemNo?.let {
                    // The range includes both bounds, so min 1 and max 4 give rows 1, 2, 3 and 4;
                    // a null bound makes !! throw.
                    for (i in it.min!!..it.max!!) {
                        subsysInfos.add(
                            RelateSubsysInfo(
                                getString(R.string.subsystem_name_format, i),
                                false,
                                i,
                                true
                            )
                        )
                    }
                }
            }
        } else if (devType == 2) {
            // Same as the siren branch but for outputs; any devType other than 1 or 2 leaves the
            // list with no subsystem rows.
            val outputCap = capManager.getOutputCap(deviceSerial)
            if (outputCap != null) {
                outputCap.subSystemNo?.let {
                    for (i in it.min!!..it.max!!) {
                        subsysInfos.add(
                            RelateSubsysInfo(
                                getString(R.string.subsystem_name_format, i),
                                false,
                                i,
                                true
                            )
                        )
                    }
                }
            }
        }
        // Ids in subSys that match no row are ignored, so subSys [2, 5] against rows 1..4 checks
        // only row 2.
        if (!subSys.isNullOrEmpty()) {
            subsysInfos.forEach { subsysInfo ->
                subsysInfo.checked = subSys.any { it == subsysInfo.id }
            }
            // 判断是否全部选中
            if (subsysInfos.all { it.checked }) {
                // all() on an empty list is true, so with no capability rows the select-all row
                // starts checked.
                allChecked = true
            }
        } else {
            // With nothing passed in, siren rows all start checked, while output rows start
            // unchecked and select-all stays off.
            if (devType == 1) {
                subsysInfos.forEach {
                    it.checked = true
                }
                allChecked = true
            }
        }

        // 添加全选
        subsysInfos.add(
            0,
            RelateSubsysInfo(
                getString(R.string.select_all),
                allChecked,
                -1,
                true,
                true
            )
        )
        title_bar.setTitle(R.string.relate_subsys)
        rv_subsys.layoutManager = LinearLayoutManager(this)
        // The adapter receives the list with the select-all row already at index 0.
        rv_subsys.adapter = MultiCheckAdapter(this, subsysInfos)
        title_bar.addBackButton()
        title_bar.addRightButton(R.drawable.title_save, {
            confirmSelection()
        })
    }

    private fun confirmSelection() {
        // Excluding the select-all row keeps its -1 id out of the result.
        val selectedSubSys = subsysInfos.filter {
            it.checked && !it.isSelectAll
        }.map { it.id }
        // An empty selection shows a hint and keeps the screen open without setting a result.
        if (selectedSubSys.isEmpty()) {
            showToast(R.string.select_relate_subsys)
            return
        }
        val intent = Intent()
        // Uses the same key the screen reads on entry, so the caller can pass this list back in
        // next time.
        intent.putIntegerArrayListExtra("sub_sys_key", ArrayList(selectedSubSys))
        setResult(RESULT_OK, intent)
        finish()
    }

    companion object
}
