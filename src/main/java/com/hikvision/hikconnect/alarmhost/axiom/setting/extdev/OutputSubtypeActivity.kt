/*
 * Shows the output subtypes that the device's output capability offers as a checklist, pre-checks
 * those passed in under "sub_type_key", and returns the checked subtype names under the same key
 * when the save button is tapped. Capability codes go through OutputSubtypeEnum, and any code it
 * does not map is dropped. A "select all" row with an empty type is inserted at index 0. Save
 * reads the checked flags of the same list object that was handed to MultiCheckAdapter.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputSubtypeInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputSubtypeEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_output_subtype.*

class OutputSubtypeActivity : BaseAxiomActivity() {
    // Stays null when the capability lists no options; then no list is shown and save does
    // nothing.
    private var subTypeInfos: MutableList<OutputSubtypeInfo>? = null
    private var selectedTypes: MutableList<String>? = null
    private var adapter: MultiCheckAdapter? = null
    private val deviceSerial: String = AxiomHubDataManager.getInstance().getDeviceSerial()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_output_subtype)
        // Null when the caller sent no extra, in which case every subtype starts unchecked.
        selectedTypes = intent.getStringArrayListExtra("sub_type_key")
        
        val tbleCapInfo = CapabilityManager.getInstance().getOutputCap(deviceSerial)
        val opts = tbleCapInfo.minorType.opt
        if(opts != null && opts.isNotEmpty()){
            subTypeInfos = opts.map{
                // Codes that getOutputSubtypeEnum cannot map give null here and are removed by
                // filterNotNull below.
                OutputSubtypeEnum.getOutputSubtypeEnum(it)?.run{
                    OutputSubtypeInfo(getString(this.resId), this.name, false)
                }
            }.filterNotNull().toMutableList()
        }

        subTypeInfos?.forEach { info ->
            if (selectedTypes?.firstOrNull { info.type == it } != null) {
                info.checked = true
            }
        }

        // "Select all" starts checked only when no subtype is left unchecked
        var isSelectAll = false
        // With every subtype pre-checked, or with no subtypes at all, firstOrNull finds nothing
        // and "select all" starts checked.
        if (subTypeInfos?.firstOrNull { !it.checked } == null) {
            isSelectAll = true
        }
        subTypeInfos?.add(0, OutputSubtypeInfo(getString(R.string.select_all), "", isSelectAll, true, true))
        title_bar.setTitle(R.string.event_sub_type)
        rv_list.layoutManager = LinearLayoutManager(this)
        title_bar.addBackButton()
        title_bar.addRightButton(R.drawable.title_save, View.OnClickListener {
            // The empty type keeps the "select all" row out of the result. Example: rows ["", A,
            // B] with the first two checked return [A].
            subTypeInfos?.filter { it.checked && !TextUtils.isEmpty(it.type) }?.map { it.type }?.toMutableList()?.run {
                val intent = Intent()
                intent.putStringArrayListExtra("sub_type_key", this as ArrayList<String>)
                setResult(RESULT_OK, intent)
                finish()
            }

        })

        subTypeInfos?.run {
            adapter = MultiCheckAdapter(this@OutputSubtypeActivity, this)
            rv_list.adapter = adapter
        }
    }

    companion object
}
