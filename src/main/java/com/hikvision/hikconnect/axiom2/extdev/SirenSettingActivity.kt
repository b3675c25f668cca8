/*
 * Shows and edits the settings of one siren. The activity reads the siren id and display details
 * from intent extras, draws the header, attaches listeners to every row, and then asks
 * SirenSettingPresenter for the configuration. showSettings receives the siren info and the
 * capability response, stores both, and shows each editable row only when its capability field is
 * present. Every change goes back through the presenter. Switch, volume and delete actions take a
 * config from buildConfigInfo, change one part and call sendSirenConfig with a per-setting integer
 * tag. Name, heartbeat, subsystem and alarm-duration changes use their own presenter methods.
 * Dialogs and pickers are built on first use and cached, so they hold the data present at that
 * moment.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.view.OptionsPickerView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.SirenColorTypeEnum
import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout
import com.hikvision.hikconnect.axiom2.view.VolumeItemLayout
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import kotlinx.android.synthetic.main.activity_siren_setting_axiom2_component.*
import kotlin.text.isNullOrBlank

/**
 * Serves as the presenter's View and as the one switch listener shared by every SwitchItemLayout
 * row; onSwitchChanged tells the rows apart by view id.
 */
class SirenSettingActivity : BaseActivity(), SirenSettingContract.View,
    SwitchItemLayout.OnSwitchListener {
    /**
     * Created in onCreate. Every edit goes through it, and its own sirenInfo, not the field below,
     * decides whether an edit is sent at all.
     */
    private var presenter: SirenSettingPresenter? = null

    private var heartBeatDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var deleteDialog: AlertDialog? = null
    /**
     * Capability response from the last showSettings call. A null field in it hides the matching
     * row, and the dialogs read their limits and options from it.
     */
    private var sirenCap: SirenCapResp? = null
    private var sirenInfo: SirenInfo? = null
    /**
     * Taken from the intent. It is passed to the signal and find-me test screens and to the
     * initial getConfig request.
     */
    private var sirenId: Int? = null
    private var editNameDialog: EditNameDialog? = null
    private var model: String? = null
    private var subSystemDialog: MultiSelectDialog<MultiSelectDialog.ItemInfo>? = null
    /**
     * Backing list for the subsystem dialog, rebuilt in place by showSettings. When it holds more
     * than one subsystem, index 0 is a select-all entry with id -100.
     */
    private val subSystemItems: MutableList<MultiSelectDialog.ItemInfo> = arrayListOf()
    private var alarmDurationPicker: OptionsPickerView<String>? = null
    /**
     * Kept as a field because the picker's select listener reads the chosen level values back from
     * this builder.
     */
    private var alarmTimePickerBuilder: AlarmTimePickerBuilder? = null
    private var signalStrength: Int? = null
    private var seq: String? = null
    private var sirenColor: String? = null
    private var deviceName: String? = null
    private var deviceModel: ExtDeviceModelEnum? = null

    /**
     * Items behind the heartbeat dialog. The tapped position indexes this list, and its value
     * string is parsed back to an Int.
     */
    private val heartBeatItems = arrayListOf<ActionSheetListDialog.ItemInfo>()
    /**
     * onActivityResult only acts on a result that carries this request code.
     */
    private val requestCode = 0x64
    /**
     * Read from the intent and defaulting to 2; goBack opens the main screen first only when it is
     * 1.
     */
    private var flag = 2
    /**
     * Evaluated once, when the activity is constructed. It decides for the whole life of the
     * screen whether the name, delete and setting rows can be edited.
     */
    private var isEditable = Axiom2Util.isParameterConfigAllowed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_siren_setting_axiom2_component)
        // Missing extras fall back to 0 for the id, 2 for the flag and -1 for the signal strength;
        // the string extras stay null.
        sirenId = intent.getIntExtra(INTENT_SIREN_ID, 0)
        flag = intent.getIntExtra(FLAG_KEY, 2)
        model = intent.getStringExtra(MODEL_KEY)
        signalStrength = intent.getIntExtra(SIGNAL_STRENGTH, -1)
        deviceName = intent.getStringExtra(DEV_NAME_KEY)
        seq = intent.getStringExtra(SEQ_KEY)
        sirenColor = intent.getStringExtra(SIREN_COLOR)
        presenter = SirenSettingPresenter(this, this)
        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton {
            goBack()
        }
        // Only editable sessions get the rename and delete actions; otherwise the delete row is
        // hidden and the name's compound drawables are cleared.
        if (isEditable) {
            tv_name.setOnClickListener {
                showEditNameDialog(sirenInfo?.name)
            }
            tv_del.visibility = View.VISIBLE
            tv_del.setOnClickListener {
                showDeleteDialog()
            }
        } else {
            tv_del.visibility = View.GONE
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        trial_alarm_item.setOnSwitchListener(this)
        heart_item.setOnClickListener {
            showHeartBeatDialog()
        }
        // A volume change sends a full config from buildConfigInfo with only volume replaced,
        // tagged 11. The change is dropped while the presenter has no siren info yet.
        volume_item.setOnVolumeChangeListener(object :
            VolumeItemLayout.OnVolumeChangeListener {
            override fun onVolumeChanged(value: Int) {
                presenter?.let { presenter ->
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.volume = value
                        presenter.sendSirenConfig(configInfo.Siren.id, configInfo, 11)
                    }
                }
            }
        })
        led_item.setOnSwitchListener(this)
        local_alarm_item.setOnSwitchListener(this)
        arm_disarm_led_item.setOnSwitchListener(this)
        arm_disarm_buzzer_item.setOnSwitchListener(this)
        alarm_volume_item.setOnSwitchListener(this)
        alarm_led_item.setOnSwitchListener(this)
        sub_system_item.setOnClickListener {
            showSubSystemDialog()
        }
        alarm_time.setOnClickListener {
            showAlarmDurationDialog()
        }
        volume_test.setOnClickListener {
            presenter?.testVolume()
        }
        volume_test.setDrawableStart(R.drawable.axiom2_status_alarm_volume_n)
        // Both test screens receive the id from the intent, not from the loaded config, since
        // these listeners are attached before getConfig runs.
        signal_test.setOnClickListener {
            SignalTestActivity.launch(
                this,
                sirenId,
                TestDevType.siren.name,
                signalStrength
            )
        }
        findme_test.setOnClickListener {
            FindMeTestActivity.launch(
                this,
                TestDevType.siren.name,
                sirenId
            )
        }
        // Must run before the user-guide check, because this call is what sets deviceModel from
        // the model extra.
        refreshDeviceInfo()
        // The guide row appears only for models whose enum entry has a non-empty userGuide, which
        // is then opened through the ARouter-provided Axiom2Service.
        if (deviceModel?.userGuide?.isNotEmpty() == true) {
            user_guide.visibility = View.VISIBLE
            user_guide.setOnClickListener {
                val axiom2Service =
                    ARouter.getInstance().navigation(Axiom2Service::class.java)
                axiom2Service.gotoWebActivity(this, deviceModel?.userGuide!!)
            }
        }
        // Requested last, after every listener is attached. sirenId cannot be null here because
        // getIntExtra returns a plain Int.
        presenter?.getConfig(sirenId!!)
    }

    /**
     * The back key and the title-bar back button share goBack, so both honour the flag.
     */
    override fun onBackPressed() {
        goBack()
    }

    /**
     * With flag 1, the main screen is started with 7 before this one finishes; any other flag just
     * finishes.
     */
    private fun goBack() {
        if (flag == 1) {
            Axiom2MainActivity.start(this, 7)
        }
        finish()
    }

    /**
     * Each branch waits for presenter.sirenInfo, builds a config, sets one field from isChecked
     * and sends it with a tag unique to that setting (2, 4, 5, 6, 15, 10 or 13). Ids not listed
     * fall into the empty else branch and are ignored.
     */
    override fun onSwitchChanged(layout: SwitchItemLayout?, isChecked: Boolean) {
        val id = layout?.id
        presenter?.let { presenter ->
            when (id) {
                R.id.led_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.LEDEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id,
                            configInfo, 2
                        )
                    }
                }
                R.id.local_alarm_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.tamperEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id,
                            configInfo,
                            4
                        )
                    }
                }
                R.id.arm_disarm_led_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        // The indicator block is replaced by a new IndicatorCfg before the LED
                        // flag is set, so whatever buildConfigInfo put there is not sent. The
                        // buzzer branch below does the same with buzzerEnabled.
                        configInfo.Siren.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg()
                        configInfo.Siren.ArmAndDisarmIndicatorCfg!!.LEDEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id,
                            configInfo,
                            5
                        )
                    }
                }
                R.id.arm_disarm_buzzer_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.ArmAndDisarmIndicatorCfg = SirenInfo.IndicatorCfg()
                        configInfo.Siren.ArmAndDisarmIndicatorCfg!!.buzzerEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id, configInfo,
                            6
                        )
                    }
                }
                R.id.alarm_volume_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.buzzEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id,
                            configInfo, 15
                        )
                    }
                }
                R.id.alarm_led_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.alarmStrobeFlashEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id,
                            configInfo, 10
                        )
                    }
                }
                R.id.trial_alarm_item -> {
                    presenter.sirenInfo?.let {
                        val configInfo = presenter.buildConfigInfo()
                        configInfo.Siren.tryAlarmEnabled = isChecked
                        presenter.sendSirenConfig(
                            configInfo.Siren.id, configInfo,
                            13
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Stores the loaded info and capabilities, refreshes the header from them, then sets up the
     * rows. Inside the editable block, a row is shown only when its capability field is non-null,
     * and a switch reads on only when the stored value is exactly true, so a missing value shows
     * as off. When not editable, those rows keep the visibility the layout gives them; only the
     * test rows at the end are set in both cases.
     */
    override fun showSettings(info: SirenInfo?, cap: SirenCapResp?) {
        sirenInfo = info
        sirenCap = cap
        // Null values become empty strings, which refreshDeviceInfo skips, so the name and serial
        // taken from the intent stay on screen.
        deviceName = sirenInfo?.name ?: ""
        seq = sirenInfo?.seq ?: ""
        refreshDeviceInfo()
        if (isEditable) {
            if (sirenCap?.subSystemNo != null) {
                sub_system_item.visibility = View.VISIBLE
                subSystemItems.clear()
                // Stays true only if every offered subsystem is already linked; an empty list
                // leaves it true.
                var isSelectedAll = true
                //指定关联子系统数量
                sirenInfo?.supportLinkageSubSystemList?.let {
                    // Each supported subsystem becomes one item. It is checked when the siren's
                    // subSystem list contains it, and it is named from Axiom2DataManager or,
                    // failing that, by the numbered format string.
                    for (i in it) {
                        val name =
                            Axiom2DataManager.getInstance().getSubSysName(i)
                                ?: getString(
                                    R.string.subsystem_name_format,
                                    i
                                )
                        if (sirenInfo?.subSystem?.contains(i) == true) {
                            subSystemItems.add(MultiSelectDialog.ItemInfo(name, true, true, false, i))
                        } else {
                            isSelectedAll = false
                            subSystemItems.add(
                                MultiSelectDialog.ItemInfo(
                                    name,
                                    false,
                                    true,
                                    false,
                                    i
                                )
                            )
                        }
                    }
                    //区域关联子系统不在指定范围 补充上
                    sirenInfo?.subSystem?.forEach { subSystemNo ->
                        var removedInfo =
                            subSystemItems.find { it.id == subSystemNo }
                        // Linked subsystems missing from the supported list are appended as
                        // checked. For example, supported [1, 2] with linked [2, 5] gives 1
                        // unchecked, 2 checked and 5 checked, and isSelectedAll is false because
                        // of 1.
                        if (removedInfo == null) {
                            val name =
                                Axiom2DataManager.getInstance().getSubSysName(subSystemNo)
                                    ?: getString(
                                        R.string.subsystem_name_format,
                                        subSystemNo
                                    )
                            subSystemItems.add(
                                MultiSelectDialog.ItemInfo(
                                    name,
                                    true,
                                    true,
                                    false,
                                    subSystemNo
                                )
                            )
                        }
                    }
                    // Sorting by id puts the appended subsystems back in order; the range branch
                    // below is already built in order.
                    if (subSystemItems.size > 1) {
                        subSystemItems.sortBy { it.id }
                    }
                } ?: sirenCap?.subSystemNo?.let {
                    // 未配置指定关联子系统 按范围
                    for (i in (it.min ?: 0)..(it.max ?: 0)) {
                        // Runs when the siren reports no supportLinkageSubSystemList. The range is
                        // inclusive, so min 1 and max 4 yield four items, and a missing bound
                        // counts as 0.
                        val name =
                            Axiom2DataManager.getInstance().getSubSysName(i)
                                ?: getString(
                                    R.string.subsystem_name_format,
                                    i
                                )
                        if (sirenInfo?.subSystem?.contains(i) == true) {
                            subSystemItems.add(MultiSelectDialog.ItemInfo(name, true, true, false, i))
                        } else {
                            isSelectedAll = false
                            subSystemItems.add(
                                MultiSelectDialog.ItemInfo(
                                    name,
                                    false,
                                    true,
                                    false,
                                    i
                                )
                            )
                        }
                    }
                }
                // The summary is built before the select-all entry is inserted, so that entry
                // never contributes a name.
                val content = StringBuilder()
                // The all-subsystems text needs every item checked and an item count equal to the
                // max of the subSystem capability, a different field from the subSystemNo checked
                // above. With max 4 and items 1 to 4 all linked, that text is used; otherwise the
                // checked names are joined with commas.
                if (isSelectedAll && sirenCap?.subSystem != null && subSystemItems.size == sirenCap?.subSystem!!.max) {
                    content.append(getString(R.string.all_subsys))
                } else {
                    for (info in subSystemItems) {
                        if (!info.isSelectAll && info.checked) {
                            if (content.isNotEmpty()) {
                                content.append(",")
                            }
                            content.append(info.name)
                        }
                    }
                }
                // A select-all entry with id -100 is put first only when there is more than one
                // subsystem, and it starts checked only if all of them were linked.
                if (subSystemItems.size > 1) {
                    subSystemItems.add(
                        0,
                        if (isSelectedAll) MultiSelectDialog.ItemInfo(
                            getString(R.string.select_all), true, true, true, -100
                        ) else MultiSelectDialog.ItemInfo(
                            getString(R.string.select_all), false, true, true, -100
                        )
                    )
                }
                // When nothing is checked the builder stays empty, and the row shows the
                // not-related text instead.
                if (content.isEmpty()) {
                    sub_system_item.setContent(getString(R.string.unrelate_now))
                } else {
                    sub_system_item.setContent(content.toString())
                }
            } else {
                sub_system_item.visibility = View.GONE
            }
            if (sirenCap?.LEDEnabled != null) {
                led_item.visibility = View.VISIBLE
                led_item.setSwitchState(sirenInfo?.LEDEnabled == true)
            } else {
                led_item.visibility = View.GONE
            }
            if (sirenCap?.alarmStrobeFlashEnabled != null) {
                alarm_led_item.visibility = View.VISIBLE
                alarm_led_item.setSwitchState(sirenInfo?.alarmStrobeFlashEnabled == true)
            } else {
                alarm_led_item.visibility = View.GONE
            }
            if (sirenCap?.tamperEnabled != null) {
                local_alarm_item.visibility = View.VISIBLE
                local_alarm_item.setSwitchState(sirenInfo?.tamperEnabled == true)
            } else {
                local_alarm_item.visibility = View.GONE
            }
            // The arm/disarm rows need the indicator block in the siren info as well as the
            // matching capability flag.
            if (sirenInfo?.ArmAndDisarmIndicatorCfg != null) {
                if (sirenCap?.ArmAndDisarmIndicatorCfg?.LEDEnabled != null) {
                    arm_disarm_led_item.visibility = View.VISIBLE
                    arm_disarm_led_item.setSwitchState(sirenInfo?.ArmAndDisarmIndicatorCfg?.LEDEnabled == true)
                } else {
                    arm_disarm_led_item.visibility = View.GONE
                }
                if (sirenCap?.ArmAndDisarmIndicatorCfg?.buzzerEnabled != null) {
                    arm_disarm_buzzer_item.visibility = View.VISIBLE
                    arm_disarm_buzzer_item.setSwitchState(sirenInfo?.ArmAndDisarmIndicatorCfg?.buzzerEnabled == true)
                } else {
                    arm_disarm_buzzer_item.visibility = View.GONE
                }
            } else {
                arm_disarm_led_item.visibility = View.GONE
                arm_disarm_buzzer_item.visibility = View.GONE
            }
            if (sirenCap?.tryAlarmEnabled != null) {
                trial_alarm_item.visibility = View.VISIBLE
                trial_alarm_item.setSwitchState(sirenInfo?.tryAlarmEnabled == true)
            } else {
                trial_alarm_item.visibility = View.GONE
            }
            // Volume needs both a capability and a current value. If the capability lists
            // supported siren ids, the slider is enabled only when this siren's id is among them.
            // Max and min fall back to 3 and 1 when the capability leaves them out.
            if (sirenCap?.volume != null && sirenInfo?.volume != null) {
                var volumeEnable = true
                if (sirenCap?.supportVolumeIDList != null) {
                    volumeEnable = sirenCap?.supportVolumeIDList?.contains(sirenInfo?.id) == true
                }
                volume_item.visibility = View.VISIBLE
                volume_item.setVolume(sirenInfo?.volume ?: 2)
                volume_item.setContent("${(sirenInfo?.volume ?: 2)}")
                volume_item.setVolumeMax(sirenCap?.volume?.max ?: 3)
                volume_item.setVolumeMin(sirenCap?.volume?.min ?: 1)
                volume_item.setVolumeEnable(volumeEnable)
                volume_test.visibility = View.VISIBLE
            } else {
                volume_item.visibility = View.GONE
                volume_test.visibility = View.GONE
            }
            // Needs a current value as well as the capability, unlike the plain switches above,
            // which only need the capability.
            if (sirenCap?.buzzEnabled != null) {
                if (sirenInfo?.buzzEnabled != null) {
                    alarm_volume_item.visibility = View.VISIBLE
                    alarm_volume_item.setSwitchState(sirenInfo?.buzzEnabled == true)
                } else {
                    alarm_volume_item.visibility = View.GONE
                }
            } else {
                alarm_volume_item.visibility = View.GONE
            }
            // The heartbeat and alarm-duration rows show a blank value when the capability exists
            // but the siren has none. Otherwise they format the stored value with
            // StringUtils.formatDuration.
            if (sirenCap?.heartBeatInterval != null) {
                heart_item.visibility = View.VISIBLE
                if (sirenInfo?.heartBeatInterval != null) {
                    heart_item.setContent(StringUtils.formatDuration(sirenInfo?.heartBeatInterval!!))
                } else {
                    heart_item.setContent("")
                }
            } else {
                heart_item.visibility = View.GONE
            }
            if (sirenCap?.sounderAlarmDuration != null) {
                alarm_time.visibility = View.VISIBLE
                if (sirenInfo?.sounderAlarmDuration == null) {
                    alarm_time.setContent("")
                } else {
                    alarm_time.setContent(StringUtils.formatDuration(sirenInfo?.sounderAlarmDuration!!))
                }
            } else {
                alarm_time.visibility = View.GONE
            }
        }
        // Decided by editability alone, and it runs after the block above, so for editable users
        // it overrides the visibility the volume branch gave volume_test.
        if (isEditable) {
            volume_test.visibility = View.VISIBLE
        } else {
            volume_test.visibility = View.GONE
        }
        // The signal test needs both the capability and Axiom2Util.canConfigParameters(); find-me
        // needs only the capability.
        if (sirenCap?.isSupportSignalTest == true) {
            if (Axiom2Util.canConfigParameters()) {
                signal_test.visibility = View.VISIBLE
            } else {
                signal_test.visibility = View.GONE
            }
        } else {
            signal_test.visibility = View.GONE
        }
        if (sirenCap?.isSupportFindMe == true) {
            findme_test.visibility = View.VISIBLE
        } else {
            findme_test.visibility = View.GONE
        }
    }

    /**
     * Picks the device photo and fills in the name and serial. The two DS_PS1_E models look up an
     * image by sirenColor, and any lookup that yields nothing falls back to the generic siren
     * image.
     */
    private fun refreshDeviceInfo() {
        deviceModel = ExtDeviceModelEnum.findByModel(model)
        if (deviceModel == ExtDeviceModelEnum.DS_PS1_E_WE || deviceModel == ExtDeviceModelEnum.DS_PS1_E_WB) {
            iv_photo.setImageResource(
                SirenColorTypeEnum.fromColor(
                    sirenColor
                )?.normalImgId ?: ExtDevType.Siren.smallImgResId
            )
        } else {
            iv_photo.setImageResource(
                deviceModel?.smallImg ?: ExtDevType.Siren.smallImgResId
            )
        }
        // Null or empty values are skipped, leaving whatever text was there before.
        if (deviceName.isNullOrEmpty().not()) {
            tv_name.text = deviceName
        }
        if (seq.isNullOrEmpty().not()) {
            tv_seq.text = getString(R.string.scan_device_serial_no) + seq
        }
    }

    /**
     * Reads a name extra from the returned intent and passes it to the presenter; a missing extra
     * becomes an empty string.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            val name = data?.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME") ?: ""
            presenter?.updateSirenName(name)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the cached heartbeat and delete dialogs so they are not left showing on a
        // finished activity.
        heartBeatDialog?.dismiss()
        deleteDialog?.dismiss()
    }

    /**
     * Builds the dialog once and reuses it; input is capped at the capability's name max, or 32.
     * Blank input shows a toast and reopens the dialog with the nickName from the call that
     * created it, since the listener is made only once.
     */
    private fun showEditNameDialog(nickName: String?) {
        if (editNameDialog == null) {
            editNameDialog = EditNameDialog(
                this, object : EditNameDialog.OnClickListener {
                    override fun onConfirm(devName: String?) {
                        if (devName.isNullOrBlank()) {
                            showToastRes(R.string.kErrorDeviceNameNull)
                            showEditNameDialog(nickName)
                        } else {
                            presenter?.updateSirenName(devName)
                        }
                    }
                }
            ).setTitleRes(R.string.axiom_device_name)
                .setMaxLength(sirenCap?.name?.max ?: 32)
                .setNegativeButton(R.string.hc_public_cancel)
                .setPositiveButton(R.string.hc_public_confirm)
                .setHintRes(R.string.hint_input_name)
                .createDialog()
        }
        editNameDialog?.show(nickName)
    }

    /**
     * Removal is sent as a config change: related is set to false and the tag is 12. Nothing is
     * sent while the presenter has no siren info.
     */
    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    presenter?.let { presenter ->
                        presenter.sirenInfo?.let {
                            val configInfo = presenter.buildConfigInfo()
                            configInfo.Siren.related = false
                            presenter.sendSirenConfig(configInfo.Siren.id, configInfo, 12)
                        }
                    }
                }
                .setNegativeButton(R.string.hc_public_cancel, null)
                .create()
        }
        deleteDialog?.show()
    }

    /**
     * Options come from the heartbeat capability's opt values, each shown formatted and stored as
     * its number string. The list is filled only when the dialog is first built, so later opens
     * reuse those options, and a capability that was absent at that time leaves the list empty.
     */
    private fun showHeartBeatDialog() {
        if (heartBeatDialog == null) {
            heartBeatItems.clear()
            sirenCap?.run {
                heartBeatInterval?.opt?.forEach {
                    heartBeatItems.add(
                        ActionSheetListDialog.ItemInfo(
                            StringUtils.formatDuration(it),
                            it.toString()
                        )
                    )
                }
            }
            // The click listener parses the tapped item's value back to an Int, so values must
            // stay numeric strings as created above.
            heartBeatDialog = ActionSheetListDialog(
                this,
                heartBeatItems,
                ActionSheetListDialog.ActionSheetListClickListener { pos ->
                    presenter?.updateHeartBeat(heartBeatItems[pos].value!!.toInt())
                })
        }
        heartBeatDialog?.show()
    }

    /**
     * The dialog is built once over the shared subSystemItems list. On confirm, an empty selection
     * is ignored silently, the select-all entry is dropped, and the remaining checked ids go to
     * updateSubSystem. If none remain, a toast asks the user to pick one.
     */
    private fun showSubSystemDialog() {
        if (subSystemDialog == null) {
            subSystemDialog = MultiSelectDialog(this, subSystemItems)
            subSystemDialog?.title = getString(R.string.relate_subsys)
            subSystemDialog?.confirmListener = (object :
                MultiSelectDialog.OnConfirmListener {
                override fun onConfirm(selectedItems: List<MultiSelectDialog.ItemInfo>?) {
                    selectedItems?.let {
                        if (selectedItems.isEmpty()) {
                            return
                        }
                        val systems = ArrayList<Int>()
                        for (i in selectedItems) {
                            if (i.checked && i.isSelectAll.not()) {
                                systems.add(i.id)
                            }
                        }
                        if (systems.isNotEmpty()) {
                            presenter?.updateSubSystem(systems)
                        } else {
                            showToastRes(R.string.select_relate_subsys)
                        }
                    }
                }

            })
        }
        subSystemDialog?.show()
    }

    /**
     * Built once. The picker spans the capability's max and min duration; because the elvis
     * operator binds more loosely than multiplication, the max fallback is 30 * 60, i.e. 1800, and
     * the min fallback is 5. On selection, the two levels are combined as first value * 60 +
     * second value and sent to updateAlarmDuration.
     */
    private fun showAlarmDurationDialog() {
        if (alarmDurationPicker == null) {
            alarmTimePickerBuilder = AlarmTimePickerBuilder()
                .initOptions(this)
                .buildMinutesBetween(
                    sirenCap?.sounderAlarmDuration?.max ?: 30 * 60,
                    sirenCap?.sounderAlarmDuration?.min ?: 5
                )
                .disableCyclic()
                .setOnOptionsSelectListener { options1, options2, _, _ ->
                    presenter?.updateAlarmDuration(
                        (alarmTimePickerBuilder!!.getFirstLevelValue(options1) * 60 + alarmTimePickerBuilder!!.getSecondLevelValue(
                            options1,
                            options2
                        ))
                    )
                }
            // The stored duration is split into whole minutes and remaining seconds to preselect
            // the picker. Without a capability or a stored value, indexes 1 and 1 are used.
            val sounderAlarmDuration = sirenInfo?.sounderAlarmDuration
            if (sirenCap?.sounderAlarmDuration == null || sounderAlarmDuration == null) {
                alarmTimePickerBuilder?.setSelectedIndexes(1, 1)
            } else {
                val minute = sounderAlarmDuration!! / 60
                val second = sounderAlarmDuration - minute * 60
                val min = sirenCap?.sounderAlarmDuration?.min ?: 0
                // Below one minute, the minute list starts at 0, and in minute 0 the seconds list
                // starts at min. With min 5 and a duration of 30, the indexes are 0 and 25; with a
                // duration of 125, they are 2 and 5.
                if (min < 60) {
                    if (minute == min / 60) {
                        alarmTimePickerBuilder?.setSelectedIndexes(minute, second - min)
                    } else {
                        alarmTimePickerBuilder?.setSelectedIndexes(minute, second)
                    }
                } else {
                    // When the minimum is a minute or more, the minute list starts at min / 60
                    // whole minutes, and in that first minute the seconds start at min % 60. With
                    // min 120 and a duration of 185, the indexes are 3 - 2 = 1 and 5; with min 90
                    // and a duration of 100, they are 0 and 40 - 30 = 10.
                    val firstSecond = if (minute == min / 60) min % 60 else 0
                    alarmTimePickerBuilder?.setSelectedIndexes(minute - min / 60, second - firstSecond)
                }
            }
            alarmTimePickerBuilder?.setTitleText(getString(R.string.alarm_radio_continue_time))
            alarmDurationPicker = alarmTimePickerBuilder?.build()
        }
        alarmDurationPicker?.show()
    }

    companion object {

        /**
         * Extra keys shared by start, which writes them, and onCreate, which reads them back.
         */
        private const val INTENT_SIREN_ID = "INTENT_SIREN_ID"
        private const val FLAG_KEY = "flag_key"
        private const val MODEL_KEY = "model_key"
        private const val SIGNAL_STRENGTH = "signal_strength"
        private const val DEV_NAME_KEY = "dev_name_key"
        private const val SEQ_KEY = "seq_key"
        private const val SIREN_COLOR = "siren_color"

        /**
         * Puts every argument into the extras read back in onCreate; the flag and signalStrength
         * defaults match the values onCreate uses when an extra is missing. It launches with
         * startActivity, not for a result.
         */
        fun start(
            sirenId: Int?,
            context: Context,
            model: String?,
            devName: String?,
            seq: String?,
            sirenColor: String?, flag: Int = 2, signalStrength: Int? = -1
        ) {
            val intent = Intent(context, SirenSettingActivity::class.java)
            intent.putExtra(INTENT_SIREN_ID, sirenId)
            intent.putExtra(FLAG_KEY, flag)
            intent.putExtra(MODEL_KEY, model)
            intent.putExtra(SIGNAL_STRENGTH, signalStrength)
            intent.putExtra(DEV_NAME_KEY, devName)
            intent.putExtra(SEQ_KEY, seq)
            intent.putExtra(SIREN_COLOR, sirenColor)
            context.startActivity(intent)
        }
    }
}
