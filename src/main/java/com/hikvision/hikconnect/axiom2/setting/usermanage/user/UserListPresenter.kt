/*
 * Loads the alarm host's users into DisplayUserInfo entries for the view, and opens a detail
 * screen for a chosen one. When the host is online, users come page by page under a fresh search
 * id: each page is appended to the shared userList, and the next page is requested while pages
 * come back full. When the host is offline, the full cloud user list and the permission list are
 * fetched together and then joined by user id. Both paths map the same fields and build labels
 * through getPermissionLabels. userList is what the view shows and what enterDetails indexes into.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.app.Activity
import android.content.Intent
import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCondReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListCondResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable
import java.util.UUID

class UserListPresenter(private val view: UserListContract.View, private val context: Context) :
    BasePresenter(view), UserListContract.Presenter {

    /**
     * Read once at construction; every request and the capability lookup below use this serial
     * number.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * Counts pages already received in the current search; the request offset is pageIndex *
     * pageSize.
     */
    private var pageIndex = 0
    private var pageSize = 10
    /**
     * The online path clears this only when the first page of a new search arrives, so old entries
     * stay shown until then.
     */
    private val userList: MutableList<DisplayUserInfo> = mutableListOf()
    private val capability = CapabilityManager.getInstance().getAlarmHostCap(deviceId)
    /**
     * Set by onNext in the offline path and read in onComplete, after both merged requests have
     * finished.
     */
    private var cloudUserList: CloudUserManageListResp? = null
    private var permissionList: UserPermissionListResp? = null
    /**
     * Identifies the current paged search, so responses carrying any other id can be dropped.
     */
    private var searchId = ""

    /**
     * Picks the paged search when the host is online; otherwise it loads the full list together
     * with permissions.
     */
    override fun refreshUsers() {
        if (Axiom2DataManager.getInstance().isHostOnline) {
            resetSearchAndFetch()
        } else {
            fetchAllUsers()
        }
    }

    /**
     * Opens the detail screen of the user shown at this position.
     */
    fun enterDetails(position: Int) {
        // A position outside userList does nothing.
        val user = userList.getOrNull(position) ?: return
        // The context is cast to Activity to start the screen for a result with request code 1, so
        // it must be an Activity.
        val intent = Intent(context, UserDetailActivity::class.java)
        intent.putExtra("user_name_key", user.username)
        intent.putExtra("user_id_key", user.id)
        intent.putExtra("user_type_key", user.type.name)
        intent.putExtra("single_key_pad_key", user.singleKeypad)
        intent.putExtra("user_operate_type_key", user.userOperateType)
        (context as Activity).startActivityForResult(intent, 1)
    }

    private fun fetchAllUsers() {
        val getCloudUserListObservable = Axiom2HttpUtil.getCloudUserManageList(deviceId)
        val getUserPermissionObservable = Axiom2HttpUtil.getUserPermissionList(deviceId)
        view.showLoadingDefault()
        // merge emits the two responses in whatever order they arrive; onNext sorts them by type,
        // so the order does not matter.
        val source =
            Observable.merge<Any>(getCloudUserListObservable, getUserPermissionObservable)
        subscribe2(source, object : Axiom2Subscriber<Any>(view) {
            override fun onNext(t: Any) {
                when (t) {
                    is UserPermissionListResp -> {
                        permissionList = t
                    }

                    is CloudUserManageListResp -> {
                        cloudUserList = t
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                // If no cloud list arrived, or it has no list, displayUserInfoList stays null,
                // userList is left unchanged, and the previous users are shown again.
                val cloudUserManageResps = cloudUserList?.list
                val displayUserInfoList = cloudUserManageResps?.map {
                    val level =
                        UserLevelEnum.getUserLevel(it.cloudUserManage?.userLevel)
                    // A card with a null Card or null id throws here, and that aborts the whole
                    // mapping.
                    val cardList = it.cloudUserManage?.CardList?.map { card ->
                        DisplayUserInfo.RemoteCtrlCardInfo(card.Card?.id!!, card.Card?.name)
                    }?.toMutableList()
                    val remoteCtrlList = it.cloudUserManage?.remoteCtrlList?.map { card ->
                        DisplayUserInfo.RemoteCtrlCardInfo(
                            card.remoteCtrl?.id!!,
                            card.remoteCtrl?.name
                        )
                    }?.toMutableList()
                    // Permissions are joined by matching userID to the cloud user id; without a
                    // match the permission is null and the user gets no labels.
                    val founded = permissionList?.list?.find { perm -> perm.userID == it.cloudUserManage?.id }
                    // userOperateType 2 takes the local permission, and any other value or null
                    // takes the remote one.
                    val permissionLabels = getPermissionLabels(
                        if (it.cloudUserManage?.userOperateType == 2) founded?.localPermission?.convert() else founded?.remotePermission?.convert()
                    )
                    // A null id or userName throws because of the forced non-null access. A
                    // missing userOperateType becomes 3, and missing flags become false.
                    DisplayUserInfo(
                        it.cloudUserManage?.id!!,
                        it.cloudUserManage?.userName!!,
                        it.cloudUserManage?.phoneNum,
                        it.cloudUserManage?.emailAddress,
                        level,
                        permissionLabels,
                        remoteCtrlList,
                        cardList,
                        userOperateType = it.cloudUserManage?.userOperateType ?: 3,
                        keypadPwdInvalid = it.cloudUserManage?.invalidkeypadPassword ?: false,
                        singleKeypad = it.cloudUserManage?.singleKeypadEnable ?: false,
                        nickName = it.cloudUserManage?.userNickName
                    )
                }?.toMutableList()
                displayUserInfoList?.let {
                    userList.clear()
                    userList.addAll(it)
                }
                view.showUsers(userList, capability)
            }

            // After an error onComplete is not reached, so userList keeps its earlier contents.
            override fun onError(e: Throwable) {
                super.onError(e)
                view.showError()
            }

            // Runs when the request ends, so the loading indicator is hidden both after success
            // and after error.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }

        })
    }

    private fun resetSearchAndFetch() {
        // A random UUID without hyphens gives a 32-character id that is new for each refresh.
        searchId = UUID.randomUUID().toString().replace("-", "")
        // Resetting to 0 makes the first page of this search replace the list instead of appending
        // to it.
        pageIndex = 0
        view.showLoadingDefault()
        fetchUserPage()
    }

    private fun fetchUserPage() {
        val cloudUserManageCondReq = CloudUserManageCondReq()
        cloudUserManageCondReq.cloudUserManageCond = CloudUserManageCondReq.CloudUserManageCond()
        cloudUserManageCondReq.cloudUserManageCond?.searchID = searchId
        // With pageSize 10, pageIndex 2 asks for results starting at position 20.
        cloudUserManageCondReq.cloudUserManageCond?.searchResultPosition = pageIndex * pageSize
        cloudUserManageCondReq.cloudUserManageCond?.maxResults = pageSize
        subscribe2(Axiom2HttpUtil.getCloudUserByPage(deviceId, cloudUserManageCondReq), object :
            Axiom2Subscriber<Any>(view) {
            override fun onNext(o: Any) {
                // This unchecked cast assumes the page request only emits this response type;
                // anything else throws.
                val cloudUserManageListCondResp = o as CloudUserManageListCondResp
                // Pages belonging to an older search are ignored
                if (cloudUserManageListCondResp.cloudUserManageList?.searchID != searchId) {
                    return
                }
                if (pageIndex == 0) {
                    userList.clear()
                }
                val displayUserInfoList =
                    cloudUserManageListCondResp.cloudUserManageList?.list?.map {
                        val level =
                            UserLevelEnum.getUserLevel(it.cloudUserManage?.userLevel)
                        val cardList = it.cloudUserManage?.CardList?.map { card ->
                            DisplayUserInfo.RemoteCtrlCardInfo(card.Card?.id!!, card.Card?.name)
                        }?.toMutableList()
                        val remoteCtrlList = it.cloudUserManage?.remoteCtrlList?.map { card ->
                            DisplayUserInfo.RemoteCtrlCardInfo(
                                card.remoteCtrl?.id!!,
                                card.remoteCtrl?.name
                            )
                        }?.toMutableList()
                        // This uses the same local or remote choice as the offline path, but reads
                        // the permission straight from the user entry.
                        val permissionLabels = getPermissionLabels(if (it.cloudUserManage?.userOperateType == 2) it.cloudUserManage?.LocalPermission else it.cloudUserManage?.RemotePermission)
                        DisplayUserInfo(
                            it.cloudUserManage?.id!!,
                            it.cloudUserManage?.userName!!,
                            it.cloudUserManage?.phoneNum,
                            it.cloudUserManage?.emailAddress,
                            level,
                            permissionLabels,
                            remoteCtrlList,
                            cardList,
                            userOperateType = it.cloudUserManage?.userOperateType ?: 3,
                            keypadPwdInvalid = it.cloudUserManage?.invalidkeypadPassword
                                ?: false,
                            singleKeypad = it.cloudUserManage?.singleKeypadEnable ?: false,
                            nickName = it.cloudUserManage?.userNickName
                        )
                    }?.toMutableList()
                displayUserInfoList?.let {
                    // A page with a null list adds nothing, yet the view is still refreshed and
                    // pageIndex still advances.
                    userList.addAll(it)
                }
                view.showUsers(userList, capability)
                // This is advanced before the follow-up call, so the next request starts right
                // after the rows just received.
                pageIndex++
                // A full page means more users may follow
                if (displayUserInfoList?.size == pageSize) {
                    fetchUserPage()
                }
            }

            // Each page request calls this, so the indicator is hidden after the first page even
            // while later pages are still loading.
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }
        })
    }


    /**
     * Turns each true flag into its localized string, in a fixed order. A null permission or
     * all-false flags give an empty list, and a null flag counts as false.
     */
    private fun getPermissionLabels(permission: UserPermissionResp.RemotePermission?): MutableList<String> {
        val permissionList = mutableListOf<String>()
        if (permission?.logOrStateCheck == true) {
            permissionList.add(context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId))
        }
        if (permission?.alarmOutOrUpload == true) {
            permissionList.add(context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId))
        }
        if (permission?.zonePass == true) {
            permissionList.add(context.getString(UserPermissionEnum.ZONE_BY_PASS.resId))
        }
        if (permission?.parameterConfig == true) {
            permissionList.add(context.getString(UserPermissionEnum.PARAM_CONFIG.resId))
        }
        if (permission?.subSysOrZoneArm == true) {
            permissionList.add(context.getString(UserPermissionEnum.ARM.resId))
        }
        if (permission?.subSysOrZoneDisarm == true) {
            permissionList.add(context.getString(UserPermissionEnum.DISARM.resId))
        }
        if (permission?.operateOutput == true) {
            // The seven checks run independently, so a user holding every flag gets all seven
            // labels.
            permissionList.add(context.getString(UserPermissionEnum.operateOutputs.resId))
        }
        return permissionList
    }

}
