/*
 * Turns three group lists (headers, then items, then footers) into one run of group positions for
 * an ExpandableListView. It also chooses the view for every group and child row by its data. Two
 * ListViewItemTypeManager instances, one for groups and one for children, keep the registered
 * view-holder managers. getGroupType and getChildType turn a row's data into a manager index, and
 * getGroupView and getChildView look up that manager to inflate or rebind the row. The adapter is
 * abstract, so getChild and getChildrenCount must come from a subclass.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManager
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager.ExpandListViewViewHolderManagerGroup
import com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.type.ListViewItemTypeManager
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.elvoro.iVMS.entity.LocalDevice

abstract class BaseExpandMultiItemAdapter : BaseExpandableListAdapter() {

    /**
     * setData replaces this list with a copy, so later changes to the caller's list are not
     * reflected here.
     */
    @JvmField
    var items: MutableList<Any> = ArrayList()
    // groups placed before the items
    @JvmField
    val headerItems: MutableList<Any> = ArrayList()
    // groups placed after the items
    @JvmField
    val footerItems: MutableList<Any> = ArrayList()
    /**
     * Groups and children use separate type managers, so group types and child types are each
     * numbered from 0 on their own.
     */
    private val groupTypeManager: ListViewItemTypeManager = ListViewItemTypeManager()
    private val childTypeManager: ListViewItemTypeManager = ListViewItemTypeManager()

    fun registerGroupManager(cls: Class<*>, manager: ExpandListViewViewHolderManager) {
        groupTypeManager.register(cls, manager)
    }

    /**
     * Each manager in the group is registered under a key made of the class name plus the
     * manager's class name. The data class name is then mapped to the group, so getType can let
     * the group choose one manager for each object.
     */
    fun registerGroupManagerGroup(clazz: Class<*>, typeManagerGroup: ExpandListViewViewHolderManagerGroup) {
        val typeManager = groupTypeManager
        for (manager in typeManagerGroup.viewHolderManagers) {
            typeManager.registerKey(ListViewItemTypeManager.keyOfManager(clazz, manager), manager)
        }
        typeManager.groupsByName[ListViewItemTypeManager.keyOf(clazz)] = typeManagerGroup
    }


    fun registerChildManager(cls: Class<*>, manager: ExpandListViewViewHolderManager) {
        childTypeManager.register(cls, manager)
    }

    fun setData(items: List<Any>) {
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    val allData: List<Any>
        get() = items

    /**
     * With 2 headers, 5 items and 1 footer, position 6 gives itemPosition 4, which is items[4].
     * Position 7 gives footerPosition 0, the footer. Position 8 or more returns null.
     */
    override fun getGroup(groupPosition: Int): Any? {
        if (groupPosition < headerItems.size) {
            return headerItems[groupPosition]
        }
        val itemPosition = groupPosition - headerItems.size
        if (itemPosition < items.size) {
            return items[itemPosition]
        }
        val footerPosition = itemPosition - items.size
        if (footerPosition < footerItems.size) {
            return footerItems[footerPosition]
        }
        return null
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // getType returns -1 for null data and for classes that were never registered, and
        // getManager gives null for such a type. So the data!! below only runs on non-null data,
        // and every other row gets an empty placeholder layout.
        val manager = groupTypeManager.getManager(getGroupType(groupPosition))
        return if (manager != null) {
            val data = getGroup(groupPosition)
            manager.getView(convertView, data!!, parent!!.context, isExpanded, groupPosition)
        } else {
            val inflater = LayoutInflater.from(parent!!.context)
            inflater.inflate(R.layout.line_adapter_empty, parent, false)
        }
    }

    /**
     * The id is only the position, which matches hasStableIds returning false.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return headerItems.size + items.size + footerItems.size
    }

    /**
     * Data that implements ListViewItemManager registers its manager lazily inside getType, so
     * this count can grow as rows are bound.
     */
    override fun getGroupTypeCount(): Int {
        return groupTypeManager.managers.size
    }

    override fun getGroupType(groupPosition: Int): Int {
        return groupTypeManager.getType(getGroup(groupPosition))
    }

    /**
     * Child ids repeat across groups because only childPosition is used.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildType(groupPosition: Int, childPosition: Int): Int {
        return childTypeManager.getType(getChild(groupPosition, childPosition))
    }

    /**
     * Uses the same empty-layout fallback as groups. Children are always bound with isExpanded
     * false and their own child position.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val data = getChild(groupPosition, childPosition)
        val manager = childTypeManager.getManager(getChildType(groupPosition, childPosition))
        return if (manager != null) {
            manager.getView(convertView, data!!, parent!!.context, false, childPosition)
        } else {
            val inflater = LayoutInflater.from(parent!!.context)
            inflater.inflate(R.layout.line_adapter_empty, parent, false)
        }
    }

    override fun getChildTypeCount(): Int {
        return childTypeManager.managers.size
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returns 0 both for a null serial and when nothing matches, so 0 is also the result when there
     * is no match. Only LocalDevice and DeviceInfoEx items are compared.
     */
    fun findGroupPosition(deviceSerial: String?): Int {
        if (deviceSerial == null) {
            return 0
        }

        // Items are scanned in list order, so with duplicate serials the first match wins.
        for (i in items.indices) {
            val item = items[i]
            if (item is LocalDevice) {
                if (deviceSerial == item.deviceSerial) {
                    // The header count is added so the result is a group position that matches
                    // getGroup's numbering.
                    return headerItems.size + i
                }
            } else if (item is DeviceInfoEx) {
                if (deviceSerial == item.deviceSerial) {
                    return headerItems.size + i
                }
            }
        }
        return 0
    }
}
