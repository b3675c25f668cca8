/*
 * Shows the search channel list: onCreate sets the camera_list_search_aty layout and puts a new
 * SearchLineChannelListFragment into camera_list_layout through a fragment replace.
 */
package com.hikvision.hikconnect.cameralist.search.line.page

import android.os.Bundle

import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.sdk.app.BaseActivity

class SearchLineChannelListActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_list_search_aty)

        supportFragmentManager.beginTransaction().replace(R.id.camera_list_layout,
                SearchLineChannelListFragment()).commit()
    }

}
