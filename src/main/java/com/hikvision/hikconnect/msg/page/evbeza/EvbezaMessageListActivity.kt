/*
 * Shows the message list by inflating a container layout and, on first creation only, adding the
 * list fragment with the launching intent's extras as its arguments.
 */
package com.hikvision.hikconnect.msg.page.evbeza

import android.os.Bundle
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

class EvbezaMessageListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_calling_list_activity)
        // After recreation the fragment manager restores the existing fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState != null) return
        val details = EvbezaMessageListFragment()
        details.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(R.id.content_layout, details).commit()
    }
}
