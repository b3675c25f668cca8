/*
 * Hosts a two-page pager of an agreement fragment and a statement fragment, and keeps the code,
 * account and password extras from the launching intent in public fields. The back key is ignored,
 * so the close button, which routes to the login screen with CLEAR_TOP and finishes this activity,
 * is the only exit it sets up.
 */
package com.hikvision.hikconnect.account.policy

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

import kotlinx.android.synthetic.main.migration_activity.*

@Route(path = "/account/migration")
class MigrationActivity : BaseActivity() {

    @JvmField var extraCode: String? = null
    @JvmField var extraAccount: String? = null
    @JvmField var extraPassword: String? = null
    private lateinit var mAgreementFragment: AgreementFragment
    private lateinit var mStatementFragment: StatementFragment
    private val fragments = mutableListOf<Fragment>()
    // The adapter is built at field init but holds the same mutable list, so the fragments added
    // in onCreate are what it serves; they must be added before the adapter is attached.
    val pagerAdapter = MigrationPagerAdapter(supportFragmentManager, fragments)

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.migration_activity)
        // Without the extra, extraCode keeps its null default.
        if (intent.hasExtra(keyCode)) {
            extraCode = intent.getStringExtra(keyCode)
        }
        extraAccount = intent.getStringExtra(keyAccount)
        extraPassword = intent.getStringExtra(keyPassword)

        mAgreementFragment = AgreementFragment()
        mStatementFragment = StatementFragment()
        fragments.add(mAgreementFragment)
        fragments.add(mStatementFragment)

        view_pager.setScrollable(false)
        view_pager.adapter = pagerAdapter
        // With a limit of 2, both pages are kept alive once created.
        view_pager.offscreenPageLimit = 2

        close_btn.setOnClickListener {
            ARouter.getInstance()
                .build("/account/login")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(this)
            finish()
        }
    }

    // Left empty so the back key cannot leave this screen.
    override fun onBackPressed() {}

    companion object {
        @JvmField var keyCode = "KEY_CODE"
        @JvmField var keyAccount = "KEY_ACCOUNT"
        @JvmField var keyPassword = "KEY_PASSWORD"
    }
}
