/*
 * Shows and edits the settings of a keypad or card reader attached to an alarm host, acting as the
 * view half of a presenter pair. bindViews wires each toggle icon and picker row to onClick.
 * onClick either sets an operationType on KeypadSettingPresenter and asks it to send one field to
 * the device, or opens a picker activity. onActivityResult copies the picked subsystem, light time
 * window or module lock back into the presenter. The presenter calls the set* methods, which
 * reveal each row only once a value arrives and pick the on or off drawable.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.RelateSubsysActivity
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockStatusEnum
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.axiom2.widget.GroupLayout
import java.io.Serializable

class KeypadSettingFragment : ExtDeviceSettingFragment(), KeypadSettingContract.View {

    private var switchIcon: ImageView? = null

    private var switchLayout: LinearLayout? = null

    // 关联子系统
    private var subsysId: Int? = null

    // 已关联子系统 View
    private var relateSubsysLayout: LinearLayout? = null

    // 关联子系统名称
    private var subsysNameText: TextView? = null

    private var cardLayout: LinearLayout? = null
    private var cardIcon: ImageView? = null
    private var armDisarmLayout: LinearLayout? = null
    private var armDisarmIcon: ImageView? = null
    private var lightLayout: LinearLayout? = null
    private var lightIcon: ImageView? = null
    private var lightTimeLayout: LinearLayout? = null
    private var securityLayout: LinearLayout? = null
    private var securityNoticeIcon: ImageView? = null

    /**
     * Created lazily by getPresenter and read by the click and result handlers; while it is null,
     * every handler that goes through the presenter does nothing.
     */
    private var keypadPresenter: KeypadSettingPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_key_pad_setting
    }

    /**
     * Builds the presenter on the first call and returns the same instance afterwards. activity!!
     * means this must run only while the fragment is attached to an activity.
     */
    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (keypadPresenter == null) {
            keypadPresenter = KeypadSettingPresenter(activity!!, this)
        }
        return keypadPresenter
    }

    /**
     * Calls the base binding first, then looks up this layout's rows. Only the icons and the two
     * picker rows get the click listener; the row layouts such as switchLayout are kept just so
     * the set* methods can change their visibility.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)
        relateSubsysLayout = view.findViewById(R.id.ly_relate_subsys)
        relateSubsysLayout?.setOnClickListener(this)

        switchIcon = view.findViewById(R.id.iv_switch)
        switchIcon?.setOnClickListener(this)
        subsysNameText = view.findViewById(R.id.tv_subsys)
        switchLayout = view.findViewById(R.id.ly_switch)
        cardLayout = view.findViewById(R.id.ly_card)
        cardIcon = view.findViewById(R.id.iv_card_func)
        armDisarmLayout = view.findViewById(R.id.ly_arm_disarm)
        armDisarmIcon = view.findViewById(R.id.iv_arm_disarm_switch)
        lightLayout = view.findViewById(R.id.ly_light)
        lightIcon = view.findViewById(R.id.iv_light)
        lightTimeLayout = view.findViewById(R.id.ly_light_time)
        securityLayout = view.findViewById(R.id.ly_security)
        securityNoticeIcon = view.findViewById(R.id.iv_security_notice)

        cardIcon?.setOnClickListener(this)
        armDisarmIcon?.setOnClickListener(this)
        lightIcon?.setOnClickListener(this)
        lightTimeLayout?.setOnClickListener(this)
        securityLayout?.setOnClickListener(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The alarm voice prompt icon is wired here through requireView(), which throws if there
        // is no view; setSilent also looks it up on each call rather than caching it.
        requireView().findViewById<ImageView>(R.id.alarmVoicePromptIv)?.setOnClickListener(this)
    }

    /**
     * Lets the base class handle its own clicks first, then dispatches on the view id. Toggle
     * icons set an operationType and trigger an update at once. The subsystem, light time and
     * security rows start activities whose results arrive in onActivityResult under request codes
     * 1004, 1006 and 1007.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val presenter = keypadPresenter

        when (v?.id) {
            R.id.ly_relate_subsys -> {
                val intent = Intent(activity, RelateSubsysActivity::class.java)
                // Sends the current subsystem so the picker can preselect it, or -2 when setDelay
                // has not supplied one yet.
                intent.putExtra("select_sub_key", subsysId ?: -2)
                intent.putExtra("add_type_key", 3)
                intent.putExtra("support_not_relate_key", true)
                startActivityForResult(intent, 1004)
            }
            R.id.iv_switch -> {
                presenter?.let {
                    // operationType tells the presenter which single field the next update call
                    // changes; it must be set before each update call.
                    it.operationType = 3
                    // The same switch drives either a keypad or a card reader update. For any
                    // other device type, operationType is still set, but nothing is sent.
                    val type = it.extDeviceInfo?.deviceType
                    if (type == ExtDeviceType.KeyPad || type == ExtDeviceType.WiredKeyPad) {
                        presenter.updateKeypad()
                    } else if (type == ExtDeviceType.CardReader) {
                        presenter.updateCardReader()
                    }
                }
            }
            R.id.iv_card_func -> {
                presenter?.let {
                    it.operationType = 5
                    presenter.updateKeypad()
                }
            }
            R.id.iv_arm_disarm_switch -> {
                presenter?.let {
                    it.operationType = 6
                    presenter.updateKeypad()
                }
            }
            R.id.iv_light -> {
                presenter?.let {
                    it.operationType = 7
                    presenter.updateKeypad()
                }
            }
            R.id.ly_light_time -> {
                presenter?.let {
                    val intent = Intent(presenter.context, KeypadTimeSettingActivity::class.java)
                    // Only the first time segment of the LED config is passed as the start and end
                    // times. If the list is null or empty, the activity gets no time extras.
                    presenter.keypadInfo?.keypad?.SetLEDCFG?.TimeCFGList?.takeIf { it.isNotEmpty() }?.let {
                        val segment = it[0].timeSegment
                        intent.putExtra("key_start_time", segment?.beginTime)
                        intent.putExtra("key_end_time", segment?.endTime)
                    }
                    // Launched through presenter.view with request code 1006, so the chosen times
                    // come back in the 1006 branch of onActivityResult.
                    presenter.view.launchIntentForResult(intent, 1006)
                }
            }
            R.id.ly_security -> {
                presenter?.let {
                    val intent = Intent(presenter.context, ModuleSecurityActivity::class.java)
                    // The current module lock is passed as a Serializable. For a card reader,
                    // key_show_unlock is also set to false; other types leave it unset.
                    intent.putExtra("key_module_lock", presenter.moduleLock as Serializable?)
                    if (presenter.extDeviceInfo?.deviceType == ExtDeviceType.CardReader) {
                        intent.putExtra("key_show_unlock", false)
                    }
                    presenter.view.launchIntentForResult(intent, 1007)
                }
            }
            R.id.alarmVoicePromptIv -> {
                keypadPresenter?.let {
                    it.operationType = 10
                    it.updateKeypad()
                }
            }
        }

    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            1004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    keypadPresenter?.let { presenter ->
                        val subsysId = data!!.getIntExtra("select_sub_key", -1)
                        presenter.operationType = 2
                        presenter.subSystem = subsysId
                        val deviceType = presenter.extDeviceInfo?.deviceType
                        if (deviceType == ExtDeviceType.KeyPad || deviceType == ExtDeviceType.WiredKeyPad) {
                            presenter.updateKeypad()
                        } else {
                            presenter.updateCardReader()
                        }
                    }
                }
            }
            1006 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Either string may be null if the picker did not set it. Both are stored on
                    // the presenter before updateKeypad runs with operationType 9.
                    val beginTime = data?.getStringExtra("key_start_time")
                    val endTime = data?.getStringExtra("key_end_time")
                    keypadPresenter?.let {
                        it.operationType = 9
                        it.beginTime = beginTime
                        it.endTime = endTime
                        it.updateKeypad()
                    }
                }
            }
            1007 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Copies status, maxTryTimes and lockedTime into the presenter's existing lock
                    // in place rather than replacing it, so nothing is copied if the presenter has
                    // no lock. Only the security notice icon is refreshed; no update call is made
                    // here.
                    val lock = data?.getSerializableExtra("key_module_lock")
                            as ModuleLockResp.ModuleLock
                    keypadPresenter?.let { presenter ->
                        presenter.moduleLock?.let {
                            it.status = lock.status
                            it.maxTryTimes = lock.maxTryTimes
                            it.lockedTime = lock.lockedTime
                        }
                        // Compares against the enum constant's name, so for example a status of
                        // "lock" shows the notice icon and any other status, or null, hides it.
                        val enable = TextUtils.equals(presenter.moduleLock?.status, LockStatusEnum.lock.name)
                        presenter.view.setSirenEnabled(enable)
                    }
                }
            }

        }
    }

    /**
     * Reveals the switch row and sets its icon; null and false both show the off drawable.
     */
    override fun setArmed(armed: Boolean?) {
        switchLayout?.visibility = View.VISIBLE
        if (armed == true) {
            switchIcon?.setImageResource(R.drawable.autologin_on)
        } else {
            switchIcon?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * Stores the value as subsysId for the next picker launch and labels it. For example, 3 is
     * formatted through subsystem_name_format, while null is shown the same as -2.
     */
    override fun setDelay(delay: Int?) {
        relateSubsysLayout?.visibility = View.VISIBLE
        subsysId = delay

        // -1: 全部子系统, -2: 不关联
        when (subsysId) {

            -1 -> {
                subsysNameText?.setText(R.string.all_subsys)
            }

            null, -2 -> {
                subsysNameText?.setText(R.string.unrelate_now)
            }

            else -> {
                subsysNameText?.text  = this.getString(R.string.subsystem_name_format, subsysId)
            }

        }

    }

    /**
     * Reveals the card row; only true gives the on drawable, null counts as off.
     */
    override fun setBypass(bypass: Boolean?) {
        cardLayout?.visibility = View.VISIBLE
        if (bypass == true) {
            cardIcon?.setImageResource(R.drawable.autologin_on)
        } else {
            cardIcon?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * Reveals the arm/disarm row; only true gives the on drawable, null counts as off.
     */
    override fun setChime(chime: Boolean?) {
        armDisarmLayout?.visibility = View.VISIBLE
        if (chime == true) {
            armDisarmIcon?.setImageResource(R.drawable.autologin_on)
        } else {
            armDisarmIcon?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * Reveals the light row. True shows the off drawable and makes the light time row visible;
     * false or null shows the on drawable and hides the time row.
     */
    override fun setTamper(tamper: Boolean?) {
        lightLayout?.visibility = View.VISIBLE
        if (tamper == true) {
            lightIcon?.setImageResource(R.drawable.autologin_off)
            lightTimeLayout?.visibility = View.VISIBLE
        } else {
            lightIcon?.setImageResource(R.drawable.autologin_on)
            lightTimeLayout?.visibility = View.GONE
        }
    }

    /**
     * Reveals the security row whenever called; enable only decides whether the notice icon is
     * shown, and onActivityResult passes true when the lock status is lock.
     */
    override fun setSirenEnabled(enable: Boolean) {
        securityLayout?.visibility = View.VISIBLE
        if (enable) {
            securityNoticeIcon?.visibility = View.VISIBLE
        } else {
            securityNoticeIcon?.visibility = View.GONE
        }
    }

    /**
     * Looks each view up through requireView() on every call, so it must run only while the view
     * exists. The group and tip text are made visible, and a null value shows the off drawable.
     */
    override fun setSilent(silent: Boolean?) {
        requireView().findViewById<GroupLayout>(R.id.alarmVoicePromptGl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.alarmVoicePromptTipTv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.alarmVoicePromptIv).setImageResource(
                if (silent == true) R.drawable.autologin_on
                else R.drawable.autologin_off
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
