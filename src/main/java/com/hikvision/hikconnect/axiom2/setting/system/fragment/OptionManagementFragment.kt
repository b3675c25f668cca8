/*
 * Shows a device's system option settings as on/off switches, a volume seek bar and pickers for
 * heartbeat interval and packet-loss count, and sends each change through the presenter.
 * onViewCreated wires the listeners, creates the presenter and asks it for data. Results come back
 * through the OptionManagementContract.View overrides, which reveal a row when the capability
 * response lists it and draw its current state. Each user change builds a fresh request bean
 * holding only the changed field and passes it to a presenter save method. The min/max fields and
 * TextView tags filled by showExDeviceInfo are what the pickers later read, and trigger-delay and
 * alarm-time values come back from another activity through onActivityResult.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.bean.DeviceTimeInfo
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ExDeviceCommonResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemManageInfo
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.GroupLayout

/**
 * 系统参数-选项管理
 */
class OptionManagementFragment : BaseFragment(),
    View.OnClickListener, SeekBar.OnSeekBarChangeListener, OptionManagementContract.View {
    /**
     * Inflated once per fragment instance. If the view is recreated, the same root is returned
     * again, so views keep the state set on them earlier.
     */
    private var rootView: View? = null
    /**
     * Stays null until onViewCreated runs, so every presenter?.let action before then does
     * nothing. It also holds the cached manage and manageCap values that the toggles and the
     * volume clamp read.
     */
    private var presenter: OptionManagementPresenter? = null

    /**
     * 心跳间隔最大值
     */
    private var currentTimeMax = 0

    /**
     * 心跳间隔最小值
     */
    private var currentTimeMin = 0

    /**
     * 丢包次数最大值
     */
    private var packetLossMax = 0

    /**
     * 丢包次数最小值
     */
    private var packetLossMin = 0

    /**
     * Set back to true by onCreateView. The first setUserVisibleHint call after that only clears
     * it, whatever its argument, and later visible calls refresh the forced-arm row.
     */
    private var first = true

    /**
     * Built once in init and reused by every heartbeat picker. It reads currentTimeMax and
     * currentTimeMin when a value is chosen, so it always checks against the range last stored by
     * showExDeviceInfo.
     */
    private val timeSelectListener: OnOptionsSelectListener

    init {
        // 心跳间隔滚轮选择器的回调，通过currentTimeMax的大小判断是否含小时列
        timeSelectListener = object : OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                // The 3600 threshold must match the one in the heartbeatIntervalLl branch, so the
                // wheel indexes are read back in the same column order they were set in. With max
                // 7200, indexes 1, 30, 15 give 3600 + 1800 + 15 = 5415 seconds. With max 600,
                // indexes 4, 20 give 4 * 60 + 20 = 260.
                val time = if (currentTimeMax >= 3600) {
                    options1 * 3600 + options2 * 60 + options3
                } else {
                    // 滚轮选择器第三个列表已删除，options3没有数据
                    options1 * 60 + options2
                }

                // A value above the max or below the min is rejected with a toast and nothing is
                // saved. For example, with max 300, choosing 5 minutes 30 seconds gives 330, which
                // is refused.
                if (time > currentTimeMax) {
                    showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(currentTimeMax)))
                    return
                }

                if (time < currentTimeMin) {
                    showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(currentTimeMin)))
                    return
                }

                presenter?.let {
                    // The request carries only heartBeatInterval in a fresh ExDeviceCommonResp.
                    // Any other exDevice fields stay at the bean's defaults.
                    val exDeviceInfo = ExDeviceCommonResp()
                    exDeviceInfo.exDevice = ExDeviceCommonResp.ExDevice()
                    exDeviceInfo.exDevice?.heartBeatInterval = time

                    it.saveExDeviceCommon(exDeviceInfo)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resetting here makes the next setUserVisibleHint call only clear the flag, instead of
        // refreshing views that may not have been populated yet.
        first = true
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_option_management_axiom2_component, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SeekBar>(R.id.sound_seeker).setOnSeekBarChangeListener(this)
        requireView().findViewById<ImageView>(R.id.wirelessOutputManagementIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.defenceAreaForceArmIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.systemStatusReportIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mandatoryArmEnabledIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.voiceTextBroadcastingIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.aroundAlarmLaterTimeLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.alarmTimeLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.heartBeatIntervalLl).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.exCommPacketLossLl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.disableFunctionKeysIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.tamperLinkageAlarmIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.oneKeyLockMachineIv).setOnClickListener(this)
        // 误报入侵自动布防开关
        requireView().findViewById<ImageView>(R.id.iv_bypass_arm).setOnClickListener(this)

        // The presenter is created after all listeners are attached, and getNormalData runs last.
        // Any result the presenter delivers through this View then finds the views ready to
        // update. context!! throws if the fragment is detached.
        presenter = OptionManagementPresenter(context!!, this)

        // 加载系统管理、能力、设备时间及外接模块公共配置
        presenter?.getNormalData()
    }

    override fun onClick(v: View?) {
        // Every switch branch reads the current value from presenter.manage and sends its
        // opposite. The row branches either open a picker here or hand a type code to the
        // presenter.
        when (v!!.id) {
            R.id.wirelessOutputManagementIv -> {
                // 无线外放管理
                presenter?.let {
                    // Each toggle sends a new SystemManageInfo with only the flipped field set,
                    // not the whole cached object. "!= true" turns a null cached value, shown as
                    // off, into true.
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.wirelessSuperVision =
                        it.manage?.wirelessSuperVision != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.defenceAreaForceArmIv -> {
                // 防区故障强制布防
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    // Same single-field pattern as the wireless supervision toggle. Once a save
                    // returns, showManageInfo redraws the icon from presenter.manage.
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.zonesfaultArming =
                        it.manage?.zonesfaultArming != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.systemStatusReportIv -> {
                // 状态上报
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.systemfaultArming =
                        it.manage?.systemfaultArming != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.mandatoryArmEnabledIv -> {
                // 强制布防
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.mandatoryArmEnabled =
                        it.manage?.mandatoryArmEnabled != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.voiceTextBroadcastingIv -> {
                //  语音文本播报
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.wordVoiceEnabled =
                        it.manage?.wordVoiceEnabled != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.disarmArmBroadcastingIv -> {
                // 撤防/清除报警播报
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.disArmAndClearAlarmVoicePrompt =
                        it.manage?.disArmAndClearAlarmVoicePrompt != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.aroundAlarmLaterTimeLl -> {
                // 触发延时时长
                presenter?.loadDeviceTimeCap(1)
            }

            R.id.alarmTimeLl -> {
                // 报警时间
                presenter?.loadDeviceTimeCap(2)
            }

            R.id.exCommPacketLossLl -> {
                // 丢包次数
                val timeTextView = requireView().findViewById<TextView>(R.id.exCommPacketLossTv)
                // The tag holds the raw count stored by showExDeviceInfo. If the device never
                // reported a count, 0 is used as the current value.
                val currentValue =
                    if (timeTextView.tag != null) {
                        timeTextView.tag as Int
                    } else {
                        0
                    }

                // 生成列表
                val timeList = arrayListOf<Int>()

                // Builds the full inclusive range of counts. With min 3 and max 10 the list is
                // 3..10, eight entries. If max is less than min, the list is empty.
                var i = packetLossMin
                while (i <= packetLossMax) {
                    timeList.add(i)
                    i++
                }
                // indexOf gives the wheel position of the current count, for example 5 in the list
                // 3..10 is index 2. It returns -1 when the current count is not in the list.
                val options1 = timeList.indexOf(currentValue)
                val pickerView = OptionsPickerBuilder(
                    activity,
                    object : OnOptionsSelectListener {
                        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                            presenter?.let { it ->
                                val time = timeList[options1]

                                val exDeviceInfo = ExDeviceCommonResp()
                                exDeviceInfo.exDevice = ExDeviceCommonResp.ExDevice()
                                exDeviceInfo.exDevice?.exCommPacketLoss = time

                                it.saveExDeviceCommon(exDeviceInfo)
                            }
                        }
                    })
                    .setTitleText(getString(R.string.common_ex_commom_packet_loss))
                    .setOutSideCancelable(true)
                    .setCancelText(getString(R.string.hc_public_cancel))
                    .setSubmitText(getString(R.string.hc_public_confirm))
                    .build<Int>()

                pickerView.setTitleText(getString(R.string.common_ex_commom_packet_loss))
                // The list becomes the single wheel column, and the current count's index is
                // preselected before the picker is shown.
                pickerView.setPicker(timeList)
                pickerView.setSelectOptions(options1)
                pickerView.show()
            }

            R.id.heartBeatIntervalLl -> {
                // 心跳间隔
                val timeTextView = requireView().findViewById<TextView>(R.id.heartBeatIntervalTv)

                // Uses the same tag scheme as the packet-loss row. The tag is the interval in
                // seconds, stored by showExDeviceInfo.
                val currentValue =
                    if (timeTextView.tag != null) {
                        timeTextView.tag as Int
                    } else {
                        0
                    }

                // The column layout comes from currentTimeMax, and selections go to the shared
                // timeSelectListener, which does the range check.
                val builder = AlarmTimePickerBuilder()
                    .initOptions(context)
                    .buildMinutesUpTo(currentTimeMax)
                    .disableCyclic()
                    .setOnOptionsSelectListener(timeSelectListener)

                if (currentTimeMax < 3600) {
                    // 小于1小时进入这里，小于1小时的只需要2个滚轮（只需要分钟和秒）
                    val minutes = currentValue / 60
                    // For max below 3600, the value is split into minutes and seconds. For
                    // example, 125 gives indexes 2 and 5.
                    val seconds = currentValue - 60 * minutes
                    builder.setSelectedIndexes(minutes, seconds)
                } else {
                    // 大于1小时进入这里，大于1小时的需要3个滚轮
                    val hours = currentValue / 3600
                    // For max of 3600 or more, the value is split into hours, minutes and seconds.
                    // For example, 3725 gives 1 hour, leaving 125, which gives 2 minutes and 5
                    // seconds.
                    val newCurrentValue = currentValue - hours * 3600
                    val minutes = newCurrentValue / 60
                    val seconds = newCurrentValue - minutes * 60
                    builder.setSelectedIndexes(hours, minutes, seconds)
                }
                // The title is set on the built picker before it is shown.
                val pickerView: OptionsPickerView<String> = builder.build()
                pickerView.setTitleText(getString(R.string.common_heart_beat_interval))
                pickerView.show()
            }

            R.id.disableFunctionKeysIv -> {
                // 屏蔽功能按键
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.disableHostKey =
                        it.manage?.disableHostKey != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.tamperLinkageAlarmIv -> {
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.tamperLinkageAlarmEnabled =
                        it.manage?.tamperLinkageAlarmEnabled != true
                    it.saveSystemManage(newSystemManage)
                }
            }

            R.id.oneKeyLockMachineIv -> {
                // 一键锁机
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    newSystemManage.manage?.oneKeyLockEnabled =
                        it.manage?.oneKeyLockEnabled != true
                    it.saveSystemManage(newSystemManage)
                }
            }
            // 误报短接
            R.id.iv_bypass_arm -> {
                presenter?.let {
                    val newSystemManage = SystemManageInfo()
                    newSystemManage.manage = SystemManageInfo.Manage()
                    // As with the other toggles, "!= true" makes a null cached value send true.
                    newSystemManage.manage?.faultMixedAutoArmEnabled =
                        it.manage?.faultMixedAutoArmEnabled != true
                    it.saveSystemManage(newSystemManage)
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Runs for every progress change, whether or not it comes from the user. Progress below
        // the capability minimum is raised to that minimum and pushed back to the bar. For
        // example, with min 1, dragging to 0 stores 1 and redraws the bar at 1. A null range
        // counts as 0.
        presenter?.let { it ->
            val min = it.manageCap?.sysVolume?.min ?: 0
            if (progress < min) {
                it.sysVolume = it.manageCap?.sysVolume?.min ?: 0
                it.view.showOptionValue(it.sysVolume, null)
            } else {
                it.sysVolume = progress
                it.view.showOptionValue(it.sysVolume, null)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Saves only when the user lets go of the bar, so a drag sends a single request carrying
        // the last sysVolume stored by onProgressChanged.
        presenter?.let { it ->
            val newSystemManage = SystemManageInfo()
            newSystemManage.manage = SystemManageInfo.Manage()
            newSystemManage.manage?.sysVolume = it.sysVolume

            it.saveSystemManage(newSystemManage)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. A missing intent or extra gives 0. Each branch
        // sets the chosen time field and clears the other one to null before calling
        // saveDeviceTime.
        if (requestCode == 1002
            && resultCode == Activity.RESULT_OK
        ) {
            // 报警时间
            val timeInterval = data?.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)

            presenter?.let { it ->
                it.sounderTime = timeInterval ?: 0
                it.permeterDelayTime = null
                it.saveDeviceTime()
            }
        } else if (requestCode == 1001
            && resultCode == Activity.RESULT_OK
        ) {
            // 触发延时时长
            val timeInterval = data?.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)

            presenter?.let { it ->
                it.permeterDelayTime = timeInterval ?: 0
                it.sounderTime = null
                it.saveDeviceTime()
            }
        }
    }

    /**
     * 显示音量大小
     */
    override fun showOptionValue(
        progress: Int,
        basicCap: Int?
    ) {
        // Reveals the volume label and row and writes the value into both the text and the bar. A
        // non-null basicCap becomes the bar's max. A null one, as onProgressChanged passes, leaves
        // the max unchanged.
        requireView().findViewById<TextView>(R.id.alarm_valume_lable).visibility = View.VISIBLE
        requireView().findViewById<GroupLayout>(R.id.alarm_valume_container).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.alarm_valume_value).text = "$progress"
        requireView().findViewById<SeekBar>(R.id.sound_seeker).progress = progress
        basicCap?.let {
            requireView().findViewById<SeekBar>(R.id.sound_seeker).max = basicCap
        }
    }

    /**
     * 显示系统管理信息
     */
    override fun showManageInfo(cap: SystemManageCapResp.ManageCap?, manage: SystemManageInfo.Manage?) {
        // Does nothing unless both the capability and the settings are present. This method only
        // ever sets rows to VISIBLE, never GONE. Some rows need the capability flag to be true,
        // while others only need it to be non-null.
        cap?.let { manageCap ->
            manage?.let { manage ->
                val openIcon = R.drawable.autologin_on
                val closeIcon = R.drawable.autologin_off
                if (manageCap.wirelessSuperVision == true) {
                    // 无线外放管理
                    requireView().findViewById<LinearLayout>(R.id.wirelessOutputManagementLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.wirelessOutputManagementIv)
                        .setImageResource(if (manage.wirelessSuperVision == true) openIcon else closeIcon)
                }

                if (manageCap.zonesfaultArming == true) {
                    // 防区故障强制布防
                    requireView().findViewById<LinearLayout>(R.id.defenceAreaForceArmLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.defenceAreaForceArmIv)
                        .setImageResource(if (manage.zonesfaultArming == true) openIcon else closeIcon)
                }

                if (manageCap.systemfaultArming == true) {
                    // 状态上报
                    requireView().findViewById<LinearLayout>(R.id.systemStatusReportLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.systemStatusReportIv)
                        .setImageResource(if (manage.systemfaultArming == true) openIcon else closeIcon)
                }

                if (manageCap.mandatoryArmEnabled != null) {
                    // 强制布防
                    requireView().findViewById<LinearLayout>(R.id.mandatoryArmEnabledLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.mandatoryArmEnabledIv)
                        .setImageResource(if (manage.mandatoryArmEnabled == true) openIcon else closeIcon)
                }

                if (manageCap.wordVoiceEnabled == true) {
                    // 语音文本播报
                    requireView().findViewById<LinearLayout>(R.id.voiceTextBroadcastingLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.voiceTextBroadcastingIv)
                        .setImageResource(if (manage.wordVoiceEnabled == true) openIcon else closeIcon)
                }

                if (manageCap.disArmAndClearAlarmVoicePrompt == true) {
                    // 撤防/清除报警播报
                    requireView().findViewById<LinearLayout>(R.id.disarmArmBroadcastingLl).visibility = View.VISIBLE
                    // 语音文本播报未开启时置灰
                    if (manage.wordVoiceEnabled == true) {
                        // The disarm switch depends on voice broadcasting. While voice
                        // broadcasting is off, the switch is disabled, so taps do not reach
                        // onClick, and it shows the greyed-out off icon whatever its own value is.
                        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).isEnabled = true
                        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv)
                            .setImageResource(if (manage.disArmAndClearAlarmVoicePrompt == true) openIcon else closeIcon)
                    } else {
                        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).isEnabled = false
                        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv)
                            .setImageResource(R.drawable.autologin_off_dis)
                    }
                }

                if (manageCap.tamperLinkageAlarmEnabled != null) {
                    // 防拆联动报警
                    requireView().findViewById<LinearLayout>(R.id.tamperLinkageAlarmLl).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.tamperLinkageAlarmIv)
                        .setImageResource(if (manage.tamperLinkageAlarmEnabled == true) openIcon else closeIcon)
                }


                // 仅应用类型为2时显示
                if (ARouter.getInstance().navigation(Axiom2Service::class.java).getAppType() == Axiom2Service.HC_PRO_APP) {
                    // These two rows are handled only when the app type obtained through ARouter
                    // equals HC_PRO_APP. Otherwise, this method leaves them as they are.
                    if (manageCap.disableHostKey == true) {
                        // 屏蔽功能按键
                        requireView().findViewById<LinearLayout>(R.id.disableFunctionKeysLl).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.disableFunctionKeysIv)
                            .setImageResource(if (manage.disableHostKey == true) openIcon else closeIcon)
                    }

                    if (manageCap.oneKeyLockEnabled != null) {
                        // 一键锁机
                        requireView().findViewById<LinearLayout>(R.id.oneKeyLockMachineLl).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.oneKeyLockMachineIv)
                            .setImageResource(if (manage.oneKeyLockEnabled == true) openIcon else closeIcon)
                    }
                }

                if (manageCap.faultMixedAutoArmEnabled != null) {
                    // 误报入侵自动布撤防
                    requireView().findViewById<LinearLayout>(R.id.ly_bypass_arm).visibility = View.VISIBLE
                    // The tip text is always shown with this row, while tv_bypass_arm_en is shown
                    // only when the setting is enabled and hidden otherwise.
                    requireView().findViewById<ImageView>(R.id.iv_bypass_arm)
                        .setImageResource(if (manage.faultMixedAutoArmEnabled == true) openIcon else closeIcon)
                    requireView().findViewById<TextView>(R.id.tv_bypass_arm_tip).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_bypass_arm_en).visibility =
                        if (manage.faultMixedAutoArmEnabled == true) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * 显示模块通用配置
     */
    override fun showExDeviceInfo(cap: ExDeviceCommonCapResp.ExDeviceCap?, device: ExDeviceCommonResp.ExDevice?) {
        // Does nothing unless both arguments are present. The stored ranges are what the heartbeat
        // and packet-loss pickers read, and a null min or max becomes 0. The text shows a
        // formatted value, while the tag keeps the raw int that the pickers use to preselect a
        // position.
        cap?.let { it ->
            device?.let { device ->

                if (it.heartBeatInterval != null) {
                    // 心跳间隔
                    requireView().findViewById<GroupLayout>(R.id.heartBeatIntervalGl).visibility = View.VISIBLE
                    // Overwritten only when the capability includes a heartbeat range. Otherwise,
                    // the previous bounds, initially 0, stay in place.
                    currentTimeMax = it.heartBeatInterval?.max ?: 0
                    currentTimeMin = it.heartBeatInterval?.min ?: 0
                    device.heartBeatInterval?.let { it ->
                        requireView().findViewById<TextView>(R.id.heartBeatIntervalTv).apply {
                            text = StringUtils.formatDuration(it)
                            tag = it
                        }
                    }
                }

                if (it.exCommPacketLoss != null) {
                    // 丢包次数
                    requireView().findViewById<GroupLayout>(R.id.exCommPacketLossGl).visibility = View.VISIBLE
                    packetLossMax = it.exCommPacketLoss?.max ?: 0
                    packetLossMin = it.exCommPacketLoss?.min ?: 0
                    device.exCommPacketLoss?.let { it ->
                        requireView().findViewById<TextView>(R.id.exCommPacketLossTv).apply {
                            text = getString(R.string.times_unit, it)
                            tag = it
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示时间信息
     */
    override fun showDeviceTime(data: DeviceTimeInfo) {
        // Unlike showManageInfo, this method also hides a row when the device does not report its
        // value, so a later response without the value removes the row again.
        val permeterDelayTime = data.deviceTime?.permeterDelayTime
        if (permeterDelayTime == null) {
            requireView().findViewById<LinearLayout>(R.id.aroundAlarmLaterTimeLl).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.aroundAlarmLaterTimeLl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.aroundAlarmLaterTimeTv).text =
                StringUtils.formatDuration(permeterDelayTime)
        }

        val sounderTime = data.deviceTime?.sounderTime
        if (sounderTime == null) {
            requireView().findViewById<LinearLayout>(R.id.alarmTimeLl).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.alarmTimeLl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.alarmTimeTv).text = StringUtils.formatDuration(sounderTime)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isUiVisible: Boolean) {
        super.setUserVisibleHint(isUiVisible)
        // On a later visible call, the capability is re-read from CapabilityManager for the
        // current serial number, pushed into the presenter, and only the forced-arm row is
        // redrawn. The icon state comes from the presenter's cached manage.
        if (isUiVisible && !first) {
            // 防区故障强制布防
            val cap = CapabilityManager.getInstance()
                .getSystemManageCap(Axiom2DataManager.getInstance().getSerialNo()) ?: return

            // view is null before onCreateView or after the view is destroyed, so the row is
            // looked up through view?. and the method returns if it is missing.
            if (view?.findViewById<LinearLayout>(R.id.defenceAreaForceArmLl) == null) {
                // 页面没有创建，直接返回
                return
            }

            presenter?.let {
                it.manageCap = cap
            }
            if (cap.zonesfaultArming == true) {
                requireView().findViewById<LinearLayout>(R.id.defenceAreaForceArmLl).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.defenceAreaForceArmIv)
                    .setImageResource(if (presenter?.manage?.zonesfaultArming == true) R.drawable.autologin_on else R.drawable.autologin_off)
            } else {
                requireView().findViewById<LinearLayout>(R.id.defenceAreaForceArmLl).visibility = View.GONE
            }
        } else {
            first = false
        }

    }

    override fun onDestroyView() {
        // rootView is kept here, so a recreated view reuses the same inflated layout.
        super.onDestroyView()
    }

    /**
     * Makes the alarm-time text visible and writes the given value into it as a formatted
     * duration.
     */
    override fun showErrorMessage(alarmTime: Int) {
        // 报警时间
        requireView().findViewById<TextView>(R.id.alarmTimeTv).apply {
            visibility = View.VISIBLE
            text = StringUtils.formatDuration(alarmTime)
        }
    }

    override fun hideOption(peimeterDelayTime: Int) {
        // Makes the trigger-delay text visible and writes the given value into it as a formatted
        // duration.
        requireView().findViewById<TextView>(R.id.aroundAlarmLaterTimeTv).apply {
            visibility = View.VISIBLE
            text = StringUtils.formatDuration(peimeterDelayTime)
        }
    }

    override fun startOptionActivity(intent: Intent, requestCode: Int) {
        // Starts the activity from the fragment, so its result is delivered to this fragment's
        // onActivityResult, which handles request codes 1001 and 1002.
        startActivityForResult(intent, requestCode)
    }

    companion object
}
