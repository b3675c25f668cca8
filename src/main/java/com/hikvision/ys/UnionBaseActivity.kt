/*
 * Base activity for the library's MVP screens: onCreate sets the layout from getLayoutId, then
 * calls initViews before initData. It owns the presenter and at most one blocking wait dialog,
 * tearing both down in onDestroy. Permission requests go through RootActivity's
 * checkAndRequestPermission and are relayed to three overridable hooks.
 */
package com.hikvision.ys

import android.os.Bundle
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.main.PermissionCallback
import com.hikvision.hikconnect.sdk.main.RootActivity
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.WaitDialog
import com.hikvision.ys.libs.mvp.PermissionsDelegate
import com.hikvision.ys.libs.mvp.UnionActivityDelegate
import com.hikvision.ys.libs.mvp.UnionPresenter
import com.hikvision.ys.libs.mvp.UnionView
import com.ys.yslog.YsLog
import pub.devrel.easypermissions.EasyPermissions

abstract class UnionBaseActivity<V : UnionView, P : UnionPresenter<V>> :
    RootActivity(),
    PermissionsDelegate,
    UnionActivityDelegate,
    UnionView {

    /**
     * Not assigned here, so subclasses set it; onDestroy destroys it after super.onDestroy.
     */
    var presenter: P? = null
    private var waitDialog: WaitDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        initData()
    }

    override fun onDestroy() {
        // The dialog is closed before super.onDestroy, while the activity's window still exists.
        dismissLoading()
        super.onDestroy()
        presenter?.destroy()
    }

    final override fun showLoading() {
        showLoading(null)
    }

    /**
     * Any earlier dialog is dismissed first so only one is held. It is not cancelable, so it stays
     * until dismissLoading or onDestroy runs.
     */
    final override fun showLoading(content: String?) {
        dismissLoading()
        waitDialog = WaitDialog(this)
        waitDialog?.setCancelable(false)
        waitDialog?.setLoadingText(content)
        waitDialog?.show()
    }

    final override fun dismissLoading() {
        if (waitDialog != null) {
            // Dismisses a showing dialog, also while finishing, then drops the reference.
            if (waitDialog?.isShowing == true) {
                waitDialog?.dismiss()
            }
        }
        // The reference is cleared in every case, so calling this with no dialog does nothing.
        waitDialog = null
    }

    override fun showToast(content: String) {
        Utils.showLongToast(this, content)
    }

    override fun showToast(resId: Int) {
        Utils.showLongToastRes(this, resId)
    }

    /**
     * Returns true only when every listed permission is granted.
     */
    fun hasPermissions(vararg permissions: String): Boolean {
        return EasyPermissions.hasPermissions(this, *permissions)
    }

    /**
     * Denied results reach onPermissionRationale and cancelled results reach onPermissionDenied,
     * so overrides must follow this mapping rather than the callback names.
     */
    fun checkPermissions(vararg permissions: String) {
        checkAndRequestPermission(object : PermissionCallback {

            override fun onPermissionGranted() {
                this@UnionBaseActivity.onPermissionGranted()
            }

            override fun onPermissionDenied() {
                this@UnionBaseActivity.onPermissionRationale()
            }

            override fun onPermissionCancelled() {
                this@UnionBaseActivity.onPermissionDenied()
            }
        }, *permissions)
    }

    open fun onPermissionGranted() { }

    open fun onPermissionRationale() { }

    open fun onPermissionDenied() { }

    companion object {
        /**
         * Lets Java callers use UnionBaseActivity.logButtonClick directly; the button id is
         * wrapped in an AppBtnEvent and logged through YsLog.
         */
        @JvmStatic
        fun logButtonClick(btn: Int) {
            YsLog.log(AppBtnEvent(btn))
        }
    }
}
