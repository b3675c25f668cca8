/*
 * Shows the remote-control settings and turns taps into presenter edits. The switch and
 * voice-prompt taps set the presenter's operationType to 3 or 5 and call saveSettings at once. The
 * subsystem, permission and key-function rows open another activity with request codes 1004, 1009
 * and 1010. onActivityResult copies the returned value into the presenter and saves with
 * operationType 2 or 4. The key-function result is the exception: it only merges key lists into
 * remoteCtrlInfo and does not save.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.UserPermissionListActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.RelateSubsysActivity
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import java.io.Serializable

class RemoteCtrlSettingFragment : ExtDeviceSettingFragment(), RemoteCtrlSettingContract.View {
    private var relateSubsysLayout: LinearLayout? = null
    private var subsysText: TextView? = null
    private var switchLayout: LinearLayout? = null
    private var switchImage: ImageView? = null
    private var permissionLayout: LinearLayout? = null
    private var permissionText: TextView? = null
    private var keyFunctionLayout: LinearLayout? = null
    /**
     * Created only by getPresenter. While it is null, every presenter?.run block in the click and
     * result handlers is skipped.
     */
    private var presenter: RemotrCtrlSettingPresenter? = null

    /**
     * Builds the presenter once with the host activity and reuses it after that, so the fragment
     * must be attached the first time this runs.
     */
    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (presenter == null) {
            presenter = RemotrCtrlSettingPresenter(activity!!, this)
        }

        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_remote_ctrl_setting
    }

    /**
     * The voice-prompt views are not bound here. They are looked up from the root view each time
     * they are used.
     */
    override fun bindViews(view: android.view.View) {
        super.bindViews(view)
        relateSubsysLayout = view.findViewById(R.id.ly_relate_subsys)
        subsysText = view.findViewById(R.id.tv_subsys)
        relateSubsysLayout?.setOnClickListener(this)
        switchLayout = view.findViewById(R.id.ly_switch)
        switchImage = view.findViewById(R.id.iv_switch)
        switchImage?.setOnClickListener(this)
        permissionText = view.findViewById(R.id.tv_arm_permission)
        permissionLayout = view.findViewById(R.id.ly_permission)
        permissionLayout?.setOnClickListener(this)
        keyFunctionLayout = view.findViewById(R.id.ly_key_function)
        keyFunctionLayout?.setOnClickListener(this)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.alarmVoicePromptIv)?.setOnClickListener(this)
    }

    override fun onClick(v: android.view.View?) {
        super.onClick(v)

        when (v?.id) {
            // The current selectedSubSystem is sent along, and add type 3 is passed to
            // RelateSubsysActivity.
            R.id.ly_relate_subsys -> {
                presenter?.run {
                    val intent = Intent(context, RelateSubsysActivity::class.java)
                    intent.putExtra("add_type_key", 3)
                    intent.putExtra("select_sub_key", this.selectedSubSystem)
                    view.launchIntentForResult(intent, 1004)
                }
            }
            // operationType has to be set before saveSettings, which reads it to know which field
            // is being saved.
            R.id.iv_switch -> {
                presenter?.run {
                    this.operationType = 3
                    this.saveSettings()
                }
            }
            R.id.ly_permission -> {
                presenter?.run {
                    val intent = Intent(context, UserPermissionListActivity::class.java)
                    // The list is sent as the Serializable itself, so the result comes back as a
                    // separate list that onActivityResult copies in.
                    intent.putExtra("permission_key", this.userPermissions as Serializable)
                    intent.putExtra("empty_ability_key", false)
                    view.launchIntentForResult(intent, 1009)
                }
            }
            // The result under request code 1010 only updates remoteCtrlInfo in memory. Nothing is
            // saved from this branch.
            R.id.ly_key_function -> {
                presenter?.run {
                    val intent = Intent(context, KeyforbFunctionSettingActivity::class.java)
                    intent.putExtra("type_info", this.remoteCtrlInfo)
                    view.launchIntentForResult(intent, 1010)

                }
            }
            R.id.alarmVoicePromptIv -> {
                presenter?.run {
                    this.operationType = 5
                    this.saveSettings()
                }
            }
        }
    }

    /**
     * Null means no link and shows the "not linked" text. -1 shows all subsystems, and any other
     * id is formatted into the subsystem name, for example 2 fills the format with 2.
     */
    override fun showSubsys(subsysId: Int?) {
        if (subsysId == null) {
            relateSubsysLayout?.visibility = android.view.View.VISIBLE
            subsysText?.text = getString(R.string.not_link)
        } else {
            relateSubsysLayout?.visibility = android.view.View.VISIBLE
            if (subsysId == -1) {
                subsysText?.text = getString(R.string.all_subsys)
            } else {
                subsysText?.text = getString(R.string.subsystem_name_format, subsysId)
            }
        }
    }

    override fun showKeyFunction() {
        keyFunctionLayout?.visibility = android.view.View.VISIBLE
    }

    override fun showSwitch(isOn: Boolean?) {
        switchLayout?.visibility = android.view.View.VISIBLE
        // A null state is drawn the same as off.
        if (isOn == true) {
            switchImage?.setImageResource(R.drawable.autologin_on)
        } else {
            switchImage?.setImageResource(R.drawable.autologin_off)
        }
    }

    /**
     * Calls requireView, so this must only run while the fragment's view exists.
     */
    override fun showAlarmVoicePrompt(isOn: Boolean?) {
        requireView().findViewById<LinearLayout>(R.id.alarmVoicePromptLl).visibility = android.view.View.VISIBLE
        requireView().findViewById<TextView>(R.id.alarmVoicePromptTipTv).visibility = android.view.View.VISIBLE
        requireView().findViewById<ImageView>(R.id.alarmVoicePromptIv).setImageResource(if (isOn == true) R.drawable.autologin_on else R.drawable.autologin_off)
    }

    override fun showPermission(permissions: MutableList<UserPermissionInfo>?) {
        permissionLayout?.visibility = android.view.View.VISIBLE
        // An empty or null list blanks the text but still shows the row.
        if (permissions == null || permissions.isEmpty()) {
            permissionText?.text = ""
            return
        }

        // Only checked permissions are joined with commas. Example: checked arm and disarm give
        // "arm,disarm" using their string resources.
        val sb = StringBuilder()
        permissions.forEach {
            if (it.checked) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(getString(it.permission.resId))
            }
        }

        permissionText?.text = sb.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1004 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra defaults to -1, which showSubsys treats as all subsystems.
                    val subsysId = data?.getIntExtra("select_sub_key", -1)
                    presenter?.run {
                        this.operationType = 2
                        this.subSystemId = subsysId!!
                        this.saveSettings()
                    }
                }
            }
            1009 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // pendingPermissions is cleared before the new list is added, so it holds
                    // exactly the returned list when saveSettings runs with operationType 4.
                    val temp = data?.getSerializableExtra("permission_key") as MutableList<UserPermissionInfo>
                    presenter?.run {
                        this.pendingPermissions.clear()
                        this.pendingPermissions.addAll(temp)
                        this.operationType = 4
                        this.saveSettings()
                    }
                }
            }
            1010 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val temp = data?.getSerializableExtra("type_info") as RemoteCtrlInfo
                    presenter?.run {
                        // A list that comes back null leaves the presenter's current list
                        // unchanged. A non-null list replaces its contents, after an empty list
                        // has been created if needed.
                        if (temp.SelKeyList != null) {
                            if (this.remoteCtrlInfo?.SelKeyList == null) {
                                this.remoteCtrlInfo?.SelKeyList = mutableListOf()
                            }
                            this.remoteCtrlInfo?.SelKeyList?.clear()
                            this.remoteCtrlInfo?.SelKeyList?.addAll(temp.SelKeyList)
                        }

                        if (temp.CombKeyList != null) {
                            if (this.remoteCtrlInfo?.CombKeyList == null) {
                                this.remoteCtrlInfo?.CombKeyList = mutableListOf()
                            }
                            this.remoteCtrlInfo?.CombKeyList?.clear()
                            this.remoteCtrlInfo?.CombKeyList?.addAll(temp.CombKeyList)
                        }

                    }

                }
            }
        }
    }
}
