/*
 * Lets the user enter a new panel user's name, keypad and duress passwords, remote permissions and
 * linked subsystems, then submits them. onCreate wires the views and asks the presenter to load
 * capabilities, and the presenter answers through showUserCap or showLoadError. showUserCap sets
 * the length limits and shows only the permission rows the device reports. Click handlers keep the
 * permission flags, the single-keypad flag and the subsystem choice in fields. saveUser reads
 * them, checks password lengths and sends the add request through the presenter, handing the
 * permission object to AddUserSubscriber.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManage
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.axiom2.http.bean.UserCardInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp.RemotePermissionCap
import com.hikvision.hikconnect.axiom2.http.bean.UserRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog.ItemInfo
import kotlinx.android.synthetic.main.activity_add_user_axiom2_component.*

class AddUserActivity:BaseActivity(), AddUserContract.View {

    // When true, the duress and operate-output rows are hidden and the duress password is neither
    // checked nor sent. The request carries singleKeypadEnable instead of operateOutput.
    private var singleKeypad = false

    // Null means never set. It stays null while its row is hidden, and is then sent as null. A
    // click turns null or false into true, and true into false.
    private var armChecked: Boolean? = null
    private var disarmChecked: Boolean? = null
    private var operateOutputChecked: Boolean? = null

    private var subSysDialog:MultiSelectDialog<MultiSelectDialog.ItemInfo>? = null
    private var remotePermissionCap:RemotePermissionCap? = null
    // Defaults used until showUserCap replaces them. The same numbers are the fallback when the
    // capability response lacks a field.
    private var userNameMax = 32
    private var keypadMax = 6
    private var keypadMin = 4
    private var duressMax = 6
    private var duressMin = 4
    private val cardInfos = ArrayList<UserCardInfo>()
    private val remoteCtrlInfos = ArrayList<UserRemoteCtrlInfo>()
    //默认关联子系统 1
    private val selectedSubSysIds:MutableList<Int> = arrayListOf(1)
    private val subSysItems:MutableList<MultiSelectDialog.ItemInfo> = ArrayList()

    // Created on first use, which is the loadUserData call at the end of onCreate.
    private val presenter: AddUserPresenter by lazy {
        AddUserPresenter(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_user_axiom2_component)
        title_bar.setTitle(R.string.add_user)
        title_bar.addBackButton()

        // Only flips visibility and the flag. What is sent is decided later in saveUser from
        // singleKeypad.
        iv_switch.setOnClickListener {
            singleKeypad = !singleKeypad
            iv_switch.setImageResource(if(singleKeypad) R.drawable.autologin_on else R.drawable.autologin_off)
            ly_operate_output.visibility = if(singleKeypad) View.GONE else View.VISIBLE
            ly_duress.visibility = if(singleKeypad) View.GONE else View.VISIBLE
        }

        et_username.addTextChangedListener(object :TextWatcher{
            // setText inside afterTextChanged fires this watcher again. An over-wide name
            // therefore loses its last character on each pass until its display width is no more
            // than userNameMax. Moving the cursor to the end keeps typing after the cut text.
            override fun afterTextChanged(s: Editable?) {
                var userName = s.toString()
                val len = StringUtils.getDisplayWidth(userName)
                if(len > userNameMax) {
                    userName = userName.substring(0, userName.length - 1)
                    et_username.setText(userName)
                    et_username.setSelection(et_username.text.toString().length)
                } else if(userName.isNotEmpty() && StringUtils.isValidXmlString(userName)) {
                    userName = userName.substring(0, userName.length - 1)
                    et_username.setText(userName)
                    et_username.setSelection(et_username.text.toString().length)
                }
                // Uses the possibly shortened name, so the clear icon and the save button follow
                // the text that stays in the field.
                iv_delete_user.visibility = if (userName.isNotEmpty()) View.VISIBLE else View.GONE
                updateSaveEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Clearing fires the watcher, which hides this icon and disables save.
        iv_delete_user.setOnClickListener{
            et_username.setText("")
        }

        iv_delete_keypad.setOnClickListener{
            et_keypad_pwd.setText("")
        }

        iv_delete_duress.setOnClickListener{
            et_duress_pwd.setText("")
        }

        ly_arm.setOnClickListener{
            armChecked = !(armChecked == true)
            iv_arm_check.visibility = if(armChecked == true) View.VISIBLE else View.GONE
        }

        ly_disarm.setOnClickListener{
            disarmChecked = !(disarmChecked == true)
            iv_disarm_check.visibility = if(disarmChecked == true) View.VISIBLE else View.GONE
        }

        ly_operate_output.setOnClickListener{
            operateOutputChecked = !(operateOutputChecked == true)
            iv_operate_output.visibility = if(operateOutputChecked == true) View.VISIBLE else View.GONE
        }

        ly_relate_subsys.setOnClickListener{
            showSubSysDialog()
        }

        // The error label doubles as a retry button and repeats the same capability load.
        tv_error.setOnClickListener{
            presenter.loadUserData()
        }

        tv_save.setOnClickListener{
            saveUser()
        }
        presenter.loadUserData()
    }

    override fun showUserCap(
        cloudUserCap: CloudUserManageCapResp.CloudUserManage,
        permissionCap: RemotePermissionCap?
    ) {
        remotePermissionCap = permissionCap
        scroll_view.visibility = View.VISIBLE
        tv_error.visibility = View.GONE

        // Each limit falls back on its own. For example, a response without keypadPassword keeps
        // the keypad range at 4 to 6 while the other limits update.
        userNameMax = cloudUserCap.userName?.max ?: 32
        keypadMin = cloudUserCap.keypadPassword?.min ?: 4
        keypadMax = cloudUserCap.keypadPassword?.max ?: 6
        duressMin = cloudUserCap.duressPassword?.min ?: 4
        duressMax = cloudUserCap.duressPassword?.max ?: 6
        et_keypad_pwd.hint = getString(R.string.keypad_pwd_format, keypadMin, keypadMax)
        et_duress_pwd.hint = getString(R.string.keypad_pwd_format, duressMin, duressMax)
        // LengthFilter stops input past the maximum, so saveUser only needs to check the minimum.
        et_keypad_pwd.filters = arrayOf(InputFilter.LengthFilter(keypadMax))
        et_duress_pwd.filters = arrayOf(InputFilter.LengthFilter(duressMax))

        // Supported permission rows are shown and pre-checked. An unsupported row is hidden and
        // its flag keeps its old value, which is null unless it was clicked earlier.
        if(remotePermissionCap?.subSysOrZoneArm == true) {
            ly_arm.visibility = View.VISIBLE
            armChecked = true
        }else{
            ly_arm.visibility = View.GONE
        }
        if(remotePermissionCap?.subSysOrZoneDisarm == true) {
            ly_disarm.visibility = View.VISIBLE
            disarmChecked = true
        }else{
            ly_disarm.visibility = View.GONE
        }

        if(remotePermissionCap?.operateOutput == true) {
            ly_operate_output.visibility = View.VISIBLE
            operateOutputChecked = true
        }else{
            ly_operate_output.visibility = View.GONE
        }

        // The label starts with subsystem 1's cached name, or a formatted "subsystem 1" fallback,
        // to match the default selection.
        if(remotePermissionCap?.subSystem != null) {
            ly_relate_subsys.visibility = View.VISIBLE
            val subSysCacheList = Axiom2DataManager.getInstance().subSysCacheInfos
            val subSysCache: SubSysCacheInfo? = subSysCacheList.firstOrNull { it.subsysId == 1}
            val subSysName = subSysCache?.name ?: getString(R.string.subsystem_name_format, 1)
            tv_subsys.text = subSysName
        }else {
            ly_relate_subsys.visibility = View.GONE
        }
    }

    override fun showLoadError() {
        scroll_view.visibility = View.GONE
        tv_error.visibility = View.VISIBLE
    }

    private fun updateSaveEnabled() {
        // Checks the untrimmed text. A name made only of spaces enables save, and saveUser then
        // rejects it.
        tv_save.isEnabled = et_username.text.toString().isNotEmpty()
    }

    private fun saveUser() {
        if(et_username.text.toString().trim().isEmpty()) {
            et_username.setError(getString(R.string.login_user_name_is_null))
            return
        }
        val userName = et_username.text.toString()
        val keypadPwd = et_keypad_pwd.text.toString()
        val duressPwd = et_duress_pwd.text.toString()
        // An empty password is allowed and left out of the request. With keypadMin 4, "123" is
        // rejected and focused, while "1234" passes.
        if(keypadPwd.isNotEmpty() && keypadPwd.length < keypadMin) {
            et_keypad_pwd.setError(getString(R.string.keypad_pwd_format, keypadMin, keypadMax))
            et_keypad_pwd.requestFocus()
            return
        }

        // The duress minimum is enforced only while its row is visible, that is, when not in
        // single-keypad mode.
        if(!singleKeypad && duressPwd.isNotEmpty() && duressPwd.length < duressMin) {
            et_duress_pwd.setError(getString(R.string.keypad_pwd_format, duressMin, duressMax))
            et_duress_pwd.requestFocus()
            return
        }

        val cloudUserManage = CloudUserManage()
        // Set on every add request.
        cloudUserManage.userOperateType = 2
        if(keypadPwd.isNotEmpty()) {
            cloudUserManage.keypadPassword = keypadPwd
        }
        cloudUserManage.userName = userName

        // Not placed in the add request. It goes to AddUserSubscriber together with the presenter.
        val remotePermission = RemotePermission()
        remotePermission.subSysOrZoneArm = armChecked
        remotePermission.subSysOrZoneDisarm = disarmChecked
        if(!singleKeypad) {
            remotePermission.operateOutput = operateOutputChecked
            if(duressPwd.isNotEmpty()) {
                cloudUserManage.duressPassword = duressPwd
            }
        } else {
            cloudUserManage.singleKeypadEnable = singleKeypad
        }
        // Builds a fresh list holding a copy of the ids, so later dialog changes to
        // selectedSubSysIds do not touch this request.
        val subsystemList = RemotePermission.SubsystemList()
        subsystemList.subSystem = ArrayList()
        subsystemList.subSystem?.addAll(selectedSubSysIds)
        remotePermission.subsystemList = subsystemList

        // The loading state is shown before subscribing, so it covers the whole request.
        presenter.view.showLoadingDefault()
        presenter.subscribe2(Axiom2HttpUtil.cloudUserAdd(presenter.deviceId, CloudUserManageReq().apply {
            this.cloudUserManage = cloudUserManage
        }), AddUserSubscriber(presenter, remotePermission, presenter.view))
    }

    private fun showSubSysDialog() {
        // Built only once, so subSysItems is filled only once. Later calls reopen the same dialog
        // with its previous check state.
        if(subSysDialog == null) {
            subSysItems.add(ItemInfo(getString(R.string.select_all), isSelectAll = true, id = -1))
            // For example, min 1 and max 4 give a select-all item with id -1, then subsystems 1 to
            // 4 with only 1 checked. With no range reported, the list is select-all plus subsystem
            // 0.
            val startSubSysNo = remotePermissionCap?.subSystemNo?.min ?: 0
            val endSubSysNo = remotePermissionCap?.subSystemNo?.max ?: 0
            for (subSysNo in startSubSysNo..endSubSysNo) {
                val subSysName = Axiom2DataManager.getInstance()
                    .getSubSysName(subSysNo) ?: getString(R.string.subsystem_name_format, subSysNo)
                subSysItems.add(
                    ItemInfo(
                        name = subSysName,
                        checked = subSysNo == 1,
                        isSelectAll = false,
                        id = subSysNo)
                )
            }
            subSysDialog = MultiSelectDialog(this, subSysItems)
            subSysDialog?.title = getString(R.string.relate_subsys)
            // Keeps the dialog open when a confirm is rejected for having no subsystem. It closes
            // only through the explicit dismiss below.
            subSysDialog?.autoDismiss = false
            subSysDialog?.confirmListener = object : MultiSelectDialog.OnConfirmListener {
                override fun onConfirm(selectedItems: List<ItemInfo>?) {
                    if(!selectedItems.isNullOrEmpty()) {
                        val selectedIds = ArrayList<Int>()
                        val selectedNames = StringBuilder()
                        selectedItems.forEach {
                            // Skips the select-all entry, so id -1 never reaches
                            // selectedSubSysIds.
                            if(it.checked && !it.isSelectAll) {
                                selectedIds.add(it.id)
                                if(selectedNames.isNotEmpty()) {
                                    selectedNames.append(", ")
                                }
                                selectedNames.append(it.name)
                            }
                        }
                        if(selectedIds.isEmpty()) {
                            showToastRes(R.string.select_relate_subsys)
                            return
                        }
                        selectedSubSysIds.clear()
                        selectedSubSysIds.addAll(selectedIds)
                        // If the checked ids number one less than the items passed in, the label
                        // shows "all". For example, five items with four checked ids show "all";
                        // otherwise the label joins names like "A, B".
                        if(selectedIds.size == selectedItems.size - 1) {
                            tv_subsys.setText(R.string.all_subsys)
                        }else {
                            tv_subsys.text = selectedNames.toString()
                        }
                        subSysDialog?.dismiss()
                    }
                }
            }
        }
        // Also reopens the existing dialog on every later click.
        subSysDialog?.show()
    }

}
