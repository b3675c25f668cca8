/*
 * Full-screen transparent dialog that starts a device operation chosen by an action code in its
 * arguments. On view creation it reads the device id and flags, picks VerifyPresenter or
 * VerifyPresenterV2, and then either asks the presenter to verify credentials or builds a
 * DeleteCloudUserReq and sends it through Axiom2HttpUtil behind a loading indicator. As
 * VerifyContract.View it gives the presenter a context and fragment managers, and lets it close
 * the dialog or show a device-locked alert. The show() override keeps a second copy from appearing
 * under the same tag.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.DeleteCloudUserReq
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.main.AccountManager

@Route(path = "/alarmHost/verify")
class VerifyDialogFragment : BaseDialog(), VerifyContract.View {

    private var presenter: VerifyPresenter? = null
    /**
     * Built on first use and then reused, so repeated lock reports do not stack alerts.
     */
    private var deviceLockedDialog: android.app.AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        // A transparent background, no dimming and match-parent size let the inflated layout cover
        // the whole screen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.0f)
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return inflater.inflate(R.layout.fragment_dialog_verify, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Axiom2DataManager.getInstance().markDirty()
        val actionType = arguments?.getInt("com.hikvision.hikconnect.EXTRA_ACTION_TYPE")
        val deviceId = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        val isOnline = arguments?.getBoolean("com.hikvision.hikconnectEXTRA_IS_ONLINE")
        val supportLightWeight = arguments?.getInt("com.hikvision.hikconnectEXTRA_SUPPORT_LIGHT_WEIGHT")
        // If the shared flag is absent, the current isReady value is kept; the value becomes false
        // only when arguments are null. This flag later picks the delete mode.
        Axiom2DataManager.getInstance().setReady(arguments?.getBoolean("com.hikvision.hikconnectEXTRA_IS_SHARED", Axiom2DataManager.getInstance().isReady) ?: false)
        // Example: supportLightWeight 1 gives VerifyPresenterV2, while 0 or null arguments give
        // VerifyPresenter. A missing device id becomes an empty string.
        presenter = if ((supportLightWeight ?: 0) > 0) VerifyPresenterV2(this, deviceId ?: "") else VerifyPresenter(this, deviceId ?: "")
        // Action 4 deletes the cloud user on the device; the listed actions go through verification
        when (actionType) {
            1, 2, 6, 8, 7 -> {
                // isOnline falls back to true only when arguments are null.
                presenter?.verifyCredentials(actionType, isOnline ?: true)
            }
            4 -> {
                presenter?.let {
                    val userInfo = AccountManager.getOrCreateUserInfo()
                    val deleteCloudUserReq = DeleteCloudUserReq()
                    // When ready, only the username from AccountManager is deleted; otherwise the
                    // mode depends on whether the host is online.
                    if (Axiom2DataManager.getInstance().isReady) {
                        deleteCloudUserReq.patchDelete = DeleteCloudUserReq.PatchDelete()
                        deleteCloudUserReq.patchDelete?.mode = "username"
                        val userNameInfo = DeleteCloudUserReq.UserNameInfo()
                        userNameInfo.userName = userInfo.username
                        deleteCloudUserReq.patchDelete?.userNameList = arrayListOf(userNameInfo)
                    } else {
                        if (Axiom2DataManager.getInstance().isHostOnline) {
                            deleteCloudUserReq.patchDelete = DeleteCloudUserReq.PatchDelete()
                            deleteCloudUserReq.patchDelete?.mode = "userOperateType"
                            deleteCloudUserReq.patchDelete?.userOperateTypeList = arrayListOf(DeleteCloudUserReq.UserOperateTypeInfo(3))
                        } else {
                            // On an offline host the request deletes by these four user types
                            // instead of by operate type.
                            deleteCloudUserReq.patchDelete = DeleteCloudUserReq.PatchDelete()
                            deleteCloudUserReq.patchDelete?.mode = "userType"
                            deleteCloudUserReq.patchDelete?.userTypeList = arrayListOf(
                                DeleteCloudUserReq.UserTypeInfo().also { it.userType = "Administrator" },
                                DeleteCloudUserReq.UserTypeInfo().also { it.userType = "installerAdmin" },
                                DeleteCloudUserReq.UserTypeInfo().also { it.userType = "installEmployee" },
                                DeleteCloudUserReq.UserTypeInfo().also { it.userType = "Operator" })
                        }
                    }
                    it.view.showLoadingDefault()
                    // Loading is shown just before subscribing; closeDialog and onDestroy are
                    // where it gets hidden.
                    it.subscribe2(Axiom2HttpUtil.deleteCloudUser(it.deviceId, deleteCloudUserReq), CloudUserDeleteObserver(it, it.view))
                }
            }
        }
    }

    /**
     * Throws if the fragment is not attached to a context.
     */
    override fun getNonNullContext(): Context = context!!

    /**
     * dismissAllowingStateLoss lets the dialog close even after the fragment state has been saved.
     */
    override fun closeDialog() {
        hideLoading()
        dismissAllowingStateLoss()
    }

    /**
     * Returns early when a dialog with this tag is already showing; otherwise any stale fragment
     * with the tag is removed before a new one is shown.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        val oldFragment = fragmentManager.findFragmentByTag(tag)
        val dialogFragment =
            if (oldFragment != null && oldFragment is DialogFragment) oldFragment else null
        val dialog = dialogFragment?.dialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        if (oldFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(oldFragment)
            transaction.commit()
        }
        super.show(fragmentManager, tag)
    }

    override fun showDeviceLockedDialog() {
        if (deviceLockedDialog == null) {
            deviceLockedDialog = android.app.AlertDialog.Builder(context)
                .setMessage(R.string.device_locked)
                .setPositiveButton(R.string.i_know, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        closeDialog()
                    }
                })
                .setCancelable(false)
                .create()
            // Together with setCancelable(false), this means only the button closes the alert, and
            // that button also closes this dialog.
            deviceLockedDialog?.setCanceledOnTouchOutside(false)
        }
        deviceLockedDialog?.show()
    }

    /**
     * Throws if the fragment is not attached to an activity.
     */
    override fun getActivityFragmentManager(): FragmentManager = activity!!.supportFragmentManager

    /**
     * Hides loading and dismisses before the base teardown so that no indicator or window outlives
     * the fragment.
     */
    override fun onDestroy() {
        hideLoading()
        dismissAllowingStateLoss()
        super.onDestroy()
    }
}
