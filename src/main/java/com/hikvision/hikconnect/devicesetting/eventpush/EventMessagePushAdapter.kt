/*
 * Shows event types as an expandable list of check boxes, one group per entry of the main-type
 * string array, and keeps each type's checked flag as the selection state. Types are sorted into
 * groups once, at construction, by their code divided by 10000. Binding writes group index, child
 * index and check state into view tags; the one click handler reads them back, changes the checked
 * flags and notifies the affected rows so they rebind with fresh tags. Expand state lives in the
 * base class and turns group indexes into list positions.
 */
package com.hikvision.hikconnect.devicesetting.eventpush

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Description 设备事件推送列表适配器
 */
internal class EventMessagePushAdapter(private val context: Context, typeList: List<EventType>) : ExpandableAdapter<EventMessagePushAdapter.ViewHolder>(), View.OnClickListener {

    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Group count and group titles both come from this array, so a type's group index must be
     * below its size.
     */
    private val eventMainTypes = context.resources.getStringArray(R.array.entrance_event_main_type)
    /**
     * One mutable list per group, filled in the same order as the incoming type list.
     */
    private val eventTypesByGroup = Array(eventMainTypes.size, { _ -> ArrayList<EventType>() })

    init {
        for (type in typeList) {
            // For example, code 20105 gives group 2, the same range the presenter treats as access
            // control events.
            eventTypesByGroup[type.group].add(type)
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.event_message_push_list_child_item, parent, false)
        return ViewHolder(view).apply {
            // The adapter itself is the click listener; the view id in onClick tells which icon
            // was pressed.
            containerView.findViewById<ImageView>(R.id.child_check_icon).setOnClickListener(this@EventMessagePushAdapter)
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.event_message_push_list_group_item, parent, false)
        return ViewHolder(view).apply {
            // Both group icons share the adapter listener and get their group index as a tag in
            // onBindGroupViewHolder.
            containerView.findViewById<ImageView>(R.id.expand_icon).setOnClickListener(this@EventMessagePushAdapter)
            containerView.findViewById<ImageView>(R.id.group_check_icon).setOnClickListener(this@EventMessagePushAdapter)
        }
    }

    override fun getGroupCount(): Int = eventMainTypes.size

    override fun getChildCount(groupPosition: Int): Int = eventTypesByGroup[groupPosition].size

    override fun onBindGroupViewHolder(holder: ViewHolder, groupPosition: Int) {
        holder.containerView.findViewById<TextView>(R.id.group_type).text = eventMainTypes[groupPosition]//显示组名
        //设置展开收起图标
        holder.containerView.findViewById<ImageView>(R.id.expand_icon).setTag(R.id.tag_key_value, groupPosition)
        holder.containerView.findViewById<ImageView>(R.id.expand_icon).setImageResource(if (isGroupExpanded(groupPosition)) R.drawable.list_collapse else R.drawable.list_expand)
        //设置当前组的勾选图标
        val groupDataList = eventTypesByGroup[groupPosition]
        // Counted on every bind, so the group icon always reflects the children's current flags.
        val selected = groupDataList.count { it.checked }
        holder.containerView.findViewById<ImageView>(R.id.group_check_icon).setTag(R.id.tag_key_value1, groupPosition)
        //存储勾选状态 0：未勾选，1：部分选中，2：全选
        val selectedState = when (selected) {
            // The size branch is tested before 0, so an empty group, with 0 checked out of 0, gets
            // state 2.
            groupDataList.size -> 2
            0 -> 0
            else -> 1
        }
        // onClick reads this state from the tag to decide between clearing and setting the whole
        // group.
        holder.containerView.findViewById<ImageView>(R.id.group_check_icon).setTag(R.id.tag_key_value2, selectedState)
        holder.containerView.findViewById<ImageView>(R.id.group_check_icon).setImageResource(
                when (selectedState) {
                    1 -> R.drawable.list_partial_select
                    2 -> R.drawable.list_select
                    else -> R.drawable.list_unselect
                })
    }

    override fun onBindChildViewHolder(holder: ViewHolder, groupPosition: Int, childPosition: Int) {
        val type = eventTypesByGroup[groupPosition][childPosition]
        holder.containerView.findViewById<TextView>(R.id.child_type).setText(type.nameResId)
        holder.containerView.findViewById<ImageView>(R.id.child_check_icon).setTag(R.id.tag_key_value1, groupPosition)
        holder.containerView.findViewById<ImageView>(R.id.child_check_icon).setTag(R.id.tag_key_value2, childPosition)
        // The tag holds the flag as it was at bind time; onClick flips this value, so the row must
        // be rebound after each change.
        holder.containerView.findViewById<ImageView>(R.id.child_check_icon).setTag(R.id.tag_key_value3, type.checked)
        holder.containerView.findViewById<ImageView>(R.id.child_check_icon).setImageResource(if (type.checked) R.drawable.list_select else R.drawable.list_unselect)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.expand_icon -> {//展开收起图标点击事件
                val groupPosition = v.getTag(R.id.tag_key_value) as Int
                if (isGroupExpanded(groupPosition)) {
                    collapseGroup(groupPosition)
                } else {
                    expandGroup(groupPosition)
                }
            }
            R.id.group_check_icon -> {//组勾选图标点击事件
                val groupPosition = v.getTag(R.id.tag_key_value1) as Int
                // From state 0 or 1 a click checks every child; only from state 2 does it clear
                // them.
                val selectedState = v.getTag(R.id.tag_key_value2) as Int
                val groupDataList = eventTypesByGroup[groupPosition]
                //0：未勾选，1：部分选中，2：全选
                if (selectedState == 2) {
                    groupDataList.forEach { it.checked = false }
                } else {
                    groupDataList.forEach { it.checked = true }
                }
                // The header's list position shifts with the expanded groups above it, so it is
                // computed on each click.
                val groupFlatPosition = getFlatGroupPosition(groupPosition)
                if (isGroupExpanded(groupPosition)) {//当前组是展开状态
                    // Header plus all its visible children rebind, which also refreshes their
                    // tags; a collapsed group has only its header on screen.
                    notifyItemRangeChanged(groupFlatPosition, getChildCount(groupPosition) + 1)
                } else {
                    notifyItemChanged(groupFlatPosition)
                }
            }
            R.id.child_check_icon -> {//子项的勾选图标点击事件
                val groupPosition = v.getTag(R.id.tag_key_value1) as Int
                val childPosition = v.getTag(R.id.tag_key_value2) as Int
                val selected = v.getTag(R.id.tag_key_value3) as Boolean
                val groupDataList = eventTypesByGroup[groupPosition]
                // The clicked child is always visible, so its group is expanded and its row sits
                // childPosition + 1 rows below the header.
                groupDataList[childPosition].checked = !selected
                val groupFlatPosition = getFlatGroupPosition(groupPosition)
                // The header is rebound too, since one child change can move the group between
                // none, partial and all.
                notifyItemChanged(groupFlatPosition)//更新组的勾选图标
                notifyItemChanged(groupFlatPosition + childPosition + 1)//更新勾选的子项
            }
        }
    }

    inner class ViewHolder(itemView: View) : ExpandableAdapter.ViewHolder(itemView), LayoutContainer {
        override val containerView: View
            get() = itemView
    }

    /** 事件类型实体*/
    class EventType(val code: Int, val nameResId: Int, var checked: Boolean) {
        /**
         * Computed on first read; integer division maps 0..9999 to 0, 10000..19999 to 1, and so
         * on.
         */
        val group: Int by lazy ({ code / 10000 })
    }
}
