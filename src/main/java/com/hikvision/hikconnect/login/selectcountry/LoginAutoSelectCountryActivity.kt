/*
 * Lets the user pick a region before login and then hands off to the loading screen. onCreate
 * shows a wait dialog and asks the presenter for a default area, which comes back through
 * showSelectedArea. Tapping the country row opens a page through the account router service, and
 * an OK result for request code 4104 replaces the selection. Both paths store the choice in
 * currentAreaItem, show its name and enable the finish button, which passes that area to the
 * presenter's getDomain. The presenter reports back through the View methods showError and
 * navigateToLoading.
 */
package com.hikvision.hikconnect.login.selectcountry

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.account.area.LoginAutoSelectCountryPresenter
import com.hikvision.hikconnect.account.policy.LaunchPrivacyPolicyDialog
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.test.platform.HikTestSelectApiActivity

class LoginAutoSelectCountryActivity : BaseActivity(), LoginAutoSelectCountryContract.View {
    /**
     * Lazy, so the presenter is built on its first use in onCreate.
     */
    private val mPresenter: LoginAutoSelectCountryPresenter by lazy {
        LoginAutoSelectCountryPresenter(this)
    }
    /**
     * ARouter.inject in onCreate fills this field, and it is lateinit, so any use before that call
     * throws.
     */
    @Autowired
    lateinit var mAccountRouterService: IAccountRouterService
    private lateinit var mSelectCountryBtn: LinearLayout
    private lateinit var mFinishSelectedBtn: Button
    private lateinit var mSelectApiBtn: Button
    private lateinit var mSelectedCountryTv: TextView

    private var privacyPolicyDialog: LaunchPrivacyPolicyDialog? = null

    /**
     * Both the presenter's default and the picker's result write here, and null always goes with a
     * disabled finish button.
     */
    private var currentAreaItem: AreaItem? = null
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_auto_select_country)
        // This must run before any click listener can reach mAccountRouterService.
        ARouter.getInstance().inject(this)

        mSelectCountryBtn = findViewById<LinearLayout>(R.id.select_country)
        mSelectApiBtn = findViewById<Button>(R.id.select_api_domain)
        mSelectedCountryTv = findViewById<TextView>(R.id.tv_selected_country)
        mFinishSelectedBtn = findViewById<Button>(R.id.btn_finish_select)
        // The button stays disabled until an area arrives, because its listener does nothing while
        // currentAreaItem is null.
        mFinishSelectedBtn.isEnabled = false
        mSelectedCountryTv.text= resources.getString(R.string.account_area_choose_toast)

        mSelectApiBtn.setOnClickListener {
            startActivity(Intent(this, HikTestSelectApiActivity::class.java))
        }
        mSelectCountryBtn.setOnClickListener {
            // 进入地区选择界面
            currentAreaItem?.let {
                // The current area's id is passed when one is selected, otherwise null.
                mAccountRouterService.openSecurityPage(this, it.id)
            } ?: mAccountRouterService.openSecurityPage(this, null)
        }
        mFinishSelectedBtn.setOnClickListener {
            currentAreaItem?.let {
                mPresenter.getDomain(it)
            }
        }

        // showSelectedArea dismisses this wait dialog once the default area comes back.
        showWaitDialog()
        mPresenter.getDefaultAreaInfo()
        // Only an explicit false shows the dialog; an unset (null) or true flag skips it.
        val launchPrivacyDialogShowed : Boolean?= CommonVariables.launchPrivacyDialogShowed.get()
        if (launchPrivacyDialogShowed != null && !launchPrivacyDialogShowed) {
            // A copy restored after the phone turned has lost its callback; this screen shows its own.
            (supportFragmentManager.findFragmentByTag("LaunchPrivacyPolicyDialog") as? LaunchPrivacyPolicyDialog)?.dismissAllowingStateLoss()
            if (privacyPolicyDialog == null) {
                privacyPolicyDialog = LaunchPrivacyPolicyDialog(object : LaunchPrivacyPolicyDialog.CloseCallback {
                    override fun onClose() {
                        // Closing the dialog shows it again, so it comes back each time it is
                        // closed.
                        privacyPolicyDialog?.show(supportFragmentManager, "LaunchPrivacyPolicyDialog")
                    }
                })
            }
            privacyPolicyDialog?.show(supportFragmentManager, "LaunchPrivacyPolicyDialog")
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        super.onActivityResult(requestCode, resultCode, result)
        // A null intent ends handling even when the result code is OK.
        if (result == null) {
            return
        }
        if (requestCode == 4104) {
            if (resultCode == RESULT_OK) {
                val chooseAreaItem: AreaItem? = try {
                    // A missing extra fails the cast to the non-null AreaItem, as does a wrong
                    // type, and the catch turns either case into null instead of a crash.
                    result.getSerializableExtra("key_current_areaitem") as AreaItem
                } catch (e: Exception) {
                    null
                }

                if (chooseAreaItem != null) {
                    currentAreaItem = chooseAreaItem
                    mSelectedCountryTv.text = chooseAreaItem.name
                    mFinishSelectedBtn.isEnabled = true
                } else {
                    currentAreaItem = null
                    mSelectedCountryTv.text= resources.getString(R.string.account_area_choose_toast)
                    mFinishSelectedBtn.isEnabled = false
                }
            }
        }
    }

    /**
     * The presenter sends the default area here, so the wait dialog started in onCreate ends
     * first.
     */
    override fun showSelectedArea(areaItem: AreaItem?) {
        dismissWaitDialog()
        if (areaItem != null) {
            currentAreaItem = areaItem
            mSelectedCountryTv.text = areaItem.name
            mFinishSelectedBtn.isEnabled = true
        } else {
            currentAreaItem = null
            mSelectedCountryTv.text= resources.getString(R.string.account_area_choose_toast)
            mFinishSelectedBtn.isEnabled = false
        }
    }

    override fun showError(errorCode: Int) {
        when (errorCode) {
            // 99999 and 99991 have their own messages, and any other code is passed into the retry
            // message.
            99999 -> showToast(R.string.account_area_failed_server)
            99991 -> showToast(R.string.account_area_failed_network)
            else -> showToast(R.string.account_area_failed_retry, errorCode)
        }
    }

    override fun navigateToLoading() {
        // Calls getServerAddress with these arguments, finishes the activities held by
        // ActivityStack, then opens the "/main/loading" route.
        ServerAddressManager.getServerAddress(false, true)
        Utils.doNothing()
        ActivityStack.getInstance().finishAll()
        ARouter.getInstance().build("/main/loading").navigation(this)
    }
}
