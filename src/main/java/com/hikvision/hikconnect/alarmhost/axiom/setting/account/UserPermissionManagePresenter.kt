/*
 * Loads the alarm hub's user list for the user permission screen and turns it into UserManageInfo
 * rows the view can show. loadUsers uses the list cached in AxiomHubDataManager, or fetches it
 * first, then resolves the signed-in user. That user's level decides which rows are listed and
 * which get a switch. userInfoList and userManageList are rebuilt together on each update, and
 * userManageList is read back by SwitchListener to redraw after a toggle.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.content.Context
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.UserList
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class UserPermissionManagePresenter(internal val context: Context,
    view: UserPermissionManageContract.View) : BasePresenter(view), UserPermissionManageContract.Presenter {

    val view = view
    val userInfoList = arrayListOf<UserInfo>()
    val userManageList = arrayListOf<UserManageInfo>()
    private var currentUser: UserInfo? = null
    private val pendingUser: UserInfo? = null
    val deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * Read once at construction; when it is null, the key-iteration count below falls back to 100.
     */
    internal val securityCap = CapabilityManager.getInstance().getSecurityCap(deviceSerial)

    /**
     * Refreshes the cache from the device and rebuilds the rows without resolving currentUser
     * again, so the switch rules use whichever user was last loaded.
     */
    fun fetchUserList() {
        view.showWaitingDialog()
        AlarmHostRepository.getUserList(deviceSerial).asyncRemote(object : AxiomAsyncListener<UserList?, BaseException>(
            view) {
            override fun onSuccess(t: UserList?) {
                t as UserList
                view.dismissWaitingDialog()
                AxiomHubDataManager.getInstance().setUserList(deviceSerial, t)
                updateUserList()
            }

            override fun onFailure(e: BaseException) {
                handleFailure(e)
            }

            override fun onError(e: Any?) {
                handleFailure(e as BaseException)
            }

            private fun handleFailure(e: BaseException) {
                view.dismissWaitingDialog()
                super.onFailure(e)
            }
        })
    }

    fun loadUsers() {
        view.hideReloadButton()
        // A cached list skips the network call entirely.
        if (AxiomHubDataManager.getInstance().getUserList(deviceSerial) == null) {
            fetchUsersRemote()
        } else {
            loadCurrentUser()
        }
    }

    private fun fetchUsersRemote() {
        view.showWaitingDialog()
        AlarmHostRepository.getUserList(deviceSerial).asyncRemote(object : AxiomAsyncListener<UserList?, BaseException>(
            view) {
            override fun onSuccess(t: UserList?) {
                t as UserList
                view.dismissWaitingDialog()
                view.hideReloadButton()
                AxiomHubDataManager.getInstance().setUserList(deviceSerial, t)
                loadCurrentUser()
            }

            override fun onFailure(e: BaseException) {
                handleFailure(e)
            }

            override fun onError(e: Any?) {
                handleFailure(e as BaseException)
            }

            // On failure the reload button is shown as well, since no user list could be shown.
            private fun handleFailure(e: BaseException) {
                view.dismissWaitingDialog()
                view.showReloadButton()
                super.onFailure(e)
            }
        })
    }

    private fun loadCurrentUser() {
        // Uses the same fallback as updateUserList, so the user lookup and name decryption share
        // one iteration count.
        val iterateNumber = securityCap?.keyIterateNum ?: 100
        currentUser = AxiomHubDataManager.getInstance().getUserInfo(deviceSerial, iterateNumber)
        // Rows are rebuilt only after currentUser is set, because its level decides each row's
        // switch and visibility.
        updateUserList()

        if (UserLevelEnum.getUserLevel(currentUser?.userLevel) == UserLevelEnum.Administrator
            || UserLevelEnum.getUserLevel(currentUser?.userLevel) == UserLevelEnum.Installer) {
            view.showAdminControls()
        }
    }

    private fun updateUserList() {
        val userList = AxiomHubDataManager.getInstance().getUserList(deviceSerial)
        // Both lists are cleared first, so a null user list leaves them empty and the view is not
        // updated.
        userInfoList.clear()
        userManageList.clear()
        userList?.UserList?.let {
            userInfoList.addAll(it)
            for (user in userInfoList) {
                val manageInfo = UserManageInfo()
                // Each user needs an id and a name; a null in either throws here.
                manageInfo.userId = user.id!!
                manageInfo.enabled = user.enabled == true
                val iterateNumber = securityCap?.keyIterateNum ?: 100
                // Names are decrypted before being compared with the signed-in user's name, so a
                // wrong iteration count would stop the own-row match.
                manageInfo.username = AxiomAuthUtil.decrypt(user.userName!!, iterateNumber)
                manageInfo.userLevel = user.userLevel
                if (TextUtils.equals(manageInfo.username, AxiomHubDataManager.getInstance().getUserName())) {
                    // The signed-in user's own row never gets a switch.
                    manageInfo.isMine = true
                } else {
                    // Administrators may toggle anyone, installers anyone but administrators
                    if (UserLevelEnum.getUserLevel(currentUser?.userLevel) == UserLevelEnum.Administrator) {
                        manageInfo.showSwitch = true
                    } else if (UserLevelEnum.getUserLevel(currentUser?.userLevel) == UserLevelEnum.Installer) {
                        if (UserLevelEnum.getUserLevel(user.userLevel) != UserLevelEnum.Administrator) {
                            manageInfo.showSwitch = true
                        }
                    }
                }
                // Manufacturers and operators only see their own account
                if (UserLevelEnum.getUserLevel(currentUser?.userLevel) != UserLevelEnum.Manufacturer
                    && UserLevelEnum.getUserLevel(currentUser?.userLevel) != UserLevelEnum.Operator) {
                    userManageList.add(manageInfo)
                } else if (manageInfo.isMine) {
                    userManageList.add(manageInfo)
                }
            }
            // Called even when no rows qualify, e.g. an operator whose decrypted name matches no
            // entry gets an empty list.
            view.showUserList(userManageList)
        }
    }
}
