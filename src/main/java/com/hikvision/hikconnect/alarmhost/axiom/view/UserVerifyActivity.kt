/*
 * Collects a username and password and passes them to UserVerifyPresenter, together with a
 * remember-password flag. onCreate reads the login type from the intent, builds the presenter with
 * it, wires the title-bar buttons, prefills fields from the stored login info, and only then calls
 * reset. onNewIntent repeats the read, creation and reset for a reused instance. For login types
 * 3, 4 and 5, both back paths call setFullScreen instead of closing the screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LogUtil

import kotlinx.android.synthetic.main.activity_user_verify.*

@Route(path = "/alarmHost/userVerifyActivity")
class UserVerifyActivity : BaseAxiomActivity(), UserVerifyContract.View {
    companion object {

    }

    private var presenter: UserVerifyPresenter? = null

    // Starts true only when a stored password is prefilled, and flips on each tap of ly_save_pwd.
    // Its value at tap time is what login receives.
    private var savePwd: Boolean = false

    private val TAG = UserVerifyActivity::class.java.simpleName
    // Defaults to 1 when the extra is absent. Values 3, 4 and 5 change the back behaviour.
    private var loginType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_verify)
        loginType = intent.getIntExtra("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 1)
        presenter = UserVerifyPresenter(this, this, loginType)
        title_bar.setTitle(R.string.hc_add_verify_device_pwd)
        title_bar.addBackButton(View.OnClickListener {

            Platform.isDebugBuild()
            // Same rule as in onBackPressed. Both checks must change together, or the title-bar
            // back and the system back will behave differently.
            if (loginType == 3 || loginType == 4 || loginType == 5) {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this@UserVerifyActivity, true)
                return@OnClickListener
            }

            finish()
        })
        title_bar.addRightButton(getString(R.string.login_button_txt), View.OnClickListener {
            val pswStr = pwd_name_et.text.toString()
            val userNameStr = usercode_name_et.text.toString()
            // The username is checked first, so with both fields empty only its toast shows. The
            // presenter is never called unless both fields are non-empty.
            if (TextUtils.isEmpty(userNameStr)) {
                showToast(R.string.login_user_name_is_null)
                return@OnClickListener
            }

            if (TextUtils.isEmpty(pswStr)) {
                showToast(R.string.login_password_is_null)
                return@OnClickListener
            }
            presenter?.login(userNameStr, pswStr, savePwd)
        })

        // 如果用户之前登录过，则把用户之前的信息显示出来
        val entity = AxiomHubDataManager.getInstance().getLoginUserInfo(this)
        if (entity != null) {
            usercode_name_et.setText(entity.username)
            // An entry with an empty password fills only the username and leaves savePwd false.
            if (!TextUtils.isEmpty(entity.password)) {
                pwd_name_et.setText(entity.password)
                savePwd = true
            }
        }
        // 记住密码选择
        ly_save_pwd.setOnClickListener({
            savePwd = !savePwd
            iv_save_pwd.setImageResource(if (savePwd) R.drawable.icn_select_sel else R.drawable.icn_select)
        })
        // Runs after the prefill so the initial icon matches savePwd.
        iv_save_pwd.setImageResource(if (savePwd) R.drawable.icn_select_sel else R.drawable.icn_select)

        usercode_name_et.hint = getString(R.string.name_hint_format, 1, 32)
        pwd_name_et.hint = getString(R.string.name_hint_format, 8, 16)

        presenter?.reset()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Needed so getIntent on the next lines returns this new intent rather than the old extra.
        setIntent(intent)
        LogUtil.printDebug(TAG, "onNewIntent")
        loginType = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 1)
        presenter = UserVerifyPresenter(this, this, loginType)
        presenter?.reset()
    }

    override fun onBackPressed() {
        Platform.isDebugBuild()
        if (loginType == 3 || loginType == 4 || loginType == 5) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(this@UserVerifyActivity, true)
            return
        }
        super.onBackPressed()
    }

    // Always returns true. The keyboard is hidden only when no view consumed the touch.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 添加控件以外点击隐藏软件盘事件
        // 调用系统方法分发事件
        if (!super.dispatchTouchEvent(ev)) {
            hideInputMethod()
        }
        return true
    }

}
