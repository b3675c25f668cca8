/*
 * Shows the subsystem's holiday entries in a list and lets the user add, edit or delete them.
 * onCreate reads the holiday list from the data manager's subsystem time config.
 * refreshHolidayList then switches between an empty-state add button and the list, creating the
 * adapter once. Add and edit open HolidaySettingActivity for a result, after which the list is
 * redrawn. Delete saves an edited copy of the config through the presenter and drops the entry
 * locally only when onSaveResult reports success, while dataChanged decides whether the caller
 * gets RESULT_OK on back.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo
import com.hikvision.hikconnect.axiom2.setting.subsystem.common.SubsystemTimeConfigContract
import com.hikvision.hikconnect.axiom2.setting.subsystem.common.SubsystemTimeConfigPresenter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

/**
 * 节假日管理界面
 */
class HolidayManagementActivity : BaseActivity(), HolidayManagementAdapter.OnItemClickListener,
    HolidayManagementAdapter.OnItemLongClickListener,
    SubsystemTimeConfigContract.View {
    private var adapter: HolidayManagementAdapter? = null
    /**
     * The same list object is handed to the adapter, so removals here show up after
     * notifyDataSetChanged; it is assigned in onCreate before any click or refresh can read it.
     */
    private lateinit var holidayList: MutableList<HolidayInfo>
    private var deleteDialog: AlertDialog? = null
    /**
     * Set when the add or edit screen is opened or a delete is confirmed, even if that screen is
     * then left without saving; read only in onBackPressed.
     */
    private var dataChanged = false
    private var selectedHoliday: HolidayInfo? = null
    private var presenter: SubsystemTimeConfigPresenter? = null
    /**
     * Holiday whose deletion is being saved, kept so onSaveResult knows which entry to drop from
     * holidayList.
     */
    private var pendingDelete: HolidayInfo? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_manangement_axiom2_component)
        val context: Context = this
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.holiday_management)
        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { onBackPressed() })
        val recyclerView: RecyclerView = findViewById(R.id.rv_channel)
        recyclerView.layoutManager = LinearLayoutManager(context)
        findViewById<LinearLayout>(R.id.ly_add).setOnClickListener {
            val capabilityManager = CapabilityManager.getInstance()
            val dataManager = Axiom2DataManager.getInstance()
            // The upper limit comes from the device capability for the current serial number,
            // falling back to 6 when any part of the chain is null.
            val maxHoliday =
                capabilityManager.getSubSysTimeCap(dataManager.serialNo).HolidayExceptionsCfg?.holidayCfgNum?.max
                    ?: 6
            // With a limit of 6 and six holidays listed, the toast is shown and no screen opens.
            if (holidayList.size >= maxHoliday) {
                showToast(
                    getString(
                        R.string.holiday_max_num,
                        maxHoliday
                    )
                )
                return@setOnClickListener
            }
            dataChanged = true
            // Request code 1002 marks an add, which onActivityResult answers with a redraw.
            startActivityForResult(
                Intent(this@HolidayManagementActivity, HolidaySettingActivity::class.java),
                1002
            )
        }
        // Same limit check as the add row above; this button is the one visible while the list is
        // empty.
        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            val capabilityManager = CapabilityManager.getInstance()
            val dataManager = Axiom2DataManager.getInstance()
            val maxHoliday =
                capabilityManager.getSubSysTimeCap(dataManager.serialNo).HolidayExceptionsCfg?.holidayCfgNum?.max
                    ?: 6
            if (holidayList.size >= maxHoliday) {
                showToast(
                    getString(
                        R.string.holiday_max_num,
                        maxHoliday
                    )
                )
                return@setOnClickListener
            }
            dataChanged = true
            startActivityForResult(
                Intent(this@HolidayManagementActivity, HolidaySettingActivity::class.java),
                1002
            )
        }
        val dataManager = Axiom2DataManager.getInstance()
        // A missing config at any level gives an empty list, which shows the empty-state button.
        holidayList = dataManager.getSubSysTimeConfig()?.SubSysTime?.HolidayExceptionsCfg?.HolidayCfg
            ?: mutableListOf()
        refreshHolidayList()
        // The presenter is created last but before any click can reach deleteHoliday, which calls
        // it through a safe call.
        presenter = SubsystemTimeConfigPresenter(context, this)
    }

    private fun refreshHolidayList() {
        // When empty, the adapter is left as it is and only the views are swapped, so the list is
        // hidden rather than redrawn.
        if (holidayList.isEmpty()) {
            (findViewById<View>(R.id.ly_content) as LinearLayout).visibility = View.GONE
            (findViewById<View>(R.id.tv_add) as TextView).visibility = View.VISIBLE
            return
        }
        (findViewById<View>(R.id.ly_content) as LinearLayout).visibility = View.VISIBLE
        (findViewById<View>(R.id.tv_add) as TextView).visibility = View.GONE
        // The first non-empty call builds the adapter around holidayList; later calls only notify
        // it, since it already holds the same list.
        if (adapter == null) {
            adapter = HolidayManagementAdapter(this, holidayList, this, this)
            val recyclerView: RecyclerView = findViewById(R.id.rv_channel)
            recyclerView.adapter = adapter
            return
        }
        adapter!!.notifyDataSetChanged()
    }

    public override fun onBackPressed() {
        // Without a change the result is left unset, so the caller receives the default cancelled
        // result.
        if (dataChanged) {
            setResult(Activity.RESULT_OK, Intent())
        }
        super.onBackPressed()
    }

    override fun onItemClick(holiday: HolidayInfo) {
        dataChanged = true
        selectedHoliday = holiday
        val intent = Intent(this, HolidaySettingActivity::class.java)
        intent.putExtra("extra_holiday_info", holiday)
        // The position tells the setting screen which entry it edits; request code 1001 marks an
        // edit.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_INDEX", holidayList.indexOf(holiday))
        startActivityForResult(intent, 1001)
    }

    override fun onSaveResult(success: Boolean) {
        if (success) {
            // The entry leaves the shown list only after the save succeeds; on failure the list
            // stays unchanged.
            pendingDelete?.let { holidayList.remove(it) }
            refreshHolidayList()
        }
    }

    override fun onItemLongClick(holiday: HolidayInfo) {
        deleteDialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.delete_confirm))
            .setNegativeButton(
                R.string.hc_public_cancel,
                object : DialogInterface.OnClickListener {
                    // Cancel needs no code, as the dialog closes by itself when a button is
                    // pressed.
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                    }
                }).setPositiveButton(
                R.string.hc_public_certain,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        dataChanged = true
                        deleteHoliday(holiday)
                    }
                })
            .create()
        deleteDialog!!.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; both add and edit results just redraw holidayList without
        // reading it again from the data manager.
        if (resultCode == -1) {
            if (requestCode == 1001) {
                refreshHolidayList()
            } else if (requestCode == 1002) {
                refreshHolidayList()
            }
        }
    }

    private fun deleteHoliday(holiday: HolidayInfo) {
        // Stored before saving because onSaveResult uses it once the presenter reports back.
        pendingDelete = holiday
        val subSysTimeInfo = Axiom2DataManager.getInstance().subSysTimeConfig.copy()
        // The copy holds other objects, so its entry is removed by the holiday's position in the
        // shown list.
        subSysTimeInfo.SubSysTime.HolidayExceptionsCfg.HolidayCfg.removeAt(holidayList.indexOf(holiday))
        // The outcome arrives through onSaveResult, which removes pendingDelete from holidayList
        // on success.
        presenter?.saveTimeConfig(subSysTimeInfo)
    }

    companion object
}
