/*
 * Shows and edits the settings of one keypad attached to an alarm panel. onCreate reads the keypad
 * id, model, name, serial and a return flag from the intent that start builds, wires each row to a
 * handler, and asks the presenter for the configuration. showKeypadInfo caches the keypad info,
 * capabilities and module lock state, then shows only the rows whose capability field is non-null.
 * Each switch or picker gets a config from presenter.buildKeypadConfig, changes one field and
 * passes it to saveKeypadConfig with a code naming the change. Dialogs and pickers are built on
 * first use and reused; the subsystem dialog holds the same subSystemItems list that
 * showKeypadInfo clears and refills.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import kotlinx.android.synthetic.main.activity_key_pad_setting_axiom2_component.*

@Suppress("PrivatePropertyName", "PropertyName")
class KeyPadSettingActivity : BaseActivity(), KeyPadSettingContract.View {
    // Read once when the activity is constructed. When false, name editing and delete are off, and
    // showKeypadInfo skips every setting row except signal test and find-me.
    private val isEditable = Axiom2Util.isParameterConfigAllowed()
    internal var presenter: KeyPadSettingPresenter? = null
    // Stays -1 when the intent carries no keypad id.
    internal var keypadId = -1
    // The field starts at 2, but onCreate overwrites it with 1 when the extra is missing. goBack
    // opens the main activity only for 2.
    private var flag = 2
    private var modelName: String? = null
    private var devName: String? = null
    private var seqNo: String? = null
    // -1 when the launching intent has no signal strength.
    internal var signalStrength: Int? = null
    // Set in refreshHeader from modelName; null when no enum entry matches the model.
    internal var deviceModel: ExtDeviceModelEnum? = null
    // Request code shared by the LED time row and onActivityResult.
    internal val timeRequestCode = 101
    private var selectPosition = -1
    // Pickers are built lazily on first tap and kept for later taps.
    private var maxConnectPicker: OptionsPickerView<String>? = null
    private var lockTimePicker: OptionsPickerView<String>? = null
    internal var lockTimeBuilder: AlarmTimePickerBuilder? = null
    private var deleteDialog: AlertDialog? = null
    private var editNameDialog: EditNameDialog? = null
    private var moduleLockCap: ModuleLockCapResp.ModuleLockCap? = null
    // Filled by showKeypadInfo; null when the lock module reports nothing, which hides the lock
    // rows.
    internal var moduleLock: ModuleLockResp.ModuleLock? = null
    private var keypadCap: KeypadCapResp.KeypadCap? = null
    internal var keypadInfo: KeypadInfo? = null

    //多选子系统
    private var subSysDialog: MultiSelectDialog<MultiSelectDialog.ItemInfo>? = null
    // When there is more than one subsystem, index 0 holds a select-all entry with id -100 and the
    // real subsystems follow.
    private val subSystemItems: MutableList<MultiSelectDialog.ItemInfo> = mutableListOf()

    // Filled once, at the first showHeartDlg call, from the capability's option values. Each entry
    // pairs a formatted duration with the raw option as a string.
    internal val heartBeatItems: ArrayList<ActionSheetListDialog.ItemInfo> = ArrayList()
    private var heartBeatDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_key_pad_setting_axiom2_component)
        // The extras read here use the keys written by start; a missing id gives -1.
        keypadId = intent.getIntExtra("keypad_id_key", -1)
        flag = intent.getIntExtra("flag_key", 1)
        modelName = intent.getStringExtra("model_key")
        signalStrength = intent.getIntExtra("signal_strength", -1)
        devName = intent.getStringExtra("dev_name_key")
        seqNo = intent.getStringExtra("seq_key")
        // Created before any listener is wired, because every handler below goes through
        // presenter?.
        presenter = KeyPadSettingPresenter(this, this)
        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton {
            goBack()
        }
        if (isEditable) {
            tv_name.setOnClickListener {
                showEditNameDlg(tv_name.text.toString())
            }
            btn_del.visibility = View.VISIBLE
            btn_del.setOnClickListener { showDeleteDlg() }
        } else {
            // Removes the name row's compound drawables when names can't be edited.
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            btn_del.visibility = View.GONE
        }
        sub_system_item?.setOnClickListener { showSubSysDlg() }
        // Each switch follows the same pattern. It builds a fresh config from the presenter, sets
        // one flag, and saves with the code that tells the presenter which cached field to update.
        keypad_buzzer_item.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.buzzerEnabled = isOpen
                saveKeypadConfig(keypadId, keypad, RELATE_KEYPAD_BUZZER_ENABLE)
            }
        }
        arm_key_item.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.armByKeyEnabled = isOpen
                saveKeypadConfig(keypadId, keypad, ARM_BY_KEY_ENABLE)
            }
        }
        swiping_card_item.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.swipingCardEnabled = isOpen
                // Swiping card uses the literal code 4, not a named constant.
                saveKeypadConfig(keypadId, keypad, 4)
            }
        }
        bg_led_item.setOnSwitchListener(KeyPadSettingActivityInitView7(this))
        led_time_item.setOnClickListener {
            // 选择背光时间段，结果在 onActivityResult 中处理
            val timeSegment = keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.firstOrNull()?.timeSegment
            val timeIntent = Intent(this, KeypadTimeSettingActivity::class.java)
            timeIntent.putExtra("key_start_time", timeSegment?.beginTime)
            timeIntent.putExtra("key_end_time", timeSegment?.endTime)
            startActivityForResult(timeIntent, timeRequestCode)
        }
        locked_time_item.setOnClickListener { showLockTimeDlg() }
        most_tries_times_item.setOnClickListener {
            // Passes the current try count so the picker can preselect it.
            showMaxConnectDlg(moduleLock?.maxTryTimes)
        }
        tv_unlock.setOnClickListener(KeyPadSettingActivityInitView11(this))
        heart_item.setOnClickListener { showHeartDlg() }
        alarm_voice.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.alarmVoicePromptEnabled = isOpen
                saveKeypadConfig(keypadId, keypad, ALARM_VOICE_PROMPT_ENABLE)
            }
        }
        mute_medical.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.muteMedicalAlarmEnabled = isOpen
                saveKeypadConfig(keypadId, keypad, MUTE_MEDICAL_ALARM_ENABLE)
            }
        }
        keypad_withoutpwd.setOnSwitchListener { _, isOpen ->
            presenter?.run {
                val keypad = buildKeypadConfig()
                keypad.keypad?.armWithoutKeyPasswordEnabled = isOpen
                saveKeypadConfig(keypadId, keypad, ARM_WITHOUT_KEY_PASSWORD)
            }
        }
        signal_test.setOnClickListener(KeyPadSettingActivityInitView16(this))
        findme_test.setOnClickListener(KeyPadSettingActivityInitView17(this))
        // Must run before the user-guide check, because refreshHeader is what sets deviceModel
        // from modelName.
        refreshHeader()
        if (!deviceModel?.userGuide.isNullOrEmpty()) {
            user_guide.visibility = View.VISIBLE
            user_guide.setOnClickListener(UserGuideClickListener(this))
        }
        // The loaded state is displayed through the contract's showKeypadInfo.
        presenter?.getConfig(keypadId)

    }

    // A switch is on only when the stored value is exactly true, so a null value shows as off.
    // Signal test and find-me are decided outside the isEditable block.
    override fun showKeypadInfo(keypadInfo: KeypadInfo?, keypadCap: KeypadCapResp.KeypadCap?, moduleLock: ModuleLockResp.ModuleLock?) {
        this.keypadInfo = keypadInfo
        this.keypadCap = keypadCap
        this.moduleLock = moduleLock
        // Replaces the name and serial from the intent with the loaded ones. refreshHeader keeps
        // the old text when a new value is empty.
        this.devName = keypadInfo?.keypad?.name
        this.seqNo = keypadInfo?.keypad?.seq
        refreshHeader()
        if (isEditable) {
            if (keypadCap?.buzzerEnabled != null) {
                keypad_buzzer_item.visibility = View.VISIBLE
                keypad_buzzer_item.setSwitchState(keypadInfo?.keypad?.buzzerEnabled == true)
            } else {
                keypad_buzzer_item.visibility = View.GONE
            }
            if (keypadCap?.swipingCardEnabled != null) {
                swiping_card_item.visibility = View.VISIBLE
                swiping_card_item.setSwitchState(keypadInfo?.keypad?.swipingCardEnabled == true)
            } else {
                swiping_card_item.visibility = View.GONE
            }
            if (keypadCap?.armByKeyEnabled != null) {
                arm_key_item.visibility = View.VISIBLE
                arm_key_item.setSwitchState(keypadInfo?.keypad?.armByKeyEnabled == true)
                // The function-button tip is shown and hidden together with the arm-by-key row.
                tv_function_btn_tip.visibility = View.VISIBLE
            } else {
                arm_key_item.visibility = View.GONE
                tv_function_btn_tip.visibility = View.GONE
            }
            if (keypadCap?.SetLEDCFG != null) {
                val timeCFGList = keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList
                // No time segments is treated as always on, which hides the time row.
                if (timeCFGList.isNullOrEmpty()) {
                    updateLedTime(true, null, null)
                } else {
                    // Always-on is the inverse of the first segment's enabled flag. For example,
                    // enabled=true shows the switch off and the time row visible with begin-end.
                    updateLedTime(
                        !timeCFGList[0].timeSegment?.enabled!!,
                        timeCFGList[0].timeSegment?.beginTime,
                        timeCFGList[0].timeSegment?.endTime
                    )
                }
            } else {
                // Without LED capability both the switch and the time row are hidden.
                bg_led_item.visibility = View.GONE
                led_time_item.visibility = View.GONE
            }
            if (moduleLock == null) {
                locked_time_item.visibility = View.GONE
                most_tries_times_item.visibility = View.GONE
                rly_lock.visibility = View.GONE
            } else {
                locked_time_item.visibility = View.VISIBLE
                // lockedTime is a count of seconds here, the same unit showLockTimeDlg divides by
                // 60.
                locked_time_item.setContent(StringUtils.formatDuration(moduleLock.lockedTime!!))
                most_tries_times_item.visibility = View.VISIBLE
                most_tries_times_item.setContent(moduleLock.maxTryTimes.toString())
                // The unlock row appears only when the status string equals the name of
                // LockStatusEnum.lock.
                if (moduleLock.status == LockStatusEnum.lock.name) {
                    rly_lock.visibility = View.VISIBLE
                } else {
                    rly_lock.visibility = View.GONE
                }
            }
            //显示子系统信息
            if (keypadCap?.subSystemNo != null) {
                sub_system_item.visibility = View.VISIBLE
                subSystemItems.clear()
                // Becomes false as soon as any candidate subsystem is not linked.
                var isAllSelected = true
                val subSysList = StringBuilder()
                if (keypadInfo?.keypad?.supportLinkageSubSystemList == null) {
                    //从设备能力集中查找
                    val min = keypadCap.subSystemNo?.min ?: 0
                    val max = keypadCap.subSystemNo?.max ?: 0
                    for (i in min..max) {
                        // Uses the stored subsystem name, or the numbered default string when none
                        // is known.
                        val name = (Axiom2DataManager.getInstance().getSubSysName(i)
                                ?: getString(R.string.subsystem_name_format, i))
                        if (keypadInfo?.keypad?.subSystem?.contains(i) == true) {
                            subSystemItems.add(
                                MultiSelectDialog.ItemInfo(
                                    name,
                                    true,
                                    true,
                                    false,
                                    (i)
                                )
                            )
                        } else {
                            isAllSelected = false
                            subSystemItems.add(
                                MultiSelectDialog.ItemInfo(name, false, true, false, (i))
                            )
                        }
                    }
                } else {
                    //从升级关联列表查找
                    keypadInfo.keypad?.supportLinkageSubSystemList?.map { it.toInt() }?.forEach {
                        val name =
                            Axiom2DataManager.getInstance().getSubSysName(it) ?: getString(R.string.subsystem_name_format, it)
                        if (keypadInfo.keypad?.subSystem?.contains(it) == true) {
                            subSystemItems.add(MultiSelectDialog.ItemInfo(name, true, true, false, (it)))
                        } else {
                            isAllSelected = false
                            subSystemItems.add(MultiSelectDialog.ItemInfo(name, false, true, false, (it)))
                        }
                    }
                    //加上有关联，但升级列表没有的
                    keypadInfo.keypad?.subSystem?.forEach {
                        // Linked subsystems missing from the linkage list are added as checked, so
                        // an existing link still appears in the dialog.
                        if (subSystemItems.none { sub -> sub.id == it.toInt() }) {
                            val name = Axiom2DataManager.getInstance().getSubSysName(it) ?: getString(R.string.subsystem_name_format, it)
                            subSystemItems.add(MultiSelectDialog.ItemInfo(name, true, true, false, it.toInt()))
                        }
                    }
                    //按子系统号排序
                    if (subSystemItems.size > 1) {
                        // Sorting keeps the dialog ordered by subsystem number after those
                        // appended entries.
                        subSystemItems.sortBy { it.id }
                    }
                }
                // The "all" text needs every item checked and an item count equal to
                // keypadCap.subSystem?.max. If that max is null the names are listed instead. For
                // example, 4 checked items with max 4 show the "all" text.
                if (isAllSelected && subSystemItems.size == keypadCap.subSystem?.max) {
                    subSysList.append(getString(R.string.all_subsys))
                } else {
                    subSystemItems.forEach {
                        // Builds a comma-joined list of checked names. The select-all entry is
                        // skipped and has not been added yet at this point.
                        if (!it.isSelectAll && it.checked) {
                            if (subSysList.isNotEmpty()) {
                                subSysList.append(",")
                            }
                            subSysList.append(it.name)
                        }
                    }
                }
                // The select-all entry is inserted only for two or more items, and it starts
                // checked exactly when all are linked.
                if (subSystemItems.size > 1) {
                    // 全选项的 id 为 -100
                    if (isAllSelected) {
                        subSystemItems.add(
                            0,
                            MultiSelectDialog.ItemInfo(
                                getString(R.string.select_all),
                                true,
                                true,
                                true,
                                (-100)
                            )
                        )
                    } else {
                        subSystemItems.add(
                            0,
                            MultiSelectDialog.ItemInfo(
                                getString(R.string.select_all),
                                false,
                                true,
                                true,
                                (-100)
                            )
                        )
                    }
                }
                // No checked subsystem shows the "not linked" text.
                if (subSysList.isEmpty()) {
                    sub_system_item.setContent(getString(R.string.unrelate_now))
                } else {
                    sub_system_item.setContent(subSysList.toString())
                }
            } else {
                sub_system_item.visibility = View.GONE
            }
            if (keypadCap?.heartBeatInterval != null) {
                heart_item.visibility = View.VISIBLE
                val interval = keypadInfo?.keypad?.heartBeatInterval
                if (interval != null) {
                    heart_item.setContent(StringUtils.formatDuration(interval))
                } else {
                    // Clears any earlier text when the capability exists but the keypad reports no
                    // interval.
                    heart_item.setContent("")
                }
            } else {
                heart_item.visibility = View.GONE
            }
            if (keypadCap?.alarmVoicePromptEnabled != null) {
                alarm_voice.visibility = View.VISIBLE
                alarm_voice.setSwitchState(keypadInfo?.keypad?.alarmVoicePromptEnabled == true)
            } else {
                alarm_voice.visibility = View.GONE
            }
            if (keypadCap?.muteMedicalAlarmEnabled != null) {
                mute_medical.visibility = View.VISIBLE
                mute_medical.setSwitchState(keypadInfo?.keypad?.muteMedicalAlarmEnabled == true)
            } else {
                mute_medical.visibility = View.GONE
            }
            if (keypadCap?.armWithoutKeyPasswordEnabled != null) {
                keypad_withoutpwd.visibility = View.VISIBLE
                tv_keypad_without_pwd.visibility = View.VISIBLE
                keypad_withoutpwd.setSwitchState(keypadInfo?.keypad?.armWithoutKeyPasswordEnabled == true)
                // The extra warning below the switch is shown only while arming without a password
                // is on.
                if (keypadInfo?.keypad?.armWithoutKeyPasswordEnabled == true) {
                    tv_without_pwd.visibility = View.VISIBLE
                } else {
                    tv_without_pwd.visibility = View.GONE
                }
            } else {
                keypad_withoutpwd.visibility = View.GONE
                tv_keypad_without_pwd.visibility = View.GONE
            }
        }
        // Signal test needs both the capability and canConfigParameters. Find-me needs only its
        // capability.
        val visible = Axiom2Util.canConfigParameters()
        if (keypadCap?.isSupportSignalTest == true && visible) {
            signal_test.visibility = View.VISIBLE
        } else {
            signal_test.visibility = View.GONE
        }
        if (keypadCap?.isSupportFindMe == true) {
            findme_test.visibility = View.VISIBLE
        } else {
            findme_test.visibility = View.GONE
        }
    }

    // Empty name or serial values leave the current text in place. The photo falls back to the
    // generic keypad image when the model is unknown.
    private fun refreshHeader() {
        if (!devName.isNullOrEmpty()) {
            tv_name.text = devName
        }
        if (!seqNo.isNullOrEmpty()) {
            tv_seq.text = getString(R.string.scan_device_serial_no) + seqNo
        }
        deviceModel = ExtDeviceModelEnum.findByModel(modelName)
        iv_photo.setImageResource(deviceModel?.smallImg ?: ExtDevType.KeyPad.smallImgResId)
    }

    override fun onBackPressed() {
        goBack()
    }

    // Shared by the title-bar back button and the system back key. With flag 2,
    // Axiom2MainActivity.start is called with 5 before finishing.
    internal fun goBack() {
        if (flag == 2) {
            Axiom2MainActivity.start(this, 5)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled time picker changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == timeRequestCode) {
            val beginTime = data?.getStringExtra("key_start_time")
            val endTime = data?.getStringExtra("key_end_time")
            // Inside run, this is the presenter, so beginTime, endTime and keypadInfo here are the
            // presenter's properties, not the activity's.
            presenter?.run {
                val keypad = buildKeypadConfig()
                this.beginTime = beginTime
                this.endTime = endTime
                // Whatever LED config buildKeypadConfig produced is replaced with one built from
                // the presenter's cached segment list.
                keypad.keypad?.SetLEDCFG = KeypadInfo.SetLEDCFG()
                keypad.keypad?.SetLEDCFG?.TimeCFGList = ArrayList()
                if (this.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList != null) {
                    val timeCFGList = this.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.map {
                        it.copy()
                    }
                    keypad.keypad?.SetLEDCFG?.TimeCFGList?.addAll(timeCFGList!!)
                    // Only non-empty returned times overwrite the first segment. If the cached
                    // list was null, the saved list stays empty.
                    if (!beginTime.isNullOrEmpty()) {
                        keypad.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.beginTime = beginTime
                    }
                    if (!endTime.isNullOrEmpty()) {
                        keypad.keypad?.SetLEDCFG?.TimeCFGList!![0].timeSegment?.endTime = endTime
                    }
                }
                // Saves using the id inside the built config rather than keypadId, with change
                // code 8.
                saveKeypadConfig(keypad.keypad?.id!!, keypad, 8)
            }
        }
    }

    // The LED switch is always shown, and the time row only when not always on. Text is
    // "begin-end" (for example "x-y") only when both ends are non-empty, otherwise blank.
    private fun updateLedTime(alwaysOn: Boolean, beginTime: String?, endTime: String?) {
        bg_led_item.visibility = View.VISIBLE
        bg_led_item.setSwitchState(alwaysOn)
        if (alwaysOn) {
            led_time_item.visibility = View.GONE
        } else {
            led_time_item.visibility = View.VISIBLE
        }
        if (!beginTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) {
            led_time_item.setContent("$beginTime-$endTime")
            return
        }
        led_time_item.setContent("")
    }

    internal fun showEditNameDlg(name: String?) {
        if (editNameDialog == null) {
            // The dialog and its confirm listener are created once, so the listener keeps the name
            // passed on the first call. Later calls only pass the current name to show.
            val dialog = EditNameDialog(this, EditNameConfirmListener(this, name ?: "")).setTitleRes(R.string.axiom_device_name)
            // The length limit comes from the name capability, or 32 when it is absent.
            val maxNameLength = keypadCap?.name?.max ?: 32
            editNameDialog = dialog.setMaxLength(maxNameLength).setNegativeButton(R.string.hc_public_cancel)
                .setPositiveButton(R.string.hc_public_confirm)
                .setHintRes(R.string.hint_input_name).createDialog()
        }
        editNameDialog?.show(name)
    }

    companion object {
        /** What a keypad save changed; the presenter updates the matching cached field. */
        const val RELATE_KEYPAD_BUZZER_ENABLE = 2
        const val ARM_BY_KEY_ENABLE = 5
        const val RELATE_SUB_SYSTEM = 9
        const val HEART_BEAT_INTERVAL = 10
        const val ALARM_VOICE_PROMPT_ENABLE = 11
        const val MUTE_MEDICAL_ALARM_ENABLE = 12
        const val ARM_WITHOUT_KEY_PASSWORD = 13

        /**
         * flag defaults to 1, so callers that don't pass 2 skip the main activity on back.
         */
        fun start(keypadId: Int?, context: Context, modelName: String?, devName: String?, seqNo: String?, flag: Int = 1, signalStrength: Int? = -1) {
            val intent = Intent(context, KeyPadSettingActivity::class.java)
            intent.putExtra("keypad_id_key", keypadId)
            intent.putExtra("flag_key", flag)
            intent.putExtra("model_key", modelName)
            intent.putExtra("signal_strength", signalStrength)
            intent.putExtra("dev_name_key", devName)
            intent.putExtra("seq_key", seqNo)
            context.startActivity(intent)
        }
    }

    internal fun showDeleteDlg() {
        if (deleteDialog == null) {
            // Built once; cancel only dismisses, and confirm goes to DeleteConfirmListener.
            deleteDialog = AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm, DeleteConfirmListener(this))
                .setNegativeButton(R.string.hc_public_cancel, null)
                .create()
        }
        deleteDialog?.show()
    }

    internal fun showSubSysDlg() {

        if (subSysDialog == null) {
            // The dialog keeps the subSystemItems instance, whose contents showKeypadInfo replaces
            // in place.
            subSysDialog = MultiSelectDialog(this@KeyPadSettingActivity, subSystemItems)
            subSysDialog?.title = getString(R.string.relate_subsys)
            subSysDialog?.confirmListener = SubSystemConfirmListener(this)
        }

        subSysDialog?.show()
    }

    // The picker is built once, so its preselection reflects the lock time at the first opening.
    internal fun showLockTimeDlg() {
        if (lockTimePicker == null) {

            moduleLockCap = CapabilityManager.getInstance().getModuleLockCap(Axiom2DataManager.getInstance().serialNo)

            lockTimeBuilder = AlarmTimePickerBuilder()
                .initOptions(this@KeyPadSettingActivity)
                .buildMinutesBetween((moduleLockCap?.lockedTime?.max ?: 1800), (moduleLockCap?.lockedTime?.min ?: 5))
                .disableCyclic()
                .setOnOptionsSelectListener(LockTimeSelectListener(this))

            if (moduleLock?.lockedTime == null) {
                // With no stored lock time, index (1,1) is preselected.
                lockTimeBuilder?.setSelectedIndexes(1, 1)
            } else {
                val lockTimeMinute = moduleLock?.lockedTime!! / 60
                val lockTimeSecond = moduleLock?.lockedTime!! - lockTimeMinute * 60 //去掉整分钟数

                //最小值所在的分钟，秒数从最小值的秒数开始
                if (lockTimeMinute == (moduleLockCap?.lockedTime?.min ?: 5) / 60) {
                    lockTimeBuilder?.setSelectedIndexes(
                        lockTimeMinute,
                        lockTimeSecond - (moduleLockCap?.lockedTime?.min ?: 5) % 60
                    )
                } else {
                    lockTimeBuilder?.setSelectedIndexes(lockTimeMinute, lockTimeSecond)
                }
            }
            lockTimeBuilder?.setTitleText(getString(R.string.lock_time))
            lockTimePicker = lockTimeBuilder?.build()

        }
        lockTimePicker?.show()
    }

    // Offers 3, 4 and 5 tries. The index is maxTryTime-3, so 4 selects index 1 and null selects
    // the first option.
    internal fun showMaxConnectDlg(maxTryTime: Int?) {
        if (maxConnectPicker == null) {
            val maxTryOptions = ArrayList<String>()
            for (i in 3..5) {
                maxTryOptions.add(i.toString())
            }
            maxConnectPicker = OptionsPickerBuilder(this, MaxConnectSelectListener(this))
                .setCancelText(getString(R.string.hc_public_cancel))
                .setSubmitText(getString(R.string.hc_public_confirm))
                .setOutSideCancelable(false)
                .build()
            maxConnectPicker?.setPicker(maxTryOptions)
        }
        if (maxTryTime == null) {
            maxConnectPicker?.setSelectOptions(0)
        } else {
            // The selection is reset on every call, not only when the picker is first built.
            maxConnectPicker?.setSelectOptions(maxTryTime - 3)
        }
        maxConnectPicker?.show()
    }

    internal fun showHeartDlg() {
        if (heartBeatDialog == null) {
            // Items are added only at the first call. With no capability or options then, the
            // dialog keeps an empty list.
            keypadCap?.heartBeatInterval?.let {
                it.opt?.forEach {
                    heartBeatItems.add(ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(it), it.toString()))
                }
            }
            heartBeatDialog = ActionSheetListDialog(this, heartBeatItems, HeartBeatSelectListener(this))
        }
        heartBeatDialog?.show()
    }
}
