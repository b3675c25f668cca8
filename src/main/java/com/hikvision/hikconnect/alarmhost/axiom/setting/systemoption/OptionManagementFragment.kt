package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SystemManageInfo

import io.reactivex.Observable

import kotlinx.android.synthetic.main.fragment_option_management.*

class OptionManagementFragment : BaseAxiomFragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        OptionManagementContract.View {

    // Holds the inflated layout after the first onCreateView, so later calls hand back the same
    // view instead of inflating a new one.
    private var rootView: View ? = null
    // Created in onViewCreated. Every handler reaches it through a safe call, so events that
    // arrive before it exists do nothing.
    private var presenter: OptionManagementPresenter ? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated only when no view is cached yet. A second call returns the
        // earlier view with whatever state its widgets still hold.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_option_management, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All clickable rows and switches share this fragment as their listener, and onClick tells
        // them apart by view id. The seek bar reports to the SeekBar callbacks further down.
        sound_seeker.setOnSeekBarChangeListener(this)
        wirelessOutputManagementIv.setOnClickListener(this)
        defenceAreaForceArmIv.setOnClickListener(this)
        systemStatusReportIv.setOnClickListener(this)
        disableFunctionKeysIv.setOnClickListener(this)
        voiceTextBroadcastingIv.setOnClickListener(this)
        oneKeyLockIv.setOnClickListener(this)
        disarmArmBroadcastingIv.setOnClickListener(this)
        aroundAlarmLaterTimeLl.setOnClickListener(this)
        alarmTimeLl.setOnClickListener(this)
        tamperLinkageAlarmIv.setOnClickListener(this)

