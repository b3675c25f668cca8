/*
 * Loads one cloud user of an alarm panel and edits that user's permissions, subsystems and profile
 * for the detail screen. loadData gathers the user lookup, the permission list and any missing
 * card, remote-control and capability requests into one merged stream. onNext only files each
 * reply into a field by its type. onComplete then derives the permission rows, card lists and
 * subsystem rows and pushes them to mView. Capabilities are read from CapabilityManager first and
 * requested only when absent, then cached back. The edit methods read cloudUser, cloudUserId and
 * the loaded permission sets, and they hand the save result to subscriber classes in the sibling
 * files, so they rely on loadData having completed.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import android.content.Context
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageReq
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageResp
import com.hikvision.hikconnect.axiom2.http.bean.GetUsersByTypeReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlListResp
import com.hikvision.hikconnect.axiom2.http.bean.RemotePermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermission
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionListResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.Axiom2UserPermissionInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable

/**
 * userLevel is the level of the user being shown: it picks which capability is requested and which
 * permission rows are built. When singleKeypad is true, the card and remote-control requests are
 * left out of loadData.
 */
open class UserDetailPresenter(val mView: UserDetailContract.View,
                          val context: Context,
                          val userLevel: UserLevelEnum,
                          val myUserLevel: UserLevelEnum,
                          val username: String,
                          private val userId: Int?,
                          private val singleKeypad: Boolean,) : BasePresenter(mView), UserDetailContract.Presenter {

    /**
     * deviceId is read once at construction and is used for every request and capability lookup in
     * this class.
     */
    protected val deviceId = Axiom2DataManager.getInstance().serialNo
    /**
     * This is a snapshot of isReady taken at construction. The fourth argument of every permission
     * row is built from its negation.
     */
    private val capabilityFlag = Axiom2DataManager.getInstance().isReady

    /**
     * cloudUserId starts as the constructor's userId. It is replaced by the id of the user matched
     * by name in a list reply, and becomes null if no user matches.
     */
    protected var cloudUserId = userId

    /**
     * This is seeded from the cache, so addCapabilityRequests asks the device only when it is
     * null. updatePasswordRange reads its password bounds.
     */
    private var cloudUserManageCap: CloudUserManageCapResp.CloudUserManage? = CapabilityManager.getInstance().getCloudUserManage(deviceId)
    /**
     * For operators this is remotePermissionCap of operatorCapResp, or that response's
     * remotePermission when remotePermissionCap is null.
     */
    var operatorPermissionCap: UserPermissionCapResp.RemotePermissionCap? = null

    internal var cloudUser: CloudUserManageResp? = null
    private var permissionListResp: UserPermissionListResp? = null
    var userPermission: UserPermission? = null
    var remotePermission: RemotePermission? = null
    var localPermission:RemotePermission?=null
    private var cardListResp: CardListResp? = null
    private var remoteCtrlListResp: RemoteCtrlListResp? = null
    internal var operatorCapResp: UserPermissionCapResp? = null
    internal var adminPermissionCap:UserPermissionCapResp.RemotePermissionCap?=null
    /**
     * setPasswordType sets this value. Only 2 and 3 make updatePasswordRange show a range.
     */
    private var passwordType:Int ?= null


    /**
     * Rows for the user's remote controls, rebuilt on each onComplete. They are filled only when
     * the user's singleKeypadEnable is not true.
     */
    val remoteCtrlCards = arrayListOf<DisplayUserInfo.RemoteCtrlCardInfo>()
    val cards = arrayListOf<DisplayUserInfo.RemoteCtrlCardInfo>()
    /**
     * Subsystem rows, rebuilt by onComplete and again by UserDetailPresenterSetSubSys1 after a
     * successful subsystem save.
     */
    internal val sysInfos = arrayListOf<DisplayUserInfo.SysInfo>()
    /**
     * Permission rows in display order. setUserPermission maps dialog items back to them by index,
     * so the order must stay fixed between display and save.
     */
    val permissionInfos: MutableList<Axiom2UserPermissionInfo> = ArrayList()
    val selectedPermissions = arrayListOf<Axiom2UserPermissionInfo>()

    /**
     * The base requests come first, then the capability requests are appended to the same list,
     * and then everything is subscribed together. A subclass that overrides
     * buildUserDetailRequests changes only the first part.
     */
    fun loadData() {
        val observables = buildUserDetailRequests()
        addCapabilityRequests(observables)
        subscribeRequests(observables)
    }

    /**
     * Asks for users in "userName" mode matching username, plus the whole permission list of the
     * device. The user reply is matched by name again in onNext. Each request is cast to
     * Observable<Any> so they can share one merged stream.
     */
    open fun buildUserDetailRequests(): ArrayList<Observable<Any>> = arrayListOf<Observable<Any>>().apply {
        val getUsersByTypeReq = GetUsersByTypeReq().apply {
            getUserInfoByType = GetUsersByTypeReq.GetUserInfoByType().apply {
                mode = "userName"

                userNameMode = GetUsersByTypeReq.UserNameMode().apply {
                    userName = username
                }
            }
        }
        add(Axiom2HttpUtil.getUsersByType(deviceId, getUsersByTypeReq) as Observable<Any>)
        add(Axiom2HttpUtil.getUserPermissionList(deviceId) as Observable<Any>)
    }


    /**
     * Observable.merge subscribes to all requests at once, so replies arrive in any order. That is
     * why onNext only stores them and all derived work waits for onComplete. If any request fails,
     * onError hides the loading indicator and onComplete does not run.
     */
    private fun subscribeRequests(observables: ArrayList<Observable<Any>>) {
        mView.let { v ->
            v.showLoadingDefault()
            subscribe2(Observable.merge(observables), object : Axiom2Subscriber<Any>(v) {
                override fun onNext(t: Any) {
                    when (t) {
                        is CloudUserManageResp -> {
                            cloudUser = t
                        }
                        is CloudUserManageListResp -> {
                            // If no user in the list has this name, both cloudUser and cloudUserId
                            // become null. onComplete then throws at its non-null assertions.
                            cloudUser = t.list?.find { it.cloudUserManage?.userName == username }
                            cloudUserId = cloudUser?.cloudUserManage?.id
                        }
                        is CloudUserManageCapResp -> {
                            // The capability is cached so later lookups for the same device find
                            // it and addCapabilityRequests skips the request.
                            cloudUserManageCap = t.cloudUserManage
                            CapabilityManager.getInstance().setCloudUserManage(deviceId, cloudUserManageCap)
                        }
                        is UserPermissionListResp -> {
                            permissionListResp = t
                        }
                        is CardListResp -> {
                            cardListResp = t
                        }
                        is UserPermissionCapResp -> {
                            // For operators the reply is cached as the user-permission capability;
                            // for every other level it is cached as the remote-permission
                            // capability. In each case the field is then read back from
                            // CapabilityManager.
                            when (userLevel) {
                                UserLevelEnum.Operator -> {
                                    CapabilityManager.getInstance().setUserPermissionCap(deviceId, t)
                                    operatorCapResp = CapabilityManager.getInstance().getUserPermissionCap(deviceId)
                                    operatorPermissionCap = operatorCapResp?.remotePermissionCap
                                            ?: operatorCapResp?.remotePermission
                                }
                                else -> {
                                    CapabilityManager.getInstance().setRemotePermissionCap(deviceId, t)
                                    adminPermissionCap = CapabilityManager.getInstance().getRemotePermissionCap(deviceId)
                                }
                            }

                        }
                        is RemoteCtrlListResp -> {
                            remoteCtrlListResp = t
                        }
                        else -> {
                            // Any reply type not matched above goes to onEvent, so a subclass can
                            // handle the requests it adds.
                            onEvent(t)
                        }
                    }
                }

                override fun onComplete() {
                    super.onComplete()
                    v.hideLoading()
                    // findUserPermission must run before buildPermissionInfos, because the rows
                    // read remotePermission and localPermission. Both of those depend on the
                    // cloudUserId set in onNext.
                    findUserPermission()
                    buildPermissionInfos()
                    // These are the labels of the checked rows. For example, if only ARM and
                    // DISARM are checked, this holds their two strings. Every row must carry a
                    // non-null permission here.
                    val selectedList = permissionInfos.filter { it.checked }.map {
                        context.getString(it.permission!!.resId)
                    }.toMutableList()
                    // DisplayUserInfo needs cloudUserId, the user name and the user level to be
                    // non-null, or this throws. A missing userOperateType falls back to 3, and
                    // missing keypad flags fall back to false.
                    val info = DisplayUserInfo(cloudUserId!!,
                            cloudUser?.cloudUserManage?.userName!!,
                            cloudUser?.cloudUserManage?.phoneNum,
                            cloudUser?.cloudUserManage?.emailAddress,
                            UserLevelEnum.getUserLevel(cloudUser?.cloudUserManage?.userLevel!!),
                            selectedList,
                            userOperateType = cloudUser?.cloudUserManage?.userOperateType
                                    ?: 3,
                            keypadPwdInvalid = cloudUser?.cloudUserManage?.invalidkeypadPassword
                                    ?: false,
                            singleKeypad = cloudUser?.cloudUserManage?.singleKeypadEnable
                                    ?: false,
                            nickName = cloudUser?.cloudUserManage?.userNickName)

                    v.showUserInfo(info)
                    // Card rows are built only when the user's singleKeypadEnable is not true.
                    // Each of the user's remote controls is matched to the device config by id to
                    // get its seq; when no config matches, seq stays null.
                    if (cloudUser?.cloudUserManage?.singleKeypadEnable != true) {
                        remoteCtrlCards.clear()
                        cloudUser?.cloudUserManage?.remoteCtrlList?.forEach { remoteCtrl ->
                            val config = remoteCtrlListResp?.list?.find { it.RemoteCtrl.id == remoteCtrl.remoteCtrl?.id }
                            remoteCtrlCards.add(DisplayUserInfo.RemoteCtrlCardInfo(remoteCtrl.remoteCtrl?.id!!, remoteCtrl.remoteCtrl?.name, config?.RemoteCtrl?.seq, null))
                        }
                        v.showLocalCtrlCards(remoteCtrlCards)
                        cards.clear()
                        cloudUser?.cloudUserManage?.CardList?.forEach { card ->
                            val config = cardListResp?.list?.find { it.Card.id == card.Card?.id }
                            // Each card needs a matching config entry with a cardType. Otherwise
                            // the non-null assertion throws, and CardTypeEnum.valueOf also throws
                            // on a name it does not know.
                            cards.add(DisplayUserInfo.RemoteCtrlCardInfo(card.Card?.id!!, card.Card?.name, config?.Card?.seq, CardTypeEnum.valueOf(config?.Card?.cardType!!)))
                        }
                        v.showRemoteCtrlCards(cards)
                    }
                    v.showUserPermissions(permissionInfos)
                    sysInfos.clear()
                    // For userOperateType 2 the subsystems come from localPermission; for any
                    // other type they come from remotePermission. The ids are strings parsed with
                    // toInt. For example, ["1","3"] gives SysInfo(1, …) and SysInfo(3, …), with
                    // each name taken from subSysCacheInfos, or null if that id is not cached.
                    if (cloudUser?.cloudUserManage?.userOperateType != 2){
                        remotePermission?.subsystemList?.subSystem?.forEach {
                            val sysId = it.toInt()
                            sysInfos.add(DisplayUserInfo.SysInfo(sysId, Axiom2DataManager.getInstance().subSysCacheInfos?.find { it?.subsysId == sysId }?.name))
                        }
                    } else {
                        localPermission?.subsystemList?.subSystem?.forEach {
                            val sysId = it.toInt()
                            sysInfos.add(DisplayUserInfo.SysInfo(sysId, Axiom2DataManager.getInstance().subSysCacheInfos?.find { it?.subsysId == sysId }?.name))
                        }
                    }
                    // Only operators get subsystem rows shown. The capability passed is
                    // localPermissionCap for type 2; otherwise it is remotePermissionCap, falling
                    // back to remotePermission.
                    if (userLevel == UserLevelEnum.Operator) {
                        when (cloudUser?.cloudUserManage?.userOperateType) {
                            2 -> v.showSysInfos(sysInfos, operatorCapResp?.localPermissionCap)
                            else -> v.showSysInfos(sysInfos, operatorCapResp?.remotePermissionCap ?: operatorCapResp?.remotePermission)

                        }
                    }
                }

                override fun onError(e: Throwable) {
                    v.hideLoading()
                    super.onError(e)
                }
            })
        }
    }

    /**
     * Picks the permission entry whose userID equals cloudUserId. When no entry matches, both sets
     * are null and every row is built unchecked.
     */
    open fun findUserPermission() {

        userPermission = permissionListResp?.list?.find { it.userID == cloudUserId }
        remotePermission = userPermission?.remotePermission
        localPermission = userPermission?.localPermission
    }


    /**
     * Appends to the caller's list. For an operator, a cached capability fills operatorCapResp and
     * operatorPermissionCap at once; only on a cache miss is a request added. Every other level,
     * Installer included, uses adminPermissionCap the same way.
     */
    private fun addCapabilityRequests(observables: ArrayList<Observable<Any>>) {
        if (!singleKeypad) {
            observables.add(Axiom2HttpUtil.getAllCard(deviceId) as Observable<Any>)
            observables.add(Axiom2HttpUtil.getAllRemoteCtrlConfig(deviceId) as Observable<Any>)
        }

        if (cloudUserManageCap == null) {
            observables.add(Axiom2HttpUtil.getCloudUserManageCap(deviceId) as Observable<Any>)
        }
        if (userLevel == UserLevelEnum.Operator) {
            operatorCapResp = CapabilityManager.getInstance().getUserPermissionCap(deviceId)
            if (operatorCapResp != null) {
                operatorPermissionCap = operatorCapResp?.remotePermissionCap ?: operatorCapResp?.remotePermission
            } else {
                observables.add(Axiom2HttpUtil.getOperatorUserPermissionCap(deviceId) as Observable<Any>)
            }
        } else {
            adminPermissionCap = CapabilityManager.getInstance().getRemotePermissionCap(deviceId)
            if (adminPermissionCap == null) {
                observables.add(Axiom2HttpUtil.getAdminUserPermissionCap(deviceId) as Observable<Any>)
            }
        }

    }

    /**
     * The range is pushed to the view right after the type is stored.
     */
    fun setPasswordType(type:Int){
        this.passwordType = type
        updatePasswordRange()
    }
    /**
     * Type 2 sends the keypadPassword bounds to showCardCounts, and type 3 sends the
     * duressPassword bounds to showRemoteCardCounts. Each missing bound falls back on its own, to
     * 4 for min and 6 for max. For example, min 6 with no max gives (6, 6). Any other type shows
     * nothing.
     */
    private fun updatePasswordRange(){
        if (passwordType == 2){
            val min = cloudUserManageCap?.keypadPassword?.min ?: 4
            val max = cloudUserManageCap?.keypadPassword?.max ?: 6
            mView.showCardCounts( min, max)
        }else if(passwordType == 3){
            val min = cloudUserManageCap?.duressPassword?.min ?: 4
            val max = cloudUserManageCap?.duressPassword?.max ?: 6
            mView.showRemoteCardCounts( min, max)
        }
    }

    internal fun saveCloudUser(req: CloudUserManageReq, operateType: Int) {
        // cloudUserId!! is evaluated before the loading indicator appears, so a null id throws
        // before any change to the screen.
        val save = Axiom2HttpUtil.setCloudUser(deviceId, cloudUserId!!, req)
        mView.let { v ->
            v.showLoadingDefault()
            subscribe2(save, object : Axiom2Subscriber<Any>(v) {
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    v.hideLoading()
                }

                override fun onNext(t: Any) {
                    // For operateType 2, showEmpty is called before the success toast.
                    if (operateType == 2)
                        v.showEmpty()
                    v.showToastRes(R.string.save_success)
                }
            })
        }
    }

    /**
     * Each row holds the permission, its label, a checked state read from the user's permission
     * set, and a fourth flag: not capabilityFlag and the capability allows the permission. The
     * alarm output/upload and operate-output rows are added only when the capability allows them;
     * the other rows are always added. Levels not listed get no rows.
     */
    private fun buildPermissionInfos() {
        permissionInfos.clear()
        when (userLevel) {
            UserLevelEnum.Administrator -> {
                // Example: if capabilityFlag is false and adminPermissionCap.logOrStateCheck is
                // true, the fourth argument is true. If capabilityFlag is true, it is false
                // whatever the capability says.
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK, context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId), remotePermission?.logOrStateCheck == true,!capabilityFlag&&adminPermissionCap?.logOrStateCheck == true))
                if (adminPermissionCap?.alarmOutOrUpload == true) {
                    permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD, context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId), remotePermission?.alarmOutOrUpload == true,!capabilityFlag&&adminPermissionCap?.alarmOutOrUpload == true))
                }
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS, context.getString(UserPermissionEnum.ZONE_BY_PASS.resId), remotePermission?.zoneBypass == true,!capabilityFlag&&adminPermissionCap?.zoneBypass == true))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ARM, context.getString(UserPermissionEnum.ARM.resId), remotePermission?.subSysOrZoneArm == true,!capabilityFlag&&adminPermissionCap?.subSysOrZoneArm == true))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.DISARM, context.getString(UserPermissionEnum.DISARM.resId), remotePermission?.subSysOrZoneDisarm == true,!capabilityFlag&&adminPermissionCap?.subSysOrZoneDisarm == true))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.PARAM_CONFIG, context.getString(UserPermissionEnum.PARAM_CONFIG.resId), remotePermission?.parameterConfig == true,!capabilityFlag&&adminPermissionCap?.parameterConfig == true))
                if (adminPermissionCap?.operateOutput == true) {
                    permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.operateOutputs, context.getString(UserPermissionEnum.operateOutputs.resId), remotePermission?.operateOutput == true,!capabilityFlag&&adminPermissionCap?.operateOutput == true))
                }
            }
            UserLevelEnum.Installer -> {
                // For Installer the fourth argument depends only on capabilityFlag, but the two
                // optional rows are still gated by adminPermissionCap. Parameter config is placed
                // before ARM here, unlike the Administrator order.
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK, context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId), remotePermission?.logOrStateCheck == true,!capabilityFlag))
                if (adminPermissionCap?.alarmOutOrUpload == true) {
                    permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD, context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId), remotePermission?.alarmOutOrUpload == true,!capabilityFlag))
                }
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS, context.getString(UserPermissionEnum.ZONE_BY_PASS.resId), remotePermission?.zoneBypass == true,!capabilityFlag))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.PARAM_CONFIG, context.getString(UserPermissionEnum.PARAM_CONFIG.resId), remotePermission?.parameterConfig == true,!capabilityFlag))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ARM, context.getString(UserPermissionEnum.ARM.resId), remotePermission?.subSysOrZoneArm == true,!capabilityFlag))
                permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.DISARM, context.getString(UserPermissionEnum.DISARM.resId), remotePermission?.subSysOrZoneDisarm == true,!capabilityFlag))
                if (adminPermissionCap?.operateOutput == true) {
                    permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.operateOutputs, context.getString(UserPermissionEnum.operateOutputs.resId), remotePermission?.operateOutput == true,!capabilityFlag))
                }
            }
            UserLevelEnum.Operator -> {
                when (cloudUser?.cloudUserManage?.userOperateType){
                    // Operate type 2 works with the local permission set
                    2 ->{
                        // singleKeypadCap is used when the user has single keypad enabled;
                        // otherwise localPermissionCap is used. Only ARM, DISARM and
                        // operate-output rows can appear, each only when the capability allows it,
                        // so a null capability yields no rows.
                        val capability = if(cloudUser?.cloudUserManage?.singleKeypadEnable == true)operatorCapResp?.singleKeypadCap else operatorCapResp?.localPermissionCap
                        if (capability?.subSysOrZoneArm == true) {
                            permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ARM, context.getString(UserPermissionEnum.ARM.resId), localPermission?.subSysOrZoneArm == true,!capabilityFlag&&capability.subSysOrZoneArm == true))
                        }
                        if (capability?.subSysOrZoneDisarm == true) {
                            permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.DISARM, context.getString(UserPermissionEnum.DISARM.resId), localPermission?.subSysOrZoneDisarm == true,!capabilityFlag&&capability.subSysOrZoneDisarm == true))
                        }
                        if (capability?.operateOutput == true) {
                            permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.operateOutputs, context.getString(UserPermissionEnum.operateOutputs.resId), localPermission?.operateOutput == true,!capabilityFlag&&capability.operateOutput == true))
                        }
                    }
                    else ->{
                        // These are the same row kinds as for Administrator except parameter
                        // config. They are checked from remotePermission and gated by
                        // operatorPermissionCap.
                        permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.LOG_STATE_CHECK, context.getString(UserPermissionEnum.LOG_STATE_CHECK.resId), remotePermission?.logOrStateCheck == true,!capabilityFlag&&operatorPermissionCap?.logOrStateCheck == true))
                        if (operatorPermissionCap?.alarmOutOrUpload == true) {
                            permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ALARM_OUTPUT_UPLOAD, context.getString(UserPermissionEnum.ALARM_OUTPUT_UPLOAD.resId), remotePermission?.alarmOutOrUpload == true,!capabilityFlag&&operatorPermissionCap?.alarmOutOrUpload == true))
                        }
                        permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ZONE_BY_PASS, context.getString(UserPermissionEnum.ZONE_BY_PASS.resId), remotePermission?.zoneBypass == true,!capabilityFlag&&operatorPermissionCap?.zoneBypass == true))
                        permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.ARM, context.getString(UserPermissionEnum.ARM.resId), remotePermission?.subSysOrZoneArm == true,!capabilityFlag&&operatorPermissionCap?.subSysOrZoneArm == true))
                        permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.DISARM, context.getString(UserPermissionEnum.DISARM.resId), remotePermission?.subSysOrZoneDisarm == true,!capabilityFlag&&operatorPermissionCap?.subSysOrZoneDisarm == true))
                        if (operatorPermissionCap?.operateOutput == true) {
                            permissionInfos.add(Axiom2UserPermissionInfo(UserPermissionEnum.operateOutputs, context.getString(UserPermissionEnum.operateOutputs.resId), remotePermission?.operateOutput == true,!capabilityFlag&&operatorPermissionCap?.operateOutput == true))
                        }
                    }
                }
            }
            else -> {
            }
        }
    }


    /**
     * Receives any reply type that onNext does not handle. The base class does nothing with it.
     */
    open fun onEvent(t: Any) {

    }

    /** Shows the permission rows for editing. */
    fun getAllPermission() {
        mView.showPermissionList(permissionInfos)
    }

    /**
     * The permission set this user is edited through: the local one for operate type 2, else the
     * remote one. A new one is made when none was loaded.
     */
    private fun editedPermission(): RemotePermission =
            (if (cloudUser?.cloudUserManage?.userOperateType == 2) localPermission else remotePermission)
                    ?: RemotePermission()

    /**
     * With no cloudUserId this returns without showing loading or sending anything. The request
     * puts the id in both id and userID, copies userType from the loaded entry, and carries only
     * the edited set: local for type 2, remote otherwise.
     */
    private fun savePermission(permission: RemotePermission, subscriber: Axiom2Subscriber<Any>) {
        val id = cloudUserId ?: return
        val req = UserPermission()
        req.id = id
        req.userID = id
        req.userType = userPermission?.userType
        if (cloudUser?.cloudUserManage?.userOperateType == 2) {
            req.localPermission = permission
        } else {
            req.remotePermission = permission
        }
        mView.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.updateUserPermission(deviceId, id, req), subscriber)
    }

    /** Saves the checked rows as this user's permissions; the rows are replaced on success. */
    fun setUserPermission(list: List<MultiSelectDialog.ItemInfo>) {
        // When a set was loaded, editedPermission returns that same object, so the field changes
        // below also change remotePermission or localPermission before the save reports back.
        val permission = editedPermission()
        val rows = ArrayList<Axiom2UserPermissionInfo>()
        // The dialog hands back plain copies of the rows, in their order
        list.forEachIndexed { index, item ->
            val info = permissionInfos.getOrNull(index)?.copy()?.also { it.checked = item.checked } ?: return@forEachIndexed
            rows.add(info)
            when (info.permission) {
                UserPermissionEnum.LOG_STATE_CHECK -> permission.logOrStateCheck = info.checked
                UserPermissionEnum.ALARM_OUTPUT_UPLOAD -> permission.alarmOutOrUpload = info.checked
                UserPermissionEnum.ZONE_BY_PASS -> permission.zoneBypass = info.checked
                UserPermissionEnum.ARM -> permission.subSysOrZoneArm = info.checked
                UserPermissionEnum.DISARM -> permission.subSysOrZoneDisarm = info.checked
                UserPermissionEnum.PARAM_CONFIG -> permission.parameterConfig = info.checked
                UserPermissionEnum.operateOutputs -> permission.operateOutput = info.checked
                else -> {}
            }
        }
        savePermission(permission, UserDetailPresenterSetUserPermission1(this, rows, mView))
    }

    /** Saves the subsystems this user may work on; the subsystem rows follow on success. */
    fun setSubSys(list: ArrayList<Int>) {
        val permission = editedPermission()
        // The subsystem list is replaced wholesale by the chosen ids. Every other field of the
        // permission set is sent as loaded.
        permission.subsystemList = RemotePermission.SubsystemList().also { it.subSystem = list }
        savePermission(permission, UserDetailPresenterSetSubSys1(this, list, mView))
    }

    /** Deletes this cloud user; the screen closes on success. */
    fun deleteUser() {
        // With no cloudUserId, nothing is sent and no loading is shown.
        val id = cloudUserId ?: return
        mView.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.deleteCloudUser(deviceId, id), UserDetailPresenterDeleteUser1(this, mView))
    }

    companion object
}
