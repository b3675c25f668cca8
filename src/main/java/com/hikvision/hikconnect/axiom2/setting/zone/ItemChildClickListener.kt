/*
 * Routes taps on a row's clickable children. The tapped row is first selected on the activity, and
 * then the action mode depends on the child: 2 for the row layout and 1 for the switch icon.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R

/**
 * @ClassName ItemChildClickListener
 * @Description 列表项中子项事件监听
 */
internal class ItemChildClickListener constructor(private val activity: DefendZoneSettingListActivity): BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val optionItem = activity.optionItems[position]
        activity.selectOptionItem(optionItem)
        // Any other child id only selects the row.
        when (view.id) {
            R.id.ll_defend_option_layout -> activity.showOptionAction(optionItem, 2)
            R.id.valueIv -> activity.showOptionAction(optionItem, 1)
        }
    }
}
