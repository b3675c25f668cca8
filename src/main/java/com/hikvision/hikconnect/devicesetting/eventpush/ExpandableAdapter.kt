/*
 * Flattens groups and their children into one RecyclerView list, where each group header is a row
 * and an expanded group's children follow it. Subclasses give counts and bind rows by group and
 * child index; this class maps list positions to those indexes and back, using a
 * SparseBooleanArray of expand states that reads false for groups never touched, so all start
 * collapsed. Expanding or collapsing updates that state before notifying RecyclerView, so item
 * counts and positions stay consistent.
 */
package com.hikvision.hikconnect.devicesetting.eventpush

import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Description: 可展开分组的 [RecyclerView] 适配器
 */
abstract class ExpandableAdapter<VH : ExpandableAdapter.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 展开状态 key：组Position，value：是否展开*/
    private val expandStates : SparseBooleanArray by lazy { SparseBooleanArray(getGroupCount()) }

    /**
     * 获取分组
     */
    abstract fun getGroupCount(): Int

    /**
     * 获取指定组的子项的个数
     * @param groupPosition 组的索引
     */
    abstract fun getChildCount(groupPosition: Int): Int

    abstract fun onCreateGroupViewHolder(parent: ViewGroup): VH

    abstract fun onBindGroupViewHolder(holder: VH, groupPosition: Int)

    abstract fun onBindChildViewHolder(holder: VH, groupPosition: Int, childPosition: Int)

    abstract fun onCreateChildViewHolder(parent: ViewGroup): VH

    /**
     * The unchecked cast holds when every holder comes from onCreateViewHolder, which only returns
     * VH from the two factory methods.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val vh = holder as VH
        val groupAndChildPosition = getGroupAndChildPosition(position)
        // A child index of -1 marks a header row.
        if (groupAndChildPosition.second == -1) {//组
            onBindGroupViewHolder(vh, groupAndChildPosition.first)
        } else {//子项
            onBindChildViewHolder(vh, groupAndChildPosition.first, groupAndChildPosition.second)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: ViewHolder
        // getItemViewType returns 0 for children and GROUP_TYPE for headers, so this test splits
        // the two.
        if (viewType < GROUP_TYPE) {//子项
            holder = onCreateChildViewHolder(parent)
            holder.isGroup = false
        } else {//分组
            holder = onCreateGroupViewHolder(parent)
            holder.isGroup = true
        }
        return holder
    }


    /**
     * 根据该位置的 flat position [itemViewPosition] 获取对应数据所在的 组的 position 和子项的 position
     * 例如：
     *  位置0为组，位置1为0组的0子项，位置2为0组的1子项，位置3为1组，位置4为1组的0子项，则：
     *      itemViewPosition = 0时，返回<0, -1>
     *      itemViewPosition = 3时，返回<1, -1>
     *      itemViewPosition = 4时，返回<1, 0>
     */
    @Suppress("UNUSED_CHANGED_VALUE")
    private fun getGroupAndChildPosition(itemViewPosition: Int): Pair<Int, Int> {
        // Counts rows down to -1 while stepping through groups; the group and child reached when
        // the count runs out name the row.
        var flatGroupPosition = itemViewPosition
        var groupPosition = -1
        var childPosition = -1

        // Trace for position 3 with group 0 expanded holding 2 children: group 0 uses 1 row,
        // children 0 and 1 use 2 more, count is 0; group 1 uses the last row and exits with child
        // -1.
        while (flatGroupPosition >= 0) {
            groupPosition++
            childPosition = -1
            flatGroupPosition--
            if (expandStates[groupPosition]) {
                val childCount = getChildCount(groupPosition)
                // Stops early when the count runs out inside a group, leaving childPosition at the
                // child the position falls on.
                while (childPosition < childCount - 1 && flatGroupPosition >= 0) {
                    childPosition++
                    flatGroupPosition--
                }
            }
        }
        return Pair(groupPosition, childPosition)
    }

    /** 根据组的[groupPosition]获取到这个组在实际列表中的索引*/
    protected fun getFlatGroupPosition(groupPosition: Int): Int {
        // Starts with one row for each earlier group's header.
        var flatGroupPosition: Int = groupPosition//初始值为当前的组索引
        if (groupPosition >= 0) {
            for (i in 0..groupPosition) {
                if (expandStates[i]) {//在索引 i 处的分组是展开状态，则将该组实际表示在列表中的子项的数量
                    // Adds the children of each expanded group above; the group's own children
                    // come after its header and are not counted.
                    flatGroupPosition += if (i == groupPosition) 0 else getChildCount(i)
                }
            }
        }
        return flatGroupPosition
    }

    /** 分组类型*/
    private val GROUP_TYPE = 256
    /**
     * The same position walk as onBindViewHolder decides the type, so type and binding always
     * agree for a row.
     */
    override fun getItemViewType(position: Int): Int {
        val groupAndChildPosition = getGroupAndChildPosition(position)
        return if (groupAndChildPosition.second == -1) {//group
            GROUP_TYPE
        } else {//child
            0
        }
    }

    /**
     * One row per header plus all children of expanded groups; e.g. 3 groups with only group 1
     * expanded holding 4 children gives 7.
     */
    override fun getItemCount(): Int {
        var flatCount = 0
        for (groupPosition in 0 until getGroupCount()) {
            flatCount++
            if (expandStates[groupPosition]) {
                // Child counts are read live, so a subclass must notify the adapter if a group's
                // size changes.
                flatCount += getChildCount(groupPosition)
            }
        }
        return flatCount
    }

    override fun getItemId(position: Int): Long {
        val groupAndChildPosition = getGroupAndChildPosition(position)
        return if (groupAndChildPosition.second == -1) {//group
            -1L
        } else {//child
            -1L
        }
    }

    /** 判断分组是否是展开状态*/
    fun isGroupExpanded(groupPosition: Int): Boolean {
        // Groups never expanded read as false from the SparseBooleanArray.
        return expandStates[groupPosition]
    }

    /** 展开指定的分组*/
    fun expandGroup(groupPosition: Int) {
        if (!expandStates[groupPosition]) {
            // Taken before the state changes; the result does not depend on this group's own
            // state, so either order gives the same position.
            val groupFlatPosition = getFlatGroupPosition(groupPosition)
            expandStates.put(groupPosition, true)
            // Rebinds the header so it can show its new expand icon.
            notifyItemChanged(groupFlatPosition)
            // Children are inserted right after the header, matching the rows getItemCount now
            // adds.
            notifyItemRangeInserted(groupFlatPosition + 1, getChildCount(groupPosition))
        }
    }

    /** 收起指定的分组*/
    fun collapseGroup(groupPosition: Int) {
        if (expandStates[groupPosition]) {
            val groupFlatPosition = getFlatGroupPosition(groupPosition)
            expandStates.put(groupPosition, false)
            notifyItemChanged(groupFlatPosition)
            // Removes exactly the number of rows that were added on expand, as long as the child
            // count has not changed in between.
            notifyItemRangeRemoved(groupFlatPosition + 1, getChildCount(groupPosition))
        }
    }



    /** 分组和子项的 view holder*/
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by onCreateViewHolder, true for header holders and false for child holders.
         */
        var isGroup: Boolean = false
    }
}
