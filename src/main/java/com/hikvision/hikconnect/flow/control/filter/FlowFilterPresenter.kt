/*
 * Builds filter rows from a snapshot of the current groups and hands them to the view. The row
 * whose group id matches the selected id is marked as checked.
 */
package com.hikvision.hikconnect.flow.control.filter

import com.hikvision.hikconnect.flow.control.R
import com.hikvision.hikconnect.flow.control.filter.model.FilterItemInfo
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService
import com.hikvision.hikconnect.sdk.app.BasePresenter

class FlowFilterPresenter(private val view: FilterContract.View) :
    BasePresenter(view), FilterContract.Presenter {

    override fun loadFilterItems(selectedId: String?) {
        val groupList = mutableListOf<FilterItemInfo>()
        val entityList = FlowGroupService.snapshotGroupList()
        entityList.map {
            val item = FilterItemInfo()
            item.title = it.groupName
            item.itemId = it.groupId
            // selectedId may be null; groupId is a non-null string, so a null id leaves every
            // group unchecked.
            item.checked = it.groupId == selectedId
            groupList.add(item)
        }
        view.clearItems()
        view.setTitle(R.string.device_group_square)
        view.showFilterItems(groupList)
    }
}
