/*
 * Shows the push settings on three tabs: the ARC center, cloud and phone message fragments, held
 * by a `ViewPager`. `onCreate` sets up the pager and tabs and asks `PushPresenter` for the data.
 * The presenter then calls `showPushInfo`, which fills the cloud and phone fragments, or
 * `showLoadButton`, which offers a retry. The fragment fields are written by `PushAdapter`, and
 * `showPushInfo` can only fill fragments that already exist.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.arc.NewArcPushFragment
import com.hikvision.hikconnect.axiom2.setting.communication.push.cloud.CloudPushFragment
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.CommonPushInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.MessagePhoneListAdapter
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.PhonePushFragment
import kotlinx.android.synthetic.main.activity_push_axiom2_component.*

class PushActivity : BaseActivity(), PushContract.View {

    // Built lazily, on the first `getPushData` call in `onCreate`.
    private val presenter : PushPresenter by lazy {
        PushPresenter(this)
    }
    private var cloudFragment: CloudPushFragment? = null
    private var arcFragment: NewArcPushFragment? = null
    private var phoneFragment: PhonePushFragment? = null
    // The order must match the positions in `PushAdapter.getItem`: 0 is ARC, 1 is cloud and 2 is
    // phone.
    private val tabTitles = arrayListOf(R.string.arc_center, R.string.ax2_cloud, R.string.ax2_call_message)
    private lateinit var pushAdapter: PushAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_axiom2_component)
        title_bar.setTitle(R.string.later_alarm)
        title_bar.addBackButton()

        // With three pages and a limit of 3, every page stays alive, so the stored fragments keep
        // their views.
        view_pager.offscreenPageLimit = 3
        pushAdapter = PushAdapter(supportFragmentManager)
        view_pager.adapter = pushAdapter
        tab_layout.setupWithViewPager(view_pager)
        // `setupWithViewPager` builds tabs from the adapter's page titles. Those tabs are removed
        // and rebuilt with the string resources from `tabTitles`.
        tab_layout.removeAllTabs()
        for (tabTitle in tabTitles) {
            val tab = tab_layout.newTab()
            tab.setText(tabTitle)
            tab_layout.addTab(tab)
        }
        btn_load.setOnClickListener { presenter.getPushData() }
        presenter.getPushData()
    }

    // The ARC fragment is not touched here. A fragment that has not been created yet is skipped.
    override fun showPushInfo(info: CommonPushInfo, phones: List<MessageSendPhoneAdvancedInfo>?) {
        tab_layout.visibility = View.VISIBLE
        view_pager.visibility = View.VISIBLE
        btn_load.visibility = View.GONE
        cloudFragment?.let {
            it.pushItems.clear()
            it.pushItems.addAll(info.items)
            if (it.adapter == null) {
                it.initAdapter()
            } else {
                it.adapter?.notifyDataSetChanged()
            }
        }
        phoneFragment?.let {
            phones?.let { data ->
                for (info in data) {
                    // Every phone goes into `allPhones`. Only phones with at least one number go
                    // into `validPhones`, which is the list the adapter shows.
                    it.allPhones.add(info)
                    if (!info.phoneAdvanced?.numbers.isNullOrEmpty()) {
                        it.validPhones.add(info)
                    }
                }
            }
            // With no valid phones, the list is hidden and the add prompt is shown. `requireView`
            // throws if the fragment's view does not exist yet.
            if (it.validPhones.isEmpty()) {
                it.requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
                it.requireView().findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
            } else {
                it.requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
                it.requireView().findViewById<TextView>(R.id.tv_add).visibility = View.GONE
            }

            if (it.adapter == null) {
                // The adapter keeps a reference to `validPhones`, so later changes to that list
                // only need `notifyDataSetChanged`.
                it.adapter = MessagePhoneListAdapter(it.activity!!, it.validPhones, it, null)
                it.requireView().findViewById<RecyclerView>(R.id.rv_phone).adapter = it.adapter
            } else {
                it.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadButton() {
        tab_layout.visibility = View.GONE
        view_pager.visibility = View.GONE
        btn_load.visibility = View.VISIBLE
    }

    inner class PushAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> arcFragment ?: NewArcPushFragment().also { arcFragment = it }
                1 -> cloudFragment ?: CloudPushFragment().also { cloudFragment = it }
                else -> phoneFragment ?: PhonePushFragment().also { phoneFragment = it }
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Restored fragments are reattached without getItem, so the stored fields follow them here.
            val fragment = super.instantiateItem(container, position)
            when (position) {
                0 -> (fragment as? NewArcPushFragment)?.let { arcFragment = it }
                1 -> (fragment as? CloudPushFragment)?.let { cloudFragment = it }
                else -> (fragment as? PhonePushFragment)?.let { phoneFragment = it }
            }
            return fragment
        }

        /**
         * Must stay equal to the size of `tabTitles`.
         */
        override fun getCount(): Int {
            return 3
        }
    }
}
