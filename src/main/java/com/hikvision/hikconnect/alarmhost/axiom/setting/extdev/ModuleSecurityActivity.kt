/*
 * Shows a keypad module's lock state and lets the user unlock it, pick its lock time on a minute
 * and second picker, and pick its maximum try count from a bottom list. The module lock arrives as
 * an intent extra and is held in moduleLock. Each edit sends a copy of that lock through the
 * presenter. The view callbacks showUnlocked and onLockSettingsUpdated write confirmed values back
 * into moduleLock. On leaving, the updated lock is returned as the activity result only if
 * markLockChanged was called.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.TrycountItemInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AlarmTimePickerBuilder
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.alarmhost.widget.BottomListDialog
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_module_security.*
import java.util.ArrayList

class ModuleSecurityActivity : BaseAxiomActivity(), View.OnClickListener,
    OnOptionsSelectListener, ModuleSecurityContract.View, BottomListDialog.OnBottomItemClickListener {

    /**
     * Set only by markLockChanged; finishWithResult reads it to decide whether to return
     * moduleLock to the caller.
     */
    private var lockChanged = false
    private val deviceId = AxiomHubDataManager.getInstance().deviceSerial
    private var presenter: ModuleSecurityPresenter? = null
    private var trycountDialog: BottomListDialog<TrycountItemInfo>? = null
    private val trycountItems = ArrayList<TrycountItemInfo>()
    private var optionsPicker: OptionsPickerView<String>? = null
    private var lockCap: ModuleLockCapResp.ModuleLockCap? = null
    private var moduleLock: ModuleLockResp.ModuleLock? = null
    /**
     * Defaults to true when the caller passes no "key_show_unlock" extra; false hides the unlock
     * row even for a locked module.
     */
    private var showUnlock: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module_security)
        // Later code dereferences moduleLock with !!, so the caller must supply this extra.
        moduleLock = intent.getSerializableExtra("key_module_lock") as ModuleLockResp.ModuleLock
        showUnlock = intent.getBooleanExtra("key_show_unlock", true)

        presenter = ModuleSecurityPresenter(this, this, LockModuleTypeEnum.keypad, moduleLock!!.id)
        title_bar.setTitle(R.string.security_setting)
        title_bar.addBackButton(View.OnClickListener { this@ModuleSecurityActivity.finishWithResult() })

        tv_module.setText(R.string.keypad_status)
        // The status field is a string, so it is compared against the enum constant's name.
        val isLocked = TextUtils.equals(moduleLock!!.status, LockStatusEnum.lock.name)
        if (isLocked) {
            tv_status.setText(R.string.status_locked)
            ly_unlock.visibility = if (showUnlock) View.VISIBLE else View.GONE
            ly_security_config.visibility = View.GONE
        } else {
            tv_status.setText(R.string.status_normal)
            ly_unlock.visibility = View.GONE
            ly_security_config.visibility = View.VISIBLE
        }

        // A null lockedTime or maxTryTimes leaves the layout's default text in place.
        moduleLock!!.lockedTime?.let {
            tv_lock_time.text = StringUtils.formatDuration(it)
        }
        moduleLock!!.maxTryTimes?.let {
            tv_try_count.text = it.toString()
        }

        ly_unlock.setOnClickListener(this)
        ly_lock_time.setOnClickListener(this)
        ly_try_count.setOnClickListener(this)

    }

    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * Without lockChanged no result is set, so the caller gets Android's default RESULT_CANCELED
     * with no data.
     */
    private fun finishWithResult() {
        if (lockChanged) {
            val intent = Intent()
            intent.putExtra("key_module_lock", moduleLock)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Mirrors the unlocked branch of onCreate and also updates the held lock's status, so a
     * returned result reflects the unlock.
     */
    override fun showUnlocked() {
        ly_unlock.visibility = View.GONE
        ly_security_config.visibility = View.VISIBLE
        moduleLock?.status = LockStatusEnum.unlock.name
        tv_status.setText(R.string.status_normal)
    }

    /**
     * A null argument leaves that field and its label unchanged.
     */
    override fun onLockSettingsUpdated(lockedTime: Int?, maxTryTimes: Int?) {
        lockedTime?.let {
            moduleLock?.lockedTime = it
            tv_lock_time.text = StringUtils.formatDuration(it)
        }
        maxTryTimes?.let {
            moduleLock?.maxTryTimes = it
            tv_try_count.text = it.toString()
        }
    }

    /**
     * With the default minimum of 5 seconds, column 0 is the first minute: options1 = 0 and
     * option2 = 3 give 0 + 3 + 5 = 8 seconds, while options1 = 2 and option2 = 10 give 130
     * seconds.
     */
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // A copy is sent, so the held moduleLock changes only through onLockSettingsUpdated.
        val lock = moduleLock!!.copy()
        val minLockTime = lockCap?.lockedTime?.min ?: 5
        // The first minute column starts at the minimum lock time, so its seconds are offset by it
        if (options1 == minLockTime / 60) {
            val selected = options1 * 60 + option2
            lock.lockedTime = selected + minLockTime % 60
        } else {
            lock.lockedTime = options1 * 60 + option2
        }
        presenter?.sendModuleLock(lock)
    }

    /**
     * The position indexes trycountItems, which hold the counts 3, 4 and 5 in that order.
     */
    override fun onItemSelected(position: Int) {
        val lock = moduleLock!!.copy()
        lock.maxTryTimes = trycountItems[position].count
        presenter?.sendModuleLock(lock)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ly_unlock -> {
                // Runs in the presenter's scope, so moduleId, moduleType, view and hubId are the
                // presenter's members.
                presenter?.run {
                    val req = UnlockModuleReq()
                    req.operType = "unlock"
                    // The request lists a single item naming this module by id and type.
                    req.list = ArrayList()
                    val item = UnlockModuleReq.ModuleInfoItem()
                    item.moduleInfo = UnlockModuleReq.ModuleInfo()
                    item.moduleInfo!!.id = moduleId
                    item.moduleInfo!!.type = moduleType.name
                    req.list!!.add(item)
                    view.showWaitingDialog()
                    val callback = ModuleSecurityPresenterUnlockListener(this, view)
                    AxiomRepository.unlockModule(hubId, req).asyncRemote(callback)
                }

            }

            R.id.ly_lock_time -> {
                // The picker and lockCap are built on the first open only; later opens reuse the
                // picker, so the initial selection set below is not recomputed.
                if (optionsPicker == null) {
                    lockCap = CapabilityManager.getInstance().getModuleLockCap(deviceId)
                    val builder = AlarmTimePickerBuilder().initWithContext(this)
                    // Falls back to 1800 seconds maximum and 5 seconds minimum when the capability
                    // or its lockedTime range is missing.
                    val maxLockTime = lockCap?.lockedTime?.max ?: 1800
                    val minLockTime = lockCap?.lockedTime?.min ?: 5
                    val pickerBuilder = builder.buildMinuteSecondRange(maxLockTime, minLockTime).disableCyclic()
                        .setOnSelectListener(this)

                    val lockedTime = moduleLock?.lockedTime
                    if (lockedTime == null) {
                        // With no stored lock time, the picker opens at position (1, 1).
                        pickerBuilder.setSelectedPosition(1, 1)
                    } else {
                        // Inverts the mapping in onOptionsSelect: lockedTime 8 with minimum 5
                        // gives min 0 and sec 8, and since 0 equals 5 / 60, the position is (0,
                        // 3).
                        val min = lockedTime / 60
                        val sec = lockedTime - min * 60
                        if (min == minLockTime / 60) {
                            pickerBuilder.setSelectedPosition(min, sec - minLockTime % 60)
                        } else {
                            pickerBuilder.setSelectedPosition(min, sec)
                        }
                    }

                    optionsPicker = pickerBuilder.build()
                }

                optionsPicker?.show()
            }

            R.id.ly_try_count -> {
                showTrycountDialog()
            }
        }
    }

    override fun markLockChanged() {
        lockChanged = true
    }

    /**
     * The dialog and its items are created once; on later opens only the selection flags are reset
     * to match the current maxTryTimes.
     */
    private fun showTrycountDialog() {
        if (trycountDialog != null) {
            trycountItems.forEach { it.isSelected = false }
            val tryCount = moduleLock?.maxTryTimes
            // If maxTryTimes is null or outside 3 to 5, no item is marked selected.
            trycountItems.firstOrNull { it.count == tryCount }?.isSelected = true
        } else {
            // Builds one item per count from 3 to 5, marking the one equal to the current
            // maxTryTimes.
            for (i in 3..5) {
                val info = TrycountItemInfo(i)
                val tryCount = moduleLock?.maxTryTimes
                if (tryCount != null && tryCount == i) {
                    info.isSelected = true
                }
                trycountItems.add(info)
            }
            trycountDialog = BottomListDialog(this, trycountItems, this)
            trycountDialog?.setTitle(R.string.max_try_count)
            trycountDialog?.setCanceledOnTouchOutside(true)
        }

        trycountDialog?.show()
    }

    companion object
}
