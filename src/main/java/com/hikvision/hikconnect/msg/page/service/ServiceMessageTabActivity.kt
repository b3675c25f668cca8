/*
 * Builds a two-page pager holding the service message list and the linkage record list, and ties
 * the tab strip to it.
 */
package com.hikvision.hikconnect.msg.page.service

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.page.linkage.LinkageRecordListFragment
import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * Service messages: the SaaS service/system messages and the linkage records, one tab each.
 */
class ServiceMessageTabActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_message_tab)
        findViewById<android.view.View>(R.id.iv_service_message_back).setOnClickListener { finish() }

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.setFragments(listOf<Fragment>(ServiceMessageListFragment(), LinkageRecordListFragment()))
        // Titles follow the same order as the fragments, one per page.
        adapter.setTitles(listOf(getString(R.string.service_message_tab), getString(R.string.linkage_record_tab)))
        val viewPager = findViewById<ViewPager>(R.id.vp_service_message)
        viewPager.adapter = adapter
        // setupWithViewPager builds the tabs from the adapter's pages and titles and keeps tab
        // selection and paging in step.
        findViewById<TabLayout>(R.id.tl_service_message).setupWithViewPager(viewPager)
    }
}
