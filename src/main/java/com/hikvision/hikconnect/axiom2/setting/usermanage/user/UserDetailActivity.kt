/*
 * Shows one alarm-panel user's details and lets an administrator change that user's permissions,
 * linked subsystems, keypad or duress password, or delete the user. onCreate reads the user's
 * identity from intent extras and works out the signed-in user's level. It then builds a
 * UserDetailPresenter with this activity as its view and asks it to load. The presenter answers
 * through the show* callbacks, which fill each section and lazily build dialogs that are reused
 * later. subSysItems is shared: showSysInfos rebuilds it and the subsystem dialog reads it, so
 * showSysInfos should run before that dialog first opens.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.extdev.RemoteCtrlSettingActivity
import com.hikvision.hikconnect.axiom2.http.bean.UserPermissionCapResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.axiom2.main.GridItemDecoration
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.CardSettingActivity
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.Axiom2UserPermissionInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter.TagPermissionAdapter
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter.TagSubsysAdapter
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter.UserCardAdapter
import com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter.UserRemoteCtrlAdapter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import com.hikvision.hikconnect.axiom2.widget.MultiSelectDialog
import kotlinx.android.synthetic.main.activity_user_detail_axiom2_component.*

class UserDetailActivity : BaseActivity(), UserDetailContract.View {

    // Built on the first showRemoteCtrlCards call around the list passed then; later calls only
    // notify it, so new content appears only if that same list instance was refilled.
    private var cardAdapter: UserCardAdapter? = null
    private var remoteCtrlAdapter: UserRemoteCtrlAdapter? = null
    // Created in onCreate before any listener can fire; every use is null-safe, so a click before
    // creation does nothing.
    private var presenter: UserDetailPresenter? = null
    // Built once by showCardCounts; the min and max bounds of that first call stay in its hint,
    // filter and length check for later opens.
    private var keypadPwdDialog: EditNameDialog? = null
    private var duressPwdDialog: EditNameDialog? = null
    // Decided once in onCreate and used to gate editing, deleting and the keypad and duress rows.
    private var loginUserLevel: UserLevelEnum? = null
    private var permissionDialog: MultiSelectDialog<Axiom2UserPermissionInfo>? = null
    // Wraps subSysItems itself, so clearing and refilling that list in showSysInfos changes what
    // this dialog shows on its next open.
    private var subSysDialog: MultiSelectDialog<MultiSelectDialog.ItemInfo>? = null
    private var userLevel: UserLevelEnum? = null
    // Defaults to 3 when the extra is missing; only 2 adds the delete button and changes the type
    // label and keypad rules.
    private var operateType: Int? = null
    private val axiom2Service = ARouter.getInstance().navigation(Axiom2Service::class.java)
    // Index 0 holds the "All" entry with id -100 once showSysInfos has run; the rest follow the
    // capability's subsystem id range in ascending order.
    private var subSysItems = mutableListOf<MultiSelectDialog.ItemInfo>()

    // Two-column grid for the remote-control cards, with vertical scrolling turned off so the grid
    // does not scroll on its own.
    class CardGridLayoutManager(context: Context) : GridLayoutManager(context, 2) {
        override fun canScrollVertically(): Boolean {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_detail_axiom2_component)
        // A missing or empty name falls back to the signed-in account's username; the presenter
        // needs a non-null name, so both sources being null ends in a NullPointerException.
        var userName = intent.getStringExtra("user_name_key")
        if (userName.isNullOrEmpty()) {
            userName = axiom2Service.getHCUserInfo()?.username
        }
        // 0 is used when the id extra is missing.
        val userId = intent.getIntExtra("user_id_key", 0)
        val userType = intent.getStringExtra("user_type_key")
        val singleKeypad = intent.getBooleanExtra("single_key_pad_key", false)
        operateType = intent.getIntExtra("user_operate_type_key", 3)
        // The type extra must be the exact name of a UserLevelEnum constant; anything else, or a
        // missing extra, throws here before the screen is built.
        userLevel = UserLevelEnum.valueOf(userType)
        // A pro-app login counts as Installer. Otherwise a ready data manager means Operator, and
        // a manager that is not ready means Administrator.
        loginUserLevel =
            if (axiom2Service.getAppType() == Axiom2Service.HC_PRO_APP) UserLevelEnum.Installer else if (Axiom2DataManager.getInstance()
                    .isReady
            ) UserLevelEnum.Operator else UserLevelEnum.Administrator
        // Must come before the listeners and loadData below, since they all reach the presenter.
        presenter = UserDetailPresenter(
            this, this,
            userLevel!!, loginUserLevel!!, userName!!, userId, singleKeypad
        )
        title_bar.setTitle(R.string.user_info)
        title_bar.addBackButton()
        // Cards scroll horizontally in a single row.
        rv_card.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_remote_ctrl.layoutManager = CardGridLayoutManager(this)
        rv_remote_ctrl.addItemDecoration(
            GridItemDecoration(
                this
            )
        )
        // Keypad asks for type 2 and duress for type 3; the password dialogs later save with the
        // same numbers.
        ly_keypad.setOnClickListener { presenter?.setPasswordType(2) }
        tv_duress.setOnClickListener { presenter?.setPasswordType(3) }
        // Only an Administrator login may edit someone who is not an Administrator; the delete
        // button also needs operate type 2.
        if (loginUserLevel == UserLevelEnum.Administrator && userLevel != UserLevelEnum.Administrator) {
            iv_edit.visibility = View.VISIBLE
            iv_edit.setOnClickListener { presenter?.getAllPermission() }
            iv_edit_subsys.visibility = View.VISIBLE
            iv_edit_subsys.setOnClickListener { showSubSysDlg(this) }
            if (operateType == 2) {
                title_bar.addRightButton(R.drawable.title_delete, View.OnClickListener { showDeleteDlg(this) })
            }
        } else {
            iv_edit.visibility = View.GONE
            iv_edit_subsys.visibility = View.GONE
        }
        // Runs last so every view and listener is in place when the presenter's callbacks arrive.
        presenter?.loadData()
    }


    override fun showPermissionList(list: List<Axiom2UserPermissionInfo>) {
        // The dialog is created once on the presenter's own list, which a save refills, so each
        // show starts from the permissions last saved.
        if (permissionDialog == null) {
            permissionDialog = MultiSelectDialog(this, list as MutableList<Axiom2UserPermissionInfo>)
            permissionDialog?.title = getString(R.string.user_permission)
            permissionDialog?.confirmListener = object : MultiSelectDialog.OnConfirmListener {
                override fun onConfirm(perList: List<MultiSelectDialog.ItemInfo>?) {
                    presenter?.setUserPermission(perList!!)
                }
            }
        }

        permissionDialog?.show()
    }

    // Only the invalid-keypad-password label is cleared; the other sections keep their contents.
    override fun showEmpty() {
        tv_keypad_pwd_invalid.text = ""
    }

    // Shows the linked subsystems as tags and rebuilds the subsystem dialog's items from the
    // capability's id range.
    override fun showSysInfos(list: List<DisplayUserInfo.SysInfo>, cap: UserPermissionCapResp.RemotePermissionCap?) {
        ly_subsys.visibility = View.VISIBLE
        if (list.isEmpty()) {
            subsys_tag_layout.visibility = View.GONE
        } else {

            // A subsystem without a name is shown as the formatted name with its id.
            val subList = list.map {
                if (it.name.isNullOrEmpty()) {
                    getString(R.string.subsystem_name_format, it.id)
                } else {
                    it.name!!
                }
            }.toMutableList()
            subsys_tag_layout.visibility = View.VISIBLE
            val adapter =
                TagSubsysAdapter(this, subList)
            subsys_tag_layout.setAdapter(adapter)
        }

        subSysItems.clear()

        // A null capability leaves the range at 0..0, which yields exactly one item, id 0.
        val subCap = cap?.run { subSystemNo }

        var allCheck = true
        // Example: range 1..3 and linked ids {1, 3} give items 1 checked, 2 unchecked and 3
        // checked, and allCheck ends false.
        for (idx in (subCap?.min ?: 0)..(subCap?.max ?: 0)) {
            val info = list.find { idx == it.id }
            // The display name comes from the data manager's subsystem name, falling back to the
            // formatted id, so it can differ from the tag text above.
            val areaName =
                Axiom2DataManager.getInstance()
                    .getSubSysName(
                        idx
                    )
                    ?: getString(R.string.subsystem_name_format, idx)
            if (info != null) {
                subSysItems.add(
                    MultiSelectDialog.ItemInfo(
                        areaName,
                        true,
                        true,
                        false,
                        idx
                    )
                )
            } else {
                subSysItems.add(
                    MultiSelectDialog.ItemInfo(
                        areaName,
                        false,
                        true,
                        false,
                        idx
                    )
                )
                // One unlinked id in the range is enough to leave "All" unchecked.
                allCheck = false
            }
        }

        // Inserted at index 0 after the loop, because its checked state is known only once every
        // id has been seen.
        subSysItems.add(
            0,
            MultiSelectDialog.ItemInfo(getString(R.string.all), allCheck, true, true, -100)
        )

        // Counts the linked subsystems passed in, not the ids in the capability range.
        tv_subsys_count.text = list.size.toString()

    }

    // Any child screen that finishes with RESULT_OK triggers a full reload, which refreshes the
    // card lists and counts.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            presenter?.loadData()
        }
    }

    // Shows the card section; the first call creates the adapter, and later calls just redraw.
    override fun showRemoteCtrlCards(list: List<DisplayUserInfo.RemoteCtrlCardInfo>) {
        ly_card.visibility = View.VISIBLE
        if (cardAdapter == null) {
            cardAdapter = UserCardAdapter(list, this)
            cardAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    presenter?.let {
                        // Editing is blocked only when both the shown user and the signed-in user
                        // are Operators; any other pairing opens the settings screen.
                        if (it.userLevel != UserLevelEnum.Operator || it.myUserLevel != UserLevelEnum.Operator) {
                            // The position indexes the presenter's cards list, so it must stay
                            // aligned with the list the adapter shows.
                            val info = it.cards[position]
                            CardSettingActivity.start(
                                it.context as Activity, info.id, 2, info.name,
                                info.seq, info.type?.name
                            )
                        }
                    }

                }
            })
            // Shows the empty layout inside ly_card when the list has no items.
            cardAdapter?.setEmptyView(
                R.layout.user_card_empty_layout_axiom2_component,
                ly_card
            )
            rv_card.adapter = cardAdapter
        } else {
            cardAdapter?.notifyDataSetChanged()
        }
        tv_card_count.text = list.size.toString()
    }

    // Same pattern as showRemoteCtrlCards, but for the grid, indexing the presenter's
    // remoteCtrlCards and opening the remote-control settings screen.
    override fun showLocalCtrlCards(list: List<DisplayUserInfo.RemoteCtrlCardInfo>) {
        ly_remote_ctrl.visibility = View.VISIBLE
        if (remoteCtrlAdapter == null) {
            remoteCtrlAdapter = UserRemoteCtrlAdapter(list)
            remoteCtrlAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    presenter?.let {
                        if (it.userLevel != UserLevelEnum.Operator || it.myUserLevel != UserLevelEnum.Operator) {
                            val info = it.remoteCtrlCards[position]
                            RemoteCtrlSettingActivity.startActivityForResult2(
                                info.id,
                                it.context as Activity, info.name, info.seq
                            )
                        }
                    }
                }
            })
            remoteCtrlAdapter?.setEmptyView(
                R.layout.user_remote_ctrl_empty_layout_axiom2_component,
                ly_remote_ctrl
            )
            rv_remote_ctrl.adapter = remoteCtrlAdapter
        } else {
            remoteCtrlAdapter?.notifyDataSetChanged()
        }
        tv_remote_ctrl_count.text = list.size.toString()
    }

    // Shows the type label and name, and decides which password rows are visible.
    override fun showUserInfo(data: DisplayUserInfo) {
        ly_content.visibility = View.VISIBLE
        // Operate type 2 labels the user as single or local by the singleKeypad flag; other types
        // use the level's own label.
        if (data.userOperateType != 2) {
            tv_type.setText(data.type.resId)
        } else {
            if (data.singleKeypad)
                tv_type.setText(R.string.ax2_single_user)
            else
                tv_type.setText(R.string.ax2_localuser)
        }
        val userName = data.username
        // The signed-in account viewing itself always sees the keypad row; the duress row is
        // hidden only for Installers.
        if (userName == ARouter.getInstance().navigation(Axiom2Service::class.java).getHCUserInfo()?.username) {
            ly_keypad.visibility = View.VISIBLE
            if (data.type == UserLevelEnum.Installer) {
                tv_duress.visibility = View.GONE
            } else {
                tv_duress.visibility = View.VISIBLE
            }

            // In LOGIN_OTHER mode with an email, the nickname is preferred and the email is the
            // fallback.
            if (ARouter.getInstance()
                    .navigation(Axiom2Service::class.java).getLoginMode() == Axiom2Service.LOGIN_OTHER && data.email != null
            ) {//邮箱
                if (data.nickName != null) {
                    tv_name.text = data.nickName
                } else {
                    tv_name.text = data.email
                }
            } else {
                // Otherwise username, phone, email and nickName are passed in that priority order
                // to the helper.
                tv_name.text =
                    Axiom2Util.firstNonEmptyOr(
                        data.username,
                        data.phone,
                        data.email,
                        data.nickName
                    )

            }
        } else {
            // For another user, the keypad row shows only for operate type 2 under an
            // Administrator login, with a warning when the stored keypad password is flagged
            // invalid.
            tv_name.text = Axiom2Util.firstNonEmpty(data.username, data.phone, data.email)
            if (data.userOperateType == 2 && loginUserLevel == UserLevelEnum.Administrator) {
                ly_keypad.visibility = View.VISIBLE
                if (data.keypadPwdInvalid) {
                    tv_keypad_pwd_invalid.setText(R.string.ax2_invalid_keypad_pwd)
                } else {
                    tv_keypad_pwd_invalid.text = ""
                }
            } else {
                ly_keypad.visibility = View.GONE
            }
            // Duress is offered only to an Administrator login, and never for a single-keypad
            // user.
            if (data.singleKeypad || loginUserLevel != UserLevelEnum.Administrator) {
                tv_duress.visibility = View.GONE
            } else {
                tv_duress.visibility = View.VISIBLE
            }
        }
    }

    // Only checked permissions become tags. A non-empty list with none checked still shows the
    // layout, with no tags in it.
    override fun showUserPermissions(list: List<Axiom2UserPermissionInfo>) {
        if (list.isEmpty()) {
            tag_permission.visibility = View.GONE
        } else {
            // Each checked entry must carry a permission, or this throws.
            val dList = list.filter { it.checked }.map { getString(it.permission!!.resId) }.toMutableList()
            tag_permission.visibility = View.VISIBLE
            val adapter =
                TagPermissionAdapter(this, dList)
            tag_permission.setAdapter(adapter)
        }

    }

    // Builds, on first use, and opens the keypad password dialog, bounded by min and max
    // characters.
    override fun showCardCounts(min: Int, max: Int) {
        if (keypadPwdDialog == null) {
            val dialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(content: String?) {
                    // Null input counts as length 0, so with min 4 an empty confirm shows the
                    // toast and reopens the dialog.
                    val length = content?.length ?: 0
                    if (length < min) {
                        showToast(getString(R.string.name_length_min_limit_format, min))
                        keypadPwdDialog?.show(null)
                        return
                    }
                    presenter?.let {
                        val password = content!!
                        // Nothing is saved when the presenter has no cloud user or generateReq
                        // returns null.
                        val info = it.cloudUser?.generateReq()
                        if (info != null) {
                            // Operate type 2 is filled in only when the request lacks one; an
                            // existing value is kept.
                            if (info.cloudUserManage?.userOperateType == null) {
                                info.cloudUserManage?.userOperateType = 2
                            }
                            info.cloudUserManage?.keypadPassword = password

                            // Type 2 matches the keypad choice passed to setPasswordType.
                            it.saveCloudUser(
                                info,
                                2
                            )
                        }
                    }
                }
            }).setNegativeButton(R.string.hc_public_cancel).setPositiveButton(R.string.hc_public_confirm)
            dialog.hint = getString(R.string.keypad_pwd_format, min, max)
            val passwordDialog = dialog.setPasswordInput()
            // The length filter stops typing past max, so only the minimum needs checking on
            // confirm.
            passwordDialog.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
            keypadPwdDialog = passwordDialog.setTitleRes(R.string.change_keypad_pwd).createDialog()
        }
        keypadPwdDialog?.show(null)
    }

    // Duress counterpart of showCardCounts; it differs only in the title, the field it sets and
    // save type 3.
    override fun showRemoteCardCounts(min: Int, max: Int) {
        if (duressPwdDialog == null) {
            val dialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(content: String?) {
                    val length = content?.length ?: 0
                    if (length < min) {
                        showToast(getString(R.string.name_length_min_limit_format, min))
                        // Reopens the dialog so the user can retry without losing the reused
                        // instance.
                        duressPwdDialog?.show(null)
                    } else {
                        presenter?.let {
                            val password = content!!
                            val info = it.cloudUser?.generateReq()
                            if (info != null) {
                                if (info.cloudUserManage?.userOperateType == null) {
                                    info.cloudUserManage?.userOperateType = 2
                                }
                                info.cloudUserManage?.duressPassword = password
                                // Type 3 matches the duress choice passed to setPasswordType.
                                it.saveCloudUser(
                                    info,
                                    3
                                )
                            }
                        }
                    }

                }
            })
                .setPositiveButton(R.string.hc_public_confirm).setNegativeButton(R.string.hc_public_cancel)
                .setTitleRes(R.string.change_duress_pwd)
            dialog.hint = getString(R.string.keypad_pwd_format, min, max)
            val passwordDialog = dialog.setPasswordInput()
            passwordDialog.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
            duressPwdDialog = passwordDialog.createDialog()
        }
        duressPwdDialog?.show(null)
    }


    // These helpers take the activity explicitly and work through its private fields.
    companion object {

        /**
         * The dialog is built once on subSysItems and reused. A null or empty result from the
         * dialog is ignored.
         */
        private fun showSubSysDlg(activity: UserDetailActivity) {
            if (activity.subSysDialog == null) {
                activity.subSysDialog = MultiSelectDialog(activity, activity.subSysItems)
                activity.subSysDialog?.title = activity.getString(R.string.relate_subsys)

                activity.subSysDialog?.confirmListener = object : MultiSelectDialog.OnConfirmListener {
                    override fun onConfirm(subSysList: List<MultiSelectDialog.ItemInfo>?) {
                        if (!subSysList.isNullOrEmpty()) {
                            /**
                             * 全选情况下，不包含全选条目
                             */
                            val subSystemNo =
                                ArrayList(
                                    subSysList.filter { info ->
                                        info.checked && !info.isSelectAll
                                    }.map { it.id }
                                )
                            // Example: with "All", 1 and 3 checked, this sends [1, 3]. If only
                            // "All" is checked, the list is empty, and a toast asks for a
                            // selection without saving.
                            if (subSystemNo.isNotEmpty()) {
                                activity.presenter?.setSubSys(subSystemNo)
                            } else {
                                activity.showToastRes(R.string.select_relate_subsys)
                            }
                        }
                    }
                }
            }

            activity.subSysDialog?.show()
        }

        /**
         * A fresh confirmation dialog is built on each call. Confirm asks the presenter to delete
         * the user, and cancel only closes the dialog.
         */
        private fun showDeleteDlg(activity: UserDetailActivity) {
            val dialog = AlertDialog.Builder(activity)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialogInterface, i ->
                    activity.presenter?.deleteUser()
                })
                .setNegativeButton(R.string.hc_public_cancel, null).create()
            dialog.show()
        }
    }
}
