/*
 * Hosts CallingMessageListFragment in an activity locked to portrait. The launching intent's
 * extras become the fragment's arguments.
 */
package com.hikvision.hikconnect.msg.page.calling

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

class CallingMessageListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_calling_list_activity)
        val fragment: Fragment = CallingMessageListFragment()
        fragment.arguments = intent.extras
        // Adding only on a fresh start avoids a second copy, since after recreation the fragment
        // manager restores the earlier fragment into content_layout.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(R.id.content_layout, fragment).commit()
    }

}
