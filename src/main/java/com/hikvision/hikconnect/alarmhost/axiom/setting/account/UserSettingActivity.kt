/*
 * Shows one hub user's settings (name, level, password rows, related subsystems, permissions,
 * enable switch and delete) and sends edits back to the hub. onCreate reads the UserManageInfo
 * passed under "user_key" and wraps it in a UserSettingPresenter. It then starts merged requests
 * for the user's permission and, when not cached, the permission capability for the user's level,
 * and GetUserSubscriber handles the results. The UserSettingContract.View methods below reveal and
 * fill rows as data arrives. Edits open child screens with request codes 1001 to 1003, and
 * onActivityResult turns their results into setUser, setUserPermission or updatePermissions calls
 * using the presenter's shared state.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ChangePwdActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_user_setting.*
import java.io.Serializable

class UserSettingActivity : BaseAxiomActivity(), View.OnClickListener, UserSettingContract.View {

    companion object

    private var presenter: UserSettingPresenter? = null

    /**
     * Read once when the activity is built; used only for the security capability lookup in
     * onCreate.
     */
    private val hubId = AxiomHubDataManager.getInstance().deviceSerial

    private var manageInfo: UserManageInfo? = null

    private var deleteDialog: AlertDialog? = null

    private var securityCap: SecurityCapResp? = null

    /**
     * Starts true and is cleared in onCreate when the hub capability has no keypadPassword or the
     * user is Manufacturer; it only decides whether the keypad row may show.
     */
    private var keypadEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)
        // An intent without "user_key" leaves this null, and the !! on the next line then throws,
        // so callers must pass it.
        manageInfo = intent.getSerializableExtra("user_key") as UserManageInfo?
        presenter = UserSettingPresenter(this, this, manageInfo!!)
        securityCap = CapabilityManager.getInstance().getSecurityCap(hubId)

        // Keypad password is only offered when supported and the user is not the manufacturer
        if (securityCap?.keypadPassword != null) {
            if (UserLevelEnum.getUserLevel(manageInfo?.userLevel) == UserLevelEnum.Manufacturer) {
                keypadEnabled = false
            }
        } else {
            keypadEnabled = false
        }

        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton()

        // The user type text is set only when the level maps to an enum entry that has a resource
        // id.
        UserLevelEnum.getUserLevel(manageInfo?.userLevel)?.resId?.also { tv_user_type.setText(it) }
        tv_user_name.setText(manageInfo?.username)

        // Password rows appear only when the edited user is the logged-in user, matched by name;
        // the keypad row additionally needs keypadEnabled.
        if (TextUtils.equals(manageInfo?.username, AxiomHubDataManager.getInstance().userName)) {
            ly_password.visibility = View.VISIBLE
            if (keypadEnabled) {
                ly_keypad_pwd.visibility = View.VISIBLE
            } else {
                ly_keypad_pwd.visibility = View.GONE
            }
        } else {
            ly_password.visibility = View.GONE
            ly_keypad_pwd.visibility = View.GONE
        }
        ly_password.setOnClickListener(this)
        ly_keypad_pwd.setOnClickListener(this)
        ly_relate_subsys.setOnClickListener(this)
        ly_permission.setOnClickListener(this)
        delete_btn.setOnClickListener(this)
        presenter?.apply {
            // Falls back to the cached user list, matching by non-null id; if nothing matches,
            // targetUserInfo stays null and the enable switch does nothing.
            if (this.targetUserInfo == null) {
                AxiomHubDataManager.getInstance()
                    .getUserList(deviceId)
                    ?.UserList
                    ?.firstOrNull { it.id != null && it.id == this.userManageInfo.userId }
                    .also { this.targetUserInfo = it }
            }

            // The permission request is always sent; a capability request is added only for
            // Operator or Administrator users whose capability is not cached, so one or two
            // sources are merged.
            val observables = mutableListOf<Observable<*>>()
            observables.add(AxiomRepository.getUserPermission(deviceId, this.userManageInfo.userId).rxGet())
            if (UserLevelEnum.getUserLevel(this.userManageInfo.userLevel) == UserLevelEnum.Operator) {
                operatorCap = CapabilityManager.getInstance().getUserRemotePermissionCap(deviceId)
                if (operatorCap == null) {
                    observables.add(AxiomRepository.getOperatorUserPermissionCap(deviceId).rxGet())
                }

            } else if (UserLevelEnum.getUserLevel(this.userManageInfo.userLevel) == UserLevelEnum.Administrator) {
                adminCap = CapabilityManager.getInstance().getRemotePermissionCap(deviceId)
                if (adminCap == null) {
                    observables.add(AxiomRepository.getAdminUserPermissionCap(deviceId).rxGet())
                }
            }

            this.view.showWaitingDialog()
            val observer = GetUserSubscriber(this, this.view)
            // merge emits each response as it arrives, so GetUserSubscriber may see the permission
            // and capability results in either order.
            subscribeOnMainThread(Observable.merge(observables), observer)
            this.securityCap = CapabilityManager.getInstance().getSecurityCap(this.deviceId)
            // When no security capability is cached, 100 is used as the iteration count.
            loginUserInfo = AxiomHubDataManager.getInstance().getUserInfo(this.deviceId, this.securityCap?.keyIterateNum ?: 100)
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val viewId = v?.id
        if (viewId == R.id.ly_password) {
            startActivity(Intent(this, ChangePwdActivity::class.java))
        } else if (viewId == R.id.ly_keypad_pwd) {
            // Code 1001 routes the new keypad password to the first branch of onActivityResult.
            startActivityForResult(Intent(this, ChangeKeypadPwdActivity::class.java), 1001)

        } else if (viewId == R.id.ly_relate_subsys) {
            presenter?.apply {
                val intent = Intent(this.context, RelateOperatorSubsysActivity::class.java)
                // The subsystem list is null if the permission has not loaded yet; key_editable is
                // added only when the logged-in user is an Administrator.
                intent.putIntegerArrayListExtra("key_relate_subsys", this.permission?.remotePermission?.subsystemList?.subSystem)
                if (UserLevelEnum.getUserLevel(this.loginUserInfo?.userLevel) == UserLevelEnum.Administrator) {
                    intent.putExtra("key_editable", true)
                }
                (this.context as Activity).startActivityForResult(intent, 1002)
            }
        } else if (viewId == R.id.ly_permission) {
            presenter?.apply {
                val intent = Intent(this.context, UserPermissionListActivity::class.java)
                intent.putExtra("permission_key", this.permissionInfos as Serializable)
                (this.context as Activity).startActivityForResult(intent, 1003)
            }
        } else if (viewId == R.id.delete_btn) {
            // The confirmation dialog is built on the first tap and reused afterwards.
            if (deleteDialog == null) {
                deleteDialog = AlertDialog.Builder(this)
                        .setMessage(R.string.delete_confirm)
                        .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                            presenter?.apply {
                                this.view.showWaitingDialog()
                                AxiomRepository.deleteUser(this.deviceId, this.userManageInfo.userId).asyncRemote(DeleteUserListener(this, this.view))
                            }
                        }
                        .setNegativeButton(R.string.hc_public_cancel, null)
                        .create()
            }
            deleteDialog?.show()
        } else if (viewId == R.id.iv_enable_user) {
            presenter?.apply {
                this.targetUserInfo?.let { target ->
                    val userInfo = target.copy()
                    // A null enabled counts as false, so a user with enabled null is switched to
                    // true.
                    userInfo.enabled = !(target.enabled == true)
                    this.view.showWaitingDialog()
                    AxiomRepository.setUser(deviceId, userInfo).asyncRemote(SwitchUserListener(this, this.view))
                }
            }
        }
    }

    override fun showRelateSubsys(list: List<Int>?) {
        ly_relate_subsys.visibility = View.VISIBLE
        // The row is shown even with no data; for example [1, 3] gives two subsystem_name_format
        // strings joined by a comma, while null or empty clears the text.
        if (list != null && list.isNotEmpty()) {
            val builder = StringBuilder()
            list.forEach {
                if (builder.isNotEmpty()) builder.append(",")
                builder.append(getString(R.string.subsystem_name_format, it))
            }
            tv_relate_subsys.text = builder.toString()
        } else {
            tv_relate_subsys.text = ""
        }
    }

    override fun showPermissions(list: List<UserPermissionInfo>) {
        ly_permission.visibility = View.VISIBLE

        // Only checked entries are listed, so a list with nothing checked also ends with empty
        // text.
        if (list.isNotEmpty()) {
            val builder = StringBuilder()
            list.forEach {
                if (it.checked) {
                    if (builder.isNotEmpty()) builder.append(",")
                    builder.append(it.displayName)
                }
            }
            tv_permission.text = builder.toString()
        } else {
            tv_permission.text = ""
        }
    }

    override fun showDeleteEntry() {
        rly_delete.visibility = View.VISIBLE
    }

    override fun showEnableUser(enable: Boolean, isAdmin: Boolean) {
        ly_enable_user.visibility = View.VISIBLE
        // Only admins get a clickable switch; everyone else gets the disabled images and no
        // listener.
        if (isAdmin) {
            iv_enable_user.setOnClickListener(this)
            iv_enable_user.setImageResource(if (enable) R.drawable.autologin_on else R.drawable.autologin_off)
        } else {
            iv_enable_user.setOnClickListener(null)
            iv_enable_user.setImageResource(if (enable) R.drawable.autologin_on_dis else R.drawable.autologin_off_dis)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The password is encrypted with the hub's keyIterateNum, or 100 without a capability,
            // and sent on a copy of the logged-in user's info with userOperateType 2.
            val pwd = data!!.getStringExtra("key_pwd")
            presenter?.apply {
                val newInfo: UserInfo? = this.loginUserInfo?.copy()
                newInfo?.keypadPassword = AxiomAuthUtil.encrypt(pwd, this.securityCap?.keyIterateNum ?: 100)
                newInfo?.userOperateType = 2
                view.showWaitingDialog()
                AxiomRepository.setUser(deviceId, newInfo).asyncRemote(ChangeKeypadPwdListener(this, this.view))
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            val list = data?.getIntegerArrayListExtra("key_relate_subsys")
            presenter?.apply {
                // A fresh UserPermission carries only id, userID, userType and the subsystem list;
                // a null result list leaves subsystemList unset, while an empty one sends an empty
                // subSystem.
                val newInfo = UserPermission()
                newInfo.id = this.permission?.id
                val remotePermission = RemotePermission()
                if (list != null) {
                    val subsystemList = RemotePermission.SubsystemList()
                    remotePermission.subsystemList = subsystemList
                    subsystemList.subSystem = arrayListOf()
                    subsystemList.subSystem?.addAll(list)
                }
                newInfo.remotePermission = remotePermission
                newInfo.userID = this.permission?.userID

                if (UserLevelEnum.getUserLevel(this.userManageInfo.userLevel) == UserLevelEnum.Operator) {
                    // Operators take the capability's userTypeOpt as their type, or "operator"
                    // when that is null or empty.
                    newInfo.userType = if (this.operatorCap?.userTypeOpt == null || this.operatorCap?.userTypeOpt?.length == 0) "operator" else this.operatorCap?.userTypeOpt
                } else {
                    newInfo.userType = this.permission?.userType
                }

                view.showWaitingDialog()
                // The chosen list also goes to ChangeRelateSubsysListener along with the request.
                AlarmHostRepository.setUserPermission(deviceId, newInfo).asyncRemote(ChangeRelateSubsysListener(this, list, this.view))
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // The edited permission list from UserPermissionListActivity is handed to the
            // presenter whole.
            val list = data?.getSerializableExtra("permission_key") as MutableList<UserPermissionInfo>
            presenter?.apply {
                updatePermissions(list)
            }
        }
    }
}