        // The presenter is given this fragment as its contract view. The non-null assertion on
        // context means this must run while the fragment is attached.
        presenter = OptionManagementPresenter(context!!, this)
        presenter?.let {
            // The waiting dialog opens before the three loads start. Their results go to
            // NormalDataSubscriber, which is built around the presenter.
            it.view.showWaitingDialog()
            // Each repository call is cast to the same Observable<Optional<Any>> type so the calls
            // can share one list. The three calls load the system settings, the capability set and
            // the device times.
            val list = ArrayList<Observable<Optional<Any>>>()
            list.add(AlarmHostRepository.getSystemManageInfo(it.deviceId).rxGet() as Observable<Optional<Any>>)
            list.add(AlarmHostRepository.getSystemManageCap(it.deviceId).rxGet() as Observable<Optional<Any>>)
            list.add(AlarmHostRepository.getDeviceTime(it.deviceId).rxGet() as Observable<Optional<Any>>)
            // With mergeDelayError, each request's items come through as soon as it answers. An
            // error from one source is held back until the other sources finish, so one failed
            // request does not cut off the others.
            val observable = Observable.mergeDelayError<Any?>(list)
            it.subscribeOnMainThread(observable, NormalDataSubscriber(it))
        }


    }




    override fun onClick(view: View?) {
        // A null view gives a null id, and the click is then ignored.
        val viewId = view?.id
        if (viewId == null) {
            return
        }
        when (viewId) {
            // Each toggle sends a new SystemManageInfo with only one Manage field set. That field
            // gets the inverse of the presenter's cached value. Because of `!= true`, a cached
            // null counts as off: null or false sends true, and true sends false.
            R.id.wirelessOutputManagementIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.wirelessSuperVision = presenter?.manage?.wirelessSuperVision != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.defenceAreaForceArmIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.zonesfaultArming = presenter?.manage?.zonesfaultArming != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.systemStatusReportIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.systemfaultArming = presenter?.manage?.systemfaultArming != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.disableFunctionKeysIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.disableHostKey = presenter?.manage?.disableHostKey != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.voiceTextBroadcastingIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.wordVoiceEnabled = presenter?.manage?.wordVoiceEnabled != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.oneKeyLockIv -> {
                // The tag holds the boolean that showManageInfo or setOneKeyLockBack wrote last. A
                // tag that was never set is not `true`, so the click takes the enabling branch.
                val tag = oneKeyLockIv.tag
                if (tag == true) {// 关闭一键锁功能
                    // Turning the lock off needs no confirmation. setOneKeyLockBack is passed
                    // along as the callback that reflects the new state.
                    presenter?.saveOneKeyLock(false, ::setOneKeyLockBack)
                } else {// 开启一键锁功能
                    // Turning the lock on asks first. Only the positive button sends
                    // saveOneKeyLock(true); cancel just closes the dialog.
                    AlertDialog.Builder(context).setTitle(R.string.dialog_one_key_lock_title)
                            .setMessage(R.string.dialog_one_key_lock_message)
                            .setPositiveButton(R.string.hc_public_certain) { dialogInterface, i ->
                                dialogInterface.cancel()
                                presenter?.saveOneKeyLock(true, ::setOneKeyLockBack)
                            }.setNegativeButton(R.string.hc_public_cancel) { dialogInterface, i ->
                                dialogInterface.cancel()
                            }.show()
                }
            }
            R.id.disarmArmBroadcastingIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    // showManageInfo disables this switch while voice prompts are off, and a
                    // disabled view does not receive clicks. So this toggle can only be reached
                    // while wordVoiceEnabled is true.
                    systemManageInfo.manage?.disArmAndClearAlarmVoicePrompt = presenter?.manage?.disArmAndClearAlarmVoicePrompt != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
            R.id.aroundAlarmLaterTimeLl -> {
                // Argument 1 is used for the perimeter delay row and 2 for the alarm time row. A
                // picked value comes back through onActivityResult.
                presenter?.loadTimeCap(1)
            }
            R.id.alarmTimeLl -> {
                presenter?.loadTimeCap(2)
            }
            R.id.tamperLinkageAlarmIv -> {
                presenter?.run {
                    val systemManageInfo = SystemManageInfo()
                    systemManageInfo.manage = SystemManageInfo.Manage()
                    systemManageInfo.manage?.tamperLinkageAlarmEnabled = presenter?.manage?.tamperLinkageAlarmEnabled != true
                    presenter?.saveSystemManage(systemManageInfo)
                }
            }
        }
    }



    // The volume section is shown on every call. max is applied only when it is non-null. The
    // seek-bar callbacks pass null, so the maximum stays at the value from the first call that
    // supplied one.
    override fun updateOption(res: Int, max: Int?) {
        alarm_valume_lable.visibility = View.VISIBLE
        alarm_valume_container.visibility = View.VISIBLE
        alarm_valume_value.text = "${res}"
        sound_seeker.progress = res
        max?.let {
            sound_seeker.max = it
        }
    }

    /**
     * 显示当前版本设备所支持的能力
     * @param manageCap 系统设置能力集
     * @param manage 系统设置详情
     */
    override fun showManageInfo(manageCap: SystemManageCapResp.ManageCap?, manage: SystemManageInfo.Manage?) {
        // Both the capability set and the current settings are required. If either is null, no row
        // is changed.
        if (manageCap != null && manage != null) {
            val onImage = R.drawable.autologin_on
            val offImage = R.drawable.autologin_off
            // 如果支持无线设备输出管理设置，则显示
            if (manageCap.wirelessSuperVision == true) {
                wirelessOutputManagementLl.visibility = View.VISIBLE
                wirelessOutputManagementIv.setImageResource(if (manage.wirelessSuperVision == true) onImage else offImage)
            }
            // 如果支持防区强制布防设置，则显示
            if (manageCap.zonesfaultArming == true) {
                defenceAreaForceArmLl.visibility = View.VISIBLE
                defenceAreaForceArmIv.setImageResource(if (manage.zonesfaultArming == true) onImage else offImage)
            }
            // 如果支持系统状态报告设置，则显示
            if (manageCap.systemfaultArming == true) {
                systemStatusReportLl.visibility = View.VISIBLE
                systemStatusReportIv.setImageResource(if (manage.systemfaultArming == true) onImage else offImage)
            }
            // 如果支持禁用功能键设置，则显示
            if (manageCap.disableHostKey == true) {
                disableFunctionKeysLl.visibility = View.VISIBLE
                disableFunctionKeysIv.setImageResource(if (manage.disableHostKey == true) onImage else offImage)
            }
            // 如果支持语音提示设置，则显示
            if (manageCap.wordVoiceEnabled == true) {
                voiceTextBroadcastingLl.visibility = View.VISIBLE
                voiceTextBroadcastingIv.setImageResource(if (manage.wordVoiceEnabled == true) onImage else offImage)
            }
            // 如果支持清除警号设置，则显示
            if (manageCap.disArmAndClearAlarmVoicePrompt == true) {
                disarmArmBroadcastingLl.visibility = View.VISIBLE
                // This row depends on wordVoiceEnabled, not only on its own value. When voice
                // prompts are not on, the switch is disabled and shows the greyed-off image
                // whatever disArmAndClearAlarmVoicePrompt holds.
                if (manage.wordVoiceEnabled == true) {
                    disarmArmBroadcastingIv.isEnabled = true
                    disarmArmBroadcastingIv.setImageResource(if (manage.disArmAndClearAlarmVoicePrompt == true) onImage else offImage)
                } else {
                    disarmArmBroadcastingIv.isEnabled = false
                    disarmArmBroadcastingIv.setImageResource(R.drawable.autologin_off_dis)
                }
            }
            // 如果支持一键锁功能设置，则显示
            if (manageCap.oneKeyLockEnabled?.opt != null) {
                oneKeyLockLl.visibility = View.VISIBLE
                oneKeyLockLabel.visibility = View.VISIBLE
                oneKeyLockIv.setImageResource(if (manage.oneKeyLockEnabled == true) onImage else offImage)
                oneKeyLockIv.tag = manage.oneKeyLockEnabled == true
            }
            // Only a non-null capability is checked, so a capability object that exists but is
            // false still shows this row.
            if (manageCap.tamperLinkageAlarmEnabled != null) {
                tamperLinkageAlarmLl.visibility = View.VISIBLE
                tamperLinkageAlarmIv.setImageResource(if (manage.tamperLinkageAlarmEnabled == true) onImage else offImage)
            }
        }
    }

    /**
     * 显示外围延时时间和警号时间
     * @param deviceTimeCap 设备时间信息
     */
    override fun showDeviceTime(deviceTimeCap: DeviceTimeInfo) {
        aroundAlarmLaterTimeLl.visibility = View.VISIBLE
        alarmTimeLl.visibility = View.VISIBLE
        // Both time rows become visible. Each value label is hidden when the device time is
        // missing, and otherwise shows the value formatted by StringUtils.formatDuration.
        if (deviceTimeCap.deviceTime?.permeterDelayTime == null) {
            aroundAlarmLaterTimeTv.visibility = View.GONE
        } else {
            aroundAlarmLaterTimeTv.text = StringUtils.formatDuration(deviceTimeCap.deviceTime?.permeterDelayTime!!)
            aroundAlarmLaterTimeTv.visibility = View.VISIBLE
        }
        if (deviceTimeCap.deviceTime?.sounderTime == null) {
            alarmTimeTv.visibility = View.GONE
        } else {
            alarmTimeTv.visibility = View.VISIBLE
            alarmTimeTv.text = StringUtils.formatDuration(deviceTimeCap.deviceTime?.sounderTime!!)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        presenter?.let {
            // Progress below the capability's minimum is pulled back up to it; with no capability
            // the minimum is 0. Example: min 2 and a drag to 0 give sysVolume 2, and the label and
            // seek bar show 2.
            if (progress < (it.manageCap?.sysVolume?.min ?: 0)) {
                it.sysVolume = it.manageCap?.sysVolume?.min ?: 0
                it.view.updateOption(it.sysVolume, null)
                return
            }
            // The value is only kept on the presenter and shown while dragging. It is sent to the
            // device in onStopTrackingTouch.
            it.sysVolume = progress
            it.view.updateOption(it.sysVolume, null)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    // On release, one request is sent with a Manage that carries only sysVolume, so one drag leads
    // to one save.
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        presenter?.let {
            val systemManageInfo = SystemManageInfo()
            systemManageInfo.manage = SystemManageInfo.Manage()
            systemManageInfo.manage?.sysVolume = it.sysVolume
            it.saveSystemManage(systemManageInfo)
        }
    }

    // Lets the presenter open a screen whose result arrives in onActivityResult below.
    override fun navigateForResult(intent: Intent, code: Int) {
        startActivityForResult(intent, code)
    }

    // The argument is not looked up as a resource. It is formatted as a duration and shown in the
    // alarm time row.
    override fun showMessageResId(messageResId: Int) {
        alarmTimeTv.visibility = View.VISIBLE
        alarmTimeTv.text = StringUtils.formatDuration(messageResId)
    }

    // As with showMessageResId, the argument is formatted as a duration, here into the perimeter
    // delay row.
    override fun showTipResId(tipResId: Int) {
        aroundAlarmLaterTimeTv.visibility = View.VISIBLE
        aroundAlarmLaterTimeTv.text = StringUtils.formatDuration(tipResId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1002 carries the perimeter delay. A missing extra or missing data counts as
        // 0. sounderTime is cleared so the save carries only the delay.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val selectTime = data?.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
            presenter?.permeterDelayTime = (selectTime?:0)
            presenter?.sounderTime = null
            presenter?.saveDeviceTime()
            return
        }

        // Request code 1001 mirrors the branch above. It sets sounderTime and clears
        // permeterDelayTime before saving.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val selectTime = data?.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
            presenter?.sounderTime = (selectTime?:0)
            presenter?.permeterDelayTime = null
            presenter?.saveDeviceTime()
        }
    }

    // Only calls through to the superclass. The cached rootView and presenter stay in place.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Receives the state sent back through saveOneKeyLock and shows the matching toast. The image
    // and tag are updated together, so the next click on the lock takes the opposite branch.
    private fun setOneKeyLockBack(boolean: Boolean) {
        showToast(if (boolean) R.string.one_key_lock_open_success else R.string.one_key_lock_close_success)
        oneKeyLockIv.setImageResource(if (boolean) R.drawable.autologin_on else R.drawable.autologin_off)
        oneKeyLockIv.tag = boolean
    }

    // The companion object is empty.
    companion object
}
