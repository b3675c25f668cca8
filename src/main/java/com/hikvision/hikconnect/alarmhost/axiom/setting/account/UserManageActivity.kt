/*
 * Shows the signed-in account's name and level and offers two entries: changing the password and,
 * for higher-level users, managing the permissions of other users. The UserInfo received in the
 * launching intent sets the level text and decides whether the permission entry is visible. That
 * UserInfo is passed on unchanged to UserListActivity.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.ChangePwdActivity
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.io.Serializable

class UserManageActivity : BaseAxiomActivity(), View.OnClickListener {
    private var userInfo: UserInfo? = null

    /**
     * Both entries share this handler and are told apart by view id; a null view or any other id
     * does nothing.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.ly_change_pwd) {
            startActivity(Intent(this, ChangePwdActivity::class.java))
            return
        }
        if (id == R.id.ly_open_permission) {
            val intent = Intent(this, UserListActivity::class.java)
            // The key matches the one read in onCreate, so the user info travels onward under the
            // same name.
            intent.putExtra("com.hikvision.hikconnectEXTRA_USER_INFO", userInfo as Serializable?)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manage)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.account_manage)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<LinearLayout>(R.id.ly_change_pwd).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ly_open_permission).setOnClickListener(this)
        // The extra may be absent, which leaves userInfo null; that hides the permission entry and
        // skips the level text.
        this.userInfo = getIntent().getSerializableExtra("com.hikvision.hikconnectEXTRA_USER_INFO") as UserInfo?
        val openLayout = findViewById<LinearLayout>(R.id.ly_open_permission)
        // Only Administrator and Installer levels see the permission entry; a null or unmapped
        // level hides it.
        if (UserLevelEnum.getUserLevel(this.userInfo?.userLevel) == UserLevelEnum.Administrator) {
            openLayout.setVisibility(View.VISIBLE)
        } else if (UserLevelEnum.getUserLevel(this.userInfo?.userLevel) == UserLevelEnum.Installer) {
            openLayout.setVisibility(View.VISIBLE)
        } else {
            openLayout.setVisibility(View.GONE)
        }
        // The displayed name comes from the hub data manager, not from the passed UserInfo.
        findViewById<TextView>(R.id.tv_name).setText(AxiomHubDataManager.getInstance().getUserName())
        // The level text is set only when the level string is non-empty; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(this.userInfo?.userLevel)) {
            findViewById<TextView>(R.id.tv_type).setText(UserLevelEnum.getUserLevel(this.userInfo!!.userLevel!!).resId)
        }
    }
}
