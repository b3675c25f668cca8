/*
 * Hosts the tab fragments in one container. Each fragment is created the first time its tab is
 * selected and kept in a map keyed by tab; after that it is only hidden and shown. After
 * recreation, fragments the fragment manager restored are found by their tag, which is the tab's
 * name. They are put back in the map before the first selection, so they are reused rather than
 * added twice. The activity registers itself as the main activity in ActivityStack while it lives.
 */
package com.hikvision.hikconnect.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.localmgt.main.LocalMgtFragment
import com.hikvision.hikconnect.login.UnloginFragment
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.arouter.MsgService
import com.hikvision.hikconnect.sdk.login.LoginStateHelper

/**
 * 主界面：设备（首页）、消息、更多三个页签。未登录时设备和消息页签显示未登录页。
 * 打开时选中的页签由 extra "intent_tab_type"（MainMenu 的序号）指定，默认设备页签。
 */
@Route(path = "/main/home/tab")
class MainTabActivity : BaseActivity() {

    enum class MainMenu {
        HOME,
        MESSAGE,
        MORE
    }

    /**
     * Holds one fragment per tab that has been shown; the key's name is also the fragment's tag.
     */
    private val tabFragments = HashMap<MainMenu, Fragment>()
    /**
     * Null until the first selection, so onCreate always runs selectTab fully, also after
     * recreation.
     */
    private var currentMenu: MainMenu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tab)
        // Screens opened from a notification (an alarm's detail) check that the main screen is up.
        ActivityStack.getInstance().mainActivity = this
        findViewById<TextView>(R.id.tab_home).setOnClickListener { selectTab(MainMenu.HOME) }
        findViewById<TextView>(R.id.tab_message).setOnClickListener { selectTab(MainMenu.MESSAGE) }
        findViewById<TextView>(R.id.tab_more).setOnClickListener { selectTab(MainMenu.MORE) }
        MainMenu.values().forEach { m -> supportFragmentManager.findFragmentByTag(m.name)?.let { tabFragments[m] = it } }
        selectTab(menuOf(intent))
    }

    override fun onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older instance does
        // not unregister a newer one that has already replaced it.
        if (ActivityStack.getInstance().mainActivity === this) {
            ActivityStack.getInstance().mainActivity = null
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so later reads of intent see the new extras.
        setIntent(intent)
        selectTab(menuOf(intent))
    }

    private fun menuOf(intent: Intent): MainMenu {
        val ordinal = intent.getIntExtra("intent_tab_type", MainMenu.HOME.ordinal)
        // An ordinal outside the enum, such as 5 or -1, falls back to HOME; 2 selects MORE.
        return MainMenu.values().getOrElse(ordinal) { MainMenu.HOME }
    }

    private fun selectTab(menu: MainMenu) {
        // Reselecting the current tab makes no transaction.
        if (menu == currentMenu) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        tabFragments.filterKeys { it != menu }.values.forEach { shown -> transaction.hide(shown) }
        val fragment = tabFragments[menu]
        if (fragment == null) {
            val created = createTabFragment(menu)
            tabFragments[menu] = created
            transaction.add(R.id.main_tab_content, created, menu.name)
        } else {
            transaction.show(fragment)
        }
        // Allowing state loss lets onNewIntent switch tabs even after the state has been saved.
        transaction.commitAllowingStateLoss()
        currentMenu = menu
        findViewById<TextView>(R.id.tab_home).isSelected = menu == MainMenu.HOME
        findViewById<TextView>(R.id.tab_message).isSelected = menu == MainMenu.MESSAGE
        findViewById<TextView>(R.id.tab_more).isSelected = menu == MainMenu.MORE
    }

    private fun createTabFragment(menu: MainMenu): Fragment {
        return when (menu) {
            // Login state is read only when the tab's fragment is first created; a cached fragment
            // is shown again as it is.
            MainMenu.HOME -> if (LoginStateHelper.isLoggedIn()) {
                ARouter.getInstance().navigation(CameraListService::class.java).newCameraListFragment()
            } else {
                UnloginFragment()
            }
            MainMenu.MESSAGE -> if (LoginStateHelper.isLoggedIn()) {
                ARouter.getInstance().navigation(MsgService::class.java).getMsgFragment()
            } else {
                UnloginFragment()
            }
            MainMenu.MORE -> LocalMgtFragment()
        }
    }
}
