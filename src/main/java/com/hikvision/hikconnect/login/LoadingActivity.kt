/*
 * Routes the launch to the next screen and then finishes itself. A launch URI is handled first;
 * otherwise the stored privacy and area state, then saved credentials, decide between area
 * selection, automatic login through LoadingPresenter, and the login page. The presenter reports
 * back through navigateToMain, showLoginError or showLoginErrorCode, and the user-transfer case
 * waits on a dialog whose callback comes back in through the companion functions.
 */
package com.hikvision.hikconnect.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.login.selectcountry.LoginAutoSelectCountryActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog
import com.hikvision.hikconnect.util.ActivityUtils

/**
 * 启动页：首次启动（未同意隐私政策或未选择区域）进入区域选择；有保存的登录信息时自动登录后进入主界面；
 * 否则进入登录界面。
 */
@Route(path = "/main/loading")
class LoadingActivity : BaseActivity(), LoadingContract.View {

    /**
     * Filled by LoadingActivity$$ARouter$$Autowired through ARouter.inject.
     */
    var accountRouterService: IAccountRouterService? = null

    /**
     * Lazily created, so it exists only once autoLogin or a transfer callback needs it.
     */
    private val presenter: LoadingPresenter by lazy { LoadingPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
        // Has to run before openLogin can be reached; without it accountRouterService stays null
        // and the login page is not opened.
        ARouter.getInstance().inject(this)
        // A launch URI runs at once; done (3) means its screen opened. Cameras to watch wait for
        // the device list, which runs them again
        if (UriRequest.fromUri(intent.data)?.execute(this) == 3) {
            finish()
            return
        }

        when {
            // Checked before saved login, so a user with stored credentials but no chosen area
            // still goes to area selection.
            isFirstRun() -> {
                startActivity(Intent(this, LoginAutoSelectCountryActivity::class.java))
                finish()
            }
            // The page stays open while the presenter logs in; its result picks the next screen.
            hasSavedLogin() -> presenter.autoLogin(true)
            else -> openLogin()
        }
    }

    /**
     * The launch privacy policy is not accepted yet, or no service area has been chosen.
     */
    private fun isFirstRun(): Boolean {
        // Example: privacy accepted but area id 0 still counts as a first run; a null flag counts
        // as not accepted.
        return CommonVariables.launchPrivacyDialogShowed.get() != true || AreaDomainManager.getAreaId() <= 0
    }

    /**
     * A refresh session from the last login, or a stored account and password to log in with.
     */
    private fun hasSavedLogin(): Boolean {
        // A refresh session alone is enough; account and password are checked only when there is
        // none.
        if (!TextUtils.isEmpty(AccountManager.getRfSessionId())) {
            return true
        }
        val userInfo = AccountManager.getOrCreateUserInfo()
        return !TextUtils.isEmpty(userInfo.loginaccount) && !TextUtils.isEmpty(LocalInfo.getPwd())
    }

    private fun openLogin() {
        // With no injected service the page just closes without opening the login screen.
        accountRouterService?.openAccountHome(this)
        finish()
    }

    /**
     * Success from autoLogin: open the main tab and drop this launch page.
     */
    override fun navigateToMain(hasRfSession: Boolean) {
        ActivityUtils.openMainTab(this)
        finish()
    }

    override fun showLoginError() {
        showToast(R.string.login_fail)
        openLogin()
    }

    /**
     * Every code except the transfer one shows a toast and then goes to the login page; unknown
     * codes add the number to the generic failure text, e.g. 1234 shows the failure message
     * followed by 1234.
     */
    override fun showLoginErrorCode(errorCode: Int, hasRfSession: Boolean) {
        when (errorCode) {
            // 用户正在迁移：迁移结束后重新登录
            89978 -> {
                // Returns before openLogin so the page stays up while the transfer dialog waits;
                // its callback later calls one of the companion functions.
                UserTransferringDialog.show(this, LoadingTransferringCallback(this))
                return
            }
            99999 -> showToast(R.string.server_exception)
            99991 -> showToast(R.string.login_fail_network_exception)
            else -> showToast(getString(R.string.login_fail) + errorCode)
        }
        openLogin()
    }

    companion object {

        /**
         * Entry points for LoadingTransferringCallback, exposed as static methods: completion
         * retries the automatic login, and failure falls back to the login page.
         */
        @JvmStatic
        fun onTransferringCompleted(activity: LoadingActivity) {
            activity.presenter.autoLogin(true)
        }

        @JvmStatic
        fun onTransferringFailed(activity: LoadingActivity) {
            activity.openLogin()
        }
    }
}
