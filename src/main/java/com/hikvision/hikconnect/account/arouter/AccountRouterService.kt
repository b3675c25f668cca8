/*
 * Implements the account navigation service registered under an ARouter path, turning each request
 * (verify, login, register, security, bind email or phone, forgotten password) into a route built
 * with extras and then navigated at once. Many flows open the area selection screen, each tagged
 * with its own request code (4098, 4100, 4101, 4104), which is sent both as the requestCode extra
 * and as the activity result code so the caller can tell the returning flows apart. The methods
 * share no state and need no call order. Each one builds a fresh route or Intent per call.
 */
package com.hikvision.hikconnect.account.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.account.agreement.AgreementActivity
import com.hikvision.hikconnect.account.area.AreaSelectionActivity
import com.hikvision.hikconnect.account.policy.MigrationActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.main.AreaDomainManager

/**
 * 账号相关跳转（例如注册、登录等等）
 */
@Route(path = "/account/arouter")
class AccountRouterService : IAccountRouterService {
    /**
     * Opens the agreement screen with the account details, and names area selection as its next
     * route.
     */
    override fun openAccountVerify(
        context: Context,
        account: String?,
        phoneAreaCode: String?,
        flag: Boolean,
        fromGestLogin: Boolean,
        requestCode: Int
    ) {
        var card = ARouter.getInstance().build("/account/agreement")
            .withString(AgreementActivity.KEY_NEXT_ROUTER, "/account/areaSelection")
            .withString("com.hikvision.hikconnect.EXTRA_ACCOUNT", account)
            .withString("com.hikvision.hikconnect.EXTRA_PHONE_AREA_CODE", phoneAreaCode)
            .withBoolean("com.hikvision.hikconnect.EXTRA_FLAG", flag)
            .withBoolean("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", fromGestLogin)
            .withTransition(R.anim.fade_up, R.anim.alpha_fake_fade)
        // -1 means no result is expected
        if (requestCode != -1) {
            // A result is requested here, so context must be an Activity. Any other Context makes
            // this cast throw ClassCastException.
            card.navigation(context as Activity, requestCode)
        } else {
            card.navigation(context)
        }
    }

    /**
     * Opens the fingerprint login route for fixed result code 4103 and forwards flag unchanged as
     * the flag extra.
     */
    override fun openAccountPage(activity: Activity, flag: Boolean) {
        ARouter.getInstance().build("/account/login/fingerprint")
            .withBoolean("com.hikvision.hikconnect.EXTRA_FLAG", flag)
            .navigation(activity, 4103)
    }

    /**
     * Area selection for result 4100. When currentId is non-null it preselects that area.
     */
    override fun openAccountPageForResult(activity: Activity, enable: Boolean, currentId: Int?) {
        val router = ARouter.getInstance().build("/account/areaSelection")
        currentId?.let {
            router.withInt(AreaSelectionActivity.keyCurrentId, it)
        }
        // The reload extra is added only when enable is true, so false and absent look the same to
        // the opened screen.
        if (enable) {
            router.withBoolean(AreaSelectionActivity.keyNeedReloading, enable)
        }
        // The same code also goes into the requestCode extra, so the opened screen can read which
        // flow it serves.
        router.withInt("requestCode", 4100).navigation(
            activity,
            4100
        )
    }

    /**
     * Returns to the login screen with quick add shown and password autofill turned off.
     */
    override fun openAccountHome(context: Context) {
        val card = ARouter.getInstance().build("/account/login")
            .withBoolean("com.hikvision.hikconnect.EXTRA_SHOW_QUICK_ADD", true)
            .withBoolean("com.hikvision.hikconnect.EXTRA_AUTO_FILL_PASSWORD", false)
        // With CLEAR_TOP, if the login activity is already in the task, the activities above it
        // are finished instead of a new copy being stacked on top.
        card.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        card.navigation(context)
    }

