/*
 * Turns a row tap into a flip of that item's pending tempChecked flag only.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.cloud

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

class CloudPushItemClickListener(private val fragment: CloudPushFragment) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        fragment.run {
            pushItems[position].tempChecked = !pushItems[position].tempChecked
            // This adapter is the click's parameter, which shadows fragment.adapter inside run.
            adapter?.notifyDataSetChanged()
        }
    }

}
