/*
 * Shows one subsystem's settings (enable switch, name, linked zones, automatic arm and disarm
 * times, weekend exception) and edits them through SubsystemSettingPresenter. onCreate reads the
 * subsystem from the intent, builds the presenter with its id, and calls setSwitchChecked, which
 * asks the presenter to load data whenever the subsystem is enabled. The presenter reports back
 * through the View overrides: showTimeCap, showTimeConfig, the switch and time setters, and the
 * picker methods hideEmptyState and finishPage. Every time edit sets presenter.operationType and
 * then passes a copy() of presenter.timeConfigItem to saveTimeConfig. weekendHasOptions must be
 * set by showTimeCap before the weekend text can appear, and dataChanged decides whether leaving
 * the screen posts refresh events.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import butterknife.ButterKnife
import com.hikvision.hikconnect.acusence.R
import com.hikvision.hikconnect.acusence.eventbus.RefreshAllEvent
import com.hikvision.hikconnect.acusence.http.bean.SubSysConfigResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeCapResp
import com.hikvision.hikconnect.acusence.http.bean.SubSysTimeConfigResp
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.acusence.util.WeekLanguageUtil
import com.hikvision.hikconnect.acusence.widget.EditNameDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.WeekInfo
import com.ys.devicemgr.data.datasource.CameraRepository
import kotlinx.android.synthetic.main.activity_subsytem_detail_setting_acusence_component.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * Click events for the switches and rows come here; the presenter drives the UI through the
 * SubsystemSettingContract.View callbacks.
 */
class SubsystemSettingActivity : BaseActivity(), View.OnClickListener, SubsystemSettingContract.View {
    /**
     * Null when the intent has no "intent_sub_system_info" extra, in which case the id falls back
     * to 0 below.
     */
    private var subSystemInfo: SubSysConfigResp.SubSys? = null  // 保存子系统信息
    private var presenter: SubsystemSettingPresenter? = null
    /**
     * Only showEmptyState sets this to true, and only onBackPressed reads it.
     */
    private var dataChanged = false  // 记录数据发生变化

    private var enabled = false  // 开关状态
    /**
     * onClick casts this list to ArrayList for the intent extra, so whatever is assigned here must
     * be an ArrayList at runtime or that cast throws.
     */
    private lateinit var linkedAreaIds: List<Int>  // 关联防区id列表

    /**
     * Both pickers are created on first use and reused afterwards, with updateTime resetting them
     * to the currently shown time.
     */
    private var armTimeDialog: TimePickerDialog? = null
    private var disarmTimeDialog: TimePickerDialog? = null

    // 开关图标
    private val iconOnRes = R.drawable.autologin_on
    private val iconOffRes = R.drawable.autologin_off

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested before super.onCreate so the activity starts locked to that
        // orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsytem_detail_setting_acusence_component)
        ButterKnife.bind(this)

        // 获取子系统信息
        subSystemInfo = intent.getSerializableExtra("intent_sub_system_info") as SubSysConfigResp.SubSys?

        AcuSenceDataManager.currentIndex = subSystemInfo?.id ?: 0  // 设置子系统数据缓存位置