    override fun openBindEmailPage(
        activity: Activity,
        account: String?,
        userName: String,
        password: String,
        closeSelf: Boolean
    ) {
        val b = Bundle()
        // When account is null the code extra is left out entirely.
        if (account != null) {
            b.putString("code", account)
        }
        // Spaces are stripped before forwarding, for example "john doe" becomes "johndoe". The
        // password gets the same treatment.
        b.putString("userName", userName.replace(" ", ""))
        b.putString("password", password.replace(" ", ""))
        b.putBoolean("com.hikvision.hikconnect.EXTRA_COLSE_SELF", closeSelf)
        val card = ARouter.getInstance().build("/account/login/verify")
            .with(b)
        // A result (4112) is requested only when closeSelf is true. Otherwise the page is opened
        // without a result.
        if (closeSelf) {
            card.navigation(activity, 4112)
        } else {
            card.navigation(activity)
        }
    }

    /**
     * Opens the migration route for result 4102 with the certificate, phone and area code as
     * extras.
     */
    override fun openBindPhonePage(
        activity: Activity,
        certificate: String?,
        phone: String,
        phoneAreaCode: String
    ) {
        ARouter.getInstance().build("/account/migration")
            .withString(MigrationActivity.keyCode, certificate)
            .withString(MigrationActivity.keyAccount, phone)
            .withString(MigrationActivity.keyPassword, phoneAreaCode)
            .navigation(
                activity,
                4102
            )
    }

    /**
     * Opens area selection in forced mode for login, with result code 4101.
     */
    override fun openLoginPage(activity: Activity) {
        ARouter.getInstance().build("/account/areaSelection")
            .withBoolean(AreaSelectionActivity.keyIsForce, true)
            .withInt("requestCode", 4101)
            .navigation(activity, 4101)
    }

    /**
     * Follows the same pattern as openAccountPageForResult, but without the reload extra and with
     * result code 4098.
     */
    override fun openRegisterPage(activity: Activity, currentId: Int?) {
        val router = ARouter.getInstance().build("/account/areaSelection")
        currentId?.let {
            router.withInt(AreaSelectionActivity.keyCurrentId, it)
        }
        router.withInt("requestCode", 4098)
            .navigation(
                activity,
                4098
            )
    }

    /**
     * Skips ARouter and starts area selection directly. It preselects the current area from
     * AreaDomainManager and names the register route as the next route. The result comes back
     * under the caller's requestCode, while the extra carries 4105.
     */
    override fun openLoginPageForResult(activity: Activity, requestCode: Int) {
        var intent = Intent(activity, AreaSelectionActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_REGISTER_FROM_GUEST", true)
        intent.putExtra("requestCode", 4105)
        intent.putExtra(AreaSelectionActivity.keyCurrentId, AreaDomainManager.getAreaId())
        intent.putExtra(AreaSelectionActivity.keyNextRouter, "/account/register")
        activity.startActivityForResult(intent, requestCode)
    }

    override fun openLoginPageWithMessage(
        activity: Activity,
        findPwdType: Int,
        username: String?
    ) {
        val bundle = Bundle()
        bundle.putInt("com.hikvision.hikconnect.EXTRA_FIND_PWD_TYPE", findPwdType)
        // The username is put into the bundle only when it is non-null.
        username?.let {
            bundle.putString("username", username)
        }
        // Opens the forgot-password route with the same transition animation as openAccountVerify.
        ARouter.getInstance().build("/account/forget/password")
            .withTransition(R.anim.fade_up, R.anim.alpha_fake_fade)
            .with(bundle).navigation(activity)
    }

    override fun openSecurityHome(context: Context) {
        ARouter.getInstance().build("/account/manager").navigation(context)
    }

    /**
     * Area selection for result 4104, preselecting currentId when it is given.
     */
    override fun openSecurityPage(activity: Activity, currentId: Int?) {
        val router = ARouter.getInstance().build("/account/areaSelection")
        currentId?.let {
            router.withInt(AreaSelectionActivity.keyCurrentId, it)
        }
        router.withInt("requestCode", 4104)
            .navigation(activity, 4104)
    }

    /**
     * 101102: the cloud accepted the login only with a temporary session and wants it confirmed
     * with a verify code, so the verify-code login page takes over with the stored account.
     */
    override fun handleLoginError(activity: Activity) {
        ARouter.getInstance().build("/account/login/verify").navigation(activity)
    }

    /**
     * Nothing to set up, because the service keeps no state.
     */
    override fun init(context: Context?) {
    }
}
