/*
 * Lists the holidays held in the shared sub-system time configuration and lets the user add, edit
 * or delete them. The list is read once in onCreate, and clearStatus switches between an
 * empty-state view and a RecyclerView whose adapter reads mHolidayList directly. Taps and the add
 * buttons open HolidaySettingActivity for a result (1001 edit, 1002 add). A long press confirms,
 * then deleteHoliday sends a trimmed copy of the config to the presenter. showSaveResult drops the
 * item locally only after a successful save, and dataChanged decides whether the back press
 * returns RESULT_OK.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.app.Activity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common.SubsystemTimeConfigContract
import com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common.SubsystemTimeConfigPresenter
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.HolidayInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

class HolidayManagementActivity : BaseAxiomActivity(), HolidayManagementAdapter.OnItemClickListener,
        HolidayManagementAdapter.OnItemLongClickListener, SubsystemTimeConfigContract.View {

    /**
     * The adapter is given this same list object, so removing from it and calling
     * notifyDataSetChanged is enough to update the rows.
     */
    private lateinit var mHolidayList: MutableList<HolidayInfo>
    private lateinit var adapter: HolidayManagementAdapter
    /**
     * Set once the user starts an edit, add or confirmed delete, even if that action is later
     * cancelled. It is never reset.
     */
    private var dataChanged: Boolean = false
    private var presenter: SubsystemTimeConfigPresenter? = null
    private var deleteDialog: android.app.AlertDialog? = null
    private var selectedHoliday: HolidayInfo? = null
    /**
     * The holiday whose deletion is waiting for the presenter's save result.
     */
    private var pendingDeleteHoliday: HolidayInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_holiday_manangement)

        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.holiday_management)
        findViewById<TitleBar>(R.id.title_bar).addBackButton(View.OnClickListener { onBackPressed() })
        findViewById<RecyclerView>(R.id.rv_channel).layoutManager = LinearLayoutManager(this)
        findViewById<LinearLayout>(R.id.ly_add).setOnClickListener { openAddHoliday() }
        findViewById<TextView>(R.id.tv_add).setOnClickListener { openAddHoliday() }
        // A missing config at any level gives an empty list, so the screen opens in its empty
        // state.
        mHolidayList = Axiom2DataManager.getInstance().getSubSysTimeConfig()?.SubSysTime?.HolidayExceptionsCfg?.HolidayCfg ?: arrayListOf()
        // Must run after mHolidayList is assigned, because clearStatus reads it and may build the
        // adapter from it.
        clearStatus()
        presenter = SubsystemTimeConfigPresenter(this, this)
    }

    /**
     * Redraws from mHolidayList as it stands. The adapter is built only the first time the list is
     * non-empty. Later calls just notify it, and an emptied list hides the content while keeping
     * the adapter.
     */
    private fun clearStatus() {
        if (mHolidayList.isEmpty()) {
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            if (!::adapter.isInitialized) {
                adapter = HolidayManagementAdapter(this, mHolidayList, this, this)
                findViewById<RecyclerView>(R.id.rv_channel).setAdapter(adapter)
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onBackPressed() {
        if (dataChanged) {
            setResult(Activity.RESULT_OK, Intent())
        }
        super.onBackPressed()
    }

    override fun onItemClick(holiday: HolidayInfo) {
        // Marked before the result is known, so backing out of the setting screen still reports
        // RESULT_OK here.
        dataChanged = true

        selectedHoliday = holiday
        val intent = Intent(this, HolidaySettingActivity::class.java)
        intent.putExtra("extra_holiday_info", holiday)
        // The position is found by equality in mHolidayList. With the list [A, B], tapping B sends
        // 1.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_INDEX", mHolidayList.indexOf(holiday))
        startActivityForResult(intent, 1001)
    }

    private fun openAddHoliday() {
        // Falls back to 6 when the capability gives no limit
        val holidayMax = CapabilityManager.getInstance().getSubSysTimeCap(AxiomHubDataManager.getInstance().getDeviceSerial()).HolidayExceptionsCfg?.holidayCfgNum?.max ?: 6
        // With a limit of 6 and six holidays already listed, 6 >= 6, so a toast is shown instead
        // of opening the add screen.
        if (mHolidayList.size >= holidayMax) {
            showToast(getString(R.string.holiday_max_num, holidayMax))
        } else {
            dataChanged = true
            startActivityForResult(Intent(this, HolidaySettingActivity::class.java), 1002)
        }
    }

    override fun onItemLongClick(holiday: HolidayInfo) {
        // Only the positive button marks a change and starts the delete, and the negative button
        // just closes the dialog.
        deleteDialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_confirm))
                .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                    dataChanged = true
                    deleteHoliday(holiday)
                }
                .create()
        deleteDialog?.show()
    }

    override fun showSaveResult(isSuccess: Boolean) {
        if (isSuccess) {
            // The row is removed only when the save succeeds, so a failed save leaves the list as
            // it was.
            pendingDeleteHoliday?.let { holiday ->
                mHolidayList.remove(holiday)
            }
            clearStatus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes only redraw. This screen does not itself change mHolidayList on
        // return.
        if (resultCode != Activity.RESULT_OK) return

        if (requestCode == 1001) {
            clearStatus()
        } else if (requestCode == 1002) {
            clearStatus()
        }
    }

    /**
     * Records the holiday so showSaveResult can drop it from the list. The removal here acts on
     * the entity sent to the presenter, a deep copy: its holiday is found by the shown one's index.
     */
    private fun deleteHoliday(h: HolidayInfo) {
        pendingDeleteHoliday = h
        val entity = Axiom2DataManager.getInstance().getSubSysTimeConfig().copy()
        // Assumes the copied HolidayCfg is in the same order as mHolidayList, since the index
        // comes from the shown list.
        entity.SubSysTime.HolidayExceptionsCfg.HolidayCfg.removeAt(mHolidayList.indexOf(h))
        presenter?.saveTimeConfig(entity)
    }

    companion object
}
