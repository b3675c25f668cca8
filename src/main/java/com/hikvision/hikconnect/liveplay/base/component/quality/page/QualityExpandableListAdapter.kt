/*
 * Feeds an ExpandableListView from a fixed list of QualityGroupInfo, each holding QualityChildInfo
 * children. Rows come from portrait or landscape layouts, chosen by the landscape flag passed at
 * construction. Group rows show a name, a description, an expand icon and a divider. Child rows
 * show a name whose selected state mirrors the child's isSelected. Rows are recycled through a
 * ViewHolder kept in the view tag, so each binding sets enabled and divider states in both
 * directions. A change to canSelectChildren shows only on rows the list binds again.
 */
package com.hikvision.hikconnect.liveplay.base.component.quality.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.liveplay.R
import com.elvoro.iVMS.ui.control.liveview.quality.QualityChildInfo
import com.elvoro.iVMS.ui.control.liveview.quality.QualityGroupInfo

class QualityExpandableListAdapter(private val context: Context, private val groupList: List<QualityGroupInfo>, private val landscape: Boolean) : BaseExpandableListAdapter() {

    private val inflater = LayoutInflater.from(context)

    /**
     * While true, the main-stream rule in getGroupView disables no group; the custom page clears
     * it while only the sub stream can be edited and the main stream is shown.
     */
    var canSelectChildren = true

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return groupList[groupPosition].children[childPosition]
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so ids do not follow items if the
     * list order changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val cv: View
        // A recycled convertView is assumed to be a row this adapter inflated, so its tag already
        // holds a ViewHolder.
        if (convertView == null) {
            cv = if (landscape)
                inflater.inflate(R.layout.quality_custom_landscape_child_item_layout, parent, false)
            else
                inflater.inflate(R.layout.quality_custom_child_item_layout, parent, false)
            holder = ViewHolder(cv)
            cv.tag = holder
        }
        else {
            cv = convertView
            holder = cv.tag as ViewHolder
        }

        // The cast throws ClassCastException for any child that is not a QualityChildInfo.
        val info = groupList[groupPosition].children[childPosition] as QualityChildInfo
        holder.contentView.text = info.name
        holder.contentView.isSelected = info.isSelected

        return cv
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groupList[groupPosition].children.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupList[groupPosition]
    }

    override fun getGroupCount(): Int {
        return groupList.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val cv: View
        if (convertView == null) {
            cv = if (landscape)
                inflater.inflate(R.layout.quality_custom_landscape_group_item_layout, parent, false)
            else
                inflater.inflate(R.layout.quality_custom_group_item_layout, parent, false)
            holder = ViewHolder(cv)
            cv.tag = holder
        }
        else {
            cv = convertView
            holder = cv.tag as ViewHolder
        }

        val info = groupList[groupPosition]

        // An expanded group hides its divider and a collapsed one shows it. Landscape uses
        // drawable icons, while portrait uses mipmap icons.
        if (isExpanded) {
            holder.iconView?.setImageResource( if (landscape) R.drawable.custom_down else R.mipmap.list_put_open)
            holder.dividerView?.visibility = View.GONE
        }
        else {
            holder.iconView?.setImageResource( if (landscape) R.drawable.custom_up else R.mipmap.list_put_away)
            holder.dividerView?.visibility = View.VISIBLE
        }
        // The last group never shows a divider, which overrides the collapsed case above. For
        // example, with 3 groups this applies at position 2.
        if (groupPosition == groupList.size - 1) {
            holder.dividerView?.visibility = View.GONE
        }

        holder.titleView?.text = info.name
        // Group content is always marked selected, unlike child rows, where selection follows each
        // child's isSelected.
        holder.contentView.isSelected = true
        holder.contentView.text = info.description

        // While children cannot be selected, if group 0's description equals the main-stream
        // string, every other group is drawn disabled. Group 0 stays enabled.
        if (!canSelectChildren && groupPosition != 0 && context.getString(R.string.kMainStream) == groupList[0].description) {
            holder.titleView?.isEnabled = false
            holder.contentView.isEnabled = false
        }
        else {
            holder.titleView?.isEnabled = true
            holder.contentView.isEnabled = true
        }

        return cv
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class ViewHolder {

        /**
         * Title, icon and divider are nullable and used only through safe calls, so a layout
         * lacking them still binds. Child rows read only contentView.
         */
        val titleView: TextView?
        val contentView: TextView
        val iconView: ImageView?

        val dividerView: View?

        constructor(root: View) {

            titleView = root.findViewById(R.id.title)
            contentView = root.findViewById(R.id.content)
            iconView = root.findViewById(R.id.icon)

            dividerView = root.findViewById(R.id.divider)
        }

    }

}