        // The presenter must exist before setSwitchChecked runs at the end of onCreate, because
        // that method dereferences it with !! when the subsystem is enabled.
        presenter = SubsystemSettingPresenter(this, subSystemInfo?.id ?: 0, this)  // 初始化presenter
        // If the subsystem info is missing, null is passed into the format string.
        title_bar.setTitle(getString(R.string.subsystem_name_format, subSystemInfo?.id))  // 标题栏
        title_bar.setOnBackClickListener(object : View.OnClickListener {  // 标题栏返回键
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        subsystemNameTv.text = getString(R.string.subsystem_num_enable_format, subSystemInfo?.id)  // 子系统名称和启用
        subsystemEnableIv.setOnClickListener(this)  // 子系统启用开关
        associateAreaLl.setOnClickListener(this)  // 关联防区
        iv_auto_arm.setOnClickListener(this)  // 自动布防开启
        ly_auto_arm_time.setOnClickListener(this)
        iv_auto_disarm.setOnClickListener(this)  // 自动撤防开启
        ly_auto_disarm_time.setOnClickListener(this)
        iv_except_weekend.setOnClickListener(this)  // 周末休息开启
        weekendSettingLl.setOnClickListener(this)  // 周末休息设置

        // 初始化数据
        enabled = subSystemInfo?.enabled ?: false
        // A missing zone list becomes an empty list, which gives an empty associated-area text.
        linkedAreaIds = subSystemInfo?.linkageZones ?: ArrayList()
        val title = subSystemInfo?.name
        subsystemNameEditTv.text = title
        subsystemNameEditTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // 显示子系统名称修改dialog
                showNameDialog(subsystemNameEditTv.text.toString())
            }
        })
        // Draws the switch and shows or hides the setting groups; when enabled, it also triggers
        // the data load.
        setSwitchChecked(enabled)  // 根据开关状态刷新界面
    }

    //  显示标题
    override fun showTitle(name: String) {
        subsystemNameEditTv.text = name
        // Posted so the subsystem list screen refreshes its copy of the name.
        EventBus.getDefault().post(RefreshSubsystemList())
    }

    // 显示 子系统名称 修改dialog
    fun showNameDialog(name: String) {
        EditNameDialog(this, object : EditNameDialog.OnClickListener {
            override fun onConfirm(newName: String?) {
                // A null or empty name shows a toast and reopens the dialog prefilled with the
                // name it was opened with.
                if(newName.isNullOrEmpty()) {
                    showToast(R.string.kErrorDeviceNameNull)
                    showNameDialog(name)   // 把原名字传回去
                } else {
                    // A rename keeps the switch on and passes null for the zone list alongside the
                    // new name.
                    presenter?.updateSwitch(true, null as List<Int>?, newName)
                }
            }
        }).setTitle(R.string.subsystem_name_left)  // 对话框标题
            .setNegativeButton(R.string.hc_public_cancel) // 取消按钮
            .setPositiveButton(R.string.hc_public_confirm) // 确定按钮
            .setHint(R.string.hint_input_name)
            .buildView().show(name)
    }

    // 显示开关是否选中
    override fun setSwitchChecked(checked: Boolean) {
        enabled = checked
        // Subsystem 1 always shows the disabled "on" icon and cannot be clicked, but the
        // visibility of the groups below still follows checked.
        if (subSystemInfo?.id != 1) {  // 一号子系统开关没有作用 即不能关闭
            subsystemEnableIv.setImageResource(if (checked) iconOnRes else iconOffRes)
        } else {
            subsystemEnableIv.setImageResource(R.drawable.autologin_on_dis)
            subsystemEnableIv.isEnabled = false
        }

        // With checked false, all four setting groups are set to GONE.
        val visibility = if (checked) View.VISIBLE else View.GONE
        associateAreaLl.visibility = visibility
        subsystemNameLl.visibility = visibility
        armGl.visibility = visibility
        exceptGl.visibility = visibility

        // 开启时加载子系统数据, 没有缓存的能力集时再获取能力集
        if (enabled) {
            // The data load runs on every enable; the capability set is fetched only while the
            // cached one in AcuSenceDataManager is null.
            presenter!!.loadSubsystemData()
            if (AcuSenceDataManager.currentSubSysConfigCap == null) {
                presenter?.loadConfigCap()
            }
        }
    }

    // 显示通道信息
    override fun showChannels(linkedIds: List<Int>) {
        EventBus.getDefault().post(RefreshSubsystemList())
        this.linkedAreaIds = linkedIds

        refreshAssociatedAreaText()
    }

    private fun refreshAssociatedAreaText() {
        val linkedAreas = StringBuilder()
        // Camera names come from the local repository data for AcuSenceDataManager.currentId.
        val list = CameraRepository.getCameraInfo(AcuSenceDataManager.currentId).local()
        // Example: ids [0, 3] where only channel 3 has a camera named "Door" produce the default
        // name formatted with 1, then ",Door".
        linkedAreaIds.forEachIndexed { index, int ->
            val camera = list.find { int == it.channelNo }
            val name = if (camera == null) {
                getString(R.string.nvr_carmera_default_name, int + 1)
            } else {
                camera.cameraName
            }
            // The comma goes only between names, so an empty id list leaves the text empty.
            if (index == 0) {
                linkedAreas.append(name)
            } else {
                linkedAreas.append(',')
                linkedAreas.append(name)
            }
        }
        associateAreaTv.text = linkedAreas.toString()
    }

    /**
     * Defaults to true until showTimeCap overwrites it.
     */
    private var weekendHasOptions = true  // 周末休息是否有选项

    // ========== 定时布撤防 presenter通知显示调用的方法begin ==========
    // 设置 定时布撤防能力集
    override fun showTimeCap(cap: SubSysTimeCapResp.SubSysTimeCap?) {
        // 自动布防Gv
        ll_auto_arm.visibility = if (cap?.autoArmingEnable == true) View.VISIBLE else View.GONE
        // 自动撤防Gv
        ll_auto_disarm.visibility = if (cap?.autoDisarmingEnable == true) View.VISIBLE else View.GONE
        // 周末休息Gv
        ll_except_weekend.visibility = if (cap?.weekendsExceptEnable == true) View.VISIBLE else View.GONE

        // False when the capability, weekCfg, dayOfWeek or opt is null, or when opt is empty.
        weekendHasOptions = cap?.weekCfg?.dayOfWeek?.opt?.isNotEmpty() ?: false
    }

    // 设置 定时布撤防配置信息
    override fun showTimeConfig(time: SubSysTimeConfigResp.SubSysTime?) {
       // The waiting dialog is dismissed and the area text refreshed even when time is null.
       dismissWaitingDialog()

        refreshAssociatedAreaText()  // 刷新关联防区文字显示

       if (time == null) {
           return
       }

       // 自动布防
       iv_auto_arm.setImageResource(if (time.autoArmingEnable == true) iconOnRes else iconOffRes)
       // 自动布防时间是否显示
       ly_auto_arm_time.visibility = if (time.autoArmingEnable == true) View.VISIBLE else View.GONE
       // Falls back to "18:00" when the value is null or empty; the picker later parses whatever
       // text is shown here.
       tv_auto_arm_time.text = if (!TextUtils.isEmpty(time.autoArming)) time.autoArming else "18:00"

       // 自动撤防
       iv_auto_disarm.setImageResource(if (time.autoDisarmingEnable == true) iconOnRes else iconOffRes)
       // 自动撤防时间是否显示
       ly_auto_disarm_time.visibility = if (time.autoDisarmingEnable == true) View.VISIBLE else View.GONE
       tv_auto_disarm_time.text = if (!TextUtils.isEmpty(time.autoDisarming)) time.autoDisarming else "08:00"

       // 周末休息设置
       applyWeekendSetting(time.weekendsExceptEnable, time.weekCfg)
    }

    // 显示 自动布防时间
    override fun showError(info: String) {
        // Despite the method name, this writes into the automatic arm time field.
        tv_auto_arm_time.text = info
    }

    // 显示 自动撤防时间
    override fun showMessage(time: String) {
        // Writes into the automatic disarm time field.
        tv_auto_disarm_time.text = time
    }

    // 自动撤防开关状态
    override fun setLoading(isLoading:Boolean) {
        // true shows the "on" icon and the disarm time row; false shows "off" and hides the row.
        iv_auto_disarm.setImageResource( if (isLoading) iconOnRes else iconOffRes)
        ly_auto_disarm_time.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    // 自动布防开关状态
    override fun setEnabledState (isEnable: Boolean) {
        // The same pattern as the disarm switch, applied to the automatic arm switch and its time
        // row.
        iv_auto_arm.setImageResource( if (isEnable) iconOnRes else iconOffRes)
        ly_auto_arm_time.visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    // 周末休息设置信息
    override fun showWeekSchedule (isExceptEnable:Boolean, weekCfg: List<WeekInfo>?) {
        // Delegates to the shared weekend renderer used by showTimeConfig.
        applyWeekendSetting(isExceptEnable, weekCfg)
    }

    private fun applyWeekendSetting(enabled: Boolean?, weekCfg: List<WeekInfo>?) {
        // A null enable flag is treated the same as false.
        if (enabled == true) {
            iv_except_weekend.setImageResource(iconOnRes)
            // When there are no options, the row keeps whatever visibility and text it already
            // had.
            if (weekendHasOptions) {
                weekendSettingLl.visibility = View.VISIBLE
                weekendSettingTv.text = buildString {
                    // A null or empty list yields empty text; each localized day name is followed
                    // by a space, so two days end with a trailing space.
                    weekCfg?.takeIf { it.isNotEmpty() }?.forEach {
                        append(WeekLanguageUtil.getLocalizedWeekName(this@SubsystemSettingActivity, it.dayOfWeek ?: ""))
                        append(" ")
                    }
                }
            }
        } else {
            iv_except_weekend.setImageResource(iconOffRes)
            weekendSettingLl.visibility = View.GONE
        }
    }

    override fun showWeekInfo(weekCfg: List<WeekInfo>?) {
        // Always renders the weekend exception as switched on.
        applyWeekendSetting(true, weekCfg)
    }

    // 标记数据已变化
    override fun showEmptyState() {
       // This only marks that data changed, so that onBackPressed posts the refresh events.
       dataChanged = true
    }

    // 显示时间选择dialog
    override fun hideEmptyState() {
        // Parses the displayed text so the picker opens at the time currently shown.
        val timeInfoArm = StringUtils.parseTime(tv_auto_arm_time.text.toString().trim())
        if (armTimeDialog == null) {
            // The listener is created once, but it reads presenter state when it fires, so it
            // always sees the latest timeConfigItem.
            armTimeDialog = TimePickerDialog(this,
                TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    presenter!!.autoArmTime = String.format("%02d:%02d", hour, minute)
                    // If the new arm time equals the disarm time while auto-disarm is enabled,
                    // adjustConflictTime replaces the new arm time.
                    if (TextUtils.equals(
                            presenter!!.timeConfigItem!!.subSysTime?.autoDisarming,
                            presenter!!.autoArmTime
                        )
                    ) {
                        if (presenter!!.timeConfigItem?.subSysTime?.autoDisarmingEnable == true) {
                            presenter!!.autoArmTime = SubsystemSettingPresenter.adjustConflictTime(presenter!!.autoArmTime!!)
                        }
                    }
                    // The new time is written into the copy() result rather than into
                    // timeConfigItem itself, and that copy is what gets saved.
                    val copy = presenter!!.timeConfigItem!!.copy()
                    copy.subSysTime?.autoArming = presenter!!.autoArmTime
                    // operationType is set before saving so the presenter knows which field this
                    // save concerns.
                    presenter!!.operationType = SubsystemSettingPresenter.TYPE_AUTO_ARM_TIME
                    presenter!!.saveTimeConfig(copy)
                }, timeInfoArm.hour, timeInfoArm.minute, true
            )
        } else {
            // The reused dialog is reset to the current text, so a cancelled earlier edit does not
            // linger.
            armTimeDialog!!.updateTime(timeInfoArm.hour, timeInfoArm.minute)
        }
        armTimeDialog!!.show()
    }

    // 显示撤防时间选择dialog
    override fun finishPage() {
        // Mirrors the arm picker but for the disarm time field and presenter.autoDisarmTime.
        val timeInfo = StringUtils.parseTime(tv_auto_disarm_time.text.toString().trim())
        if (disarmTimeDialog == null) {
            disarmTimeDialog = TimePickerDialog(this,
                TimePickerDialog.OnTimeSetListener { _, hour, minute ->
                    presenter!!.autoDisarmTime = String.format("%02d:%02d", hour, minute)
                    // The conflict check compares against the arm time and applies only while
                    // auto-arm is enabled.
                    if (TextUtils.equals(
                            presenter!!.timeConfigItem!!.subSysTime?.autoArming,
                            presenter!!.autoDisarmTime
                        ) && presenter!!.timeConfigItem!!.subSysTime?.autoArmingEnable == true
                    ) {
                        presenter!!.autoDisarmTime = SubsystemSettingPresenter.adjustConflictTime(presenter!!.autoDisarmTime!!)
                    }
                    val copy = presenter!!.timeConfigItem!!.copy()
                    copy.subSysTime?.autoDisarming = presenter!!.autoDisarmTime
                    presenter!!.operationType = SubsystemSettingPresenter.TYPE_AUTO_DISARM_TIME
                    presenter!!.saveTimeConfig(copy)
                }, timeInfo.hour, timeInfo.minute, true
            )
        } else {
            disarmTimeDialog!!.updateTime(timeInfo.hour, timeInfo.minute)
        }
        disarmTimeDialog!!.show()
    }

    // ========== 定时布撤防 presenter通知显示调用的方法 end ==========

    override fun onClick(v: View) {
        when (v.id) {
            R.id.subsystemEnableIv -> {
                // Toggles the current state and passes null for the zone list.
                presenter?.updateSwitch(!enabled, null)
            }
            R.id.associateAreaLl -> {  // 关联防区
                val intent = Intent(this, LinkedAreaActivity::class.java)
                // Sends the current zone ids so LinkedAreaActivity can show them as preselected.
                intent.putExtra("intent_sub_linked_area", linkedAreaIds as ArrayList<Int>)
                // The result is matched in onActivityResult against REQUEST_CODE_LINKED_AREA.
                startActivityForResult(intent, SubsystemSettingPresenter.linkedAreaRequestCode())
            }
            else -> {
                presenter?.onClick(v.id)
            }
        }
    }

    override fun onBackPressed() {
        // Refresh events are posted only if showEmptyState was called during this visit.
        if (dataChanged) {
            EventBus.getDefault().post(RefreshSubsystemList())
            EventBus.getDefault().post(RefreshAllEvent())
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Throws if the presenter is null; it is set in onCreate.
        val p = presenter!!
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SubsystemSettingPresenter.REQUEST_CODE_LINKED_AREA) {
                // Requires data and the int array extra; the selected zones are saved with the
                // switch kept on.
                val linkedAreaArray = data!!.getIntArrayExtra("result_sub_linked_area")
                p.updateSwitch(true, linkedAreaArray.toMutableList())
            } else if (requestCode == SubsystemSettingPresenter.REQUEST_CODE_WEEKEND) {
                // The returned day list is written into a copy of the time config, mirrored into
                // presenter.weekCfg, and saved with TYPE_WEEKEND_SETTING.
                val weekInfoList = data!!.getParcelableArrayListExtra<WeekInfo>("intent_week_selected_list")
                val copy = p.timeConfigItem!!.copy()
                copy.subSysTime?.weekCfg = weekInfoList
                p.weekCfg = copy.subSysTime?.weekCfg
                p.operationType = SubsystemSettingPresenter.TYPE_WEEKEND_SETTING
                p.saveTimeConfig(copy)
            }
        }
    }

}
